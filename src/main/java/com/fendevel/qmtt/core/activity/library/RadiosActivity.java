package com.fendevel.qmtt.core.activity.library;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.fragment.radio.RadioDbFragment;
import com.fendevel.qmtt.core.fragment.radio.RadioWebFragment;
import com.fendevel.qmtt.widget.head.HeadView;
import com.fendevel.qmtt.widget.tab.PagerSlidingTabStrip;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 电台列表: 示范电台和最近播放两页
 */
@ContentView(R.layout.fragment_tab_vp)
public class RadiosActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @ViewInject(R.id.tab_head)
    private HeadView mHead;
    @ViewInject(R.id.tab_pts)
    private PagerSlidingTabStrip mTab;
    @ViewInject(R.id.tab_vp)
    private ViewPager mVp;

    /**
     * Index 0 is the web radio list, index 1 the recently played list.
     */
    private final Fragment[] mFragments = new Fragment[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        mHead.setTitleText("电台");
        mHead.setRightIconVisibility(View.INVISIBLE);
        setHeadAnimCallBack(mHead);

        mFragments[0] = new RadioWebFragment();
        mFragments[1] = new RadioDbFragment();
        mVp.setAdapter(new MyAdapter(getSupportFragmentManager(), mFragments));
        mTab.setViewPager(mVp);
        mVp.addOnPageChangeListener(this);

        // The uri "radio" action passes the page index as a string.
        String index = getIntent().getStringExtra("index");
        if ("1".equals(index)) {
            mVp.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The recently played page reloads each time it is shown, so radios played meanwhile appear.
        if (position == 1) {
            ((RadioDbFragment) mFragments[1]).refreshData();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class MyAdapter extends FragmentStatePagerAdapter {
        private final Fragment[] fragments;
        private final String[] titles;

        MyAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm);
            this.fragments = fragments;
            titles = new String[]{getString(R.string.sample_radio), getString(R.string.recently_play)};
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
