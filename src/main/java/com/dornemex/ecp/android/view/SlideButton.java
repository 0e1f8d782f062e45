package com.dornemex.ecp.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dornemex.ecp.android.R;

/**
 * ios样式的滑动开关按钮。 View has five parts: bar, slider button, slider button when been
 * pressed, the frame around the bar and the bound to cut off the bar and slider
 * button. Animation is not used in the button. We just draw the button in
 * different position to present animation.
 */
public class SlideButton extends View implements View.OnTouchListener,
		View.OnClickListener {
	private boolean isSlipping = false;
	private boolean isSwitchOn = false;
	private boolean isSlipped = false;
	private Bitmap btnBar, btnFrame, btnMask, btnOffDisable, btnOnDisable,
			btnSlider, btnSliderPressed;

	private float previousX;
	private float currentX;
	private float BUTTON_SHOW_WIDTH = 45;
	private float moveSize;
	private long actionDownTime;
	private boolean isSwitchListenerOn = false;

	private OnSwitchListener onSwitchListener;

	/**
	 * Switch listener to listen the state change from on to off or off to on.
	 */
	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}

	public SlideButton(Context context) {
		super(context);
		init();
	}

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlideButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Initiate view data.
	 */
	private void init() {
		setOnTouchListener(this);
		setOnClickListener(this);
		btnBar = BitmapFactory.decodeResource(getResources(),
				R.drawable.sliding_btn_bar);
		btnFrame = BitmapFactory.decodeResource(getResources(),
				R.drawable.sliding_btn_frame);
		btnMask = BitmapFactory.decodeResource(getResources(),
				R.drawable.sliding_btn_mask);
		btnOffDisable = BitmapFactory.decodeResource(getResources(),
				R.drawable.sliding_btn_off_disable);
		btnOnDisable = BitmapFactory.decodeResource(getResources(),
				R.drawable.sliding_btn_on_disable);
		btnSlider = BitmapFactory.decodeResource(getResources(),
				R.drawable.sliding_btn_slider);
		btnSliderPressed = BitmapFactory.decodeResource(getResources(),
				R.drawable.sliding_btn_slider_pressed);
		// The slider's travel: mask width minus slider width. The slider x runs from 0 (off) to
		// this value (on).
		BUTTON_SHOW_WIDTH = (btnMask.getWidth() - btnSlider.getWidth());
		Log.v("SlideButton", "btnMask:" + btnMask.getWidth());
		Log.v("SlideButton", "btnSlider:" + btnSlider.getWidth());
	}

	/**
	 * Initiate the state for the view.
	 * 
	 * @param switchState
	 */
	public void setSwitchState(boolean switchState) {
		isSwitchOn = switchState;
	}

	public boolean getSwitchState() {
		return isSwitchOn; 
	}

	/**
	 * Update the state for view and invoke invalidate() to call onDraw().
	 * 
	 * @param switchState
	 */
	public void updateSwitchState(boolean switchState) {
		isSwitchOn = switchState;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap sliderBtn = btnSlider;
		// Recomputed on every draw because the pressed branch overwrites it with the pressed
		// slider's width.
		BUTTON_SHOW_WIDTH = (btnMask.getWidth() - sliderBtn.getWidth());
		float x = isSwitchOn ? BUTTON_SHOW_WIDTH + moveSize
				: 0 + moveSize;
		// Clamps x to 0..BUTTON_SHOW_WIDTH, so dragging past either end pins the slider.
		if(x > BUTTON_SHOW_WIDTH){
			x = BUTTON_SHOW_WIDTH;
		}else if(x < 0){
			x = 0;
		}
		Paint paint = new Paint();
		// Draw order matters: mask first, then bar and slider, and the frame last on top.
		canvas.drawBitmap(btnMask, 0, 0, paint);
		if (isSlipping) {
			// The bar is shifted by x - BUTTON_SHOW_WIDTH so it moves with the slider. At x = 0 it
			// is shifted fully left.
			canvas.drawBitmap(btnBar, x - BUTTON_SHOW_WIDTH, 0, paint);
			sliderBtn = btnSliderPressed;
			BUTTON_SHOW_WIDTH = (btnMask.getWidth() - sliderBtn
					.getWidth());
			if (isSwitchOn) {
				canvas.drawBitmap(btnOffDisable, x, 0, paint);
			} else {
				canvas.drawBitmap(btnOnDisable,
						-(BUTTON_SHOW_WIDTH - x), 0, paint);
			}
			canvas.drawBitmap(sliderBtn, x, 0, paint);
		} else {
			if (isSwitchOn) {
				canvas.drawBitmap(btnBar, 0, 0, paint);
				canvas.drawBitmap(sliderBtn, BUTTON_SHOW_WIDTH, 0, paint);
			} else {
				canvas.drawBitmap(btnBar, -BUTTON_SHOW_WIDTH, 0, paint);
				canvas.drawBitmap(sliderBtn, 0, 0, paint);
			}
		}
		canvas.drawBitmap(btnFrame, 0, 0, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Get the view size.
		setMeasuredDimension(btnFrame.getWidth(), btnFrame.getHeight());
	}

	@Override
	public boolean onTouch(View v, android.view.MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			actionDownTime = System.currentTimeMillis();
			// A down outside the frame returns false, so the rest of that gesture is not delivered
			// here.
			if (event.getX() > btnFrame.getWidth()
					|| event.getY() > btnFrame.getHeight()) {
				return false;
			}
			isSlipping = true;
			isSlipped = false;
			moveSize = 0; // the last gesture's drag must not offset this one
			previousX = event.getX();
			currentX = previousX;
			break;
		case MotionEvent.ACTION_MOVE:
			isSlipped = true;
			currentX = event.getX();
			// moveSize is measured from the down position, not from the previous move.
			moveSize = currentX - previousX;
			break;
		case MotionEvent.ACTION_UP:
			isSlipping = false;
			boolean previousSwitchState = isSwitchOn;
			// A release with no movement within 1000 ms toggles the state. Otherwise the release
			// point decides: right half of the frame turns on, left half turns off.
			if (currentX == previousX
					&& System.currentTimeMillis() - actionDownTime < 1000) {
				isSwitchOn = isSwitchOn ? false : true;
			} else {
				isSlipping = false;
				if (event.getX() >= (btnFrame.getWidth() / 2)) {
					isSwitchOn = true;
				} else {
					isSwitchOn = false;
				}
			}
			// The listener hears only real changes made by touch. setSwitchState and
			// updateSwitchState never notify.
			if (isSwitchListenerOn && previousSwitchState != isSwitchOn) {
				onSwitchListener.onSwitched(isSwitchOn);
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * To response for the operation when the bar is sliped from left to right.
	 * E.g. open the WIFI in system setting.
	 * 
	 * @param onSwitchListener
	 */
	public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
		this.onSwitchListener = onSwitchListener;
		// Setting a listener is what enables notification in onTouch.
		isSwitchListenerOn = true;
	}
}
