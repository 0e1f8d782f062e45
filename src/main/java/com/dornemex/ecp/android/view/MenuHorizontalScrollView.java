/*
 * A horizontal scroller whose single child lays out a transparent strip and a list page side by
 * side above a menu list; scrolling to the strip's width covers the menu, and scrolling to 0
 * exposes it. initViews adds the pages hidden, a one-shot global layout listener sizes them
 * through SizeCallBack, and the next onLayout with real widths jumps to the closed position. The
 * static menuOut flag is read and written by clickMenuBtn, onLayout and every touch handler to
 * choose direction. initViews must run before any touch or clickMenuBtn, because children is read
 * there.
 */
package com.dornemex.ecp.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

/**
 * 左侧滑动菜单。菜单（目录）在本控件下层，本控件的唯一子布局中横排两页：左侧透明层和列表页。
 * 滚动到透明层的宽度时列表页盖住菜单；滚动到 0 时菜单露出，列表页只留菜单按钮一条在右侧。
 */
public class MenuHorizontalScrollView extends HorizontalScrollView {

	/** 菜单是否展开 */
	public static boolean menuOut = false;

	/**
	 * children[0] is the transparent strip; its width is the scroll offset of the closed position.
	 */
	private View[] children;
	private ListView menu;
	private Button menuBtn;
	private boolean hideMenuOnLayout = false;
	private boolean touchToMenu = false;
	/**
	 * Offset from this view's screen origin to the menu's, recomputed on each ACTION_DOWN routed
	 * to the menu and reused for the rest of that gesture.
	 */
	private int menuOffsetX;
	private int menuOffsetY;
	/**
	 * x at ACTION_DOWN, compared on ACTION_UP with touchSlop to tell a tap from a drag.
	 */
	private float downX;
	private int touchSlop;

	public MenuHorizontalScrollView(Context context) {
		super(context);
		init(context);
	}

	public MenuHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MenuHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setHorizontalFadingEdgeEnabled(false);
		setVerticalFadingEdgeEnabled(false);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 把各页加入滑动区域，首次布局后按 sizeCallBack 给出的尺寸排好，并让列表页盖住菜单。
	 * 
	 * @param children
	 *            横排的各页，第一页是左侧透明层
	 * @param sizeCallBack
	 *            给出各页的尺寸
	 * @param menu
	 *            下层的菜单列表，菜单展开时透明层上的触摸交给它
	 */
	public void initViews(View[] children, SizeCallBack sizeCallBack,
			ListView menu) {
		this.children = children;
		this.menu = menu;
		menuOut = false;
		// Pages are appended to the existing single child in array order.
		ViewGroup parent = (ViewGroup) getChildAt(0);
		for (int i = 0; i < children.length; i++) {
			// Invisible until the first layout gives the real sizes.
			children[i].setVisibility(View.INVISIBLE);
			parent.addView(children[i]);
		}
		// The listener removes itself on its first call, so the pages are sized once and later
		// layouts keep those sizes.
		getViewTreeObserver().addOnGlobalLayoutListener(
				new MenuOnGlobalLayoutListener(sizeCallBack));
	}

	public void setMenuBtn(Button menuBtn) {
		this.menuBtn = menuBtn;
	}

	/**
	 * 菜单按钮：展开或收起菜单
	 */
	public void clickMenuBtn() {
		// With a 600 px strip, closing scrolls to x 600 and opening to x 0; the flag is flipped
		// after the scroll starts.
		if (menuOut) {
			smoothScrollTo(children[0].getWidth(), 0);
		} else {
			smoothScrollTo(0, 0);
		}
		menuOut = !menuOut;
	}

	class MenuOnGlobalLayoutListener implements OnGlobalLayoutListener {
		private SizeCallBack sizeCallBack;

		MenuOnGlobalLayoutListener(SizeCallBack sizeCallBack) {
			this.sizeCallBack = sizeCallBack;
		}

