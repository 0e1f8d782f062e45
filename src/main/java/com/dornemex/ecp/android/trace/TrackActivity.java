/*
 * Activity base class that reports page sessions, custom events and errors to the MobclickAgent
 * analytics library. Subclasses get session tracking by inheriting onResume and onPause, which
 * forward to MobclickAgent. Activities that cannot extend this class can call the static
 * traceActivityResume and traceActivityPause from their own onResume and onPause instead. trace
 * and reportError wrap event and error reporting, with this activity as the context.
 */
package com.dornemex.ecp.android.trace;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.mobclick.android.MobclickAgent;

/**
 * 统计基类， 统计应用使用的基本情况
 * 
 * 用户，页面访问，访问时长
 * 
 */

public class TrackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 自动错误捕获
		MobclickAgent.onError(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This must stay paired with the onPause call below so that each visit is opened and
		// closed.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 统计事件带value值
	 * 
	 * @param event_id
	 * @param label
	 */
	protected void trace(String event_id, String label) {
		// Delegates to the static traceEvent and attaches label to the event.
		traceEvent(this, event_id, label);
	}

	/**
	 * 页面事件统计
	 * 
	 * @param event_id
	 */
	protected void trace(String event_id) {
		MobclickAgent.onEvent(this, event_id);
	}

	/**
	 * 手动上报异常信息
	 * 
	 * @param error
	 */
	protected void reportError(String error) {
		MobclickAgent.reportError(this, error);
	}

	public static void traceActivityResume(Activity context) {
		MobclickAgent.onResume(context);
	}

	public static void traceActivityPause(Context context) {
		MobclickAgent.onPause(context);
	}

	public static void traceEvent(Context context, String event_id) {
		MobclickAgent.onEvent(context, event_id);
	}

	public static void traceEvent(Context context, String event_id, String label) {
		MobclickAgent.onEvent(context, event_id, label);
	}

	public static void reportError(Context context, String error) {
		MobclickAgent.reportError(context, error);
	}
}
