/*
 * Arguments are ignored, and the SDK's startWork starts its push service.
 */
package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the push SDK's PushManager. The push service is a device service that cannot run
 * here: startWork only records that the app asked for it. The service's broadcasts to
 * PushMessageReceiver (message, bind reply, notification click) are sent by tests and runs as
 * the service would send them.
 */
public class PushManager {
	private static boolean started;

	public static void startWork(Context context, int loginType, String key) {
		started = true;
	}

	public static boolean isPushEnabled(Context context) {
		return started;
	}

	public static void activityStarted(Context context) {
	}

	public static void activityStoped(Context context) {
	}
}
