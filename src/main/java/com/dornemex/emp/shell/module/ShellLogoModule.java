/*
 * Process-wide singleton that reads a customer's cached logo from the app's files directory;
 * initContext must run before readLogo, which uses the stored context.
 */
package com.dornemex.emp.shell.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 企业logo的本地缓存,按客户号存放
 * 
 */
public final class ShellLogoModule {
	private static ShellLogoModule instance = new ShellLogoModule();
	private ShellLogoModule() {}

	private Context context; //contextual of android

	public static ShellLogoModule getInstance() {
		return instance;
	}

	public ShellLogoModule initContext(Context androidCtx) {
		context = androidCtx;
		return this;
	}

	/**
	 * 读取客户的logo
	 * 
	 * @param cust3gNo 客户号
	 * @return 没有缓存的logo时返回null
	 */
	public Bitmap readLogo(String cust3gNo) {
		// The path is <filesDir>/logo/<cust3gNo>, so customer C001 maps to files/logo/C001;
		// decodeFile returns null when the file is missing or cannot be decoded.
		File logoFile = new File(context.getFilesDir(), "logo" + File.separator + cust3gNo);
		return BitmapFactory.decodeFile(logoFile.getPath());
	}
}
