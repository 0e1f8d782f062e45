/*
 * Gives MenuHorizontalScrollView the page sizes: each page fills the scroll area except the first,
 * which is narrowed by the menu button's right edge read at first layout. onGlobalLayout must run
 * before getViewSize, or the width stays 0 and the strip fills the area.
 */
package com.dornemex.ecp.android.view;

import android.widget.Button;

/**
 * 滑动菜单的尺寸回调：左侧透明层比屏幕窄一个菜单按钮的宽度，菜单展开时列表页的菜单按钮仍露在右侧。
 */
public class SizeCallBackForMenu implements SizeCallBack {

	private Button menuBtn;
	private int menuBtnWidth;

	public SizeCallBackForMenu(Button menuBtn) {
		super();
		this.menuBtn = menuBtn;
	}

	@Override
	public void onGlobalLayout() {
		// The button's right edge inside its bar, so its left margin stays visible too.
		this.menuBtnWidth = this.menuBtn.getRight();
	}

	/**
	 * @param idx
	 *            子View的序号，0 为透明层，1 为列表页
	 * @param w
	 *            滑动区域的宽
	 * @param h
	 *            滑动区域的高
	 * @param dims
	 *            输出：dims[0] 为宽，dims[1] 为高
	 */
	@Override
	public void getViewSize(int idx, int w, int h, int[] dims) {
		dims[0] = w;
		dims[1] = h;
		if (idx == 0) {
			// With w 720 and the button's right edge at 96, the strip is 624 px, leaving 96 px of
			// the list page showing when the menu is open.
			dims[0] = w - this.menuBtnWidth;
		}
	}
}
