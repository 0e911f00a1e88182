/*
 * Lists the user's recordings on two pages, web at index 0 and native at index 1, in a ViewPager
 * paired with a tab strip. A local broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, jumps to the page that matches the action it receives. The show_native intent extra
 * opens the native page directly, and a publish button starts the recording zone screen. The
 * header animation follows music playback.
 */
package com.fendevel.qmtt.main.activity.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lzy.widget.PagerSlidingTabStrip;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.activity.book.QTBookRecordZoneActivity;
import com.fendevel.qmtt.main.fragment.personal.QTMyRecordNativeFragment;
import com.fendevel.qmtt.main.fragment.personal.QTMyRecordWebFragment;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.head.QTHeadView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的朗读管理
 */
@ContentView(R.layout.activity_personal_my_voice)
public class QTMyRecordActivity extends QTBaseActivity {

    @ViewInject(R.id.my_voice_head)
    private QTHeadView mHead;

    @ViewInject(R.id.my_voice_tab)
    private PagerSlidingTabStrip mTab;
    @ViewInject(R.id.my_voice_vp)
    private ViewPager mVp;

    private final Fragment[] mFragments = new Fragment[2];

    private MyAdapter mAdapter;

    private boolean mShowNative;

    /**
     * Only the two actions added to the filter in onCreate arrive here, so the else branch means
     * broadcast_new_web_record and selects page 0.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("broadcast_new_native_record".equals(action)) {
                mVp.setCurrentItem(1);
            } else {
                mVp.setCurrentItem(0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        mHead.setRightText("发布亲子秀");

        mFragments[0] = new QTMyRecordWebFragment();
        mFragments[1] = new QTMyRecordNativeFragment();
        // The adapter's two fixed titles match the two-fragment array in order: web first, then
        // native.
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mAdapter.setFragments(mFragments);
        mVp.setAdapter(mAdapter);
        mTab.setViewPager(mVp);

        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_new_native_record");
        filter.addAction("broadcast_new_web_record");
        // Registered with LocalBroadcastManager, so only broadcasts sent through the same local
        // manager reach mReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

        //判断播放状态
        if (MusicUtils.isPlaying()) {
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }

        // 是否显示本地秀
        mShowNative = getIntent().getBooleanExtra("show_native", false);
        if (mShowNative) {
            mVp.setCurrentItem(1);
        }
    }

    @Event(R.id.my_voice_title_publish_iv)
    private void onPublishClick(View v) {
        startActivity(new Intent(this, QTBookRecordZoneActivity.class));
    }

    /**
     * Of these playback hooks, only onMusicPlay starts the header animation; prepare, pause, error
     * and none all stop it.
     */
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it, the local manager would keep
        // holding mReceiver and, through it, this destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    private class MyAdapter extends FragmentStatePagerAdapter {
        private Fragment[] fragments;
        private String[] titles;

        public MyAdapter(FragmentManager fm) {
            super(fm);
            titles = new String[]{"网络亲子秀", "本地亲子秀"};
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
         * POSITION_NONE makes notifyDataSetChanged recreate every page, with getItem returning the
         * same instances held in mFragments.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
