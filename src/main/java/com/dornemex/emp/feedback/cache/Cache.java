/*
 * Process-wide static holder for the feedback context and the current app, enterprise and user
 * identity, filled by FeedBackController.init. Values stay null until init runs.
 * FeedBackController.destroy does not clear them, so later reads see the last identity that was
 * set.
 */
package com.dornemex.emp.feedback.cache;

import android.content.Context;

/**
 * 反馈模块的运行期缓存：当前应用、企业、用户以及上下文
 * 由FeedBackController.init填充
 */
public final class Cache {

	private static Context context;
	private static String appId;
	private static String cust3gNo;
	private static String userName;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		Cache.context = context;
	}

	public static String getAppId() {
		return appId;
	}

	public static void setAppId(String appId) {
		Cache.appId = appId;
	}

	public static String getCust3gNo() {
		return cust3gNo;
	}

	public static void setCust3gNo(String cust3gNo) {
		Cache.cust3gNo = cust3gNo;
	}

	/**
	 * 当前用户名，发送给服务端时作为userName
	 */
	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		Cache.userName = userName;
	}
}
