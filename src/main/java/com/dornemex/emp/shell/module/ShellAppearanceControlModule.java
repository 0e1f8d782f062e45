/*
 * Process-wide singleton for the customer's UI style; initContext stores the Android context and
 * returns the instance for chaining, and load has an empty body.
 */
package com.dornemex.emp.shell.module;

import android.content.Context;

/**
 * 客户使用界面风格的控制
 * 
 */
public final class ShellAppearanceControlModule {
	private static ShellAppearanceControlModule instance = new ShellAppearanceControlModule();
	private ShellAppearanceControlModule() {}

	private Context context; //contextual of android

	public static ShellAppearanceControlModule getInstance() {
		return instance;
	}

	public ShellAppearanceControlModule initContext(Context androidCtx) {
		context = androidCtx;
		return this;
	}

	/**
	 * 加载客户的界面风格,目前只有默认风格,不需要加载内容
	 */
	public void load() {
	}
}
