/*
 * Shows a ranked playlist. It reads a QTMusicRank from the launching intent and asks the presenter
 * for the rank's details and the first page of its songs. The songs appear in a RecyclerView
 * inside a header/footer wrapper, whose header holds the cover, play-all, download-all and
 * description views. The presenter callbacks fill the shared mSongs list, which the inner adapter
 * reads by reference, so each change must be followed by notifyDataSetChangedHF. Pull-to-refresh
 * reloads from start id 0, and load-more passes the last song's id as a cursor. Scrolling fades
 * the title bar in, while player-state hooks and a download broadcast repaint the rows.
 */
package com.fendevel.qmtt.main.activity.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.downloads.QTDownloadManager;
import com.fendevel.qmtt.entity.song.QTMusicRank;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.QTBroadcastName;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.dialog.QTToolMenu;
import com.fendevel.qmtt.main.presenter.QTMusicRankPresenter;
import com.fendevel.qmtt.main.view.QTMusicRankView;
import com.fendevel.qmtt.media.QTServiceManager;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.QTLoadMoreView;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 音乐排行榜
 */
@ContentView(R.layout.activity_music_rank)
public class QTMusicRankActivity extends QTBaseActivity implements QTMusicRankView, OnLoadMoreListener {

    /**
     * 标题栏
     */
    @ViewInject(R.id.music_rank_head)
    private QTHeadView mHead;

    /**
     * 刷新布局
     */
    @ViewInject(R.id.music_rank_pfl)
    private PtrClassicFrameLayout mRefreshPfl;

    /**
     * 加载视图
     */
    @ViewInject(R.id.music_rank_view)
    private LoadingView mLoadingLl;

    /**
     * 列表视图
     */
    @ViewInject(R.id.music_rank_rv)
    private RecyclerView mDataRv;

    /**
     * 列表适配器
     * */
    private RecyclerAdapterWithHF mAdapter;
    /**
     * Set in initHeaderView; its on-screen position drives the title bar fade in the scroll
     * listener.
     */
    private TextView mDescTv;
    /**
     * Starts as the intent extra and is replaced by the presenter's full rank data; its playlist
     * id keys every song request.
     */
    private QTMusicRank mRank;
    private QTMusicRankPresenter mPresenter;

    /**
     * 数据存储链表
     */
    private final ArrayList<QTSong> mSongs = new ArrayList<>();

    /**
     * 头部控件
     */
    private SimpleDraweeView mImgSdv;
    private TextView mPlayTv;
    /**
     * Flipped only by the play button's clicks, so it records the last tap rather than the
     * player's actual state.
     */
    private boolean mPlay;
    private TextView mDownloadTv;

