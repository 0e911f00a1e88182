package com.fendevel.qmtt.widget.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 帧动画图片（开始、停止、定位到某一帧）
 */
public class AnimView extends QTAnimView {

    public AnimView(Context context) {
        super(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
