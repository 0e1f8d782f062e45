/*
 * Logs events instead of sending them; onResume and onPause do nothing here, while the real SDK
 * uses them to time usage sessions.
 */
package com.umeng.analytics;

import android.content.Context;

/** Stand-in for the analytics SDK (newer generation): events are only logged. */
public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
		android.util.Log.i("MobclickAgent", "event " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		android.util.Log.i("MobclickAgent", "event " + eventId + " " + label);
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
