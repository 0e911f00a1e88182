package com.fendevel.qmtt.adapter;

import android.view.View;

import java.util.List;

/**
 * 启动引导页的PageAdapter：每页一个View，与{@link SearchResultPageAdapter}相同
 */
public class StartUpViewPagerAdapter extends SearchResultPageAdapter {

    public StartUpViewPagerAdapter(List<View> pagerViews) {
        super(pagerViews);
    }
}
