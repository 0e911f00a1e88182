/*
 * Shows the signed-in user's followed timeline of songs in a list that pages by the id of the last
 * loaded song. Once the view exists, a timeline adapter is wrapped in a header/footer adapter, the
 * refresh layout is wired to this fragment, and the first request is sent with id 0. The request
 * callback first adds any cached JSON to the shared mData list. On a successful response it
 * replaces mData (id 0) or appends to it, hands mData to the player queue and tells the footer
 * whether more remain. Tapping a song plays it from mData, sometimes after a mobile-data
 * confirmation dialog.
 */
package com.fendevel.qmtt.main.fragment.ugc;

import android.net.ConnectivityManager;
import android.os.Bundle;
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
import com.fendevel.qmtt.constant.QTPointConstant;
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
 * UGC 关注
 *
 */
@ContentView(R.layout.fragment_ugc_song)
public class QTUgcAttentionFragment extends QTUgcBaseFragment implements QTBaseRecyclerAdapter.OnItemClickListener, OnLoadMoreListener, PtrHandler {
    @ViewInject(R.id.ugc_rv)
    private RecyclerView mRecyclerRv;
    @ViewInject(R.id.ugc_pcf)
    private PtrClassicFrameLayout mRefreshPfl;

    /**
     * Wrapper around the timeline adapter; every change to mData is announced through
     * notifyDataSetChanged on this wrapper.
     */
    private RecyclerAdapterWithHF mAdapter;
    /**
     * Single list used by the adapter, playback and paging; it is final and only changed in place
     * with clear and addAll.
     */
    protected final ArrayList<QTSong> mData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the @ContentView layout and fills the @ViewInject fields here, so
        // mRecyclerRv and mRefreshPfl are set before onViewCreated uses them.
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
        // The footer view is shown while load more runs, and loadMore is called through the
        // listener set two lines below.
        mRefreshPfl.setFooterView(new QTLoadMoreView());
        mRefreshPfl.setPtrHandler(this);
        mRefreshPfl.setOnLoadMoreListener(this);
        mRefreshPfl.setLoadMoreEnable(true);
        // Id 0 marks a fresh load, which onResponse treats by clearing mData and saving the
        // response as cache.
        getUserDataFromWeb(0);
    }

    @Override
    public void onItemClick(int position, Object data) {
        final QTSong song = (QTSong) data;
        // The value joins the song id with itself, so song 42 is reported as "42_42".
        QTPointConstant.bPoint("show_follow", song.getSongId() + "_" + song.getSongId());
        // The dialog appears only when the network-manage setting is on, the connection is not
        // Wi-Fi and no file exists at the song's file path; otherwise playback starts at once.
        if (QTSpCtrl.getNetworkManageTag(getActivity()) && HelpTools.getNetworkType(getActivity()) != ConnectivityManager.TYPE_WIFI && !new File(song.getSongFileUrl()).exists()) {
            final QTConfirmDialog dialog = HelpTools.showNetWorkManageDialog(getActivity(), "继续试听");
            dialog.setOnOkClickListener(new QTConfirmDialog.OnOkClickListener() {
                @Override
                public void onClick() {
                    // Playback starts only after the user confirms, then the dialog is closed.
                    startPlayAndShowDetail(song);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            startPlayAndShowDetail(song);
        }
    }

    private void startPlayAndShowDetail(QTSong record) {
        // The whole mData list is passed along with the chosen song.
        MusicUtils.playSong(getActivity(), mData, record);
    }

    /**
     * maxRecordId is 0 for a first load or refresh, else the last song's id from loadMore. Without
     * an activity or a logged-in user no request is sent, so none of the callbacks below run.
     */
    private void getUserDataFromWeb(final long maxRecordId) {
        if (getActivity() != null) {
            QTUser user = HelpTools.getUser();
            if (user != null) {
                // The cache name and user id are passed to the callback, whose onStart gets the
                // cached JSON.
                QTHttpUtils.getHomeTimelineV2(user.getUserLongId(), maxRecordId, new QTStringCallback("cache_json_ugc_attention", user.getUserLongId()) {

                    @Override
                    public void onStart(String jsonCache) {
                        // Cached entries are added without clearing mData; a successful id-0
                        // response later clears them again before adding the fresh records.
                        if (!TextUtils.isEmpty(jsonCache)) {
                            QTResultData<List<QTSong>> data = GSonHelper.json2SongEntity(jsonCache, -1l, "录音");
                            mData.addAll(data.getData());
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        // Runs after the request ends, so the host can stop its refresh indicator.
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
                        // Skips the response once the fragment has no activity.
                        if (getActivity() != null) {
                            QTResultData<List<QTSong>> data = GSonHelper.json2SongEntity(response, -1l, "录音");
                            // Only state 1 with non-null data changes the list; any other result
                            // leaves mData as it was.
                            if (data.getState() == 1 && data.getData() != null) {
                                List<QTSong> records = data.getData();
                                // A fresh load replaces the list and stores the raw response for
                                // the next onStart.
                                if (maxRecordId == 0) {
                                    mData.clear();
                                    saveCache(response);
                                }
                                mData.addAll(records);
                                mAdapter.notifyDataSetChanged();
                                QTApplication.PLAYER_MANAGER.setSongs(mData); //设置到播放队列
                                // Passes true while more remain: with a total of 50 and 20 loaded
                                // it stays enabled, and at 50 loaded it becomes false.
                                mRefreshPfl.loadMoreComplete(!(mData.size() >= data.getTotalCount()));
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public View getScrollableView() {
        return mRecyclerRv;
    }

    @Override
    public void onRefresh() {
        getUserDataFromWeb(0);
    }

    @Override
    public void loadMore() {
        // Sends the last song's id, e.g. 1234 when that is the last entry; an empty list falls
        // back to 0, which reloads from the start.
        getUserDataFromWeb(mData.size() == 0 ? 0 : mData.get(mData.size() - 1).getSongId());
    }

    /**
     * Same fresh load as onRefresh, for callers outside the refresh layout.
     */
    public void refresh() {
        getUserDataFromWeb(0);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false stops the layout's own pull gesture from starting, so refreshes come
        // only through onRefresh or refresh and onRefreshBegin stays empty.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

}
