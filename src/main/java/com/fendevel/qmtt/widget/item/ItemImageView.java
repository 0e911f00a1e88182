package com.fendevel.qmtt.widget.item;

import android.content.Context;
import android.util.AttributeSet;

import com.fendevel.qmtt.widget.custom.QTItemImageView;

/**
 * 带标题与图片的设置项（图片为网络图片，setImageUrl）
 */
public class ItemImageView extends QTItemImageView {

    public ItemImageView(Context context) {
        super(context);
    }

    public ItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
