package com.fendevel.qmtt.widget.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.chanven.lib.cptr.PtrClassicFrameLayout;

/**
 * 内含轮播图的下拉刷新布局：横向滑动（翻轮播图）时不触发下拉刷新
 */
public class QTPtrClassicFrameLayout extends PtrClassicFrameLayout {

    public QTPtrClassicFrameLayout(Context context) {
        super(context);
        disableWhenHorizontalMove(true);
    }

    public QTPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableWhenHorizontalMove(true);
    }

    public QTPtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableWhenHorizontalMove(true);
    }
}
