/*
 * Writes HTML it is handed to the debug log under the tag "HTML".
 */
package com.dornemex.ecp.android.utils;

import android.util.Log;

/**
 * Js调用java调用的接口
 */
public class InJavaScriptLocalObj {
	public void showSource(String html) {
			Log.d("HTML", html);
	}
}
