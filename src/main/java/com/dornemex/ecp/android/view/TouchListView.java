/*
 * A list that turns a press on a row's grabber view into a drag. handleDrag runs from both
 * onInterceptTouchEvent and onTouchEvent, so it sees the gesture whether or not a child claimed
 * it. ACTION_DOWN records a candidate row; a move past touch slop calls startDragging, which
 * snapshots the row into a bitmap; each later move calls dragView to place the bitmap, pick the
 * drop position and resize rows through doExpansion. On UP or CANCEL, stopDragging restores the
 * rows and, only for UP, chooses between the remove and drop listeners, while dispatchDraw paints
 * the bitmap over the rows.
 */
package com.dornemex.ecp.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dornemex.ecp.android.R;

/**
 * 可拖动排序、可移除行的列表。
 * 
 * 按住行内的拖动把手（grabber）拖动，行的截图随手指移动，落点处空出 expanded_height 高的行；
 * 松开时回调 DropListener。按 remove_mode，拖动中横向快速甩出（fling）或向右/向左拖过列表宽度的四分之一
 * 后松开（slideRight/slideLeft）则回调 RemoveListener。
 */
public class TouchListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	// remove_mode 的取值，与 attrs.xml 中的 enum 一致
	private static final int REMOVE_NONE = -1;
	/**
	 * REMOVE_NONE is the default when the attribute is absent, so neither slide nor fling removes.
	 */
	private static final int REMOVE_FLING = 0;
	private static final int REMOVE_SLIDE_RIGHT = 1;
	private static final int REMOVE_SLIDE_LEFT = 2;

	private DropListener mDropListener;
	private RemoveListener mRemoveListener;

	/**
	 * 0 when the attribute is unset; startDragging then fills it from the first dragged row and
	 * keeps it for later drags.
	 */
	private int mNormalHeight;
	private int mExpandedHeight;
	private int mGrabberId = -1;
	private int mDragndropBackground;
	private int mRemoveMode = REMOVE_NONE;

	private int mTouchSlop;
	/**
	 * Eight times the platform minimum, in pixels per second, matching
	 * computeCurrentVelocity(1000).
	 */
	private int mFlingVelocity;
	private VelocityTracker mVelocityTracker;

	// 按下时落在把手上的行，移动超过 touchSlop 才开始拖动
	private int mCandidatePos = INVALID_POSITION;
	/**
	 * Down point, used for the slop test and as the origin of horizontal slide offsets.
	 */
	private int mDownX;
	private int mDownY;

	private boolean mDragging;
	private Bitmap mDragBitmap;
	private final Paint mDragPaint = new Paint();
	private int mDragPointY; // 手指在被拖行内的纵向位置
	private int mDragX;
	private int mDragY;
	private int mSrcDragPos; // 被拖行原来的位置
	private int mDragPos; // 当前落点
	private boolean mInRemoveZone;

	// 被拖行开始拖动时的布局，用于行高的展开和复原
	private int mRowLayoutHeight;
	/**
	 * Taken from the dragged row and applied back to every visible row in unExpandViews.
	 */
	private int mRowPaddingTop;
	private int mRowPaddingBottom;

	public TouchListView(Context context, AttributeSet attrs) {
		// Defaults to the platform list style.
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public TouchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TouchListView, 0, 0);
		mNormalHeight = a.getDimensionPixelSize(
				R.styleable.TouchListView_normal_height, 0);
		mExpandedHeight = a.getDimensionPixelSize(
				R.styleable.TouchListView_expanded_height, 0);
		mGrabberId = a.getResourceId(R.styleable.TouchListView_grabber, -1);
		mDragndropBackground = a.getColor(
				R.styleable.TouchListView_dragndrop_background, Color.TRANSPARENT);
		mRemoveMode = a.getInt(R.styleable.TouchListView_remove_mode,
				REMOVE_NONE);
		a.recycle();

		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mFlingVelocity = vc.getScaledMinimumFlingVelocity() * 8;
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true here takes the gesture from the children once a drag is under way.
		if (handleDrag(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (handleDrag(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 处理拖动手势，返回 true 表示事件归拖动所有。
	 */
	private boolean handleDrag(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A second DOWN during a drag keeps the current candidate and origin.
			if (!mDragging) {
				mCandidatePos = findGrabbedRow(x, y);
				mDownX = x;
				mDownY = y;
			}
			// DOWN is never consumed, so taps and scrolls behave normally until a drag starts.
			return false;
		case MotionEvent.ACTION_MOVE:
			// Slop on either axis starts the drag, so a purely sideways slide can still reach a
			// remove zone.
			if (!mDragging && mCandidatePos != INVALID_POSITION
					&& (Math.abs(y - mDownY) > mTouchSlop || Math.abs(x - mDownX) > mTouchSlop)) {
				startDragging(mCandidatePos, ev);
			}
			if (mDragging) {
				mVelocityTracker.addMovement(ev);
				dragView(x, y);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mCandidatePos = INVALID_POSITION;
			if (mDragging) {
				mVelocityTracker.addMovement(ev);
				stopDragging(ev.getAction() == MotionEvent.ACTION_UP);
				return true;
			}
			return false;
		}
		// Other actions are consumed only while dragging.
		return mDragging;
	}

	/**
	 * 按下点落在某行的拖动把手上时返回该行的位置。
	 */
	private int findGrabbedRow(int x, int y) {
		// Dragging is off when no listener is set or no grabber attribute was given.
		if ((mDropListener == null && mRemoveListener == null)
				|| mGrabberId == -1) {
			return INVALID_POSITION;
		}
		int pos = pointToPosition(x, y);
		if (pos == INVALID_POSITION) {
			return INVALID_POSITION;
		}
		// Adapter positions become child indexes by subtracting the first visible position.
		View row = getChildAt(pos - getFirstVisiblePosition());
		View grabber = row.findViewById(mGrabberId);
		if (grabber == null) {
			return INVALID_POSITION;
		}
		Rect r = new Rect();
		grabber.getDrawingRect(r);
		// Converts the grabber's rect from its own coordinates to the list's before the hit test.
		offsetDescendantRectToMyCoords(grabber, r);
		return r.contains(x, y) ? pos : INVALID_POSITION;
	}

	private void startDragging(int pos, MotionEvent ev) {
		View row = getChildAt(pos - getFirstVisiblePosition());
		// The row may have scrolled off between DOWN and this move; the candidate is then dropped.
		if (row == null) {
			mCandidatePos = INVALID_POSITION;
			return;
		}
		// The row's picture follows the finger.
		mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mDragBitmap);
		// Painted first so the snapshot has a solid background behind transparent row areas.
		canvas.drawColor(mDragndropBackground);
		row.draw(canvas);

		// Grip offset within the row; a press at y 230 on a row with top 200 gives 30, and the
		// bitmap is drawn 30 px above the finger.
		mDragPointY = mDownY - row.getTop();
		mRowLayoutHeight = row.getLayoutParams().height;
		mRowPaddingTop = row.getPaddingTop();
		mRowPaddingBottom = row.getPaddingBottom();
		if (mNormalHeight <= 0) {
			mNormalHeight = row.getHeight();
		}
		if (mExpandedHeight <= 0) {
			// With 60 px rows this gives 120 px, so the gap opened at the drop point is 60 px.
			mExpandedHeight = mNormalHeight * 2;
		}

		mSrcDragPos = pos;
		mDragPos = pos;
		mDragging = true;
		mInRemoveZone = false;
		mVelocityTracker = VelocityTracker.obtain();
		// The list itself stops treating this gesture as a tap or a scroll.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();

		dragView((int) ev.getX(), (int) ev.getY());
	}

	private void dragView(int x, int y) {
		mDragY = y - mDragPointY;
		mDragX = 0;
		mInRemoveZone = false;
		if (mRemoveMode == REMOVE_SLIDE_RIGHT) {
			// The snapshot moves only in the allowed direction; on an 800 px list, more than 200
			// px of travel enters the remove zone.
			mDragX = Math.max(0, x - mDownX);
			mInRemoveZone = x - mDownX > getWidth() / 4;
		} else if (mRemoveMode == REMOVE_SLIDE_LEFT) {
			mDragX = Math.min(0, x - mDownX);
			mInRemoveZone = mDownX - x > getWidth() / 4;
		}
		// Alpha out of 255; the fainter snapshot marks that release will remove the row.
		mDragPaint.setAlpha(mInRemoveZone ? 96 : 192);

		// Sampling the middle column makes the drop position independent of where the grabber
		// sits.
		int pos = pointToPosition(getWidth() / 2, y);
		if (pos == INVALID_POSITION) {
			// Above the first row or below the last one; on a divider the drop point stays.
			if (y < getChildAt(0).getTop()) {
				pos = getFirstVisiblePosition();
			} else if (y >= getChildAt(getChildCount() - 1).getBottom()) {
				pos = getLastVisiblePosition();
			} else {
				pos = mDragPos;
			}
		}
		mDragPos = pos;
		// Also run for rows that scrolled in since the last move.
		doExpansion();

		// 拖到列表上下边缘时滚动
		if (y < getHeight() / 6) {
			// Edge zones are the top and bottom sixth; on a 600 px list, y under 100 scrolls up a
			// quarter row over 30 ms on each move.
			smoothScrollBy(-mNormalHeight / 4, 30);
		} else if (y > getHeight() * 5 / 6) {
			smoothScrollBy(mNormalHeight / 4, 30);
		}
		invalidate();
	}

	/**
	 * 被拖行留空（落点即原位时）或收起；落点行加高，空出的位置在上（上移）或在下（下移）。
	 */
	private void doExpansion() {
		// With 60 px rows and a 120 px expansion, dragging row 3 to row 1 leaves row 3 invisible
		// at 1 px and gives row 1 60 px of extra top padding, so the blank slot is above its
		// content; dragging down puts the gap in its bottom padding.
		int first = getFirstVisiblePosition();
		int gap = mExpandedHeight - mNormalHeight;
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			int pos = first + i;
			int height = mNormalHeight;
			int top = mRowPaddingTop;
			int bottom = mRowPaddingBottom;
			int visibility = View.VISIBLE;
			if (pos == mSrcDragPos) {
				visibility = View.INVISIBLE;
				if (mDragPos != mSrcDragPos) {
					height = 1;
				}
			} else if (pos == mDragPos) {
				height = mExpandedHeight;
				if (mDragPos < mSrcDragPos) {
					top += gap;
				} else {
					bottom += gap;
				}
			}
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			// Layout is touched only when a value changes, avoiding a relayout on every move.
			if (lp.height != height || v.getPaddingTop() != top
					|| v.getPaddingBottom() != bottom) {
				v.setPadding(v.getPaddingLeft(), top, v.getPaddingRight(), bottom);
				lp.height = height;
				v.setLayoutParams(lp);
			}
			v.setVisibility(visibility);
		}
	}

	private void unExpandViews() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			v.setPadding(v.getPaddingLeft(), mRowPaddingTop,
					v.getPaddingRight(), mRowPaddingBottom);
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			lp.height = mRowLayoutHeight;
			v.setLayoutParams(lp);
			v.setVisibility(View.VISIBLE);
		}
	}

	private void stopDragging(boolean drop) {
		// Velocities are in pixels per second.
		mVelocityTracker.computeCurrentVelocity(1000);
		float vx = mVelocityTracker.getXVelocity();
		float vy = mVelocityTracker.getYVelocity();
		mVelocityTracker.recycle();
		// The tracker is released before any listener runs and is obtained anew by the next drag.
		mVelocityTracker = null;
		mDragging = false;
		mDragBitmap = null;
		// Rows return to their normal layout before the listeners change the data.
		unExpandViews();
		invalidate();
		// A cancelled gesture restores the list without calling either listener.
		if (!drop) {
			return;
		}

		// A fling counts only if horizontal speed passes the threshold and is over twice the
		// vertical speed; vx 3000 with vy 1000 qualifies when the threshold is below 3000.
		boolean remove = mInRemoveZone
				|| (mRemoveMode == REMOVE_FLING
						&& Math.abs(vx) > mFlingVelocity
						&& Math.abs(vx) > Math.abs(vy) * 2);
		// Removal takes precedence over a drop.
		if (remove) {
			if (mRemoveListener != null) {
				mRemoveListener.remove(mSrcDragPos);
			}
		} else if (mDropListener != null && mDragPos != mSrcDragPos
				&& mDragPos >= 0 && mDragPos < getCount()) {
			mDropListener.drop(mSrcDragPos, mDragPos);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children so the snapshot stays on top.
		if (mDragging && mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mDragX, mDragY, mDragPaint);
		}
	}
}
