/*
 * Shows recommended songs page by page, with the same list, playback and refresh wiring as the
 * followed timeline. Unlike that one, it also loads when nobody is logged in, sending 0 as the
 * user id. Cached JSON fills the list only for page 1 while the list is empty. A successful page 1
 * response replaces mData and saves the cache. Every successful page records its number in
 * mPageNo, appends to mData, hands it to the player queue and sets the load-more state.
 */
package com.fendevel.qmtt.main.fragment.ugc;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.QUGCTimelineAdapter;
import com.fendevel.qmtt.controller.QTSpCtrl;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.http.QTStringCallback;
import com.fendevel.qmtt.main.dialog.QTConfirmDialog;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.custom.QTLoadMoreView;
import com.fendevel.qmtt.widget.recycler.QTBaseRecyclerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 动态 -- 推荐 --- Fragment
 */
@ContentView(R.layout.fragment_ugc_song)
public class QTUgcSuggestFragment extends QTUgcBaseFragment implements QTBaseRecyclerAdapter.OnItemClickListener, OnLoadMoreListener, PtrHandler {
    @ViewInject(R.id.ugc_rv)
    private RecyclerView mRecyclerRv;
    @ViewInject(R.id.ugc_pcf)
    private PtrClassicFrameLayout mRefreshPfl;

    private RecyclerAdapterWithHF mAdapter;
    protected final ArrayList<QTSong> mData = new ArrayList<>();
    /**
     * Last page that loaded successfully; it changes only in onResponse, so after page 3 succeeds
     * and page 4 fails, the next loadMore asks for page 4 again.
     */
    private int mPageNo = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        QUGCTimelineAdapter mDataAdapter = new QUGCTimelineAdapter(mData);
        mAdapter = new RecyclerAdapterWithHF(mDataAdapter);
        mRecyclerRv.setAdapter(mAdapter);
        mRecyclerRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mDataAdapter.setOnItemClickListener(this);
        mRefreshPfl.setFooterView(new QTLoadMoreView());
        mRefreshPfl.setPtrHandler(this);
        mRefreshPfl.setOnLoadMoreListener(this);
        mRefreshPfl.setLoadMoreEnable(true);
        // Pages are counted from 1, and page 1 is the one that clears the list and saves the
        // cache.
        getUserDataFromWeb(1);
    }

    /**
     * 播放所选歌曲
     */
    private void startPlayAndShowDetail(QTSong record) {
        MusicUtils.playSong(getActivity(), mData, record);
    }

    private void getUserDataFromWeb(final int pageNo) {
        QTUser user = HelpTools.getUser();
        // A logged-out user is sent as id 0, and the cache name is not tied to a user because -1
        // is passed.
        QTHttpUtils.getHomeRecommendSong(user == null ? 0 : user.getUserLongId(), pageNo, new QTStringCallback("cache_json_ugc_recommend", -1l) {

            @Override
            public void onStart(String jsonCache) {
                // The empty-list check keeps a refresh from adding cached entries on top of those
                // already shown.
                if (pageNo == 1 && mData.isEmpty() && !TextUtils.isEmpty(jsonCache)) {
                    QTResultData<List<QTSong>> jsonData = GSonHelper.json2SongEntity(jsonCache, -1l, "录音");
                    mData.addAll(jsonData.getData());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAfter(int id) {
                if (onRefreshCompleteListener != null) {
                    onRefreshCompleteListener.onRefreshComplete();
                }
                if (mRefreshPfl.isLoadingMore()) {
                    // Closes a running load more while keeping load more enabled.
                    mRefreshPfl.loadMoreComplete(true);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() != null) {
                    QTResultData<List<QTSong>> jsonData = GSonHelper.json2SongEntity(response, -1l, "录音");
                    if (jsonData.getState() == 1 && jsonData.getData() != null) {
                        List<QTSong> records = jsonData.getData();
                        // Page 1 replaces the list and stores the raw response for the next
                        // onStart.
                        if (pageNo == 1) {
                            mData.clear();
                            saveCache(response);
                        }
                        // Recorded only after success, so loadMore builds on the last page that
                        // actually loaded.
                        mPageNo = pageNo;
                        mData.addAll(records);
                        mAdapter.notifyDataSetChanged();
                        QTApplication.PLAYER_MANAGER.setSongs(mData); //设置到播放队列
                        // With a total of 30 and 30 loaded this passes false and load more stops;
                        // below 30 it stays enabled.
                        mRefreshPfl.loadMoreComplete(!(mData.size() >= jsonData.getTotalCount()));
                    }
                }
            }
        });
    }

    @Override
    public View getScrollableView() {
        return mRecyclerRv;
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1.
        getUserDataFromWeb(1);
    }

    @Override
    public void onItemClick(int position, Object data) {
        final QTSong song = (QTSong) data;
        // The confirmation dialog needs the network-manage setting on, a connection that is not
        // Wi-Fi and no file at the song's file path.
        if (QTSpCtrl.getNetworkManageTag(getActivity()) && HelpTools.getNetworkType(getActivity()) != ConnectivityManager.TYPE_WIFI && !new File(song.getSongFileUrl()).exists()) {
            final QTConfirmDialog dialog = HelpTools.showNetWorkManageDialog(getActivity(), "继续试听");
            dialog.setOnOkClickListener(new QTConfirmDialog.OnOkClickListener() {
                @Override
                public void onClick() {
                    startPlayAndShowDetail(song);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            startPlayAndShowDetail(song);
        }
    }

    @Override
    public void loadMore() {
        // Asks for the page after the last successful one, e.g. page 3 when mPageNo is 2.
        getUserDataFromWeb(mPageNo + 1);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false stops the layout's own pull gesture from starting; refreshes come from
        // the host through onRefresh.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

}
