/*
 * Base activity for screens with a title bar holding a left button, a title and a right button,
 * plus horizontal swipe detection. Subclasses call initActionBar after their layout is set, then
 * override leftClick, rightClick, goNext or goPrevious. Touch events routed to onTouch feed the
 * GestureDetector made in onCreate, and its onFling turns long, fast horizontal swipes into goNext
 * or goPrevious. Static helpers do the same button and title setup on any view that contains the
 * bar's IDs.
 */
package com.dornemex.ecp.android.workflow.ui;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dornemex.ecp.android.trace.TrackActivity;
import com.dornemex.ecp.android.workflow.R;

public abstract class  ActionBarActivity extends TrackActivity implements GestureDetector.OnGestureListener,View.OnTouchListener  {
	/**
	 * IDs the static helpers use to find the bar's buttons inside a given view.
	 */
	public static int BUTTON_LEFT = R.id.actionbar_up;
	public static int BUTTON_RIGHT = R.id.actionbar_right;

	protected Button iv_left;
	protected Button iv_right;
	protected TextView tv_title;
	protected GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is its own gesture listener; onTouch relies on this detector existing.
		mGestureDetector = new GestureDetector(this,this);
	}

	/**
	 * Default left-button action closes the screen; subclasses override to change it.
	 */
	protected void leftClick() {
		finish();
	}

	protected void rightClick() {

	}

	/**
	 * Must run after setContentView, since the views are found by ID; until then the show/hide and
	 * title methods do nothing because the fields are null.
	 */
	protected void initActionBar() {
		iv_left = (Button) findViewById(R.id.actionbar_up);
		iv_right = (Button) findViewById(R.id.actionbar_right);

		tv_title = (TextView) findViewById(R.id.actionbar_title);
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				leftClick();
			}
		});

		iv_right.setOnClickListener((new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rightClick();
			}
		}));

		// The right button starts hidden and appears only after setSettingButton(true).
		iv_right.setVisibility(View.INVISIBLE);
	}

	/**
	 * INVISIBLE keeps the button's space in the layout, so the title does not shift when it is
	 * hidden.
	 */
	public void setSettingButton(boolean show) {
		if (iv_right != null) {
			if (show) {
				iv_right.setVisibility(View.VISIBLE);
			} else {
				iv_right.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setBackButton(boolean show) {
		if (iv_left != null) {
			if (show) {
				iv_left.setVisibility(View.VISIBLE);
			} else {
				iv_left.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Replaces the listener set in initActionBar, so rightClick no longer fires for this button.
	 */
	public void setSettingButton(boolean show, View.OnClickListener clickListener) {
		if (iv_right != null) {
			if (show) {
				iv_right.setVisibility(View.VISIBLE);
			} else {
				iv_right.setVisibility(View.INVISIBLE);
			}
			iv_right.setOnClickListener(clickListener);
		}
	}

	/**
	 * Like the two-argument setSettingButton, this replaces the listener set in initActionBar, so
	 * leftClick no longer fires.
	 */
	public void setBackButton(boolean show, View.OnClickListener clickListener) {
		if (iv_left != null) {
			if (show) {
				iv_left.setVisibility(View.VISIBLE);
			} else {
				iv_left.setVisibility(View.INVISIBLE);
			}
			iv_left.setOnClickListener(clickListener);
		}
	}

	public void setActionTitle(String title) {
		if (tv_title != null) {
			tv_title.setText(title);
		}
	}
	
	/**
	 * Works on any view containing the bar, such as an inflated header, rather than on this
	 * activity's fields.
	 */
	public static void setActionTitle(View v,String title){
		TextView tv_title = (TextView) v.findViewById(R.id.actionbar_title);
		tv_title.setText(title);
	}
	
	public static void setLeftButton(View v,int resId,View.OnClickListener clickListener){
		Button iv_left = (Button)v.findViewById(BUTTON_LEFT);
		iv_left.setText(resId);
		iv_left.setOnClickListener(clickListener);
	}
	
	public static void setLeftButtonText(View v,int resId){
		Button iv_left = (Button)v.findViewById(BUTTON_LEFT);
		iv_left.setText(resId);
	}
	
	public static void setLeftBtnBg(View v,int resId){
		Button iv_left = (Button)v.findViewById(BUTTON_LEFT);
		iv_left.setBackgroundResource(resId);
	}
	
	public static void setLeftButtonShow(View v,boolean show){
		Button btn = (Button)v.findViewById(BUTTON_LEFT);
		btn.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}
	
	public static void setRightButton(View v,int resId,View.OnClickListener clickListener){
		Button btn = (Button)v.findViewById(BUTTON_RIGHT);
		btn.setText(resId);
		btn.setOnClickListener(clickListener);
	}
	
	public static void setRightButtonText(View v,int resId){
		Button btn = (Button)v.findViewById(BUTTON_RIGHT);
		btn.setText(resId);
	}
	
	public static void setRightBtnBg(View v,int resId){
		Button btn = (Button)v.findViewById(BUTTON_RIGHT);
		btn.setBackgroundResource(resId);
	}
	
	public static void setRightButtonShow(View v,boolean show){
		Button btn = (Button)v.findViewById(BUTTON_RIGHT);
		btn.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	/**
	 * Distances are in pixels and velocities in pixels per second, as GestureDetector reports
	 * them.
	 */
	public final static int FLING_MIN_DISTANCE = 100, FLING_MIN_VELOCITY = 200;
	
	

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		if (e1 == null || e2 == null)  
            return false;  
        // Example: a touch moving from x=400 to x=250 at velocityX -500 gives 150 > 100 and 500 >
        // 200, so goNext runs; the same swipe left to right runs goPrevious.
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
        	goNext();
        } else{
	    	if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
	                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
	        	goPrevious();
	        } 
        }

		// Returns false even when a swipe was handled.
		return false;
	}

	/**
	 * Empty hooks for subclasses that react to swipes.
	 */
	protected void goPrevious() {	}

	protected void goNext() { }
	
	@Override
	public void onLongPress(MotionEvent e) {}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}


}
