/*
 * Lists the tracks of an SDK album in pages through the footer's load-more. onActivityCreated
 * builds the VIP adapter over mTracks and calls autoRefresh, which runs onRefreshBegin to request
 * page 1 from XmlyRepository. loadMore asks for mPageNo + 1. The repository answers through
 * onSuccess or onError on this fragment. Paid and free albums go to separate repository requests
 * with the same ascending order. onSuccess converts the tracks to Song objects, appends them and
 * advances mPageNo. loadComplete then closes the refresh and sets whether load-more stays on.
 */
package com.fendevel.qmtt.core.fragment.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.manage.FolderSongsBatchActivity;
import com.fendevel.qmtt.core.adapter.album.XmlyAlbumTracksVipAdapter;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.repository.XmlyRepository;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.listener.IAdapterItemClickListener;
import com.fendevel.qmtt.utils.XmlyUtils;
import com.fendevel.qmtt.widget.custom.LoadMoreView;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_album_songs)
public class XmlyAlbumTracksFragment extends BaseFragment implements PtrHandler, OnLoadMoreListener, IDataCallBack<TrackList>, IAdapterItemClickListener {

    @ViewInject(R.id.album_song_pfl)
    private PtrClassicFrameLayout mRefreshPfl;// 下拉刷新控件
    @ViewInject(R.id.album_song_rv)
    private RecyclerView mDataRv;// 数据列表
    @ViewInject(R.id.album_song_empty_ll)
    private View mEmptyLl;// 空数据提示
    @ViewInject(R.id.album_song_operate_rl)
    private RelativeLayout mOperateRl;// 播放全部和批量管理
    @ViewInject(R.id.album_song_play_tv)
    private TextView mPlayTv;// 播放全部
    @ViewInject(R.id.album_song_manage_tv)
    private TextView mManageTv;// 批量管理

    private RecyclerAdapterWithHF mAdapter;
    private XmlyRepository mRepo;
    private final ArrayList<Song> mTracks = new ArrayList<>();
    private Album mAlbum;

    private boolean mPlay;
    /**
     * Counts successful responses from 0; after page 1 arrives it is 1, so loadMore requests page
     * 2.
     */
    private int mPageNo;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAlbum = getArguments().getParcelable("intent_album");
        mRepo = new XmlyRepository();

        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        XmlyAlbumTracksVipAdapter adapter = new XmlyAlbumTracksVipAdapter(getActivity(), mTracks);
        // The play-all and batch row is always hidden for these albums.
        mOperateRl.setVisibility(View.GONE);

        mAdapter = new RecyclerAdapterWithHF(adapter);
        mDataRv.setAdapter(mAdapter);

        mRefreshPfl.setFooterView(new LoadMoreView());
        mRefreshPfl.setPtrHandler(this);
        mRefreshPfl.setOnLoadMoreListener(this);
        mRefreshPfl.setLoadMoreEnable(true);
        mRefreshPfl.loadMoreComplete(false);
        // autoRefresh starts the first load even though checkCanDoRefresh blocks the pull gesture.
        mRefreshPfl.autoRefresh();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (mAlbum.isPaid()) {
            // Paid albums use the paid request; both paths ask for page 1 in "asc" order.
            mRepo.requestPayAlbumTracks(mAlbum.getId(), "asc", 1, this);
        } else {
            mRepo.requestFreeAlbumTracks(mAlbum.getId(), "asc", 1, this);
        }
    }

    @Override
    public void loadMore() {
        if (mAlbum.isPaid()) {
            mRepo.requestPayAlbumTracks(mAlbum.getId(), "asc", mPageNo + 1, this);
        } else {
            mRepo.requestFreeAlbumTracks(mAlbum.getId(), "asc", mPageNo + 1, this);
        }
    }

    /**
     * 播放全部
     */
    @Event(R.id.album_song_play_tv)
    private void onPlayClick(View view) {
        if (mTracks.size() != 0) {
            TextView tv = (TextView) view;
            // Toggling only swaps the icon; no playback call is made here.
            mPlay = !mPlay;
            if (mPlay) {
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause, 0, 0, 0);
            } else {
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_play, 0, 0, 0);
            }
        }
    }

    /**
     * 批量管理
     */
    @Event(R.id.album_song_manage_tv)
    private void onManagerClick(View view) {
        if (mTracks.size() != 0) {
            Intent intent = new Intent(getActivity(), FolderSongsBatchActivity.class);
            // No login check is made, and only the key and track list are passed.
            intent.putExtra("key", FolderSongsBatchActivity.FOLDER_ALBUM);
            intent.putExtra("data", mTracks);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(int pos) {
        refreshPlayState();
    }

    private void refreshPlayState() {
        if (!isRemoving()) {

        }
    }

    @Override
    protected void onMusicError() {
        // Each player callback redraws the rows so the playing state shows.
        mAdapter.notifyDataSetChangedHF();
        refreshPlayState();
    }
    @Override
    protected void onMusicNone() {
        mAdapter.notifyDataSetChangedHF();
        refreshPlayState();
    }

    @Override
    protected void onMusicPause(Song song) {
        mAdapter.notifyDataSetChangedHF();
        refreshPlayState();
    }
    @Override
    protected void onMusicPlay(Song song) {
        mAdapter.notifyDataSetChangedHF();
        refreshPlayState();
    }
    @Override
    protected void onMusicPrepare(Song song) {
        mAdapter.notifyDataSetChangedHF();
        refreshPlayState();
    }

    @Override
    public void onSuccess(@Nullable TrackList trackList) {
        // hasMore stays true when the list or its tracks are null, so load-more remains available.
        // With a total of 45 and pages of 20: 20 and 40 give true, and 45 gives false.
        boolean hasMore = true;
        if(trackList != null && trackList.getTracks() != null) {
            mTracks.addAll(XmlyUtils.convertToSongs(trackList.getTracks(), mAlbum));
            hasMore = mTracks.size() < trackList.getTotalCount();
        }
        loadComplete(hasMore);
        mAdapter.notifyDataSetChangedHF();
        // Advanced on every success, including an empty result.
        mPageNo++;
    }

    @Override
    public void onError(int code, String message) {
        // A failed request leaves load-more on, so the same page can be asked for again.
        loadComplete(true);
    }

    private void loadComplete(boolean hasMore) {
        // Ends the refresh header only if one is running, then sets the load-more footer.
        if (mRefreshPfl.isRefreshing()) {
            mRefreshPfl.refreshComplete();
        }
        mRefreshPfl.loadMoreComplete(hasMore);
    }
}
