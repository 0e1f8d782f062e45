/*
 * A list whose fixed header row works as a pull-to-refresh control through four states held in
 * mRefreshState. onTouchEvent grows the header's top padding while the list is at its top,
 * switches between pull and release labels by comparing the pull with the header height, and on
 * release either starts a refresh or collapses. prepareForRefresh then onRefresh enter REFRESHING,
 * and only onRefreshComplete, called by the owner when the data is back, returns to the idle
 * TAP_TO_REFRESH state. setAdapter scrolls past the header so it starts hidden.
 */
package com.dornemex.ecp.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornemex.ecp.android.R;

/**
 * 下拉刷新列表。第 0 行是刷新头（pull_to_refresh_header），数据从第 1 行开始。
 * 
 * 列表在顶部时向下拉动，头部随之拉长；拉过头部高度后松开即刷新，点击头部也刷新。
 * 刷新时调用 OnRefreshListener，数据取回后调用 onRefreshComplete。
 */
public class PullToRefreshListView extends ListView {

	private static final int TAP_TO_REFRESH = 1;
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	/**
	 * While REFRESHING, pulls and header taps are ignored until onRefreshComplete.
	 */
	private static final int REFRESHING = 4;

	private OnRefreshListener mOnRefreshListener;
	private ListAdapter mAdapter;

	private View mRefreshView;
	private TextView mRefreshViewText;
	private ImageView mRefreshViewImage;
	private ProgressBar mRefreshViewProgress;
	private TextView mRefreshViewLastUpdated;

