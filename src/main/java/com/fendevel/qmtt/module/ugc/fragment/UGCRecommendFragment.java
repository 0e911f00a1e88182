/*
 * Pages through recommended songs from HttpUtils.getHomeRecommendSong into the shared mData list.
 * Pull down restarts at page 1, and pull up requests the next page and appends it. Page 1 results
 * replace the rows and refresh one cache entry shared by all users; that entry also fills the
 * empty list before the first response. A user id of 0 is sent when no user is stored. Row taps
 * play the song and open RecordDisplayActivity, the same way as the timeline page.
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
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.module.record.RecordDisplayActivity;
import com.fendevel.qmtt.module.ugc.adapter.UGCPageAdapterTab;
import com.obberio.refreshview.refreash.PullToRefreshBase;

import java.util.List;

/**
 * 发现模块列表
 *
 */
public class UGCRecommendFragment extends UGCBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Number of the most recently requested page, starting at 1.
     */
    private int pageNo = 1;

    public UGCRecommendFragment() {
        // Fixed to PAGE_TAB1's id for holder callbacks.
        setFragmentId(UGCPageAdapterTab.PAGE_TAB1.fragmentId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setOnItemClickListener(this);
        // 刷新加载监听器
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                getUserDataFromWeb(pageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request, so pages 2, 3 and onward are fetched one per
                // pull up.
                pageNo++;
                getUserDataFromWeb(pageNo);
            }
        });

        getUserDataFromWeb(pageNo);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // mHead must already be set through setHead, or this tap fails.
        mHead.startDisplayAnimation();
        // Taps on the placeholder header give null and are ignored.
        QMTTSong record = (QMTTSong) parent.getItemAtPosition(position);
        if (record != null) {
            QMTTApplication.mRecordServiceManager.refreshMusicList(mData);
            QMTTApplication.mRecordServiceManager.playById(record.getSongId());
            Intent intent = new Intent(getActivity(), RecordDisplayActivity.class);
            intent.putExtra("intent_record", record);
            startActivity(intent);
        }
    }

    /**
     * The parameter shadows the field, and the handler captures it, so each response is handled
     * for the page it asked for even if the field has moved on.
     */
    private void getUserDataFromWeb(final int pageNo) {
        QMTTUser user = HelpTools.getUser(getActivity());
        // Without a stored user the request goes out with user id 0, so this list also loads when
        // no one is logged in.
        HttpUtils.getHomeRecommendSong(user == null ? 0 : user.getUserId(), pageNo, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

                // The cache uses -1 instead of a user id, so the same cached recommendations are
                // shown for every account.
                if (pageNo == 1 && mData.size() == 0) { // 读缓存
                    String cacheJson = DBManager.getInstance(getActivity()).getJsonCache("cache_json_ugc_recommend", -1);
                    if (cacheJson != null) {
                        ResultData<QMTTPageSong> resultData = GSonHelper.json2SongEntity(cacheJson, -1, "\u5f55\u97f3");
                        mData.addAll(resultData.getData().getSongList());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Skips the list when the response lands after the fragment is detached.
                if (getActivity() != null) {
                    mListView.onRefreshComplete();
                }
            }

            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);

                if (getActivity() != null) {
                    ResultData<QMTTPageSong> result = GSonHelper.json2SongEntity(arg0, -1, "\u5f55\u97f3");
                    if (result.getState() == 1 && result.getData() != null) {
                        List<QMTTSong> list = result.getData().getSongList();
                        // Page 1 replaces all rows and refreshes the cache. Later pages append:
                        // page 2 with 10 items after 10 rows gives 20.
                        if (pageNo == 1) {
                            mData.clear();
                            // 存缓存
                            DBManager.getInstance(getActivity()).addJsonCache("cache_json_ugc_recommend", arg0, -1);
                        }
                        mData.addAll(list);
                        mAdapter.notifyDataSetChanged();

                        // 刷新音乐列表
                        QMTTApplication.mRecordServiceManager.refreshMusicList(mData);
                        // If the loaded rows reach totalCount, only pull-down remains and the
                        // footer shows; otherwise pull-up stays enabled for the next page.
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
