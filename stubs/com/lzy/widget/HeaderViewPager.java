// Stands in for com.lzy.widget.HeaderViewPager (jeasonlzy HeaderViewPager, not served by any registry):
// a vertical layout whose first child (the header) scrolls away before the inner list scrolls.
package com.lzy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class HeaderViewPager extends LinearLayout {

    public interface OnScrollListener {
        /** currentY runs from 0 (header fully shown) to maxY (header scrolled away). */
        void onScroll(int currentY, int maxY);
    }

    private final HeaderScrollHelper mScrollHelper = new HeaderScrollHelper();
    private final int mTouchSlop;
    private OnScrollListener onScrollListener;
    private boolean isEnable = true;
    private int maxY;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View head = getChildCount() > 0 ? getChildAt(0) : null;
        if (head != null) {
            measureChildWithMargins(head, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
            maxY = head.getVisibility() == GONE ? 0 : head.getMeasuredHeight();
        }
        // The layout is one header taller than its space, so the rest fills it once the header is gone.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
        if (getScrollY() > maxY) scrollTo(0, maxY);
    }

    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer container) {
        mScrollHelper.setCurrentScrollableContainer(container);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setScrollEnable(boolean enable) {
        isEnable = enable;
    }

    /** True while the header is fully shown. */
    public boolean isHeadTop() {
        return getScrollY() == 0;
    }

    public boolean isStickied() {
        return getScrollY() == maxY;
    }

    @Override
    public void scrollTo(int x, int y) {
        int clamped = Math.max(0, Math.min(y, maxY));
        super.scrollTo(0, clamped);
        if (onScrollListener != null) onScrollListener.onScroll(clamped, maxY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (shouldDrag(ev)) {
                    mDragging = true;
                    mLastY = ev.getY();
                }
                break;
            default:
                mDragging = false;
        }
        return mDragging;
    }

    private boolean shouldDrag(MotionEvent ev) {
        if (!isEnable) return false;
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) return false;
        if (dy < 0) return getScrollY() < maxY;
        return getScrollY() > 0 && mScrollHelper.isTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    if (!shouldDrag(ev)) return true;
                    mDragging = true;
                    mLastY = ev.getY();
                }
                scrollTo(0, (int) (getScrollY() - (ev.getY() - mLastY)));
                mLastY = ev.getY();
                return true;
            default:
                mDragging = false;
                return true;
        }
    }
}
