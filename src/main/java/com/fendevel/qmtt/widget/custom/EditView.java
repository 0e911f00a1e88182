package com.fendevel.qmtt.widget.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 表情输入框
 */
public class EditView extends QTEditView {

    public EditView(Context context) {
        super(context);
    }

    public EditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
