package com.fendevel.qmtt.main.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.main.fragment.radio.QTRadioDbFragment;
import com.fendevel.qmtt.main.fragment.radio.QTRadioWebFragment;
import com.lzy.widget.PagerSlidingTabStrip;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页-电台：电台列表与最近播放两页
 */
@ContentView(R.layout.fragment_main_radios)
public class QTMainRadiosFragment extends QTBaseFragment implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.radios_tab)
    private PagerSlidingTabStrip mTab;

    @ViewInject(R.id.radios_vp)
    private ViewPager mRadioVp;

    /**
     * Index 0 is the web radio list and index 1 is the recently played list.
     */
    private final Fragment[] mFragments = new Fragment[2];

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFragments[0] = new QTRadioWebFragment();
        mFragments[1] = new QTRadioDbFragment();
        mRadioVp.setAdapter(new MyVpAdapter(getChildFragmentManager()));
        mTab.setViewPager(mRadioVp);
        mRadioVp.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The recently played page reloads each time it is selected.
        if (position == 1) {
            ((QTRadioDbFragment) mFragments[1]).refreshData();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class MyVpAdapter extends FragmentPagerAdapter {
        private final String[] titles = {getString(R.string.sample_radio), getString(R.string.recently_play)};

        MyVpAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
