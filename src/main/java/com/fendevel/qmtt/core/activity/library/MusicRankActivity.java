/*
 * Shows one music rank: the rank passed in the intent fills the header, and its songs fill a
 * RecyclerView under a collapsing app bar. Two LiveData observers on MusicRankViewModel push
 * results back. Rank details refresh the title, cover and description. Song pages are added to
 * mSongs, the list that backs the adapter, and drive the loading view, the refresh and load-more
 * indicators, and the end footer. Paging sends the ID of the last loaded song as a cursor
 * (mMaxSongId), and 0 means the first page. The app bar offset moves the header from a white-icon
 * overlay to an opaque white bar with dark icons.
 */
package com.fendevel.qmtt.core.activity.library;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.ShareMenu;
import com.fendevel.qmtt.core.dialog.ToolMenu;
import com.fendevel.qmtt.core.event.SongEvent;
import com.fendevel.qmtt.core.model.MusicRankViewModel;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.MusicRank;
import com.fendevel.qmtt.entity.conf.ShareData;
import com.fendevel.qmtt.entity.enums.HttpStatus;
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

/**
 * xUtils reads this layout id when x.view().inject(this) runs in onCreate.
 */
@ContentView(R.layout.activity_music_rank)
public class MusicRankActivity extends BaseActivity implements LoadingView.OnReload, OnRefreshListener, OnLoadMoreListener, AppBarLayout.OnOffsetChangedListener {
    private final String TAG = getClass().getName();

    @ViewInject(R.id.appBarABL)
    private AppBarLayout appBarABL;

    @ViewInject(R.id.mRefreshLayout)
    private SmartRefreshLayout mRefreshLayout;//刷新控件

    @ViewInject(R.id.music_rank_view)
    private LoadingView mLoadingLl;//加载布局

    @ViewInject(R.id.music_rank_head)
    private HeadShareView mHead;//头部

    @ViewInject(R.id.music_rank_img_sdv)
    private NetImageView mImgSdv;//音乐榜封面

    @ViewInject(R.id.music_rank_desc_tv)
    private TextView mDescTv;//音乐榜简介

    @ViewInject(R.id.music_rank_play_tv)
    private TextView mPlayTv;//播放全部

    @ViewInject(R.id.music_rank_manage_tv)
    private TextView mDownloadTv;//批量下载

    @ViewInject(R.id.music_rank_rv)
    private RecyclerView mDataRv;

    /**
     * Starts as the parcel from the intent and is replaced by the full rank when the details
     * request succeeds, so sharing and paging use whichever arrived last.
     */
    private MusicRank mRank;//音乐榜

    /**
     * The same instance is handed to MyNAdapter, so adding to it and calling notifyDataSetChanged
     * is how rows change; final keeps the adapter's reference valid.
     */
    private final ArrayList<Song> mSongs = new ArrayList<>();

    /**
     * Flipped only by play-button clicks, so playback stopped elsewhere leaves it unchanged.
     */
    private boolean mPlay;//是否播放

    private MusicRankViewModel mViewModel;

    /**
     * Cursor for the next page. 0 asks for the first page, and the songs observer reads 0 as the
     * signal to clear mSongs before adding.
     */
    private long mMaxSongId;//最大歌曲ID

    private LinearLayoutManager linearLayoutManager;

    private MyNAdapter mAdapter;

    /**
     * Last total reported by a songs result that wasn't -1. It stays 0 until then, and while it is
     * 0 customLoadMore never requests.
     */
    private int totalCount;

    /**
     * Inflated once at the end of onCreate and reused; shown only when no more songs remain.
     */
    private View footerView;

    /**
     * Read only by MyAdapter; when null, that adapter has no header row and positions map one to
     * one.
     */
    private View mHeaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the content view from @ContentView, fills the @ViewInject fields and binds the
        // @Event methods, so it must run before any of those fields is touched.
        x.view().inject(this);

        EventBus.getDefault().register(this);

        // With this activity as lifecycle owner, results are delivered only while it is active,
        // and the observers go away with it.
        ViewModelProvider provider = ViewModelProviders.of(this);
        mViewModel = provider.get(MusicRankViewModel.class);
        mViewModel.getMusicRank().observe(this, mMusicRankObs);
        mViewModel.getSongs().observe(this, mMusicRankSongsObs);

