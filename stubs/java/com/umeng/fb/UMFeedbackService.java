package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the feedback SDK: its own conversation screen is not to be had, so it opens the
 * app's feedback conversation (com.dornemex.emp.feedback.ui.FeedbackActivity).
 */
public class UMFeedbackService {

	public static void openUmengFeedbackSDK(Context context) {
		context.startActivity(new Intent().setClassName(context, "com.dornemex.emp.feedback.ui.FeedbackActivity"));
	}
}
