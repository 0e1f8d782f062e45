package com.dornemex.ecp.android.view;

public interface SizeCallBack {

	/**
	 * dims receives the width and height of child idx.
	 */
	public void getViewSize(int idx, int w, int h, int[] dims);

    public void onGlobalLayout();
}
