/*
 * Splits the view's width into segments scaled against a max value, with a thin divider after each
 * segment, and fills one chosen segment with color. Callers set the dots and max, and optionally
 * the colors and divider width, then call drawMyView or setPeriodViewIndex. None of the setters
 * redraw by themselves. Drawing reads the measured width, so it must run after the view has been
 * laid out.
 */
package com.fendevel.qmtt.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fendevel.qmtt.R;

import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 按分割点将进度条分段显示，并高亮当前段
 */
public class QTSeekBarDiverView extends LinearLayout {
    private List<Long> mDividerDots;
    private int mDividerWidth = DensityUtil.dip2px(1);
    /**
     * Colors are resolved from resources once at construction; the setters below replace them only
     * for later draws.
     */
    private int mDividerColor = getContext().getResources().getColor(R.color.head_bg_color);
    private int mPeriodViewColor = getContext().getResources().getColor(R.color.pink_ff97ac);

    private long mMax;
    private int displayIndex;

    public QTSeekBarDiverView(Context context) {
        this(context, null);
    }

    public QTSeekBarDiverView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public QTSeekBarDiverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void drawMyView() {
        removeAllViews();
        // Children are cleared before this check, so missing dots or a zero max leaves the bar
        // empty. The zero check also keeps the scale below from becoming infinite.
        if (mDividerDots == null || mMax == 0)
            return;

        float viewWidth = getMeasuredWidth();
        // Pixels per unit of max: a width of 300 px and a max of 600 give 0.5.
        float scale = viewWidth / mMax;
        for (int i = 0; i < mDividerDots.size(); i++) {
            // Each dot value is treated as that segment's own length, not a position: with scale
            // 0.5, a dot of 200 yields 100 px minus the divider width.
            float periodWidth = mDividerDots.get(i) * scale - mDividerWidth;

            // Color 0 is fully transparent, so only the segment at displayIndex shows color; an
            // index outside the list fills none.
            View periodView = createPeriodView((int) periodWidth, (displayIndex == i ? mPeriodViewColor : 0));
            View dividerView = createDotView();
            addView(periodView);
            addView(dividerView);
        }
    }

    public void setPeriodViewIndex(int displayIndex) {
        this.displayIndex = displayIndex;
        drawMyView();
    }

    private View createDotView() {
        LinearLayout.LayoutParams params = new LayoutParams(mDividerWidth, LayoutParams.MATCH_PARENT);
        View view = new View(getContext());
        view.setLayoutParams(params);
        view.setBackgroundColor(mDividerColor);
        return view;
    }

    private View createPeriodView(int mPeriodWidth, int color) {
        LinearLayout.LayoutParams params = new LayoutParams(mPeriodWidth, LayoutParams.MATCH_PARENT);
        View view = new View(getContext());
        view.setLayoutParams(params);
        view.setBackgroundColor(color);
        return view;
    }


    public void setDividerDots(List<Long> mDividerDots) {
        this.mDividerDots = mDividerDots;
    }

    public void setMax(long mMax) {
        this.mMax = mMax;
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
    }

    public void setDividerWith(int width) {
        mDividerWidth = width;
    }

    public void setPeriodViewColor(int color) {
        mPeriodViewColor = color;
    }
}
