package com.fendevel.qmtt.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.fendevel.qmtt.R;

/**
 * 首次使用的引导遮罩，在代码中创建，内容为 view_radio_list_shadow 布局
 */
public class RadioListShadowView extends RelativeLayout {
    public RadioListShadowView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_radio_list_shadow, this);
    }
}
