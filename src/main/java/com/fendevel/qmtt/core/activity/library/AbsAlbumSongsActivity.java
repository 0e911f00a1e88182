/*
 * Drives an album's song-list screen, with subclasses supplying the album id, paging state and the
 * refresh, load-more, manage, share, user and add-audio actions while this class owns the views.
 * onCreate injects the annotated views and registers the app-bar offset, refresh, load-more,
 * reload and scroll listeners. Loading goes out through refreshData and loadMoreData, and the
 * subclass reports back through setAdapter, notifyData and refreshComplete and fills the header
 * with the show, hide and refreshBy helpers. Player callbacks and mSongs drive the play button,
 * whose icon and label depend on whether the current song is in this adapter's data.
 */
package com.fendevel.qmtt.core.activity.library;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.entity.mall.Goods;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.ActivityUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.AvatarView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadShareView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 专辑歌曲Activity基类
 */
@ContentView(R.layout.activity_album_songs)
public abstract class AbsAlbumSongsActivity extends BaseActivity implements LoadingView.OnReload,
        OnLoadMoreListener,
        AppBarLayout.OnOffsetChangedListener {

    // 头部View
    @ViewInject(R.id.album_head)
    private HeadShareView mHead;
    // 歌曲展开
    @ViewInject(R.id.album_ab)
    private AppBarLayout mAbl;

    @ViewInject(R.id.album_img_nv)
    private NetImageView mImgNv;
    @ViewInject(R.id.album_desc_iv)
    private ImageView mDescIv;
    @ViewInject(R.id.album_desc_tv)
    private TextView mDescTv;
    @ViewInject(R.id.album_user_rl)
    private RelativeLayout mUserRl;
    @ViewInject(R.id.album_user_av)
    private AvatarView mUserAvatarAv;
    @ViewInject(R.id.album_user_name_tv)
    private TextView mUserNameTv;
    @ViewInject(R.id.album_goods_ll)
    private LinearLayout mGoodsLl;
    @ViewInject(R.id.album_goods_img_nv)
    private NetImageView mGoodsNv;
    @ViewInject(R.id.album_goods_all_tv)
    private TextView mGoodsAllTv;
    @ViewInject(R.id.album_goods_name_tv)
    private TextView mGoodsNameTv;
    @ViewInject(R.id.album_goods_price_now_tv)
    private TextView mGoodsPriceNowTv;
    @ViewInject(R.id.album_goods_price_pre_tv)
    private TextView mGoodsPricePreTv;
    @ViewInject(R.id.album_goods_title_tv)
    private TextView mGoodsTitleTv;
    @ViewInject(R.id.album_vip_vs)
    private ViewStub mVipVs;

    // 播放管理
    @ViewInject(R.id.album_song_manage_rl)
    private RelativeLayout mManagerRl;
    @ViewInject(R.id.album_num_tv)
    private TextView mNumTv;
    @ViewInject(R.id.album_song_play_tv)
    private TextView mPlayTv;
    @ViewInject(R.id.album_data_rv)
    private RecyclerView mDataRv;

    @ViewInject(R.id.album_empty_add_vs)
    private ViewStub mEmptyAddVs;
    @ViewInject(R.id.album_empty_vs)
    private ViewStub mEmptyVs;

    @ViewInject(R.id.album_loading)
    protected LoadingView mLoadingLl; // 加载视图
    // 刷新控件
    @ViewInject(R.id.album_data_Srl)
    private SmartRefreshLayout mDataSrl;

    /**
     * Starts false, so the description begins collapsed to three lines; onDescClick flips it.
     */
    private boolean mIsExpand; // 介绍是否展开
    /**
     * Set only through setAdapter; notifyData and the play and pause callbacks call it without a
     * null check, so the subclass is expected to call setAdapter early.
     */
    private BaseQuickAdapter mAdapter;
    /**
     * First entry of the list last passed to refreshByGood; onBuyClick opens its page and does
     * nothing while it is null.
     */
    private Goods mGoods;
    /**
     * Inflated once in onCreate and attached as the list footer whenever hasMoreData reports no
     * further pages.
     */
    private View footerView;

    protected abstract long albumId(); // 专辑 Id

    protected abstract boolean hasMoreData(); // 是否有更多数据

    protected abstract void onDoManage(); // 播放管理

    protected abstract void onDoShare(); // 分享

    protected abstract void refreshData(); // 刷新数据

    protected abstract void loadMoreData(); // 加载更多

    /**
     * Queue handed to the player by onPlayClick; the subclass fills it, and the final reference
     * lets it be mutated in place but never replaced.
     */
    protected final ArrayList<Song> mSongs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any annotated field is touched, since those fields stay null until
        // injection.
        x.view().inject(this);

        // 头部
        mHead.setBackRes(R.drawable.ic_back);
        mHead.setDisplayRes(R.drawable.anim_music_display_black);
        mHead.setShareRes(R.drawable.ic_head_more_black);
        setHeadAnimCallBack(mHead);

        // 歌曲列表
        mAbl.addOnOffsetChangedListener(this); // 添加偏移监听
        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mDataSrl.setEnableRefresh(true); // 开启加载刷新
        mDataSrl.setOnLoadMoreListener(this); // 开启加载更多
        mDataSrl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        mLoadingLl.setOnReload(this);

        // 滑到底部时加载更多
        mDataRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                customLoadMore();
            }
        });

        // 刷新播放状态
        refreshPlayState();
        // Inflated with no parent, so it can be attached later as an adapter footer.
        footerView = LayoutInflater.from(this).inflate(R.layout.view_footer, null);
    }

    /**
     * Loads the next page when the subclass still has data and the list cannot scroll further
     * down, meaning its bottom is on screen. Every scroll event at the bottom calls loadMoreData
     * again, so repeated calls reach the subclass while hasMoreData stays true.
     */
    private void customLoadMore() {
        if (hasMoreData()) {
            /**
             * 屏幕不能再向上滑动   最后一个可见条目完全可见的时候一般都是最后一个条目的显示的时候
             * true  // 可以向上滑动
             * false // 不可上向上滑动
             */
            boolean canScrollVertically = mDataRv.canScrollVertically(1);
            if (!canScrollVertically) {
                loadMoreData();
            }
        }
    }

    /**
     * Maps the collapse distance to a header opacity: alpha is the offset's magnitude over 300,
     * clamped to 0..1. An offset of -150 gives 0.5 and -600 gives 2, clamped to 1. Only an offset
     * of 0 counts as the top and restores the transparent header.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        float alpha;
        if (Math.abs(verticalOffset) == 0) {
            alpha = 0;
        } else {
            alpha = (float) (Math.abs(verticalOffset)) / 300f;
        }
        if (alpha > 1) alpha = 1;
        else if (alpha < 0) alpha = 0;
        if (alpha == 0) {
            onScrollOnTop();
        } else {
            onScroll(alpha);
        }

    }

    /**
     * Load-more from the refresh layout's footer gesture takes the same path as the
     * scroll-to-bottom check.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMoreData();
    }

    // 播放状态发送改变，刷新头部播放UI
    @Override
    protected void onMusicPlay(Song song) {
        super.onMusicPlay(song);
        mAdapter.notifyDataSetChanged();
        refreshPlayState();
    }

    // 播放状态发送改变，刷新头部播放UI
    @Override
    protected void onMusicPause(Song song) {
        super.onMusicPause(song);
        mAdapter.notifyDataSetChanged();
        refreshPlayState();
    }

    // 准备播放刷新播放状态状态
    @Override
    protected void onMusicPrepare(Song song) {
        super.onMusicPrepare(song);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mPlayTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause, 0, 0, 0);
        List<Song> songs = GlobalVar.PLAYER_MANAGER.getSongs();
        Song playSong = GlobalVar.PLAYER_MANAGER.getSong();
        if (songs == null || songs.isEmpty() || mAdapter == null || mAdapter.getData().isEmpty() || !mAdapter.getData().contains(playSong)) {
            mPlayTv.setText(R.string.play_all);
        } else {
            mPlayTv.setText(R.string.play_replay); // 重新播放
        }
    }

    @Override
    protected void onMusicNone() {
        super.onMusicNone();
        refreshPlayState();
    }

    @Override
    protected void onMusicError() {
        super.onMusicError();
        refreshPlayState();
    }

    @Override
    public void reload() {
        mDataSrl.autoRefresh();
    }

    @Event(R.id.album_desc_iv)
    private void onDescClick(View view) {
        mIsExpand = !mIsExpand;
        if (!mIsExpand) {
            mDescTv.setMaxLines(3);
            mDescIv.setImageResource(R.drawable.ic_arrow_down);
        } else {
            mDescTv.setMaxLines(999);
            mDescIv.setImageResource(R.drawable.ic_arrow_up);
        }
    }

    @Event(R.id.album_song_manage_rl)
    private void onManagerClick(View view) {
        onDoManage();
    }

    @Event(R.id.head_share_iv)
    private void onShareClick(View view) {
        onDoShare();
    }

    /**
     * 购买商品，打开首个商品的页面
     */
    @Event(R.id.album_goods_ll)
    private void onBuyClick(View view) {
        if (mGoods != null) {
            ActivityUtils.toWebViewActivity(this, mGoods.getGoodsUrl(), "");
        }
    }

    @Event(R.id.album_goods_all_tv)
    private void onAllGoodsClick(View view) {
        ActivityUtils.toWebViewActivity(this, "https://mall.shop.example/goods/music-goodslist?id="
                + albumId() + "&jumpback=app", "");
    }

    @Event(R.id.album_user_rl)
    private void onUserClick(View view) {
        doUser();
    }

    @Event(R.id.album_song_play_tv)
    private void onPlayClick(View view) {
        if (mSongs.size() == 0) {
            return;
        }
        Song song = GlobalVar.PLAYER_MANAGER.getSong();
        if (song == null) { // 当前没有歌曲，不处于播放以及暂停状态
            MusicUtils.playSongs(this, mSongs, 0);
        } else {
            if (mSongs.indexOf(song) == -1) {
                MusicUtils.playSongs(this, mSongs, 0);
            } else {
                MusicUtils.startOrPause(song);
            }
        }
    }

    /**
     * Picks icon and label from two inputs: whether the player is playing, and whether its current
     * song is in this adapter's non-empty data while the player queue is non-empty. Playing and
     * in-list gives pause, playing elsewhere gives play-all, stopped and in-list gives replay, and
     * stopped elsewhere gives play-all.
     */
    private void refreshPlayState() {
        List<Song> songs = GlobalVar.PLAYER_MANAGER.getSongs();
        Song song = GlobalVar.PLAYER_MANAGER.getSong();
        boolean thisListIsPlay = songs != null && !songs.isEmpty() && mAdapter != null && !mAdapter.getData().isEmpty() && mAdapter.getData().contains(song);
        if (MusicUtils.isPlaying()) { // 播放
            mPlayTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause, 0, 0, 0);
            if (thisListIsPlay) {
                mPlayTv.setText(R.string.play_pause); // 暂停
            } else {
                mPlayTv.setText(R.string.play_all); // 全部播放
            }
        } else { // 非播放状态
            mPlayTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_play, 0, 0, 0);
            if (thisListIsPlay) {
                mPlayTv.setText(R.string.play_replay);
            } else {
                mPlayTv.setText(R.string.play_all);
            }
        }
    }

    /**
     * At the top the header sits on a shadow image with white text and icons at full opacity.
     */
    private void onScrollOnTop() {
        mHead.setBackgroundResource(R.drawable.ic_player_shadow_top);
        mHead.setTextColor(0xFFFFFFFF);
        mHead.setBackRes(R.drawable.ic_back_white);
        mHead.setDisplayRes(R.drawable.anim_music_display_white);
        mHead.setShareRes(R.drawable.ic_head_more_white);
        mHead.setAlpha(1);
    }

    /**
     * Once scrolled, the header switches to a white background with dark text and icons and fades
     * in by alpha.
     */
    public void onScroll(float alpha) {
        mHead.setBackRes(R.drawable.ic_back);
        mHead.setDisplayRes(R.drawable.anim_music_display_black);
        mHead.setTextColor(getResources().getColor(R.color.black_2d3037));
        mHead.setShareRes(R.drawable.ic_head_more_black);
        mHead.setBackgroundColor(0xFFFFFFFF);
        mHead.setAlpha(alpha);
    }

    protected void hideManageView() {
        mManagerRl.setVisibility(View.GONE);
    }

    /**
     * Each stub is hidden only if it was shown, so calling this with no empty view showing changes
     * nothing.
     */
    protected void hideEmptyView() {
        if (mEmptyVs.getVisibility() == View.VISIBLE) {
            mEmptyVs.setVisibility(View.GONE);
        }
        if (mEmptyAddVs.getVisibility() == View.VISIBLE) {
            mEmptyAddVs.setVisibility(View.GONE);
        }
    }

    protected void hideShare() {
        mHead.setShareVisibility(View.GONE);
    }

    protected void showHeadSuccess(String content) {
        mHead.showSuccess(content);
    }

    protected void showHeadFail(String content) {
        mHead.showFail(content);
    }

    protected void hideUserView() {
        mUserRl.setVisibility(View.GONE);
    }

    protected void showFree() {
        mGoodsTitleTv.setText("听过这个专辑的妈妈也买了");
    }

    /**
     * Making the stub visible inflates it, after which the inflated root is looked up by its own
     * id to attach the click that opens the VIP page.
     */
    protected void showPay() {
        mGoodsTitleTv.setText("购买任意商品，解锁本系列音频");
        mVipVs.setVisibility(View.VISIBLE);
        View view = findViewById(R.id.album_vip_inflate_vs);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toWebViewActivity(AbsAlbumSongsActivity.this,
                        getResources().getString(R.string.url_open_vip, "https://mall.shop.example/"), "");
            }
        });
    }

    protected void setHeadTitle(String title) {
        mHead.setTitleText(title);
    }

    protected void showAlbumImg(String img) {
        mImgNv.setImageURI(img);
    }

    /**
     * An empty or null description hides the whole description block. Otherwise the arrow is shown
     * only when the third line (index 2) is ellipsized, meaning the text runs past three lines.
     * Before the first layout pass getLayout is null and the arrow keeps its current visibility,
     * and any exception during the check is only printed.
     */
    protected void showAlbumDesc(String desc) {
        if (TextUtils.isEmpty(desc)) {
            ((View) mDescTv.getParent()).setVisibility(View.GONE);
        } else {
            ((View) mDescTv.getParent()).setVisibility(View.VISIBLE);
            mDescTv.setText(desc);
            try {
                if (mDescTv.getLayout() != null) {
                    mDescIv.setVisibility(mDescTv.getLayout().getEllipsisCount(2) > 0 ?
                            View.VISIBLE : View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void refreshByUser(User user) {
        // A null user leaves the avatar and name as they were.
        if (user != null) {
            mUserAvatarAv.setUser(user);
            mUserNameTv.setText(user.getShowName());
        }
    }

    protected void showAlbumNum(long num) {
        mNumTv.setText("音频列表（" + num + "）");
    }

    /**
     * The owner's empty state inflates the add stub and wires its inner frame to doAddAudio;
     * anyone else gets the plain empty stub.
     */
    protected void showEmpty(boolean isSelf) {
        if (isSelf) {
            mEmptyAddVs.setVisibility(View.VISIBLE);
            View emptyAddView = findViewById(R.id.album_empty_add_inflate_vs);
            emptyAddView.findViewById(R.id.album_song_empty_add_fl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doAddAudio();
                }
            });
        } else {
            mEmptyVs.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty by default; subclasses override it to handle the add tap from the owner's empty view.
     */
    protected void doAddAudio() {

    }

    /**
     * Null or empty hides the goods block. Otherwise the first item is shown, and the all-goods
     * link appears only for more than one item. Prices are divided by 100 before display: a price
     * of 1990 formats through "#.00" as ￥19.90, while the original price is divided without that
     * format.
     */
    protected void refreshByGood(List<Goods> goods) {
        if (goods == null || goods.size() == 0) {
            mGoodsLl.setVisibility(View.GONE);
        } else {
            mGoodsAllTv.setVisibility(goods.size() > 1 ? View.VISIBLE : View.GONE);
            mGoods = goods.get(0);
            mGoodsLl.setVisibility(View.VISIBLE);
            mGoodsNv.setImageURI(mGoods.getImage());
            mGoodsNameTv.setText(mGoods.getGoodsTitle());
            DecimalFormat df = new DecimalFormat("#.00");
            mGoodsPriceNowTv.setText("￥" + df.format(mGoods.getPrice() / 100.0));
            mGoodsPricePreTv.setText("原价：￥" + mGoods.getMarketPrice() / 100L);
            mGoodsPricePreTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 添加删除线
        }
    }

    /**
     * hasMore sets the refresh layout's no-more-data state, while the footer depends on the
     * subclass's hasMoreData, so the two can disagree if the caller passes a different value.
     */
    protected void notifyData(boolean hasMore) {
        mDataSrl.setNoMoreData(!hasMore);
        mAdapter.notifyDataSetChanged();
        // 没有更多数据时 setNoMoreData 为 true，否则为 false
        if (!hasMoreData()) {
            mAdapter.setFooterView(footerView);
        }
    }

    protected void notifyData() {
        mAdapter.notifyDataSetChanged();
        if (!hasMoreData()) {
            mAdapter.setFooterView(footerView);
        }
    }

    /**
     * Ends both the refresh and the load-more animations, so one call fits whichever path started
     * the load.
     */
    protected void refreshComplete() {
        mDataSrl.finishRefresh();
        mDataSrl.finishLoadMore();
    }

    /**
     * Keeps the adapter for the play-state checks and notify calls and attaches it to the list.
     */
    protected void setAdapter(BaseQuickAdapter adapter) {
        mAdapter = adapter;
        mDataRv.setAdapter(mAdapter);
    }

    /**
     * Empty by default; subclasses override it to react to taps on the uploader row.
     */
    protected void doUser() {

    }

}
