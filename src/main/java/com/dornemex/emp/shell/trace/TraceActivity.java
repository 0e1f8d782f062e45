/*
 * Base activity that reports page visits and their duration to Umeng's MobclickAgent, plus a
 * helper for custom events with a label.
 */
package com.dornemex.emp.shell.trace;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计基类， 统计应用使用的基本情况
 * 
 * 用户，页面访问，访问时长
 * 
 */
public class TraceActivity extends Activity {

	/**
	 * onResume and onPause must stay paired, because the page duration is measured between them.
	 * Subclasses that override either one must call super.
	 */
	@Override
	protected void onResume() {
		super.onResume();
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
	 * @param id
	 * @param label
	 */
	protected void trace(String id, String label) {
		// Passes this activity as the context, so the event is recorded against the calling
		// screen.
		MobclickAgent.onEvent(this, id, label);
	}
}
