/*
 * Shows the help layout's ViewFlipper and hands every touch to the inherited mGestureDetector.
 * goNext and goPrevious override the base activity's hooks to step the flipper with slide
 * animations; goNext on the last page finishes the activity, and goPrevious on the first does
 * nothing.
 */
package com.dornemex.ecp.android.workflow.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.dornemex.ecp.android.common.Config;
import com.dornemex.ecp.android.workflow.R;

/**
 * 新功能指南页：左右滑动翻看 help_1 至 help_5，滑过最后一页即关闭。
 */
public class HelpActivity extends ActionBarActivity {

	private ViewFlipper vf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		vf = (ViewFlipper) findViewById(R.id.vf_help);
		// 已看过指南，登录页不再自动打开
		Config.setManualShown(true);
	}

	/**
	 * The pages are plain pictures that take no touches, so every touch comes here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	protected void goNext() {
		// With five pages, index 4 is the last one, so a further swipe finishes instead.
		if (vf.getDisplayedChild() < vf.getChildCount() - 1) {
			vf.setInAnimation(this, R.anim.push_left_in);
			vf.setOutAnimation(this, R.anim.push_left_out);
			vf.showNext();
		} else {
			finish();
		}
	}

	@Override
	protected void goPrevious() {
		// On the first page a backward swipe does nothing.
		if (vf.getDisplayedChild() > 0) {
			vf.setInAnimation(this, R.anim.push_right_in);
			vf.setOutAnimation(this, R.anim.push_right_out);
			vf.showPrevious();
		}
	}
}
