package com.fendevel.qmtt.widget.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 录音进度上的分段点
 */
public class SeekBarDiverView extends QTSeekBarDiverView {

    public SeekBarDiverView(Context context) {
        super(context);
    }

    public SeekBarDiverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarDiverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
