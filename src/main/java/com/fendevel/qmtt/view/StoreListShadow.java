/*
 * Builds the overlay shown over the store list: the constructor inflates view_storelist_shadow
 * into this layout, records the screen width, and gives the tip block full width and a fixed
 * height.
 */
package com.fendevel.qmtt.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.help.HelpTools;

/**
 * 商城列表Shadow的view
 */
public class StoreListShadow extends RelativeLayout{

    private final Context mContext;
    /*屏幕宽度*/
    private int mScreenWidth;
    /*提示内容主体布局*/
    private LinearLayout mTipContentLayout;

    public StoreListShadow(Context context) {
        super(context);

        mContext = context;

        init();
    }

    /**
     * 初始化view
     */
    private void init() {
        // Using this as the root attaches the inflated children here, so the findViewById call
        // below can find the tip layout; it has to run first.
        LayoutInflater.from(mContext).inflate(R.layout.view_storelist_shadow, this);

        //获取屏幕宽度
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = wm.getDefaultDisplay().getWidth();


        //提示主体布局
        mTipContentLayout = (LinearLayout) findViewById(R.id.store_list_shadow_tip_layout);
        // Width matches the parent; height is HelpTools.dip2px of 189.5f.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, HelpTools.dip2px(mContext, 189.5f));
        mTipContentLayout.setLayoutParams(layoutParams);
    }
}