    /**
     * Registered in onCreate for download-success broadcasts and unregistered in onDestroy; it
     * redraws every row so newly downloaded songs show their icon.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mAdapter.notifyDataSetChangedHF();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before any mHead or mDataRv call below, or those fields are still
        // null.
        x.view().inject(this);
        mPresenter = new QTMusicRankPresenter(this);

        // Without a rank there is no playlist id to load, so the screen closes, and the return
        // keeps the rest of the setup from touching a null mRank.
        mRank = getIntent().getParcelableExtra("intent_music_rank");
        if (null == mRank) {
            finish();
            return;
        }

        // Initial look matches the scroll listener's alpha-0 state: shadow background, white text
        // and white icons.
        mHead.setBackgroundResource(R.drawable.ic_player_shadow_top);
        mHead.setTitleText(mRank.getPlaylistName());
        mHead.setLeftDrawable(R.drawable.ic_back_white);
        mHead.setLeftIconVisibility(View.VISIBLE);
        mHead.setRightDrawable(R.drawable.anim_music_display_white);
        mHead.setRightIconVisibility(View.VISIBLE);
        mHead.setTextColor(Color.WHITE);

        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The inner adapter holds the same mSongs instance, so presenter results added to mSongs
        // appear after a notify, with no copying.
        MyAdapter adapter = new MyAdapter(this, mSongs);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        // initHeaderView must run here because it assigns mDescTv and mImgSdv, which the scroll
        // listener and onGetMusicRankSuccess use.
        mAdapter.addHeader(initHeaderView());
        mDataRv.setAdapter(mAdapter);

        // Details and the first page are requested separately; start id 0 tells onGetSongSuccess
        // to replace the list.
        mPresenter.getMusicRank(mRank.getPlaylistId());
        mPresenter.getMusicRankSongs(mRank.getPlaylistId(), 0);

        mRefreshPfl.setFooterView(new QTLoadMoreView());
        mRefreshPfl.setOnLoadMoreListener(this);
        mRefreshPfl.setLoadMoreEnable(true);
        mRefreshPfl.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh reuses start id 0, so the success callback clears mSongs before adding
                // the fresh page.
                mPresenter.getMusicRankSongs(mRank.getPlaylistId(), 0);
            }
        });
        mDataRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Captured lazily on the first scroll event and never reset, so it stays tied to the
            // description's first measured position.
            public int mStartY;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int[] location = new int[2];
                mDescTv.getLocationInWindow(location);
                // Example: description first at y=600 gives a fade start of 400.
                if (0 == mStartY) {
                    // 以描述初始位置的三分之二作为渐变起点
                    mStartY = location[1] * 2 / 3;
                }

                int alpha = 0;
                // The non-zero check avoids dividing by zero when the description starts at the
                // very top of the window.
                if (location[1] < mStartY && 0 != mStartY) {
                    // Alpha grows as the description rises above the start. With start 400 and
                    // y=200, (400-200)/400*255 gives 127; at y=0 it reaches 255.
                    alpha = (int) (((float) (mStartY - location[1]) / mStartY) * 255);
                }

                // A negative y, once the description scrolls off the top, gives a value above 255,
                // so it is clamped to the valid color range.
                if (alpha > 255) {
                    alpha = 255;
                } else if (alpha < 0) {
                    alpha = 0;
                }
                // The divider appears only when the bar is almost fully opaque.
                mHead.setDividerVisibility(alpha > 250 ? View.VISIBLE : View.GONE);

                if (alpha == 0) {
                    mHead.setTextColor(Color.WHITE);
                    mHead.setLeftDrawable(R.drawable.ic_back_white);
                    mHead.setRightDrawable(R.drawable.anim_music_display_white);
                    // Tag 0 records that the white animated icon is in place, so the opposite
                    // branch knows to swap to the black one.
                    mHead.setTag(0);
                    // After the right drawable is replaced, its display animation is started or
                    // stopped to match the player's current state.
                    if (QTApplication.PLAYER_MANAGER.getPlayState() == QTServiceManager.STATE_PLAY) {
                        mHead.startDisplayAnimation();
                    } else {
                        mHead.stopDisplayAnimation();
                    }
                    mHead.setLeftDrawableAlpha(255);
                    mHead.setRightDrawableAlpha(255);
                    mHead.setBackgroundResource(R.drawable.ic_player_shadow_top);
                } else {
                    mHead.setLeftDrawable(R.drawable.ic_back);
                    // Tag 1 marks the black icon as already set, so it is not reloaded on every
                    // scroll event while the bar is visible.
                    if (Integer.valueOf(mHead.getTag().toString()) != 1) {
                        mHead.setRightDrawable(R.drawable.anim_music_display_black);
                        mHead.setTag(1);
                    }
                    if (QTApplication.PLAYER_MANAGER.getPlayState() == QTServiceManager.STATE_PLAY) {
                        mHead.startDisplayAnimation();
                    } else {
                        mHead.stopDisplayAnimation();
                    }
                    // The white background and the dark text share one alpha, so the bar and its
                    // title fade in together.
                    int color = Color.argb(alpha, 255, 255, 255);
                    mHead.setBackgroundColor(color);
                    int textColor = Color.argb(alpha, 45, 48, 55);
                    mHead.setTextColor(textColor);
                    mHead.setLeftDrawableAlpha(alpha);
                    mHead.setRightDrawableAlpha(alpha);
                }
            }
        });
        mRefreshPfl.setOnLoadMoreListener(this);
        register();
    }

    private View initHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_head_music_rank, null);

        mImgSdv = (SimpleDraweeView) view.findViewById(R.id.music_rank_img_sdv);
        // The rank image value is used as a prefix, and "_large.png" is appended to request the
        // large variant.
        mImgSdv.setImageURI(mRank.getPlaylistImg() + "_large.png");

        mPlayTv = (TextView) view.findViewById(R.id.music_rank_play_tv);
        mPlayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no songs loaded, the tap does nothing and mPlay stays unchanged.
                if (mSongs.size() == 0) {
                    return;
                }
                mPlay = !mPlay;
                if (mPlay) {
                    // Plays the whole list as the queue, starting from its first song, and swaps
                    // the icon to pause.
                    MusicUtils.playSong(QTMusicRankActivity.this, mSongs, mSongs.get(0));
                    mPlayTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause, 0, 0, 0);
                } else {
                    QTApplication.PLAYER_MANAGER.pause();
                    mPlayTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_play, 0, 0, 0);
                }
            }
        });

        mDownloadTv = (TextView) view.findViewById(R.id.music_rank_manage_tv);
        mDownloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads proceed only when checkIsLogin returns true; count tallies the songs
                // for which startDownload returned true.
                if (HelpTools.checkIsLogin(QTMusicRankActivity.this, getResources().getString(R.string.login_for_download))) {
                    int count = 0;
                    try {
                        for (QTSong song : mSongs) {
                            if (QTDownloadManager.getInstance().startDownload(song)) {
                                count++;
                            }
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // The success banner appears only if at least one song was queued, with the
                    // count placed into the format string.
                    if (count > 0) {
                        mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink,
                                String.format(getResources().getString(R.string.wifi_dialog_add_multi_to_download_queue), String.valueOf(count)));
                    }
                }
            }
        });

        mDescTv = (TextView) view.findViewById(R.id.music_rank_desc_tv);
        mDescTv.setText(mRank.getDescription());

        return view;
    }

    /**
     * Paired with the unregisterReceiver call in onDestroy.
     */
    private void register() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter(QTBroadcastName.ACTION_DOWNLOAD_SUCCESS));
    }

    @Override
    public void onGetSongsStart() {
        // 只有在列表为空时才显示
        if (mSongs.size() == 0) {
            // The full-screen loader appears only on an empty list, so refresh or load-more never
            // hides rows that are already shown.
            mLoadingLl.setVisibility(View.VISIBLE);
            mLoadingLl.showLoading();
        }
    }

    @Override
    public void onGetSongsError() {
        // 显示没有网络信息
        mLoadingLl.setNetworkUnreachable(true);
    }

    @Override
    public void onGetSongFinish() {
        // Ends whichever indicator is active, load-more or pull-refresh, since both paths use the
        // same callbacks.
        if (mRefreshPfl.isLoadingMore()) {
            mRefreshPfl.loadMoreComplete(true);
        }
        if (mRefreshPfl.isRefreshing()) {
            mRefreshPfl.refreshComplete();
        }
    }

    @Override
    public void onGetSongSuccess(List<QTSong> songs, int totalCount, long startId) {
        // Start id 0 marks a first page, from initial load or refresh, so old rows are dropped
        // rather than appended to.
        if (0 == startId) {
            mSongs.clear();
        }
        mLoadingLl.setVisibility(View.GONE);

        mSongs.addAll(songs);
        mAdapter.notifyDataSetChangedHF();
        // Paging continues only if fewer than totalCount songs are held and the last page was not
        // empty. Example: total 50, held 40 after a 20-song page gives true; an empty page stops
        // load-more even if the total was not reached.
        mRefreshPfl.loadMoreComplete(mSongs.size() < totalCount && songs.size() != 0);
    }

    @Override
    public void onGetMusicRankSuccess(QTMusicRank data) {
        // The fetched rank replaces the intent copy, so later requests and header text use the
        // server data.
        mRank = data;
        mHead.setTitleText(data.getPlaylistName());
        mImgSdv.setImageURI(mRank.getPlaylistImg() + "_large.png");
        mDescTv.setText(mRank.getDescription());
    }

    @Override
    public void loadMore() {
        // An empty list has no last song to use as a cursor, so nothing is requested.
        if (mSongs.size() == 0) return;
        // The last loaded song's id acts as the cursor for the next page.
        mPresenter.getMusicRankSongs(mRank.getPlaylistId(), mSongs.get(mSongs.size() - 1).getSongId());
    }

    /**
     * Each player-state hook syncs the title bar animation and redraws the rows, so the pink
     * highlight follows the current song.
     */
    @Override
    protected void onMusicError() {
        mHead.stopDisplayAnimation();
        mAdapter.notifyDataSetChangedHF();
    }

    @Override
    protected void onMusicNone() {
        mHead.stopDisplayAnimation();
        mAdapter.notifyDataSetChangedHF();
    }

    @Override
    protected void onMusicPause(QTSong song) {
        mHead.stopDisplayAnimation();
        mAdapter.notifyDataSetChangedHF();
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        mHead.startDisplayAnimation();
        mAdapter.notifyDataSetChangedHF();
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        mHead.stopDisplayAnimation();
        mAdapter.notifyDataSetChangedHF();
    }

    // 将结果转交给友盟分享处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances register(); the receiver holds a reference to mAdapter and must not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    /**
     * Binds rows straight from the activity's mSongs list. Its item count is the song count only,
     * since the header is supplied by the wrapping adapter.
     */
    private class MyAdapter extends RecyclerView.Adapter {


        private Context context;

        private ArrayList<QTSong> songs;

        public MyAdapter(Context mContext, ArrayList<QTSong> mSongs) {
            context = mContext;
            songs = mSongs;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_song, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            final QTSong song = songs.get(position);
            viewHolder.imgSdv.setImageURI(song.getMiddleImg());
            viewHolder.nameTv.setText(song.getSongName());
            viewHolder.descTv.setText(song.getFormatTime() + "  " + song.getUser().getShowName());
            // The database is checked on each bind. The else branch clears the icon because
            // recycled holders may still carry one from an earlier song.
            if (QTDbManager.getInstance().isSongDownloaded(song.getSongId())) {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
            } else {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // Both branches set colors, so a recycled holder does not keep the pink highlight from
            // a song that was playing.
            if (MusicUtils.isPlay(song.getSongId())) {
                viewHolder.nameTv.setTextColor(getResources().getColor(R.color.pink));
                viewHolder.descTv.setTextColor(getResources().getColor(R.color.pink));
            } else {
                viewHolder.nameTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                viewHolder.descTv.setTextColor(getResources().getColor(R.color.black_7e8497));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts playback with the whole loaded list as the queue, beginning at the
                    // tapped song.
                    MusicUtils.playSong(context, songs, song);
                }
            });
            viewHolder.moreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new menu is built for each tap, for this song within the current list.
                    QTToolMenu menu = MusicUtils.createNormalSongMoreMenu(context, songs, song, null);
                    menu.show();
                }
            });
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

            public MyViewHolder(View itemView) {
                // Each subview is looked up once per holder and then reused on every bind.
                super(itemView);
                imgSdv = (SimpleDraweeView) itemView.findViewById(R.id.folder_song_img_sdv);
                nameTv = (TextView) itemView.findViewById(R.id.folder_song_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.folder_song_desc_tv);
                moreIv = (ImageView) itemView.findViewById(R.id.folder_song_more_iv);
            }
        }

    }

}
