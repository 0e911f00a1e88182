package com.fendevel.qmtt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 右滑关闭的布局：在 touchView 上向右拖过一半宽度后滑出并回调 onSildingFinish，否则弹回
 */
public class SlidingFinishLayout extends RelativeLayout implements View.OnTouchListener {

    private final Scroller mScroller;

    private final int mTouchSlop;

    private ViewGroup mParentView;

    private View mTouchView;

    private int mViewWidth;

    private int mDownX;

    private int mDownY;

    private int mTempX;

    private boolean mSliding;

    private boolean mFinish;

    private OnSildingFinishListener mListener;

    public SlidingFinishLayout(Context context) {
        this(context, null);
    }

    public SlidingFinishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingFinishLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            mParentView = (ViewGroup) getParent();
            mViewWidth = getWidth();
        }
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        mListener = listener;
    }

    public void setTouchView(View touchView) {
        mTouchView = touchView;
        touchView.setOnTouchListener(this);
    }

    public View getTouchView() {
        return mTouchView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mTempX = (int) event.getRawX();
                mDownY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getRawX();
                int deltaX = mTempX - moveX;
                mTempX = moveX;
                if (moveX - mDownX > mTouchSlop && Math.abs((int) event.getRawY() - mDownY) < mTouchSlop) {
                    mSliding = true;
                }
                if (moveX - mDownX >= 0 && mSliding && mParentView != null) {
                    mParentView.scrollBy(deltaX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mParentView != null) {
                    if (mParentView.getScrollX() <= -mViewWidth / 2) {
                        mFinish = true;
                        scrollRight();
                    } else {
                        scrollOrigin();
                        mFinish = false;
                    }
                }
                break;
            default:
                break;
        }
        // 滑动时不把事件交给 touchView 自己处理
        if (mSliding) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mSliding = false;
            }
            return true;
        }
        v.onTouchEvent(event);
        return true;
    }

    private void scrollRight() {
        int delta = mViewWidth + mParentView.getScrollX();
        mScroller.startScroll(mParentView.getScrollX(), 0, -delta + 1, 0, Math.abs(delta));
        postInvalidate();
    }

    private void scrollOrigin() {
        int delta = mParentView.getScrollX();
        mScroller.startScroll(mParentView.getScrollX(), 0, -delta, 0, Math.abs(delta));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mParentView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            if (mScroller.isFinished() && mListener != null && mFinish) {
                mListener.onSildingFinish();
            }
        }
    }

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }
}
