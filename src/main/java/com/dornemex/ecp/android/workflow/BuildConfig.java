package com.dornemex.ecp.android.workflow;

/** 用于标记不同编译的配置
 * 
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
