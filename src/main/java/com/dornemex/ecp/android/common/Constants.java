/*
 * Holds app-wide settings as public static fields: the key and preference file name that Config
 * uses for stored login data, server paths, page size, list-type keys and screen size slots. None
 * of these fields are final, so any code can reassign them at runtime. getAppVersionName reads the
 * installed package's versionName and falls back to CLIENT_VERSION.
 */
package com.dornemex.ecp.android.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dornemex.ecp.android.utils.Hex;

public final class Constants {
	// DES key for the locally stored password
	public static byte[] DES_KEY = Hex.decodeHex("0000000000000000");
	public static String OA_USER_CONFIG = "oaconfig";
	public static String BOS3G_ONLINE_URL = "http://3g.example:6899/3gol";
	
	public static String APP_ID = "YOUR_APP_ID";
	public static String CLIENT_VERSION = "2.0.0";

	public static String APP_NAME = "workflow";

	/**
	 * Both start at 0 and hold no real size until something assigns them.
	 */
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;
    public static String REST_PATH = "/mobile";
    //标识是否从第三方app跳转过来的
    public static boolean IS_JUMP_FROM_OTHERS_APP = false;

	public static String getAppVersionName(Context context) {
		String versionName;
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			// A null or empty versionName also falls back to CLIENT_VERSION, the same result the
			// catch below gives when the package lookup fails.
			if (versionName == null || versionName.length() <= 0) {
				return CLIENT_VERSION;
			}
		} catch (Exception e) {
			versionName = CLIENT_VERSION;
		}
		return versionName;
	}

    public static int PAGE_SIZE = 15;
    
    public static String FLOWFILE_DONE_DRAFT = "myDraft";
    public static String FLOWFILE_DONE_SENT = "mySent";
    public static String FLOWFILE_DONE_FAVO = "myAttention";
	public static String FLOWFILE_DONE_SPECIAL="mySpecial";
    public static String FLOWFILE_DONE_AGENT = "myAgent";
    public static String WORKFLOW_ATTACHMENT_PATH="/exampleoa/workflow/attachments/";
}
