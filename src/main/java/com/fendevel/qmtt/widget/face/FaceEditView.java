package com.fendevel.qmtt.widget.face;

import android.content.Context;
import android.util.AttributeSet;

import com.fendevel.qmtt.widget.custom.EditView;

/**
 * 表情输入框
 */
public class FaceEditView extends EditView {

    public FaceEditView(Context context) {
        super(context);
    }

    public FaceEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
