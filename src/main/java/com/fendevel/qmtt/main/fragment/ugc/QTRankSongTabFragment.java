/*
 * Shows a ranking playlist's songs as three swipeable tabs under a header titled with the playlist
 * name. onViewCreated reads the QTMusicRank from the "intent_storelist" argument and builds three
 * QTRankSongFragment pages. Each page gets that same playlist plus an index 0 to 2 as "type", and
 * the pages go to a ViewPager that the tab strip follows. The header's display animation first
 * matches MusicUtils.isPlaying() at view creation, then follows local playback broadcasts until
 * onDestroy.
 */
package com.fendevel.qmtt.main.fragment.ugc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.widget.PagerSlidingTabStrip;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.song.QTMusicRank;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.head.QTHeadView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 排行榜歌曲
 */
@ContentView(R.layout.fragment_tab_vp)
public class QTRankSongTabFragment extends QTBaseFragment {

    @ViewInject(R.id.tab_head)
    private QTHeadView mHead;
    @ViewInject(R.id.tab_pts)
    private PagerSlidingTabStrip mTab;
    @ViewInject(R.id.tab_vp)
    private ViewPager mUserVp;

    private QTMusicRank mList;

    /**
     * Fixed at three pages; index i is both the "type" handed to the page and the position of the
     * i-th title built in MyAdapter.
     */
    private QTRankSongFragment[] mFragments = new QTRankSongFragment[3];

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The caller must put a QTMusicRank under "intent_storelist"; its name titles the header
        // and the tabs, and it is passed on to every page.
        mList = getArguments().getParcelable("intent_storelist");

        mHead.setTitleText(mList.getPlaylistName());

        // Registered before the starting animation state is set below, so later playback changes
        // reach the header.
        registerBroadcast();

        // Each page gets its own Bundle from createBundle; the index passed matches the tab
        // position.
        mFragments[0] = new QTRankSongFragment();
        mFragments[0].setArguments(createBundle(0));
        mFragments[1] = new QTRankSongFragment();
        mFragments[1].setArguments(createBundle(1));
        mFragments[2] = new QTRankSongFragment();
        mFragments[2].setArguments(createBundle(2));
        MyAdapter adapter = new MyAdapter(getChildFragmentManager(), mFragments, mList.getPlaylistName());
        mUserVp.setAdapter(adapter);
        mTab.setViewPager(mUserVp);

        // Sets the starting state, since the receiver only reports changes that happen after
        // registration.
        if (MusicUtils.isPlaying()) {
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }
    }

    /**
     * Builds a fresh Bundle carrying the shared playlist under "intent_storelist" and the tab
     * index under "type"; e.g. createBundle(2) feeds the page behind the third title.
     */
    private Bundle createBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent_storelist", mList);
        bundle.putInt("type", type);
        return bundle;
    }

    /**
     * Only a play action starts the header animation; pause, prepare, none and error all stop it,
     * and any other action is ignored.
     */
    private BroadcastReceiver mMusicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("broadcast_music_pause".equals(action)) { // 播放暂停
                mHead.stopDisplayAnimation();
            } else if ("broadcast_music_play".equals(action)) { // 开始播放
                mHead.startDisplayAnimation();
            } else if ("broadcast_music_prepare".equals(action)) { // 准备播放
                mHead.stopDisplayAnimation();
            } else if ("broadcast_music_none".equals(action)) { // 播放结束
                mHead.stopDisplayAnimation();
            } else if ("broadcast_music_error".equals(action)) { // 播放出错
                mHead.stopDisplayAnimation();
            }
        }
    };

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_music_pause");
        intentFilter.addAction("broadcast_music_play");
        intentFilter.addAction("broadcast_music_prepare");
        intentFilter.addAction("broadcast_music_none");
        intentFilter.addAction("broadcast_music_error");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMusicReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMusicReceiver);
    }

    /**
     * Serves pages from the fixed array passed in, so getItem returns the same instance for a
     * position rather than creating one.
     */
    private class MyAdapter extends FragmentStatePagerAdapter {

        private final Fragment[] fragments;
        private final String[] titles;

        public MyAdapter(FragmentManager fm, Fragment[] fragments, String title) {
            super(fm);

            this.fragments = fragments;
            // Titles follow page order: for a playlist named "X" they read "全部X", "X主播秀", "X宝贝秀".
            this.titles = new String[]{"全部" + title, title + "主播秀", title + "宝贝秀"};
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
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged
            // and rebuild it.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position must be 0 to 2, because titles holds exactly three entries.
            return titles[position];
        }
    }
}
