package com.fendevel.audioeditor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.fendevel.audioeditor.cut.inter.ScrollViewListener;

/**
 * Horizontal scroller of the waveform that reports its scrolling and the touches on it. A touch
 * marks the following scrolls as the user's until setIsTouchScroll(false) before a scroll from
 * code.
 */
public class ObservableScrollView extends HorizontalScrollView {

    private ScrollViewListener mListener;
    private boolean mIsTouchScroll = false;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        mListener = listener;
    }

    public void setIsTouchScroll(boolean isTouchScroll) {
        mIsTouchScroll = isTouchScroll;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (mListener != null) {
            mListener.onScrollChanged(this, x, y, oldx, oldy, mIsTouchScroll);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (mListener != null) {
            mListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mIsTouchScroll = true;
                    mListener.waveTouchStart(ev.getX());
                    break;
                case MotionEvent.ACTION_MOVE:
                    mIsTouchScroll = true;
                    mListener.waverTouchMove(ev.getX());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mListener.waverTouchEnd();
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
