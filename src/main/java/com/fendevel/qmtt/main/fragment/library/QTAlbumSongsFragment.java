/*
 * Lists an album's songs in a paged RecyclerView inside a pull-to-refresh frame, with actions for
 * shuffled play, batch management, downloads and a menu for each song. onViewCreated reads the
 * album from "intent_album", wraps MyAdapter around the shared mSongs list in a header/footer
 * adapter, and requests the first page with cursor 0. loadMore then requests each further page
 * keyed by the last loaded song's id, and the response clears the list only for cursor 0. Player
 * callbacks from the base class and download-success broadcasts trigger a rebind, and
 * refreshPlayState keeps the play button and mPlay matched to whether this album is playing.
 */
package com.fendevel.qmtt.main.fragment.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.widget.HeaderScrollHelper;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.downloads.QTDownloadManager;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.QTBroadcastName;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.folder.QTFolderSongsBatchActivity;
import com.fendevel.qmtt.main.dialog.QTConfirmDialog;
import com.fendevel.qmtt.main.dialog.QTToolMenu;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.custom.QTLoadMoreView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_album_songs)
public class QTAlbumSongsFragment extends QTBaseFragment implements HeaderScrollHelper.ScrollableContainer, PtrHandler, OnLoadMoreListener{


    @ViewInject(R.id.album_song_pfl)
    private PtrClassicFrameLayout mRefreshPfl;
    @ViewInject(R.id.album_song_play_tv)
    private TextView mPlayTv;
    @ViewInject(R.id.album_song_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.album_song_manage_tv)
    private TextView mManageTv;

