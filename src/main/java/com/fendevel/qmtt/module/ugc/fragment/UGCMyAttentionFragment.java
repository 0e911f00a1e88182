/*
 * Loads the current user's timeline from HttpUtils.getHomeTimelineV2 into the shared mData list.
 * Before the first response it shows JSON cached for that user id. Each successful first-page load
 * replaces the rows and overwrites that cache, and then decides whether the no-more footer is
 * shown. Tapping a row replaces the player's list with mData, plays the tapped song and opens
 * RecordDisplayActivity. Only a pull down (or the public refresh) fetches again, always with id 0,
 * because onPullUpToRefresh is empty.
 */
package com.fendevel.qmtt.module.ugc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.QMTTPageSong;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.module.record.RecordDisplayActivity;
import com.fendevel.qmtt.module.ugc.adapter.UGCPageAdapterTab;
import com.obberio.refreshview.refreash.PullToRefreshBase;

import java.util.List;

/**
 * 登陆用户我关注的品友
 *
 */
public class UGCMyAttentionFragment extends UGCBaseFragment implements AdapterView.OnItemClickListener {

    public UGCMyAttentionFragment() {
        // Fixed to PAGE_TAB3's id for holder callbacks.
        setFragmentId(UGCPageAdapterTab.PAGE_TAB3.fragmentId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getUserDataFromWeb(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // mHead is used without a null check, so setHead must have been called before any row can
        // be tapped.
        mHead.startDisplayAnimation();
        // The placeholder header was added with no data object, so a tap on it returns null and is
        // skipped below.
        QMTTSong record = (QMTTSong) parent.getItemAtPosition(position);
        if (record != null) {
            // The play list is replaced with every loaded row before the tapped song is played by
            // its id.
            QMTTApplication.mRecordServiceManager.refreshMusicList(mData);
            QMTTApplication.mRecordServiceManager.playById(record.getSongId());
            Intent intent = new Intent(getActivity(), RecordDisplayActivity.class);
            intent.putExtra("intent_record", record);
            startActivity(intent);
        }
    }

    public void refresh() {
        getUserDataFromWeb(0);
    }

    private void getUserDataFromWeb(final int maxRecordId) {
        HttpUtils.getHomeTimelineV2(HelpTools.getUser(getActivity()).getUserId(),
                maxRecordId, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        // The cache is read only for a first-page request while the list is empty,
                        // so cached rows appear once, before the first response, and never
                        // duplicate rows already showing.
                        if (maxRecordId == 0 && mData.size() == 0) { // 读缓存
                            if (HelpTools.getUser(getActivity()) != null) {
                                // Cache entries are keyed by user id, so each account gets its own
                                // cached timeline.
                                String cacheJson = DBManager.getInstance(getActivity()).getJsonCache("cache_json_ugc_attention",
                                        HelpTools.getUserID(getActivity()));
                                if (cacheJson != null) {
                                    ResultData<QMTTPageSong> resultData = GSonHelper.json2SongEntity(cacheJson, -1, "\u5f55\u97f3");
                                    mData.addAll(resultData.getData().getSongList());
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // A response can arrive after the fragment is detached; getActivity is
                        // then null, and the list is left alone.
                        if (getActivity() != null) {
                            mListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        super.onSuccess(arg0);

                        if (getActivity() != null) {
                            ResultData<QMTTPageSong> result = GSonHelper.json2SongEntity(arg0, -1, "\u5f55\u97f3");
                            // Any other state, or missing data, leaves the rows, cache and footer
                            // unchanged.
                            if (result.getState() == 1 && result.getData() != null) {
                                List<QMTTSong> list = result.getData().getSongList();
                                // Id 0 means a full reload: rows shown from the cache in onStart
                                // are cleared, and the raw response becomes the new cache.
                                if (maxRecordId == 0) {
                                    mData.clear();
                                    // 存缓存
                                    DBManager.getInstance(getActivity()).addJsonCache("cache_json_ugc_attention", arg0,
                                            HelpTools.getUserID(getActivity()));
                                }
                                mData.addAll(list);
                                mAdapter.notifyDataSetChanged();

                                // 刷新音乐列表
                                QMTTApplication.mRecordServiceManager.refreshMusicList(mData);
                                // For example, a totalCount of 20 with 20 rows allows pull-down
                                // only and shows the footer; with 10 rows both directions are
                                // enabled and the footer is hidden.
                                if (mData.size() >= result.getData().getTotalCount()) {
                                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 没有更多数据，下拉刷新
                                    mNoMoreLayout.setVisibility(View.VISIBLE); // "没有更多"
                                } else {
                                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                                    mNoMoreLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }
}
