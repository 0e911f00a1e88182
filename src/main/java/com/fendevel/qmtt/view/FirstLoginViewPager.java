/*
 * A startup pager that fills itself with a ViewPager showing three introduction pages. Each
 * constructor stores the context, inflates the container and finds the pager, then builds the page
 * list and sets the adapter. That order matters because page inflation uses the inflater created
 * in init. Callers can observe paging only through setOnPageChangeListener.
 */
package com.fendevel.qmtt.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.StartUpViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FirstLoginViewPager extends RelativeLayout {

    private ViewPager mViewPager;
    private StartUpViewPagerAdapter mPagerAdapter;
    private List<View> mPagerDatas;
    private LayoutInflater mInflater;
    private TextView mBeginButton;
    private final Context mContext;

    public FirstLoginViewPager(Context context) {
        super(context);
        mContext = context;
        init();
        initialViewPager();
    }

    public FirstLoginViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
        initialViewPager();
    }

    public FirstLoginViewPager(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
        initialViewPager();
    }

    private void init() {
        mInflater = LayoutInflater.from(mContext);
        mInflater.inflate(R.layout.view_startup_viewpager, this);

        mViewPager = (ViewPager) findViewById(R.id.startup_viewpager);

    }

    /**
     * The page views must exist before the adapter is created, since the adapter receives the list
     * at construction.
     */
    private void initialViewPager() {
        initPageData();
        mPagerAdapter = new StartUpViewPagerAdapter(mPagerDatas);
        mViewPager.setAdapter(mPagerAdapter);
    }

    /**
     * Forwards to the pager, replacing any listener set earlier through this method.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener){
        if(mViewPager != null){
            mViewPager.setOnPageChangeListener(onPageChangeListener);
        }
    }

    /**
     * Builds the three pages only once, so a second call keeps the existing list. Pages are
     * inflated with no parent, leaving them free to be added to the pager.
     */
    private void initPageData() {
        if (mPagerDatas == null) {
            mPagerDatas = new ArrayList<View>();
            View startUpFirst = mInflater.inflate(R.layout.view_startup_01, null);
            View startUpSecond = mInflater.inflate(R.layout.view_startup_02, null);
            View startUpThird = mInflater.inflate(R.layout.view_startup_03, null);

            mPagerDatas.add(startUpFirst);
            mPagerDatas.add(startUpSecond);
            mPagerDatas.add(startUpThird);
        }
    }
}
