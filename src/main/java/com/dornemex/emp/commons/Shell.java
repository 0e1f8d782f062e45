package com.dornemex.emp.commons;

import android.os.Environment;

import java.io.File;

/**
 * 应用壳公共常量
 */
public final class Shell {
	/**
	 * 应用壳在外部存储上的数据根目录，各应用的数据目录为其下的 /AppClientID
	 */
	public static String SHELL_APP_DATA_BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "emp";
}
