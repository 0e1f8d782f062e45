/*
 * Takes touch events away from its children when a gesture starts within 20 pixels of the screen's
 * left edge, or while MenuHorizontalScrollView.menuOut is true.
 */
package com.dornemex.ecp.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SlidingLinearLayout extends LinearLayout {

	public SlidingLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts at -1, so until the first down event is seen the check below intercepts; afterwards
	 * it keeps the down position for the whole gesture.
	 */
	private float lastMotionX = -1;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		switch(ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastMotionX = (int) ev.getRawX();
				break;
		}

		if(lastMotionX < 20 || MenuHorizontalScrollView.menuOut) return true;

		return super.onInterceptTouchEvent(ev);
	}
}
