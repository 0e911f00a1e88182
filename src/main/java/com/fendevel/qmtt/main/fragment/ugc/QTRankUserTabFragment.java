/*
 * Shows a ranking playlist's sub-lists as tabs whose number and titles come from the server.
 * onViewCreated reads the playlist from "intent_storelist", titles the header, registers for
 * playback broadcasts and requests page 1 of the playlist detail. Only when that reply succeeds
 * does it build one QTRankUserFragment per returned QTMusicRank and attach the pager and tab
 * strip; until then the pager has no adapter. The header animation starts from
 * MusicUtils.isPlaying() and then follows local playback broadcasts until onDestroy.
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
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.song.QTMusicRank;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_tab_vp)
public class QTRankUserTabFragment extends QTBaseFragment {

    @ViewInject(R.id.tab_head)
    private QTHeadView mHead;
    @ViewInject(R.id.tab_pts)
    private PagerSlidingTabStrip mTab;
    @ViewInject(R.id.tab_vp)
    private ViewPager mUserVp;

    /**
     * Parent playlist; its id and callbacks drive the request that produces the tabs.
     */
    private QTMusicRank mList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The caller must put a QTMusicRank under "intent_storelist".
        mList = getArguments().getParcelable("intent_storelist");

        mHead.setTitleText(mList.getPlaylistName());

        registerBroadcast();

        // Asynchronous: the pager stays empty until the response arrives.
        getTabTitles();

        // Starting state only; broadcasts received after registration change it later.
        if (MusicUtils.isPlaying()) {
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }
    }

    /**
     * Only a play action starts the header animation; pause, prepare, none and error stop it.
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

        // Pairs with the registration made in onViewCreated.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMusicReceiver);
    }

    private void getTabTitles() {
        // Same request as QTRankUserFragment's page 1, but the reply is parsed as a list of
        // sub-playlists instead of users.
        QTHttpUtils.getUGCPlayListDetail(mList.getPlaylistId(), mList.getCallbacks(), 0, 1, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTMusicRank>> resultData = GSonHelper.json2MusicRanks(response);
                // Tabs are built only on state 1 and while the fragment is attached and not being
                // removed; otherwise nothing changes.
                if (resultData.getState() == 1 && getActivity() != null && !isRemoving()) {
                    String[] titles = new String[resultData.getData().size()];
                    // Both arrays are sized to the returned list, so an empty list gives an
                    // adapter with zero pages.
                    Fragment[] fragments = new Fragment[resultData.getData().size()];

                    for (int i = 0; i < resultData.getData().size(); i++) {
                        QTMusicRank musicList = resultData.getData().get(i);
                        titles[i] = musicList.getPlaylistName();
                        // Each tab gets its own playlist entry; e.g. the third returned item
                        // titles tab 3 and is what that page's getData requests.
                        fragments[i] = new QTRankUserFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("intent_storelist", musicList);
                        fragments[i].setArguments(bundle);
                    }

                    MyAdapter adapter = new MyAdapter(getChildFragmentManager(), fragments, titles);
                    mUserVp.setAdapter(adapter);
                    mTab.setViewPager(mUserVp);
                }
            }

            // Errors are ignored, leaving the screen with the header and no tabs.
            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * The arrays are parallel: titles[i] labels fragments[i], both built from one response.
     */
    private class MyAdapter extends FragmentStatePagerAdapter {
        private final Fragment[] fragments;
        private final String[] titles;

        public MyAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
            super(fm);

            this.fragments = fragments;
            this.titles = titles;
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
            // POSITION_NONE makes the pager rebuild its pages on any data-set change.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
