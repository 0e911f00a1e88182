/*
 * Hosts a two-page radio pager with tabs: page 0 a QTRadioWebFragment titled from sample_radio,
 * page 1 a QTRadioDbFragment titled from recently_play. Each selection of page 1 asks the database
 * fragment to reload its data. Player callbacks run the header animation only while a song plays
 * and stop it for error, none, pause and prepare.
 */
package com.fendevel.qmtt.main.activity.radio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.lzy.widget.PagerSlidingTabStrip;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.fragment.radio.QTRadioDbFragment;
import com.fendevel.qmtt.main.fragment.radio.QTRadioWebFragment;
import com.fendevel.qmtt.widget.head.QTHeadView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_radios)
public class QTRadiosActivity extends QTBaseActivity implements ViewPager.OnPageChangeListener {
    @ViewInject(R.id.radios_head)
    private QTHeadView mHead;

    @ViewInject(R.id.radios_tab)
    private PagerSlidingTabStrip mTab;

    @ViewInject(R.id.radios_vp)
    private ViewPager mRadioVp;

    /**
     * Shared with the adapter, which overwrites each slot with the fragment it actually attaches,
     * so onPageSelected reaches the live page.
     */
    private final Fragment[] mFragments = new Fragment[2];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        mFragments[0] = new QTRadioWebFragment();
        mFragments[1] = new QTRadioDbFragment();
        MyVpAdapter mAdapter=new MyVpAdapter(getSupportFragmentManager());
        mAdapter.setData(mFragments);
        mRadioVp.setAdapter(mAdapter);

        mTab.setViewPager(mRadioVp);
        mRadioVp.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The cast relies on slot 1 holding a QTRadioDbFragment, which onCreate and the adapter
        // both keep.
        if(position==1){
           ((QTRadioDbFragment)mFragments[1]).refreshData();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onMusicError() {
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicNone() {
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPause(QTSong song) {
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        mHead.startDisplayAnimation();
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        mHead.stopDisplayAnimation();
    }

    private class MyVpAdapter extends FragmentStatePagerAdapter {
        private Fragment[] fragments;
        /**
         * Titles are indexed like the fragments array, so their order must match it.
         */
        private String[] titles = {x.app().getResources().getString(R.string.sample_radio), x.app().getResources().getString(R.string.recently_play)};

        MyVpAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(Fragment[] fragments) {
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The adapter may restore a fragment from saved state instead of calling getItem;
            // storing it back keeps the array pointing at the fragment on screen.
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

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page be rebuilt whenever the adapter is notified of a
            // change.
            return POSITION_NONE;
        }

    }
}