        // Without this extra the screen finishes at once; onDestroy still runs and unregisters the
        // EventBus subscription made above.
        mRank = getIntent().getParcelableExtra("intent_music_rank");
        if (mRank == null) {
            finish();
            return;
        }

        //头部白色样式
        mHead.setBackgroundResource(R.drawable.ic_player_shadow_top);
        // The expanded-state (white) look; onOffsetChanged switches it as the app bar collapses.
        mHead.setTitleText(mRank.getPlaylistName());
        mHead.setBackRes(R.drawable.ic_back_white);
        mHead.setDisplayRes(R.drawable.anim_music_display_white);
        mHead.setShareRes(R.drawable.ic_head_share_white);
        mHead.setTextColor(Color.WHITE);
        setHeadAnimCallBack(mHead);

        //设置布局管理器
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mDataRv.setLayoutManager(linearLayoutManager);

        //设置适配器
        mAdapter = new MyNAdapter(R.layout.item_folder_song_menu, mSongs);
        mDataRv.setAdapter(mAdapter);

        // Every scroll step calls customLoadMore, which itself checks whether the list is at its
        // bottom.
        mDataRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                customLoadMore();
            }
        });

        LayoutInflater inflater = LayoutInflater.from(this);
        View headerView = inflater.inflate(R.layout.view_head_music_rank,null,false);

        // Sets the cover, description and button handlers from the intent's rank, before the
        // details request returns.
        initHeaderView(headerView);

        mRefreshLayout.setEnableRefresh(true);//启用刷新
        mLoadingLl.setOnReload(this);
        mRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        // autoRefresh fires onRefresh, which loads page 0 (the only first-page request: a second
        // one landing after page 2 would be appended as well). The direct load below requests the
        // rank details.
        mRefreshLayout.autoRefresh();

        mLoadingLl.setOnReload(this);
        // Makes the header styling follow the app bar's collapse offset.
        appBarABL.addOnOffsetChangedListener(this);

        // Fetches the rank details by playlist ID; the result arrives in mMusicRankObs.
        mViewModel.loadMusicRank(mRank.getPlaylistId());

        footerView = LayoutInflater.from(this).inflate(R.layout.view_footer, null);
    }

    /**
     * Second load-more path beside the refresh layout's own. It needs a non-empty list, fewer
     * songs than totalCount, no request in flight, and the bottom reached. Example: totalCount 50,
     * 20 loaded, scrolled to the end → requests the page after song 20's ID.
     */
    private void customLoadMore(){
        // Not while a songs request is out (its START is the last result): the refresh layout's
        // own load-more and every scroll at the end would ask for the same page again.
        if (mSongs.size() != 0 && mSongs.size() < totalCount && mViewModel.getSongs().getValue().getNetStatus() != HttpStatus.START) {
            // Direction 1 is downward; false means the list cannot scroll further, so the last row
            // is reached.
            boolean canScrollVertically = mDataRv.canScrollVertically(1);
            if (!canScrollVertically) {
                mMaxSongId = mSongs.get(mSongs.size() - 1).getSongId();
                mViewModel.loadMusicRankSongs(mRank.getPlaylistId(),mMaxSongId);
            }
        }
    }

    /**
     * verticalOffset is 0 when fully expanded and negative while collapsing. alpha = |offset| /
     * 300, clamped to [0, 1]. Example: −150 gives 0.5, and −450 gives 1.5, which is clamped to 1.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int offset = Math.abs(verticalOffset);
        float alpha;
        if(offset==0){
           alpha = 0.0F;
        }else{
            alpha = Math.abs(verticalOffset)/300.0F;
        }

        if (alpha>1) {
            alpha =1;
        } else if (alpha<0) {
            alpha =0;
        }

        // The divider shows only past alpha 0.8, that is, more than 240 pixels of collapse.
        mHead.setLineVisibility(alpha > 0.8f?View.VISIBLE:View.GONE);

        //完全展开
        if (alpha==0) {
            mHead.setTextColor(Color.WHITE);
            mHead.setBackRes(R.drawable.ic_back_white);
            mHead.setDisplayRes(R.drawable.anim_music_display_white);
            mHead.setShareRes(R.drawable.ic_head_share_white);
            // The tag records which display drawable is set: 0 for white, 1 for black.
            mHead.setTag(0);
            setHeadAnimCallBack(mHead);
            mHead.setViewAlpha(1f);
            mHead.setBackgroundResource(R.drawable.ic_player_shadow_top);
        } else {
            mHead.setBackRes(R.drawable.ic_back);
            mHead.setShareRes(R.drawable.ic_head_share);
            mHead.setTextColor(getResources().getColor(R.color.black_2d3037));

            mHead.setBackgroundColor(Color.WHITE);

            // The black display drawable is set only on the change away from 0, not on every later
            // offset event while collapsed.
            if (Integer.valueOf(mHead.getTag().toString())!=1) {
                mHead.setDisplayRes(R.drawable.anim_music_display_black);
                mHead.setTag(1);
            }
            setHeadAnimCallBack(mHead);
            // The header's visible strength tracks how far the bar has collapsed.
            mHead.setViewAlpha(alpha);
        }

    }

    /**
     * Only SUCCESS is acted on; every other status of the details request leaves the screen as it
     * is.
     */
    private Observer<ResultData<MusicRank>> mMusicRankObs = new Observer<ResultData<MusicRank>>() {
        @Override
        public void onChanged(@Nullable ResultData<MusicRank> rankResultData) {
            switch (rankResultData.getNetStatus()) {
                case SUCCESS:
                    mRank = rankResultData.getData();

                    mHead.setTitleText(mRank.getPlaylistName());
                    // The large cover URL is the rank's image path with "_large.png" appended, the
                    // same rule initHeaderView uses.
                    String img = mRank.getPlaylistImg() + "_large.png";
                    mImgSdv.setImageURI(img);
                    mDescTv.setText(mRank.getDescription());
                    break;
            }
        }
    };

    /**
     * Handles each status of a songs request, for the first page and for later pages alike.
     */
    private Observer<ResultData<List<Song>>> mMusicRankSongsObs = new Observer<ResultData<List<Song>>>() {
        @Override
        public void onChanged(@Nullable ResultData<List<Song>> songResultData) {
            switch (songResultData.getNetStatus()) {
                case START:
                    // The full-screen loading view appears only for the first fill, so rows
                    // already shown stay visible while later pages load.
                    if (mSongs.size() == 0) {
                        mLoadingLl.showLoading();
                    }
                    break;
                case FINISH:
                    // Both indicators are closed whichever one started the request.
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                    break;
                case SUCCESS:
                    // A cursor of 0 means this is the page from onRefresh, so the old rows are
                    // replaced rather than extended.
                    if (mMaxSongId == 0) {
                        mSongs.clear();
                    }
                    //添加分组
                    MusicUtils.addGroup(songResultData.getData(), mRank.getPlaylistId(), "榜单", mRank.getPlaylistName());
                    mLoadingLl.setVisibility(View.GONE);
                    mSongs.addAll(songResultData.getData());
                    mAdapter.notifyDataSetChanged();

                    // −1 means this result carries no total, so the previous total is kept.
                    if(songResultData.getTotalCount()!=-1){
                        totalCount = songResultData.getTotalCount();
                    }

                    // Ends paging when the known total is reached or a page comes back empty.
                    // Example: total 50 and mSongs now 50 → no more; total −1 with an empty page →
                    // no more.
                    boolean isNoMore = (songResultData.getTotalCount()!=-1 && mSongs.size() >=songResultData.getTotalCount()) || songResultData.getData().size()==0;
                    mRefreshLayout.setNoMoreData(isNoMore);

                    try{
                        if(isNoMore){
                            // Removing all footers first keeps the end footer from being added
                            // twice over repeated results.
                            mAdapter.removeAllFooterView();
                            mAdapter.addFooterView(footerView);
                        }else{
                            mAdapter.removeFooterView(footerView);
                        }
                    }catch (Exception e){
                        // A failure while changing footers is printed and ignored; the rows are
                        // already updated.
                        e.printStackTrace();
                    }

                    break;
                case ERROR:
                    // The loading view's retry reaches reload(), which restarts from the first
                    // page.
                    mLoadingLl.setNetworkUnreachable(true);
                    break;
            }
        }
    };

    /**
     * Delivered on the main thread. Rows are redrawn so that convert checks DbManager again and
     * shows the downloaded icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongEvent(SongEvent songEvent) {
        switch (songEvent.getEventType()) {
            case SongEvent.EVENT_DOWNLOAD_SUCCESS://下载成功
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Uses the injected header fields and the rank from the intent; the play handler set here
     * toggles mPlay just as onPlayClick does.
     */
    private void initHeaderView(View headView) {
        String img = mRank.getPlaylistImg() +"_large.png";
        mImgSdv.setImageURI(img);
        mPlayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until songs are loaded. Playing always starts from index 0 of the
                // whole loaded list.
                if (mSongs.size() != 0) {
                    mPlay = !mPlay;
                    if (mPlay) {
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
                // Downloading goes ahead only if the login check passes; otherwise the login
                // prompt string is passed to it.
                if (HelpUtils.checkIsLogin(MusicRankActivity.this, getResources().getString(R.string.login_for_download))) {
                    MusicUtils.downloadSongs(mSongs, mHead);
                }
            }
        });
        mDescTv.setText(mRank.getDescription());
    }

    /**
     * ShareData is built from the current mRank, which is the detail-loaded rank once that request
     * has succeeded.
     */
    @Event(R.id.music_rank_share_iv)
    private void onShareClick(View view) {
        ShareMenu shareMenu = new ShareMenu(this);
        shareMenu.setData(new ShareData(mRank));
        shareMenu.showDialog();
    }

    /**
     * Bound by xUtils to the play text through its view id.
     */
    @Event(R.id.music_rank_play_tv)
    private void onPlayClick(View view) {
        if (mSongs.size() != 0) {
            mPlay = !mPlay;
            if (mPlay) {
                MusicUtils.playSongs(MusicRankActivity.this, mSongs, 0);
                mPlayTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause, 0, 0, 0);
            } else {
                GlobalVar.PLAYER_MANAGER.pause();
                mPlayTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_play, 0, 0, 0);
            }
        }
    }

    /**
     * Sends every song loaded so far, not just the visible rows, to the batch download.
     */
    @Event(R.id.music_rank_manage_tv)
    private void onManageClick(View view) {
        if (HelpUtils.checkIsLogin(this, getResources().getString(R.string.login_for_download))) {
            MusicUtils.downloadSongs(mSongs, mHead);
        }
    }

    /**
     * The playback callbacks redraw rows so the pink highlight follows the song MusicUtils.isPlay
     * reports.
     */
    @Override
    protected void onMusicPlay(Song song) {
        super.onMusicPlay(song);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPause(Song song) {
        super.onMusicPause(song);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicError() {
        super.onMusicError();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // add for OAuth or share
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Matches the register call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Goes through autoRefresh, so onRefresh resets the cursor to the first page.
     */
    @Override
    public void reload() {
        mRefreshLayout.autoRefresh();
    }

    /**
     * Unlike customLoadMore this does not compare with totalCount; setNoMoreData from the songs
     * observer is what stops the refresh layout from calling it.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (mSongs.size() != 0 && mViewModel.getSongs().getValue().getNetStatus() != HttpStatus.START) {
            mMaxSongId = mSongs.get(mSongs.size() - 1).getSongId();
            mViewModel.loadMusicRankSongs(mRank.getPlaylistId(), mMaxSongId);
        }
    }

    /**
     * Cursor 0 makes the songs observer clear the list when the page arrives.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mMaxSongId = 0;
        mViewModel.loadMusicRankSongs(mRank.getPlaylistId(), mMaxSongId);
    }

    /**
     * Header-aware adapter: when mHeaderView is set, position 0 is the header and song i sits at
     * position i + 1.
     */
    private class MyAdapter extends RecyclerView.Adapter {
        public static final int TYPE_HEADER = 0;  //说明是带有Header的
        public static final int TYPE_NORMAL = 1;

        private ArrayList<Song> songs;//数据

        private Context context;

        public void setHeaderView(View headerView) {
            mHeaderView = headerView;
            // Tells the RecyclerView a row appeared at 0, which shifts every song row down by one.
            notifyItemInserted(0);
        }

        public View getHeaderView() {
            return mHeaderView;
        }

        @Override
        public int getItemViewType(int position) {
            if (mHeaderView == null) return TYPE_NORMAL;
            if (position == 0) return TYPE_HEADER;
            return TYPE_NORMAL;
        }

        /**
         * Example: layout position 3 with a header → song index 2; without one → index 3.
         */
        public int getRealPosition(RecyclerView.ViewHolder holder) {
            int position = holder.getLayoutPosition();
            return mHeaderView == null ? position : position - 1;
        }

        public MyAdapter(Context context, ArrayList<Song> songs) {
            this.context = context;
            this.songs = songs;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (mHeaderView != null && viewType == TYPE_HEADER) {
                return new MyViewHolder(mHeaderView);
            }
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_song_menu, parent, false);
            return new MyViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            // The header row has no song to bind.
            if (getItemViewType(position) == TYPE_HEADER) return;
            final int realPosition = getRealPosition(holder);
            final MyViewHolder viewHolder = (MyViewHolder) holder;

            Song song = songs.get(realPosition);

            viewHolder.imgSdv.setImageURI(song.getMiddleImg());
            viewHolder.nameTv.setText(song.getSongName());
            viewHolder.descTv.setText(song.getFormatTime() + "  " + song.getUser().getShowName());

            if (DbManager.INSTANCE.isSongDownloaded(song)) {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
            } else {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            if (MusicUtils.isPlay(song.getSongId())) {
                viewHolder.nameTv.setTextColor(getResources().getColor(R.color.pink));
                viewHolder.descTv.setTextColor(getResources().getColor(R.color.pink));
            } else {
                viewHolder.nameTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                viewHolder.descTv.setTextColor(getResources().getColor(R.color.black_7e8497));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // −1 (no position) means the row is being removed, so the click is ignored.
                    if (viewHolder.getAdapterPosition() != -1) {
                        MusicUtils.playSongs(context, songs, getRealPosition(viewHolder));
                    }
                }
            });

            viewHolder.moreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.getAdapterPosition() != -1) {
                        ToolMenu toolMenu = MusicUtils.createNormalSongMoreMenu(context, songs, getRealPosition(viewHolder), null);
                        toolMenu.show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // One extra row for the header when it exists.
            return  mHeaderView == null ? songs.size(): songs.size()+1;
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {
            NetImageView imgSdv;
            TextView nameTv;
            TextView descTv;
            ImageView moreIv;

            public MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = itemView.findViewById(R.id.folder_song_img_sdv);
                nameTv = itemView.findViewById(R.id.folder_song_name_tv);
                descTv = itemView.findViewById(R.id.folder_song_desc_tv);
                moreIv = itemView.findViewById(R.id.folder_song_more_iv);
            }
        }
    }

    /**
     * The adapter in use here, backed by mSongs. convert fills one row per song, and
     * BaseQuickAdapter keeps headers and footers around those rows.
     */
    private class MyNAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {
        public MyNAdapter(int layoutResId, @Nullable List<Song> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Song song) {
            NetImageView imgSdv = helper.getView(R.id.folder_song_img_sdv);
            TextView nameTv = helper.getView(R.id.folder_song_name_tv);
            TextView descTv = helper.getView(R.id.folder_song_desc_tv);
            ImageView moreIv = helper.getView(R.id.folder_song_more_iv);

            imgSdv.setImageURI(song.getMiddleImg());
            nameTv.setText(song.getSongName());
            descTv.setText(song.getFormatTime() + "  " + song.getUser().getShowName());

            if (DbManager.INSTANCE.isSongDownloaded(song)) {
                descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
            } else {
                descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            if (MusicUtils.isPlay(song.getSongId())) {
                nameTv.setTextColor(getResources().getColor(R.color.pink));
                descTv.setTextColor(getResources().getColor(R.color.pink));
            } else {
                nameTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                descTv.setTextColor(getResources().getColor(R.color.black_7e8497));
            }

            // The VIP tag shows only for songs flagged VIP.
            helper.getView(R.id.tagIV).setVisibility(song.isVip()?View.VISIBLE:View.GONE);

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is read at click time, so the index stays right after
                    // rows above have changed.
                    if (helper.getLayoutPosition() != -1) {
                        // Layout position minus header count gives the index into getData().
                        // Example: no headers, position 4 → fifth song.
                        MusicUtils.playSongs(helper.itemView.getContext(), getData(), (helper.getLayoutPosition() - getHeaderLayoutCount()));
                    }
                }
            });

            moreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (helper.getLayoutPosition() != -1) {
                        // The menu gets the full list and this row's index, the same mapping as
                        // the click above.
                        ToolMenu toolMenu = MusicUtils.createNormalSongMoreMenu(helper.itemView.getContext(), (ArrayList<Song>) getData(), (helper.getLayoutPosition() - getHeaderLayoutCount()), null);
                        toolMenu.show();
                    }
                }
            });

        }
    }
}