	private int mRefreshState;
	/**
	 * Top padding from the layout; every reset returns to it, and a pull adds onto it.
	 */
	private int mRefreshOriginalTopPadding;
	/**
	 * y where the current pull started, or -1 when no pull is in progress; reset on UP and CANCEL.
	 */
	private float mPullStartY = -1;
	/**
	 * Captured at pull start, before the padding grows the header, so the release threshold stays
	 * fixed during the gesture.
	 */
	private int mRefreshViewHeight;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mRefreshView = LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh_header, this, false);
		mRefreshViewText = (TextView) mRefreshView
				.findViewById(R.id.pull_to_refresh_text);
		mRefreshViewImage = (ImageView) mRefreshView
				.findViewById(R.id.pull_to_refresh_image);
		mRefreshViewProgress = (ProgressBar) mRefreshView
				.findViewById(R.id.pull_to_refresh_progress);
		mRefreshViewLastUpdated = (TextView) mRefreshView
				.findViewById(R.id.pull_to_refresh_updated_at);
		mRefreshOriginalTopPadding = mRefreshView.getPaddingTop();

		// 点击头部刷新
		mRefreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRefreshState != REFRESHING) {
					prepareForRefresh();
					onRefresh();
				}
			}
		});
		mRefreshState = TAP_TO_REFRESH;

		// Not selectable, so a tap on the header never reaches the item click listener.
		addHeaderView(mRefreshView, null, false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(adapter);
		// Position 0 is the header, so 1 is the first data row; this hides the header when the
		// rows fill the list.
		setSelection(1);
	}

	/**
	 * Register a callback to be invoked when this list should be refreshed.
	 */
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// No pull while refreshing, while scrolled past the first row, or while the header is
			// partly off screen.
			if (mRefreshState == REFRESHING || getFirstVisiblePosition() != 0
					|| mRefreshView.getTop() < 0) {
				break;
			}
			// The pull counts from where the header first shows fully.
			if (mPullStartY < 0) {
				mPullStartY = y;
				mRefreshViewHeight = mRefreshView.getHeight();
			}
			// Finger travel is halved; 300 px below the start gives a pull of 150, which exceeds a
			// 120 px header and switches to RELEASE_TO_REFRESH.
			int pull = (int) ((y - mPullStartY) / 2);
			// Moving back above the start collapses the header unless it is already idle.
			if (pull <= 0) {
				if (mRefreshState != TAP_TO_REFRESH) {
					resetHeader();
				}
				break;
			}
			mRefreshView.setPadding(mRefreshView.getPaddingLeft(),
					mRefreshOriginalTopPadding + pull,
					mRefreshView.getPaddingRight(),
					mRefreshView.getPaddingBottom());
			if (pull > mRefreshViewHeight) {
				setRefreshState(RELEASE_TO_REFRESH);
			} else {
				setRefreshState(PULL_TO_REFRESH);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cleared so the next gesture captures a fresh start point.
			mPullStartY = -1;
			if (mRefreshState == RELEASE_TO_REFRESH) {
				prepareForRefresh();
				onRefresh();
			} else if (mRefreshState == PULL_TO_REFRESH) {
				resetHeader();
				// A short pull collapses the header and scrolls it off again.
				setSelection(1);
			}
			break;
		}
		// Every event still reaches the list, so its own scrolling works during a pull.
		return super.onTouchEvent(event);
	}

	private void setRefreshState(int state) {
		// The early return avoids resetting text and rotation on every MOVE in the same state.
		if (mRefreshState == state) {
			return;
		}
		mRefreshState = state;
		mRefreshViewProgress.setVisibility(View.GONE);
		mRefreshViewImage.setVisibility(View.VISIBLE);
		if (state == RELEASE_TO_REFRESH) {
			mRefreshViewText.setText(R.string.pull_to_refresh_release_label);
			// The 180 degree rotation flips the arrow to show that releasing will refresh.
			mRefreshViewImage.setRotation(180);
		} else {
			mRefreshViewText.setText(R.string.pull_to_refresh_pull_label);
			mRefreshViewImage.setRotation(0);
		}
	}

	/**
	 * 头部回到初始状态（点击刷新）
	 */
	private void resetHeader() {
		// Written directly rather than through setRefreshState, which would show the arrow.
		mRefreshState = TAP_TO_REFRESH;
		mRefreshView.setPadding(mRefreshView.getPaddingLeft(),
				mRefreshOriginalTopPadding, mRefreshView.getPaddingRight(),
				mRefreshView.getPaddingBottom());
		mRefreshViewText.setText(R.string.pull_to_refresh_tap_label);
		mRefreshViewImage.setVisibility(View.GONE);
		mRefreshViewProgress.setVisibility(View.GONE);
	}

	/**
	 * 头部显示为刷新中
	 */
	public void prepareForRefresh() {
		mRefreshState = REFRESHING;
		// The pull padding is removed, so the header sits at its normal height while the spinner
		// runs.
		mRefreshView.setPadding(mRefreshView.getPaddingLeft(),
				mRefreshOriginalTopPadding, mRefreshView.getPaddingRight(),
				mRefreshView.getPaddingBottom());
		mRefreshViewImage.setVisibility(View.GONE);
		mRefreshViewProgress.setVisibility(View.VISIBLE);
		mRefreshViewText.setText(R.string.pull_to_refresh_refreshing_label);
	}

	/**
	 * 通知刷新监听
	 */
	public void onRefresh() {
		// With no listener the header stays in REFRESHING until onRefreshComplete is called.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	/**
	 * 刷新完成：头部复原，列表按适配器的数据重画。
	 * 
	 * @param lastUpdated
	 *            显示在头部的说明，空则不显示
	 */
	public void onRefreshComplete(CharSequence lastUpdated) {
		// A null or empty text hides the line.
		if (lastUpdated != null && lastUpdated.length() > 0) {
			mRefreshViewLastUpdated.setText(lastUpdated);
			mRefreshViewLastUpdated.setVisibility(View.VISIBLE);
		} else {
			mRefreshViewLastUpdated.setVisibility(View.GONE);
		}
		resetHeader();
		// Callers change the adapter's list without notifying it, so the list is told here.
		if (mAdapter instanceof BaseAdapter) {
			((BaseAdapter) mAdapter).notifyDataSetChanged();
		}
		// With the header on screen, move it off when the rows fill the list.
		if (getFirstVisiblePosition() == 0) {
			setSelection(1);
		}
	}

	/**
	 * Interface definition for a callback to be invoked when list should be
	 * refreshed.
	 */
	public interface OnRefreshListener {
		/**
		 * Called when the list should be refreshed.
		 */
		public void onRefresh();
	}
}
