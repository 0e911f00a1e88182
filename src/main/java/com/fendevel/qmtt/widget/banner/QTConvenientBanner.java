/*
 * Keeps a parent ViewGroup from intercepting touches that pass through this banner, so a swipe on
 * the banner moves its pages instead of scrolling the enclosing container. The parent must be
 * supplied through setParentView; until then, the three touch hooks behave exactly like the base
 * banner. Each hook asks the parent not to intercept on every action except ACTION_UP, then
 * delegates to the superclass.
 */
package com.fendevel.qmtt.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.ConvenientBanner;

/**
 * 除抬起事件外，阻止父容器拦截触摸事件
 */
public class QTConvenientBanner<T> extends ConvenientBanner {
    private ViewGroup mView;

    public void setParentView(ViewGroup view) {
        mView = view;
    }

    public QTConvenientBanner(Context context) {
        super(context);
    }

    public QTConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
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
