/*
 * Abstract base for album song-list screens: it injects its views with xUtils, ties the app bar's
 * scroll offset to the header's look and to whether pull-to-refresh may start, and offers
 * protected show/hide helpers that subclasses call once album data arrives. Pull-to-refresh and
 * the loading view's reload both lead to the subclass's refreshData, and scrolling to the list end
 * leads to loadMoreData. Subclasses report back through refreshComplete and notifyData. Playback
 * callbacks from BaseActivity redraw the list and the play button icon, so setAdapter must run
 * before any such callback or data notification, because mAdapter is used there without a null
 * check.
 */
package com.fendevel.qmtt.core.activity.album;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.GlobalVar;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.entity.mall.Goods;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.ActivityUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.AvatarView;
import com.fendevel.qmtt.widget.custom.LoadMoreView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadShareView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_album_songs)
public abstract class AlbumSongActivity extends BaseActivity implements LoadingView.OnReload,
        PtrHandler, OnLoadMoreListener, AppBarLayout.OnOffsetChangedListener {
    @ViewInject(R.id.album_head)
    private HeadShareView mHead;
    @ViewInject(R.id.album_loading)
    protected LoadingView mLoadingLl;
    @ViewInject(R.id.album_ab)
    private AppBarLayout mAbl;
    @ViewInject(R.id.album_img_nv)
    private NetImageView mImgNv;
    @ViewInject(R.id.album_desc_tv)
    private TextView mDescTv;
    @ViewInject(R.id.album_desc_iv)
    private ImageView mDescIv;
    @ViewInject(R.id.album_song_manage_rl)
    private RelativeLayout mManagerRl;
    @ViewInject(R.id.album_user_rl)
    private RelativeLayout mUserRl;
    @ViewInject(R.id.album_user_av)
    private AvatarView mUserAvatarAv;
    @ViewInject(R.id.album_user_name_tv)
    private TextView mUserNameTv;
    @ViewInject(R.id.album_num_tv)
    private TextView mNumTv;
    @ViewInject(R.id.album_goods_ll)
    private LinearLayout mGoodsLl;
    @ViewInject(R.id.album_goods_title_tv)
    private TextView mGoodsTitleTv;
    @ViewInject(R.id.album_vip_vs)
    private ViewStub mVipVs;
    @ViewInject(R.id.album_goods_all_tv)
    private TextView mGoodsAllTv;
    @ViewInject(R.id.album_goods_img_nv)
    private NetImageView mGoodsNv;
    @ViewInject(R.id.album_goods_name_tv)
    private TextView mGoodsNameTv;
    @ViewInject(R.id.album_goods_price_now_tv)
    private TextView mGoodsPriceNowTv;
    @ViewInject(R.id.album_goods_price_pre_tv)
    private TextView mGoodsPricePreTv;
    @ViewInject(R.id.album_song_play_tv)
    private TextView mPlayTv;
    @ViewInject(R.id.album_empty_vs)
    private ViewStub mEmptyVs;
    @ViewInject(R.id.album_empty_add_vs)
    private ViewStub mEmptyAddVs;
    @ViewInject(R.id.album_data_pfl)
    private PtrClassicFrameLayout mDataPfl;
    @ViewInject(R.id.album_data_rv)
    private RecyclerView mDataRv;

    /**
     * Song list shared with subclasses, which fill it; onPlayClick plays from it and finds the
     * current song in it with indexOf, which relies on Song.equals.
     */
    protected final ArrayList<Song> mSongs = new ArrayList<>();
    /**
     * False means the description is collapsed to 3 lines; each tap on the header row flips it.
     */
    private boolean mIsExpand;
    /**
     * Set by onOffsetChanged and true only while the app bar is fully expanded (offset 0), so
     * pull-to-refresh cannot start mid-scroll.
     */
    private boolean canRefresh;
    /**
     * First item of the last non-empty list given to refreshByGood; an empty list later hides the
     * block but leaves this value as it was.
     */
    private Goods mGoods;
    /**
     * Header/footer wrapper around the subclass adapter, created in setAdapter and null until
     * then.
     */
    private RecyclerAdapterWithHF mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any injected view is touched below, or those fields are still null.
        x.view().inject(this);
        mHead.setBackRes(R.drawable.ic_back);
        mHead.setDisplayRes(R.drawable.anim_music_display_black);
        mHead.setShareRes(R.drawable.ic_head_more_black);
        setHeadAnimCallBack(mHead);
        mAbl.addOnOffsetChangedListener(this);
        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mDataPfl.setPtrHandler(this);
        mLoadingLl.setOnReload(this);
        // Sets the play button icon from the player's current state, since playback may already be
        // running when the screen opens.
        refreshPlayState();
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        canRefresh = verticalOffset == 0;// 在顶部可以刷新
        // Fades the header over the first 300 px of collapse: an offset of -150 gives 0.5, and
        // -450 gives 1.5, which is clamped to 1.
        float alpha = Math.abs(verticalOffset) == 0 ? 0 : Math.abs(verticalOffset) / 300f;
        if (alpha > 1) {
            alpha = 1;
        } else if (alpha < 0) {
            alpha = 0;
        }
        // Exactly zero means the app bar is fully expanded, so the transparent header with white
        // icons over the album image is shown instead of a faded white bar.
        if (alpha == 0) {
            onScrollOnTop();
        } else {
            onScroll(alpha);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return canRefresh;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        refreshData();
    }

    @Override
    public void loadMore() {
        loadMoreData();
    }

    @Override
    protected void onMusicPlay(Song song) {
        super.onMusicPlay(song);
        // Redraws every row so the list can mark the newly playing song, then updates the play
        // button icon.
        mAdapter.notifyDataSetChangedHF();
        refreshPlayState();
    }

    @Override
    protected void onMusicPause(Song song) {
        super.onMusicPause(song);
        mAdapter.notifyDataSetChangedHF();
        refreshPlayState();
    }

    @Override
    protected void onMusicPrepare(Song song) {
        super.onMusicPrepare(song);
        mAdapter.notifyDataSetChangedHF();
        // Shows the pause icon while the song is still preparing, without asking MusicUtils
        // whether it is playing.
        mPlayTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause, 0, 0, 0);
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
        // Starts a refresh as if pulled, which reaches refreshData through onRefreshBegin.
        mDataPfl.autoRefresh();
    }

    /**
     * 详情点击展开
     *
     * @param v 被点击View
     */
    @Event(R.id.album_head_rl)
    private void onDescClick(View v) {
        // Collapsed shows 3 lines with a down arrow; expanded uses 999 lines, which in practice
        // means no limit.
        mIsExpand = !mIsExpand;
        if (!mIsExpand) {
            mDescTv.setMaxLines(3);
            mDescIv.setImageResource(R.drawable.ic_arrow_down);
        } else {
            mDescTv.setMaxLines(999);
            mDescIv.setImageResource(R.drawable.ic_arrow_up);
        }
    }

    /**
     * 管理按钮点击
     *
     * @param v 被点击View
     */
    @Event(R.id.album_song_manage_rl)
    private void onManagerClick(View v) {
        onDoManage();
    }

    /**
     * 分享按钮点击
     *
     * @param v 被点击View
     */
    @Event(R.id.album_head_share_rl)
    private void onShareClick(View v) {
        onDoShare();
    }

    /**
     * 商品点击
     *
     * @param v 被点击View
     */
    @Event(R.id.album_goods_buy_tv)
    private void onBuyClick(View v) {
        // Does nothing until refreshByGood has received at least one item.
        if (mGoods != null) {
            ActivityUtils.toWebViewActivity(this, mGoods.getGoodsUrl(), "");
        }
    }

    /**
     * 所有商品点击
     *
     * @param v 被点击View
     */
    @Event(R.id.album_goods_all_tv)
    private void onAllGoodsClick(View v) {
        // Opens the full goods list for this album, with albumId() put into the page address.
        ActivityUtils.toWebViewActivity(this, "https://mall.shop.example/goods/music-goodslist?id=" + albumId() + "&jumpback=app", "");
    }

    /**
     * 用户点击
     *
     * @param v 被点击View
     */
    @Event(R.id.album_user_rl)
    private void onUserClick(View v) {
        doUser();
    }

    /**
     * 播放点击
     *
     * @param v 被点击View
     */
    @Event(R.id.album_song_play_rl)
    private void onPlayClick(View v) {
        // An empty list ignores the tap, so playSongs is never given an empty list.
        if (mSongs.size() == 0) {
            return;
        }
        // If nothing is loaded in the player, or the loaded song is not in this album, the album
        // starts from index 0; otherwise the tap toggles play or pause on the current song.
        Song song = GlobalVar.PLAYER_MANAGER.getSong();
        if (song == null) {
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
     * 刷新播放状态
     */
    private void refreshPlayState() {
        // Play button shows the pause icon while playing and the play icon in every other state.
        if (MusicUtils.isPlaying()) {
            mPlayTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause, 0, 0, 0);
        } else {
            mPlayTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_play, 0, 0, 0);
        }
    }

    /**
     * 滚动在顶部
     */
    private void onScrollOnTop() {
        // Header style used only at the very top: shadow background, white text and icons, fully
        // opaque.
        mHead.setBackgroundResource(R.drawable.ic_player_shadow_top);
        mHead.setTextColor(Color.WHITE);
        mHead.setBackRes(R.drawable.ic_back_white);
        mHead.setDisplayRes(R.drawable.anim_music_display_white);
        mHead.setShareRes(R.drawable.ic_head_more_white);
        mHead.setAlpha(1);
    }

    /**
     * 滚动
     */
    public void onScroll(float alpha) {
        // Once the app bar starts to collapse, the header switches to dark icons on a white
        // background, with its alpha set from onOffsetChanged.
        mHead.setBackRes(R.drawable.ic_back);
        mHead.setDisplayRes(R.drawable.anim_music_display_black);
        mHead.setTextColor(getResources().getColor(R.color.black_2d3037));
        mHead.setShareRes(R.drawable.ic_head_more_black);
        mHead.setBackgroundColor(Color.WHITE);
        mHead.setAlpha(alpha);
    }

    /**
     * Album id used in the goods-list page address.
     */
    protected abstract long albumId();

    protected abstract void onDoManage();

    protected abstract void onDoShare();

    /**
     * Called for pull-to-refresh and reload; the subclass should finish by calling
     * refreshComplete.
     */
    protected abstract void refreshData();

    /**
     * Called by the load-more footer; the subclass should finish by calling notifyData(noMore).
     */
    protected abstract void loadMoreData();

    /**
     * 管理View隐藏
     */
    protected void hideManageView() {
        mManagerRl.setVisibility(View.GONE);
    }

    /**
     * 隐藏空数据View
     */
    protected void hideEmptyView() {
        // Each stub is hidden only if showEmpty made it visible, so a later successful load clears
        // whichever empty state was shown.
        if (mEmptyVs.getVisibility() == View.VISIBLE) {
            mEmptyVs.setVisibility(View.GONE);
        }
        if (mEmptyAddVs.getVisibility() == View.VISIBLE) {
            mEmptyAddVs.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏share
     */
    protected void hideShare() {
        mHead.setShareVisibility(View.GONE);
    }

    /**
     * 显示成功
     */
    protected void showHeadSuccess(String content) {
        mHead.showSuccess(content);
    }

    /**
     * 显示失败
     */
    protected void showHeadFail(String content) {
        mHead.showFail(content);
    }

    /**
     * 隐藏用户
     */
    protected void hideUserView() {
        mUserRl.setVisibility(View.GONE);
    }

    /**
     * 免费显示
     */
    protected void showFree() {
        mGoodsTitleTv.setText("听过这个专辑的妈妈也买了");
    }

    /**
     * 收费显示
     */
    protected void showPay() {
        // Making the stub visible inflates it, so the lookup by its inflated id below must come
        // after this call.
        mGoodsTitleTv.setText("购买任意商品，解锁本系列音频");
        mVipVs.setVisibility(View.VISIBLE);
        View view = findViewById(R.id.album_vip_inflate_vs);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toWebViewActivity(AlbumSongActivity.this,
                        getResources().getString(R.string.url_open_vip, "https://mall.shop.example/"), "");
            }
        });
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    protected void setHeadTitle(String title) {
        mHead.setTitleText(title);
    }

    /**
     * 显示专辑图
     *
     * @param img 专辑图
     */
    protected void showAlbumImg(String img) {
        mImgNv.setImageURI(img);
    }

    /**
     * 显示描述
     *
     * @param desc 描述文字
     */
    protected void showAlbumDesc(String desc) {
        // Null or empty text hides the whole description row, arrow included.
        if (TextUtils.isEmpty(desc)) {
            ((View) mDescTv.getParent()).setVisibility(View.GONE);
        } else {
            ((View) mDescTv.getParent()).setVisibility(View.VISIBLE);
            mDescTv.setText(desc);
            // getLayout is null before the first layout pass, so in that case the arrow's
            // visibility stays unchanged; otherwise the arrow shows only when characters were cut
            // with an ellipsis on the third line (index 2).
            try {
                if (mDescTv.getLayout() != null) {
                    mDescIv.setVisibility(mDescTv.getLayout().getEllipsisCount(2) > 0 ? View.VISIBLE : View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 用户显示
     */
    protected void refreshByUser(User user) {
        // A null user leaves the avatar and name as they were.
        if (user != null) {
            mUserAvatarAv.setUser(user);
            mUserNameTv.setText(user.getShowName());
        }
    }

    /**
     * 设置音频数
     */
    protected void showAlbumNum(long size) {
        mNumTv.setText("音频列表（" + size + "）");
    }

    /**
     * 显示空
     */
    protected void showEmpty(boolean isSelf) {
        // The album owner sees an empty state whose add area calls doAddAudio; anyone else sees
        // the plain empty stub.
        if (isSelf) {
            mEmptyAddVs.setVisibility(View.VISIBLE);
            View view = findViewById(R.id.album_empty_add_inflate_vs);
            View addView = view.findViewById(R.id.album_song_empty_add_fl);
            addView.setOnClickListener(new View.OnClickListener() {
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
     * Hook with no default action, run from the owner's empty-state add button.
     */
    protected void doAddAudio() {
    }

    /**
     * 商品刷新
     *
     * @param goods 商品列表
     */
    protected void refreshByGood(List<Goods> goods) {
        // A null or empty list hides the whole goods block.
        if (goods != null && goods.size() != 0) {
            // The view-all link appears only when there is more than one item; only the first item
            // is shown.
            mGoodsAllTv.setVisibility(goods.size() > 1 ? View.VISIBLE : View.GONE);
            mGoods = goods.get(0);
            mGoodsLl.setVisibility(View.VISIBLE);
            mGoodsNv.setImageURI(mGoods.getImage());
            mGoodsNameTv.setText(mGoods.getGoodsTitle());
            DecimalFormat df = new DecimalFormat("#.00");
            // Prices are stored in hundredths, so 1990 is shown as 19.90.
            mGoodsPriceNowTv.setText("￥" + df.format(mGoods.getPrice() / 100.0));
            mGoodsPricePreTv.setText("原价：￥" + df.format(mGoods.getMarketPrice() / 100.0));
            // Replaces the paint flags so the original price is struck through and anti-aliased.
            mGoodsPricePreTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰
        } else {
            mGoodsLl.setVisibility(View.GONE);

        }
    }

    /**
     * Ends the load-more state; noMore true tells the footer that no further pages exist.
     */
    protected void notifyData(boolean noMore) {
        mDataPfl.loadMoreComplete(noMore);
        mAdapter.notifyDataSetChangedHF();
    }

    protected void notifyData() {
        mAdapter.notifyDataSetChangedHF();
    }

    /**
     * Guarded so a data load that did not start from a refresh gesture does not reset the pull
     * header.
     */
    protected void refreshComplete() {
        if (mDataPfl.isRefreshing()) {
            mDataPfl.refreshComplete();
        }
    }

    /**
     * Wraps the subclass adapter so the pull layout can add its load-more footer, then enables
     * load-more with this activity as listener.
     */
    protected void setAdapter(RecyclerView.Adapter adapter) {
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mDataRv.setAdapter(mAdapter);
        mDataPfl.setFooterView(new LoadMoreView());
        mDataPfl.setOnLoadMoreListener(this);
        mDataPfl.setLoadMoreEnable(true);
    }

    /**
     * Hook with no default action, run when the user row is tapped.
     */
    protected void doUser() {
    }
}
