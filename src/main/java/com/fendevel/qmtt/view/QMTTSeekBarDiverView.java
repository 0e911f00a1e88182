/*
 * Draws a segmented strip over a seek bar by rebuilding plain child views. drawMyView turns each
 * value in the dots list into a coloured or transparent segment followed by a thin divider, scaled
 * so that mMax spans the measured width. The setters only store values; nothing redraws until
 * drawMyView or setPeriodViewIndex is called, and that must happen after layout has measured the
 * view.
 */
package com.fendevel.qmtt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.help.HelpTools;

import java.util.List;

public class QMTTSeekBarDiverView extends LinearLayout {


	/**
	 * Children are stacked one after another, so each value acts as the length of its segment, not
	 * an absolute position; values summing to mMax fill the bar.
	 */
	private List<Long> mDividerDots;// 点的位置
	private long mMax;// seekbar最大值
	private int mDividerWidth;
	private int mDividerColor;
	private int mPeriodViewColor;
	private int displayIndex;

	public QMTTSeekBarDiverView(Context context) {
		this(context, null);
	}

	public QMTTSeekBarDiverView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public QMTTSeekBarDiverView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// The divider starts at 1dp converted to pixels.
		mDividerWidth = HelpTools.dip2px(context, 1.0F);
		mDividerColor = getContext().getResources().getColor(
				R.color.head_bg_color);
		mPeriodViewColor = getContext().getResources().getColor(
				R.color.pink_ff97ac);
	}

	public void drawMyView() {
		this.removeAllViews();// 清空所有子视图后添加进去
		// Returning after removeAllViews leaves the strip empty when there is no data; mMax of 0
		// would also divide by zero below.
		if (mDividerDots == null || mMax == 0)
			return;
		View periodView, dotView;
		float barWidth = getMeasuredWidth();
		float ratio = barWidth / mMax;
		float periodViewWidth;
		for (int i = 0; i < mDividerDots.size(); i++) {
			// The divider is subtracted so segment plus divider equals the scaled length. Example:
			// width 300px, mMax 100, dots [50, 50], divider 3px gives ratio 3, two 147px segments
			// and two 3px dividers, exactly 300px.
			periodViewWidth = mDividerDots.get(i) * ratio - mDividerWidth;
			periodView = createPeriodView((int) periodViewWidth,
					displayIndex == i ? mPeriodViewColor : 0);
			dotView = createDotView();
			addView(periodView);
			addView(dotView);
		}

	}

	public void setPeriodViewIndex(int index) {
		displayIndex = index;
		// This setter, unlike the others, redraws right away.
		drawMyView();
	}

	private View createDotView() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				mDividerWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		View v = new View(getContext());
		v.setLayoutParams(lp);
		v.setBackgroundColor(mDividerColor);
		return v;
	}

	/**
	 * 创建段落的view
	 */
	private View createPeriodView(int width, int backgroundColor) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.MATCH_PARENT);
		View v = new View(getContext());
		v.setLayoutParams(lp);
		v.setBackgroundColor(backgroundColor);
		return v;
	}


	public void setDividerDots(List<Long> dots) {
		// The list is kept by reference and not redrawn; call drawMyView after changing it.
		this.mDividerDots = dots;
	}

	public void setMax(long max) {
		this.mMax = max;
	}

	public void setDividerColor(int color) {
		this.mDividerColor = color;
	}

	public void setDividerWith(int dividerWith) {
		this.mDividerWidth = dividerWith;
	}

	public void setPeriodViewColor(int periodViewColor) {
		this.mPeriodViewColor = periodViewColor;
	}

}
