/*
 * Draws a horizontal row of mCount page dots, with the dot at mCurrentIndex in the selected style.
 * init uses bitmaps when both named images load, otherwise filled circles in two grey paints, and
 * onDraw walks one reusable Rect across the row. setCount asks the parent for a new layout because
 * the measured width follows the count, and setCurrent clamps the index and redraws.
 */
package com.dorlavan.adsdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

import com.dorlavan.adsdk.util.ResourceUtil;
import com.dorlavan.adsdk.util.ViewUtil;

public class IndicatorView extends View {

	private int mCount = 0;
	private int mCurrentIndex = 0;
	/**
	 * Dot side, gap between dots and top padding are pixels converted from 12, 34 and 30 dp,
	 * truncated by the int casts in init.
	 */
	private int mIndicatorSize;
	private int mTop;

	private Bitmap mIndicatorNormal = null;
	private Bitmap mIndicatorSelected = null;

	private Paint mPaintSelected = null;
	private Paint mPaintNormal = null;

	private Rect mRect;

	/**
	 * Destination box for the current dot, moved along the row during onDraw.
	 */
	private Rect mRectIndicator;

	private int mMargin;

	public IndicatorView(Context context) {
		super(context);
		init(context);
	}

	public void setCount(int numbers) {
		// Negative counts become 0; without a parent the layout request is skipped.
		mCount = Math.max(0, numbers);
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestLayout();
		}
	}

	/**
	 * Clamps into 0..mCount-1, e.g. with 3 dots index 5 becomes 2; with no dots max(0, -1) leaves
	 * 0.
	 */
	public void setCurrent(int pageIndex) {
		mCurrentIndex = Math.max(0,
				(pageIndex >= mCount) ? (mCount - 1) : pageIndex);
		this.invalidate();
	}

	// 绘制
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Reset on every draw because the loops below shift it right; without this each redraw
		// would start where the last one ended.
		mRectIndicator.set(0, mTop, mIndicatorSize, mIndicatorSize + mTop);
		if (this.mIndicatorNormal != null && this.mIndicatorSelected != null) {
			for (int i = 0; i < mCount; i++) {
				canvas.drawBitmap(mCurrentIndex != i ? mIndicatorNormal
						: mIndicatorSelected, mRect, mRectIndicator, null);
				mRectIndicator.offset(mIndicatorSize + mMargin, 0);
			}
		} else {
			for (int i = 0; i < mCount; i++) {
				canvas.drawCircle(mRectIndicator.centerX(),
						mRectIndicator.centerY(), mIndicatorSize / 2,
						mCurrentIndex != i ? mPaintNormal : mPaintSelected);
				mRectIndicator.offset(mIndicatorSize + mMargin, 0);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Desired width is mCount dots plus mCount-1 gaps, e.g. 3 dots of 12 px with 34 px gaps
		// give 46*3-34 = 104; height is one dot with mTop above and below.
		setMeasuredDimension(measureSize(widthMeasureSpec, (mIndicatorSize + mMargin)
				* mCount - mMargin), measureSize(heightMeasureSpec,
				mIndicatorSize + mTop * 2));
	}

	/**
	 * AT_MOST caps the desired size, EXACTLY takes the parent's size, UNSPECIFIED keeps the
	 * desired size.
	 */
	private int measureSize(int measureSpec, int defaultScale) {
		int result = defaultScale;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (specMode) {
		case MeasureSpec.AT_MOST:
			result = Math.min(defaultScale, specSize);
			break;
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		case MeasureSpec.UNSPECIFIED:
			break;
		}
		return result;
	}

	// 初始化绘制所需的数据
	private void init(Context ctx) {
		mIndicatorNormal = ResourceUtil.loadImg("pageIndicatorNormal",this,this.getResources());
		mIndicatorSelected = ResourceUtil.loadImg("pageIndicatorSelected",this,this.getResources());
		mIndicatorSize = (int) ViewUtil.dp2px(12, ctx);
		mMargin = (int) ViewUtil.dp2px(34, ctx);
		mTop = (int) ViewUtil.dp2px(30, ctx);
		mRectIndicator = new Rect(0, mTop, mIndicatorSize, mIndicatorSize + mTop);

		if (this.mIndicatorNormal != null && this.mIndicatorSelected != null) {
			// The whole normal bitmap is the source rectangle for both bitmaps, scaled into the
			// dot box.
			mRect = new Rect(0, 0, mIndicatorNormal.getWidth(),mIndicatorNormal.getHeight());
		} else {
			mRect = new Rect(0, 0, mIndicatorSize, mIndicatorSize);
			mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaintSelected.setStyle(Paint.Style.FILL);
			mPaintSelected.setColor(Color.parseColor("#333333"));

			mPaintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaintNormal.setStyle(Paint.Style.FILL);
			mPaintNormal.setColor(Color.parseColor("#dbdbdb"));
		}
	}
}
