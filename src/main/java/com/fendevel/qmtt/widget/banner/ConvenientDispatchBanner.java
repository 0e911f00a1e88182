/*
 * Banner that asks the parent registered through setParentView not to intercept any touch event
 * other than ACTION_UP, so the parent cannot take over a swipe on the banner. The same check runs
 * in dispatch, intercept and touch handling.
 */
package com.fendevel.qmtt.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.ConvenientBanner;

public class ConvenientDispatchBanner<T> extends ConvenientBanner {
    private ViewGroup mView;

    public void setParentView(ViewGroup mView) {
        this.mView = mView;
    }

    public ConvenientDispatchBanner(Context context) {
        super(context);
    }

    public ConvenientDispatchBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no parent set, the banner behaves like ConvenientBanner. ACTION_UP is skipped, so
        // the request is not renewed as the gesture ends.
        if (mView != null && ev.getAction() != MotionEvent.ACTION_UP) {
            mView.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mView != null && ev.getAction() != MotionEvent.ACTION_UP) {
            mView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mView != null && ev.getAction() != MotionEvent.ACTION_UP) {
            mView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
