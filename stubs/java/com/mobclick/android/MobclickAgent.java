/*
 * Session, update and config calls have empty bodies, so nothing is recorded or fetched.
 */
package com.mobclick.android;

import android.content.Context;

/** Stand-in for the analytics SDK (older generation): events and errors are only logged; it has no online config. */
public class MobclickAgent {

	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
		android.util.Log.i("MobclickAgent", "event " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		android.util.Log.i("MobclickAgent", "event " + eventId + " " + label);
	}

	public static void reportError(Context context, String error) {
		android.util.Log.e("MobclickAgent", String.valueOf(error));
	}

	public static void updateOnlineConfig(Context context) {
	}

	/** No online config is served: every parameter is absent. */
	public static String getConfigParams(Context context, String key) {
		return "";
	}

	public static void update(Context context) {
	}
}
