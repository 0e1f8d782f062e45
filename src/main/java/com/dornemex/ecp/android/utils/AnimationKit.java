package com.dornemex.ecp.android.utils;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/*
 * Animation封装
 */
public class AnimationKit {

	/**
	 * 简单的旋转
	 * 
	 * @param fromDegrees
	 *            旋转开始的角度
	 * @param toDegrees
	 *            旋转结束的角度
	 * @param durationMillis
	 *            旋转的时间
	 * @return
	 */
	public static Animation getRotateAnimation(float fromDegrees,
			float toDegrees, long durationMillis) {

		// A pivot of 0.5 relative to self rotates around the view's centre. For example, 0 to 180
		// flips the view in place.
		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setDuration(durationMillis);
		// The final angle is kept after the animation ends. The view's layout bounds do not move.
		rotate.setFillAfter(true);
		return rotate;

	}

	/**
	 * 简单的位移动画
	 * 
	 * @param fromXDelta
	 *            起始位置相对于X轴的相对偏移值
	 * @param toXDelta
	 *            结束位置相对于X轴的相对偏移值
	 * @param fromYDelta
	 *            起始位置相对于Y轴的相对偏移值
	 * @param toYDelta
	 *            结束位置相对于Y轴的相对偏移值
	 * @param durationMillis
	 *            动画执行的时间
	 * @return
	 */
	public static Animation getTranslateAnimation(float fromXDelta,
			float toXDelta, float fromYDelta, float toYDelta,
			long durationMillis) {

		// With this constructor the deltas are absolute pixels, not fractions of the view size.
		TranslateAnimation tranAni = new TranslateAnimation(fromXDelta,
				toXDelta, fromYDelta, toYDelta);
		tranAni.setDuration(durationMillis);
		tranAni.setFillAfter(true);
		return tranAni;
	}
}
