package com.fendevel.qmtt.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fendevel.qmtt.widget.custom.QTFaceView;

/**
 * 显示表情的文本框（与 QTFaceView 同一实现，共用 view_head 布局）
 */
public class QMTTTextView extends QTFaceView {

    public QMTTTextView(Context context) {
        super(context);
    }

    public QMTTTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMTTTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
