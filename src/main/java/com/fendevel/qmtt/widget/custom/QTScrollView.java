package com.fendevel.qmtt.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的 ScrollView
 */
public class QTScrollView extends ScrollView {

    private ScrollViewListener mScrollViewListener;

    public QTScrollView(Context context) {
        super(context);
    }

    public QTScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QTScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(QTScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
