/*
 * Draws a row of page-indicator dots, one per page, with the current page in a highlight color
 * over an optional pill-shaped background. Dot count, radius, colors and background come from XML
 * attributes or setters. showNext, showPrev and showPage move the highlight and request a redraw.
 * onDraw paints the background first, then the dots.
 */
package com.dornemex.ecp.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dornemex.ecp.android.R;

/**
 * 滚动条指示器
 */
public class FlipIndicatorView extends View {

	private int indicatorNumber;
	private int currentIndicator;
	private final int CUR_COLOR = Color.WHITE;
	private final int NORMAL_COLOR = Color.parseColor("#e4e4e4");
	int curColor = CUR_COLOR;
	int normalColor = NORMAL_COLOR;
	int bgColor = Color.parseColor("#B2cfcfcf");
	private boolean drawBg = true;
	private float radius = 10.0f;

	/**
	 * Created from code, indicatorNumber stays 0, so no dots are drawn until setIndicatorNumber is
	 * called.
	 */
	public FlipIndicatorView(Context context) {
		super(context);
	}

	public FlipIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.FlipIndicatorView);
		radius = array.getDimension(R.styleable.FlipIndicatorView_radius, 10.0f);
		indicatorNumber = array.getInt(R.styleable.FlipIndicatorView_indicator_number, 1);
		curColor = array.getColor(R.styleable.FlipIndicatorView_sel_color, CUR_COLOR);
		normalColor = array.getColor(R.styleable.FlipIndicatorView_normal_color, NORMAL_COLOR);
		drawBg = array.getBoolean(R.styleable.FlipIndicatorView_draw_bg, true);
		array.recycle();
	}

	public void setIndicatorNumber(int indicatorNumber) {
		this.indicatorNumber = indicatorNumber;
		invalidate();
	}

	/**
	 * 显示下一页
	 */
	public void showNext() {
		// Wraps forward: with 3 pages, index 2 becomes 3 and resets to 0.
		currentIndicator = currentIndicator + 1;
		if (currentIndicator == indicatorNumber)
			currentIndicator = 0;
		invalidate();
	}

	/**
	 * 显示上一页
	 */
	public void showPrev() {
		// Wraps backward: index 0 becomes -1 and resets to indicatorNumber - 1.
		currentIndicator = currentIndicator - 1;
		if (currentIndicator == -1)
			currentIndicator = indicatorNumber - 1;
		invalidate();
	}

	/**
	 * 显示指定页。
	 * 
	 * @param currentPage
	 *            要显示的页数从零开始
	 */
	public void showPage(int currentPage) {
		// There is no range check, so an index outside 0..indicatorNumber-1 highlights no dot.
		currentIndicator = currentPage;
		invalidate();
	}

	private void drawBg(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(bgColor);

		// A corner radius of half the height turns the rectangle into a pill.
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()),
				getHeight() / 2, getHeight() / 2, paint);
	}

	private void drawIndicator(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		int width = getWidth();
		int height = getHeight();
		int w = width - getPaddingLeft() - getPaddingRight();
		// Splits the inner width into n+1 steps so the dots sit evenly, with one step of margin at
		// each end; for width 200, no padding and 3 dots, the step is 50 and the centers are 50,
		// 100 and 150.
		float widthStep = w / (float) (indicatorNumber + 1);
		float heightStep = height / 2.0f;

		for (int i = 0; i < indicatorNumber; i++) {
			if (i == currentIndicator) {
				paint.setColor(curColor);
			} else {
				paint.setColor(normalColor);
			}
			canvas.drawCircle(i * widthStep + widthStep, heightStep, radius,
					paint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawBg) {
			drawBg(canvas);
		}
		drawIndicator(canvas);
	}

	public int getIndicatorNumber() {
		return indicatorNumber;
	}
}
