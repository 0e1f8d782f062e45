package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the push/social SDK's Application base (the vendor SDK is not served here).
 * It is a plain Application; initialising the SDK does nothing.
 */
public class FrontiaApplication extends Application {

	/**
	 * initFrontiaApplication ignores its context entirely.
	 */
	public static void initFrontiaApplication(Context context) {
	}
}
