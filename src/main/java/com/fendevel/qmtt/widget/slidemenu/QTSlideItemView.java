package com.fendevel.qmtt.widget.slidemenu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 左滑露出删除菜单的列表项
 */
public class QTSlideItemView extends SlideItemView {

    public QTSlideItemView(Context context) {
        super(context);
    }

    public QTSlideItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QTSlideItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