    private QTAlbum mAlbum;
    /**
     * MyAdapter holds this same list, so clearing or adding here followed by a notify call updates
     * the rows; the field is final and never replaced.
     */
    private final ArrayList<QTSong> mSongs = new ArrayList<>();
    private RecyclerAdapterWithHF mAdapter;
    private boolean mPlay;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and field binding both happen here, so onViewCreated can use mDataRv and
        // mRefreshPfl.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAlbum = getArguments().getParcelable("intent_album");
        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        MyAdapter adapter = new MyAdapter(getActivity(), mSongs);
        // Change notifications go through this wrapper via notifyDataSetChangedHF, so the footer
        // stays in step with the rows.
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mDataRv.setAdapter(mAdapter);
        mRefreshPfl.setFooterView(new QTLoadMoreView());
        mRefreshPfl.setPtrHandler(this);
        mRefreshPfl.setOnLoadMoreListener(this);
        mRefreshPfl.setLoadMoreEnable(true);
        // Cursor 0 marks the first page, which the response handler treats as a reset of the list.
        getAlbumSongsById(mAlbum.getAlbumId(), 0);
        registerDownloadBroadcast();
    }

    @Override
    public View getScrollableView() {
        return mDataRv;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Always false, so pulling down never starts a refresh from the gesture.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        getAlbumSongsById(mAlbum.getAlbumId(), 0);
    }

    @Override
    public void loadMore() {
        // With an empty list there is no last id to page from. For example, if the last loaded
        // song has id 987, this asks for the songs after 987.
        if (mSongs.size() != 0) {
            getAlbumSongsById(mAlbum.getAlbumId(), mSongs.get(mSongs.size() - 1).getSongId());
        }
    }

    @Event(R.id.album_song_play_tv)
    private void onPlayClick(View view){
        if (mSongs.size() != 0) {
            TextView tv = (TextView) view;
            // mPlay flips on taps and is also set by refreshPlayState, so it follows the shown
            // icon.
            mPlay = !mPlay;
            if (mPlay) {
                // Shuffling a copy leaves the displayed order untouched, and playback starts from
                // the first song of the shuffled copy.
                ArrayList<QTSong> songs = new ArrayList<>(mSongs);
                Collections.shuffle(songs);
                MusicUtils.playSong(getActivity(), songs, songs.get(0));
                // The player's album is recorded so refreshPlayState can match it to this album by
                // id.
                QTApplication.PLAYER_MANAGER.setAlbum(mAlbum);

                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause, 0, 0, 0);
                mAdapter.notifyDataSetChanged();
            } else {
                // Playback is only paused; the list and the player's album stay as they are.
                QTApplication.PLAYER_MANAGER.pause();
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_play, 0, 0, 0);
            }
        }
    }

    @Event(R.id.album_song_manage_tv)
    private void onManagerClick(View view){
        if (mSongs.size() != 0) {
            Intent intent = new Intent(getActivity(), QTFolderSongsBatchActivity.class);
            intent.putExtra("key", 6);
            // Only the songs loaded so far are passed, which may be fewer than the album holds.
            intent.putExtra("data", mSongs);
            startActivity(intent);
        }
    }

    private void refreshPlayState(){
        // Updates are skipped while the fragment is being removed.
        if (!isRemoving()){
            // The pause icon shows only when the player's album id equals this album's id and
            // music is playing. A null album on either side, or a different id, shows the play
            // icon.
            if (QTApplication.PLAYER_MANAGER.getAlbum() != null && mAlbum != null && QTApplication.PLAYER_MANAGER.getAlbum().getAlbumId().equals(mAlbum.getAlbumId()) && MusicUtils.isPlaying()){
                mPlayTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause, 0, 0, 0);
                mPlay = true;
            }else {
                mPlayTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_play, 0, 0, 0);
                mPlay = false;
            }
        }
    }

    /**
     * 根据专辑Id分页获取专辑歌曲列表
     */
    public void getAlbumSongsById(final long albumId, final long maxSongId) {
        // maxSongId is the paging cursor: 0 asks for the first page, and otherwise it is the id of
        // the last song already held.
        QTHttpUtils.getAlbumSongs(albumId, maxSongId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTSong>> resultData = GSonHelper.json2SongsList(response, albumId, "分类");
                // Only state 1 changes the list; any other state leaves it and the footer as they
                // are.
                if (resultData.getState() == 1) {
                    if (maxSongId == 0) {
                        mSongs.clear();
                    }
                    mSongs.addAll(resultData.getData());
                    mAdapter.notifyDataSetChangedHF();
                    // Further loading stays on while fewer songs are held than the album's file
                    // count and the latest page was not empty. With a 45-song album, 40 loaded and
                    // a 20-song page, it stays on; an empty page turns it off even below 45.
                    boolean enable = mSongs.size() < mAlbum.getAlbumSongFilesNum() && resultData.getData().size() != 0;
                    mRefreshPfl.loadMoreComplete(enable);
                }
            }

            @Override
            public void onAfter(int id) {
                // onAfter runs after both response and error, so a load or pull refresh still in
                // progress is ended here and its indicator does not keep spinning.
                if (mRefreshPfl.isLoadingMore()) {
                    mRefreshPfl.loadMoreComplete(true);
                }
                if (mRefreshPfl.isRefreshing()) {
                    mRefreshPfl.refreshComplete();
                }
            }
        });
    }

    /**
     * Starts a download for each song whose flag is 0 and returns how many were started. A
     * DbException ends the loop, so the count covers only the downloads started before it.
     */
    public int downloadSongs(){
        int count = 0;
        try {
            for (QTSong song : mSongs){
                if (song.getDownloadFlag() == 0){
                    QTDownloadManager.getInstance().startDownload(song);
                    count ++;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Collects the songs the database does not mark as downloaded and shows their count in a
     * confirm dialog. Tapping OK starts each one, and a failure is only logged while the rest
     * continue. The dialog still appears when the count is 0.
     */
    public void favAlbum(){
        final List<QTSong> songs = new ArrayList<>();
        for (QTSong song : mSongs){
            if (!QTDbManager.getInstance().isSongDownloaded(song.getSongId())){
                songs.add(song);
            }
        }
        String msg = String.format(getResources().getString(R.string.wifi_dialog_add_multi_to_download_queue), String.valueOf(songs.size()));
        final QTConfirmDialog dialog = new QTConfirmDialog(getActivity(), "提示", msg, "下载", "取消");
        dialog.setOnOkClickListener(new QTConfirmDialog.OnOkClickListener() {
            @Override
            public void onClick() {
                for (QTSong song : songs){
                    try {
                        QTDownloadManager.getInstance().startDownload(song);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void registerDownloadBroadcast(){
        // Registered with the local broadcast manager only and removed again in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, new IntentFilter(QTBroadcastName.ACTION_DOWNLOAD_SUCCESS));
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebinding every row re-runs isSongDownloaded, so a finished download gets its
            // downloaded icon.
            mAdapter.notifyDataSetChangedHF();
        }
    };

    /**
     * Each of the five player callbacks does the same thing: it rebinds rows to recolor the
     * playing song and then syncs the play button.
     */
    @Override
    protected void onMusicError() {
        mAdapter.notifyDataSetChangedHF();
        refreshPlayState();
    }

    @Override
    protected void onMusicNone() {
        mAdapter.notifyDataSetChangedHF();
        refreshPlayState();
    }

    @Override
    protected void onMusicPause(QTSong song) {
        mAdapter.notifyDataSetChangedHF();
        refreshPlayState();
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        mAdapter.notifyDataSetChangedHF();
        refreshPlayState();
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        mAdapter.notifyDataSetChangedHF();
        refreshPlayState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    private class MyAdapter extends RecyclerView.Adapter {

        private Context context;
        /**
         * This is the fragment's mSongs, not a copy, so paging results show up here directly.
         */
        private ArrayList<QTSong> songs;

        public MyAdapter(Context context, ArrayList<QTSong> songs) {
            this.context = context;
            this.songs = songs;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_folder_song, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;

            final QTSong song = songs.get(position);
            viewHolder.imgSdv.setImageURI(song.getMiddleImg());
            viewHolder.nameTv.setText(song.getSongName());
            if (song.getUser() != null){
                viewHolder.descTv.setText(song.getFormatTime() + "  " + song.getUser().getShowName());
            }else {
                viewHolder.descTv.setText(song.getFormatTime());
            }
            // Checked against the database on every bind, so the icon follows broadcasts without
            // any cached state.
            if (QTDbManager.getInstance().isSongDownloaded(song.getSongId())){
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
            }else {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // The song the player reports as current is drawn in pink, and every other row gets
            // the default colors back, because recycled views keep their old colors.
            if (MusicUtils.isPlay(song.getSongId())){
                viewHolder.nameTv.setTextColor(getResources().getColor(R.color.pink));
                viewHolder.descTv.setTextColor(getResources().getColor(R.color.pink));
            }else {
                viewHolder.nameTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                viewHolder.descTv.setTextColor(getResources().getColor(R.color.black_7e8497));
            }
            // New listeners are set on each bind so they capture this row's song.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plays the tapped song within the list in display order, not shuffled.
                    // refreshPlayState then shows pause if this album is now playing.
                    MusicUtils.playSong(context, songs, song);
                    QTApplication.PLAYER_MANAGER.setAlbum(mAlbum);
                    notifyDataSetChanged();
                    refreshPlayState();
                }
            });
            viewHolder.moreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createMenu(song);
                }
            });
        }

        private void createMenu(QTSong song){
            // The menu gets the album and the whole list along with the chosen song.
            QTToolMenu menu = MusicUtils.createAlbumMoreMenu(context, mAlbum, songs, song);
            menu.show();
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {

            SimpleDraweeView imgSdv;
            TextView nameTv;
            TextView descTv;
            ImageView moreIv;

            /**
             * The four child views are looked up once per inflated row and reused on every bind.
             */
            public MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = (SimpleDraweeView) itemView.findViewById(R.id.folder_song_img_sdv);
                nameTv = (TextView) itemView.findViewById(R.id.folder_song_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.folder_song_desc_tv);
                moreIv = (ImageView) itemView.findViewById(R.id.folder_song_more_iv);
            }

        }
    }
}