		@Override
		public void onGlobalLayout() {
			// Removed first so that the setLayoutParams calls below, which trigger another layout,
			// do not re-enter this listener.
			getViewTreeObserver().removeGlobalOnLayoutListener(this);
			// Runs before getViewSize so the callback can read measured sizes first;
			// SizeCallBackForMenu reads the button's right edge here.
			sizeCallBack.onGlobalLayout();
			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			int[] dims = new int[2];
			for (int i = 0; i < children.length; i++) {
				sizeCallBack.getViewSize(i, w, h, dims);
				ViewGroup.LayoutParams lp = children[i].getLayoutParams();
				lp.width = dims[0];
				lp.height = dims[1];
				children[i].setLayoutParams(lp);
				children[i].setVisibility(View.VISIBLE);
			}
			// The scroll waits for the layout with these sizes (onLayout).
			hideMenuOnLayout = true;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Passes where the strip still has width 0 are skipped and the flag stays set until the
		// sized layout arrives.
		if (hideMenuOnLayout && children[0].getWidth() > 0) {
			hideMenuOnLayout = false;
			// An immediate scroll, not a smooth one, so the menu is never seen sliding closed at
			// start.
			scrollTo(children[0].getWidth(), 0);
			menuOut = false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchToMenu = false;
			// The strip's visible right edge in this view's coordinates is its width minus
			// scrollX; with a 600 px strip and scrollX 0, any touch with x below 600 is on the
			// strip.
			if (menuOut && children != null
					&& ev.getX() < children[0].getWidth() - getScrollX()) {
				// 菜单展开时，透明层上的触摸不归本控件：落在菜单列表上的交给菜单，
				// 其余（如目录标题栏）返回 false，由下层的控件接收
				int[] from = new int[2];
				int[] to = new int[2];
				getLocationOnScreen(from);
				menu.getLocationOnScreen(to);
				// Added to the event's coordinates so the menu gets them in its own space; if this
				// view is at screen y 100 and the menu at y 50, a touch at y 20 becomes y 70 for
				// the menu.
				menuOffsetX = from[0] - to[0];
				menuOffsetY = from[1] - to[1];
				float y = ev.getY() + menuOffsetY;
				if (y < 0 || y >= menu.getHeight()) {
					return false;
				}
				touchToMenu = true;
			}
		}
		// touchToMenu is set only on ACTION_DOWN, so the MOVE and UP events of the same gesture
		// also go to the menu even if the finger leaves the strip.
		if (touchToMenu) {
			// A copy is shifted and recycled, so the original event keeps its coordinates.
			MotionEvent e = MotionEvent.obtain(ev);
			e.offsetLocation(menuOffsetX, menuOffsetY);
			boolean handled = menu.dispatchTouchEvent(e);
			e.recycle();
			return handled;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 菜单收起时不抢列表页的触摸，左边缘的拖动由 SlidingLinearLayout 交上来
		if (!menuOut) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The scroller handles the drag first; the code below only decides where to settle once
		// the finger lifts.
		boolean handled = super.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// An UP before initViews has no pages to snap to.
			if (children == null) {
				break;
			}
			// Only horizontal travel is tested, so a short vertical wiggle still counts as a tap.
			if (menuOut && Math.abs(ev.getX() - downX) < touchSlop) {
				// While the menu is out SlidingLinearLayout keeps the touches from the list page,
				// so a tap on the visible strip is the menu button's.
				if (menuBtn != null) {
					menuBtn.performClick();
				} else {
					clickMenuBtn();
				}
			} else {
				// 拖动结束后停在展开或收起的位置
				int menuWidth = children[0].getWidth();
				// With a 600 px strip, release at scrollX 250 is below 300, so the menu opens and
				// scrolls to 0; release at 400 closes it at 600.
				menuOut = getScrollX() < menuWidth / 2;
				smoothScrollTo(menuOut ? 0 : menuWidth, 0);
			}
			break;
		}
		return handled;
	}
}
