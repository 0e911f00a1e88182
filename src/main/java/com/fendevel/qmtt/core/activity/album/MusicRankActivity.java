/*
 * Shows a music ranking playlist: a header with cover image and description, a paged song list,
 * play/pause and batch-download buttons, and a title bar that changes from transparent with white
 * icons to white with dark icons as the page scrolls. onCreate reads the MusicRank from the intent
 * and asks the presenter for the rank details and the first page of songs. The presenter answers
 * through the IMusicRankView callbacks, which fill mSongs; the inner adapter reads that same list
 * directly. Load-more asks for the next page by the last loaded song id. Playback callbacks from
 * the base class and download events from EventBus redraw the rows so that highlight and
 * downloaded icons stay current.
 */
package com.fendevel.qmtt.core.activity.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.GlobalVar;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.ShareMenu;
import com.fendevel.qmtt.core.dialog.ToolMenu;
import com.fendevel.qmtt.core.event.SongEvent;
import com.fendevel.qmtt.core.presenter.MusicRankPresenter;
import com.fendevel.qmtt.core.view.IMusicRankView;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.album.MusicRank;
import com.fendevel.qmtt.entity.conf.ShareData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadShareView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_music_rank)
public class MusicRankActivity extends BaseActivity implements IMusicRankView, LoadingView.OnReload, AppBarLayout.OnOffsetChangedListener, OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.music_rank_img_sdv)
    private NetImageView mImgSdv;
    @ViewInject(R.id.music_rank_desc_tv)
    private TextView mDescTv;
    @ViewInject(R.id.music_rank_play_tv)
    private TextView mPlayTv;
    @ViewInject(R.id.music_rank_manage_tv)
    private TextView mDownloadTv;
    @ViewInject(R.id.music_rank_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.music_rank_view)
    private LoadingView mLoadingLl;

    @ViewInject(R.id.mRefreshLayout)
    private SmartRefreshLayout mRefreshLayout;

    @ViewInject(R.id.music_rank_head)
    private HeadShareView mHead;

    @ViewInject(R.id.appBarABL)
    private AppBarLayout appBarABL;


    private MyAdapter mAdapter;

    /**
     * The adapter holds this same list instance, so adding to or clearing it here followed by
     * notifyDataSetChanged is how rows change; the field is final so that shared reference cannot
     * be swapped.
     */
    private final ArrayList<Song> mSongs = new ArrayList<>();

    //榜单信息
    private MusicRank mRank;
    private MusicRankPresenter mPresenter;
    /**
     * Toggle used only by the play button; it is flipped by that button alone and does not follow
     * playback changes made elsewhere.
     */
    private boolean mPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        EventBus.getDefault().register(this);
        mPresenter = new MusicRankPresenter(this);
        // Without the "intent_music_rank" extra the activity finishes before any view setup or
        // request is made.
        mRank = getIntent().getParcelableExtra("intent_music_rank");
        if (null == mRank) {
            finish();
            return;
        }
        mHead.setBackgroundResource(R.drawable.ic_player_shadow_top);
        mHead.setTitleText(mRank.getPlaylistName());
        mHead.setBackRes(R.drawable.ic_back_white);
        mHead.setDisplayRes(R.drawable.anim_music_display_white);
        mHead.setShareRes(R.drawable.ic_head_share_white);
        mHead.setTextColor(Color.WHITE);
        setHeadAnimCallBack(mHead);
        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter(this, mSongs);
        mDataRv.setAdapter(mAdapter);
        mLoadingLl.setOnReload(this);
        initHeaderView();
        // Pull-down refresh is turned off, so paging comes from load-more and the first page from
        // the request below.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        mPresenter.getMusicRank(mRank.getPlaylistId());
        // A last-song id of 0 asks for the first page; onGetSongSuccess treats 0 as "replace the
        // list".
        mPresenter.getMusicRankSongs(mRank.getPlaylistId(), 0);

        appBarABL.addOnOffsetChangedListener(this);

        mDataRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Captured once, on the first scroll that measures a usable position, as two thirds of
            // the description's window Y; it is the distance over which the bar fades in.
            float mStartY;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int[] l = new int[2];
                mDescTv.getLocationInWindow(l);
                // Integer math: if the description is at y=600 on the first scroll, mStartY
                // becomes 400; a first reading of 0 or 1 gives 0, so the capture is retried on the
                // next scroll and alpha stays 0 meanwhile.
                if (mStartY == 0) mStartY = (l[1] * 2) / 3;
                // With mStartY=400 and the description at y=200, alpha=(400-200)/400=0.5; at y=0
                // it is 1, and negative y overshoots and is clamped below.
                float alpha = l[1] < mStartY && mStartY != 0 ? (mStartY - (float) l[1]) / mStartY : 0;
                if (alpha > 1) {
                    alpha = 1;
                } else if (alpha < 0) {
                    alpha = 0;
                }
                // The divider line appears only when the bar is more than 80% opaque.
                mHead.setLineVisibility(alpha > 0.8f ? View.VISIBLE : View.GONE);
                if (alpha == 0) {
                    mHead.setTextColor(Color.WHITE);
                    mHead.setBackRes(R.drawable.ic_back_white);
                    mHead.setDisplayRes(R.drawable.anim_music_display_white);
                    mHead.setShareRes(R.drawable.ic_head_share_white);
                    // Tag 0 records that the white display animation is active, so the next
                    // non-zero alpha switches it back to black.
                    mHead.setTag(0);
                    setHeadAnimCallBack(mHead);
                    mHead.setViewAlpha(1);
                    mHead.setBackgroundResource(R.drawable.ic_player_shadow_top);
                } else {
                    mHead.setBackRes(R.drawable.ic_back);
                    mHead.setShareRes(R.drawable.ic_head_share);
                    mHead.setTextColor(getResources().getColor(R.color.black_2d3037));
                    mHead.setBackgroundColor(Color.WHITE);
                    // Tag 1 means the black display animation is already set, so it is not reset
                    // on every scroll frame.
                    if (Integer.valueOf(mHead.getTag().toString()) != 1) {
                        mHead.setDisplayRes(R.drawable.anim_music_display_black);
                        mHead.setTag(1);
                    }
                    setHeadAnimCallBack(mHead);
                    mHead.setViewAlpha(alpha);
                }
            }
        });

    }

    /**
     * 刷新当前头布局
     */
    private void initHeaderView() {
        // The large cover URL is built by appending "_large.png" to the playlist image value.
        mImgSdv.setImageURI(mRank.getPlaylistImg() + "_large.png");
        mPlayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no songs loaded the click does nothing and the toggle is not flipped.
                if (mSongs.size() != 0) {
                    mPlay = !mPlay;
                    if (mPlay) {
                        // Starting play always begins at the first song of the loaded list.
                        MusicUtils.playSongs(MusicRankActivity.this, mSongs, 0);
                        mPlayTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause, 0, 0, 0);
                    } else {
                        GlobalVar.PLAYER_MANAGER.pause();
                        mPlayTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_play, 0, 0, 0);
                    }
                }
            }
        });
        mDownloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloading starts only when the login check passes; the check is given the
                // login-for-download message text.
                if (HelpUtils.checkIsLogin(MusicRankActivity.this, getResources().getString(R.string
                        .login_for_download)))
                    MusicUtils.downloadSongs(mSongs, mHead);
            }
        });
        mDescTv.setText(mRank.getDescription());
    }

    /**
     * Delivered on the main thread; only a finished download matters here, and redrawing lets
     * onBindViewHolder show the downloaded icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongEvent(SongEvent event) {
        switch (event.getEventType()) {
            case SongEvent.EVENT_DOWNLOAD_SUCCESS:
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Bound to the head's share button by xUtils; the share data uses the current mRank, which
     * onGetMusicRankSuccess may have replaced.
     */
    @Event(R.id.head_share)
    private void onShareClick(View target) {
        ShareMenu shareMenu = new ShareMenu(this);
        shareMenu.setData(new ShareData(mRank));
        shareMenu.showDialog();
    }

    @Override
    public void onGetSongsStart() {
        // The full loading view is shown only for an empty list, so load-more does not hide songs
        // already on screen.
        if (mSongs.size() == 0) {
            mLoadingLl.showLoading();
        }
    }

    @Override
    public void onGetSongsError() {
        // Shows the network-unreachable state of the loading view, whose retry calls reload.
        mLoadingLl.setNetworkUnreachable(true);
    }

    @Override
    public void onGetSongFinish() {
        // Both indicators are closed on every finished request, success or error.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore(true);
    }

    @Override
    public void onGetSongSuccess(List<Song> songs, int totalCount, long lastSongId) {
        // A cursor of 0 marks the first page, so earlier songs are dropped before the new page is
        // added.
        if (lastSongId == 0) {
            mSongs.clear();
        }
        // Songs are tagged with this playlist's id, the "榜单" label and its name before joining the
        // list.
        MusicUtils.addGroup(songs, mRank.getPlaylistId(), "榜单", mRank.getPlaylistName());
        mLoadingLl.setVisibility(View.GONE);
        mSongs.addAll(songs);
        mAdapter.notifyDataSetChanged();
        // Example: 20 songs loaded of totalCount 50 passes true; once 50 are loaded, or a page
        // comes back empty, it passes false.
        mRefreshLayout.finishLoadMore(!(mSongs.size() >= totalCount) && songs.size() != 0);
    }

    @Override
    public void onGetMusicRankSuccess(MusicRank data) {
        // Replacing mRank also changes the playlist id used by later refresh and load-more
        // requests and the share data.
        mRank = data;
        mHead.setTitleText(data.getPlaylistName());
        mImgSdv.setImageURI(mRank.getPlaylistImg() + "_large.png");
        mDescTv.setText(mRank.getDescription());
    }

    @Override
    protected void onMusicError() {
        super.onMusicError();
        // Every playback-state hook redraws all rows so the pink highlight follows the song
        // MusicUtils reports as playing.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicNone() {
        super.onMusicNone();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPause(Song song) {
        super.onMusicPause(song);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPlay(Song song) {
        super.onMusicPlay(song);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPrepare(Song song) {
        super.onMusicPrepare(song);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the activity's mSongs list directly and builds rows from the folder-song item layout.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private ArrayList<Song> songs;
        private Context context;

        public MyAdapter(Context context, ArrayList<Song> songs) {
            this.context = context;
            this.songs = songs;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_folder_song_menu, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder vh = (MyViewHolder) holder;
            Song song = songs.get(position);
            vh.imgSdv.setImageURI(song.getMiddleImg());
            vh.nameTv.setText(song.getSongName());
            vh.descTv.setText(song.getFormatTime() + "  " + song.getUser().getShowName());
            // The downloaded icon is checked against the database on every bind, so a redraw
            // reflects new downloads.
            if (DbManager.INSTANCE.isSongDownloaded(song)) {
                vh.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
            } else {
                vh.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            if (MusicUtils.isPlay(song.getSongId())) {
                vh.nameTv.setTextColor(getResources().getColor(R.color.pink));
                vh.descTv.setTextColor(getResources().getColor(R.color.pink));
            } else {
                vh.nameTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                vh.descTv.setTextColor(getResources().getColor(R.color.black_7e8497));
            }
            // Listeners are rebuilt on every bind and read the adapter position at click time
            // instead of capturing position, so a row that has been moved, or has no position
            // (-1), is handled correctly.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vh.getAdapterPosition() != -1) {
                        MusicUtils.playSongs(context, songs, vh.getAdapterPosition());
                    }
                }
            });
            vh.moreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vh.getAdapterPosition() != -1) {
                        // Opens the standard per-song menu for the clicked index of the full list.
                        ToolMenu menu = MusicUtils.createNormalSongMoreMenu(context, songs, vh.getAdapterPosition(), null);
                        menu.show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {

            NetImageView imgSdv;
            ImageView moreIv;
            TextView nameTv;
            TextView descTv;

            public MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = itemView.findViewById(R.id.folder_song_img_sdv);
                nameTv = itemView.findViewById(R.id.folder_song_name_tv);
                descTv = itemView.findViewById(R.id.folder_song_desc_tv);
                moreIv = itemView.findViewById(R.id.folder_song_more_iv);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the UMeng share SDK, which needs it to finish share flows
        // started from ShareMenu.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void reload() {
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // The offset is negative as the bar collapses; the absolute value is spread over 300 px,
        // so an offset of -150 gives 0.5 and -300 or more gives 1.
        float alpha = Math.abs(i) == 0 ? 0 : (float) Math.abs(i) / 300;
        if (alpha > 1) {
            alpha = 1;
        } else if (alpha < 0) {
            alpha = 0;
        }
        // Applies the same title-bar styling as the list scroll listener, including the tag check
        // for the display animation.
        mHead.setLineVisibility(alpha > 0.8f ? View.VISIBLE : View.GONE);
        if (alpha == 0) {
            mHead.setTextColor(Color.WHITE);
            mHead.setBackRes(R.drawable.ic_back_white);
            mHead.setDisplayRes(R.drawable.anim_music_display_white);
            mHead.setShareRes(R.drawable.ic_head_share_white);
            mHead.setTag(0);
            setHeadAnimCallBack(mHead);
            mHead.setViewAlpha(1);
            mHead.setBackgroundResource(R.drawable.ic_player_shadow_top);
        } else {
            mHead.setBackRes(R.drawable.ic_back);
            mHead.setShareRes(R.drawable.ic_head_share);
            mHead.setTextColor(getResources().getColor(R.color.black_2d3037));
            mHead.setBackgroundColor(Color.WHITE);
            if (Integer.valueOf(mHead.getTag().toString()) != 1) {
                mHead.setDisplayRes(R.drawable.anim_music_display_black);
                mHead.setTag(1);
            }
            setHeadAnimCallBack(mHead);
            mHead.setViewAlpha(alpha);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Requests the first page again; on success the list is cleared and replaced.
        mPresenter.getMusicRankSongs(mRank.getPlaylistId(), 0);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The id of the last loaded song is the paging cursor; with nothing loaded there is no
        // cursor and no request is made.
        if (mSongs.size() != 0)
            mPresenter.getMusicRankSongs(mRank.getPlaylistId(), mSongs.get(mSongs.size() - 1).getSongId());
    }
}
