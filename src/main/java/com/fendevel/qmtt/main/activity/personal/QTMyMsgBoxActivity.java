/*
 * Shows a three-page message box in a ViewPager, with a tab strip linked to the pager and red-dot
 * badges for new system and reply messages. onCreate builds the fragments, hands the array to the
 * inner adapter, then links the strip to the pager. Two boolean preferences drive the badges: they
 * are read once at creation and set to false when the matching page is selected. The header
 * animation follows music playback, seeded from MusicUtils.isPlaying() and then switched by the
 * playback hooks.
 */
package com.fendevel.qmtt.main.activity.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lzy.widget.PagerSlidingTabStrip;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.controller.QTSpCtrl;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.fragment.personal.QTMsgReceiveFragment;
import com.fendevel.qmtt.main.fragment.personal.QTMsgSendFragment;
import com.fendevel.qmtt.main.fragment.personal.QTMsgSystemFragment;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.head.QTHeadView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息页面
 */
@ContentView(R.layout.activity_msg_box)
public class QTMyMsgBoxActivity extends QTBaseActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.msg_box_head)
    private QTHeadView mHead;//头部
    @ViewInject(R.id.msg_box_tab)
    private PagerSlidingTabStrip mTab;//标签
    @ViewInject(R.id.msg_box_vp)
    private ViewPager mContentVp;//内容

    @ViewInject(R.id.msg_box_new_system_iv)
    private ImageView mNewSystemMsgIv;
    @ViewInject(R.id.msg_box_new_rely_iv)
    private ImageView mNewRelyIv;

    /**
     * Order is fixed: index 0 is the system page and index 2 the page tied to the reply badge, and
     * onPageSelected relies on these positions.
     */
    private final Fragment[] mFragments = new Fragment[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields, so it must run before any of them are used below.
        x.view().inject(this);

        mFragments[0] = new QTMsgSystemFragment();
        mFragments[1] = new QTMsgSendFragment();
        mFragments[2] = new QTMsgReceiveFragment();

        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        adapter.setFragments(mFragments);

        mContentVp.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every page alive: from page 0, pages 1 and 2 are
        // both in range, so swiping never rebuilds a fragment.
        mContentVp.setOffscreenPageLimit(3);
        mContentVp.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mContentVp.addOnPageChangeListener(this);

        mTab.setViewPager(mContentVp);

        //判断播放状态
        if (MusicUtils.isPlaying()) {
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }

        // Badges are only switched on here; when a flag is false, the view keeps the visibility
        // the layout gave it.
        if (QTSpCtrl.getSpBoolCache(this, "cache_sp_app_new_rely_msg")) {
            mNewRelyIv.setVisibility(View.VISIBLE);
        }

        if (QTSpCtrl.getSpBoolCache(this, "cache_sp_app_new_system_msg")) {
            mNewSystemMsgIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        super.onMusicPlay(song);
        mHead.startDisplayAnimation();
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        super.onMusicPrepare(song);
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPause(QTSong song) {
        super.onMusicPause(song);
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicError() {
        super.onMusicError();
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicNone() {
        super.onMusicNone();
        mHead.stopDisplayAnimation();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting page 0 or 2 hides its badge and stores false so the dot stays gone next time;
        // page 1 has no badge.
        if (position == 0) {
            mNewSystemMsgIv.setVisibility(View.GONE);
            QTSpCtrl.addSpBoolCache(this, "cache_sp_app_new_system_msg", false);
        } else if (position == 2) {
            mNewRelyIv.setVisibility(View.GONE);
            QTSpCtrl.addSpBoolCache(this, "cache_sp_app_new_rely_msg", false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the system-message flag on every exit, whichever pages were viewed, while the
        // reply flag is cleared only by selecting page 2.
        QTSpCtrl.addSpBoolCache(this, "cache_sp_app_new_system_msg", false);
    }

    /**
     * getPageTitle indexes the message_box_tab string array by position, so that array needs an
     * entry for each fragment.
     */
    private class MyAdapter extends FragmentStatePagerAdapter {
        private Fragment[] fragments;
        private String[] titles;

        public MyAdapter(FragmentManager fm) {
            super(fm);
            titles = getResources().getStringArray(R.array.message_box_tab);
        }

        public void setFragments(Fragment[] fragments) {
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged recreate every page, with getItem handing back
         * the same instances from the array.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
