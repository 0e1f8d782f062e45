package com.dornemex.ecp.android.view;

public interface SizeCallBack {

	/**
	 * oldh is an int array, unlike the other size parameters.
	 */
	public void getViewSize(int w , int h , int oldw , int[] oldh);

    public void onGlobalLayout();
}
