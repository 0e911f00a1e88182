package com.fendevel.qmtt.widget.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.fendevel.qmtt.widget.face.FaceTextView;

/**
 * 显示表情的文本框
 */
public class QTFaceView extends FaceTextView {

    public QTFaceView(Context context) {
        super(context);
    }

    public QTFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QTFaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
