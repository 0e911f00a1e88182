/*
 * Base screen for an album's song list; subclasses supply the data through albumId, refreshData,
 * loadMoreData, onDoManage and onDoShare. Subclasses then push results back through the protected
 * show/hide/refresh helpers, fill mSongs, and must call setAdapter before any list notification.
 * Player callbacks from BaseActivity keep the rows and the play button in step with playback.
 * AppBarLayout offset changes switch the header between a transparent top style and a fading white
 * style.
 */
package com.fendevel.qmtt.core.activity.album;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadShareView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_album_songs)
public abstract class AbsAlbumSongsActivity extends BaseActivity implements LoadingView.OnReload, OnLoadMoreListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Subclasses use this loading view; its reload callback is wired to this activity in onCreate.
     */
    @ViewInject(R.id.album_loading)
    protected LoadingView mLoadingLl;
    @ViewInject(R.id.album_img_nv)
    private NetImageView mImgNv;
    @ViewInject(R.id.album_ab)
    private AppBarLayout mAbl;
    @ViewInject(R.id.album_user_name_tv)
    private TextView mUserNameTv;
    @ViewInject(R.id.album_num_tv)
    private TextView mNumTv;
    @ViewInject(R.id.album_goods_title_tv)
    private TextView mGoodsTitleTv;
    @ViewInject(R.id.album_goods_img_nv)
    private NetImageView mGoodsNv;
    @ViewInject(R.id.album_goods_name_tv)
    private TextView mGoodsNameTv;
    @ViewInject(R.id.album_goods_price_now_tv)
    private TextView mGoodsPriceNowTv;
    @ViewInject(R.id.album_goods_price_pre_tv)
    private TextView mGoodsPricePreTv;
    @ViewInject(R.id.album_user_av)
    private AvatarView mUserAvatarAv;
    @ViewInject(R.id.album_desc_tv)
    private TextView mDescTv;
    @ViewInject(R.id.album_goods_ll)
    private LinearLayout mGoodsLl;
    @ViewInject(R.id.album_user_rl)
    private RelativeLayout mUserRl;
    private RecyclerView.Adapter mAdapter;
    @ViewInject(R.id.album_desc_iv)
    private ImageView mDescIv;
    /**
     * Tracks whether the description is expanded; it starts false, meaning 3 visible lines.
     */
    private boolean mIsExpand;
    @ViewInject(R.id.album_head)
    private HeadShareView mHead;
    @ViewInject(R.id.album_goods_all_tv)
    private TextView mGoodsAllTv;
    @ViewInject(R.id.album_empty_vs)
    private ViewStub mEmptyVs;
    @ViewInject(R.id.album_empty_add_vs)
    private ViewStub mEmptyAddVs;
    @ViewInject(R.id.album_vip_vs)
    private ViewStub mVipVs;
    @ViewInject(R.id.album_data_Srl)
    private SmartRefreshLayout mDataPfl;
    @ViewInject(R.id.album_data_rv)
    private RecyclerView mDataRv;
    /**
     * The first goods item from the last non-empty refreshByGood call; it stays null until then,
     * so onBuyClick does nothing.
     */
    private Goods mGoods;
    @ViewInject(R.id.album_song_play_tv)
    private TextView mPlayTv;
    /**
     * Subclasses fill this list; the play button and indexOf matching in onPlayClick read it, so
     * it must hold the same items the adapter shows.
     */
    protected final ArrayList<Song> mSongs = new ArrayList<>();
    @ViewInject(R.id.album_song_manage_rl)
    private RelativeLayout mManagerRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before any injected view is touched below.
        x.view().inject(this);
        mHead.setBackRes(R.drawable.ic_back);
        mHead.setDisplayRes(R.drawable.anim_music_display_black);
        mHead.setShareRes(R.drawable.ic_head_more_black);
        setHeadAnimCallBack(mHead);
        mAbl.addOnOffsetChangedListener(this);
        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Only load-more is enabled, so paging goes through onLoadMore and a full reload goes
        // through reload().
        mDataPfl.setEnableRefresh(false);
        mDataPfl.setOnLoadMoreListener(this);
        mLoadingLl.setOnReload(this);
        // Sets the play button icon from the current player state so it is correct before any
        // player callback arrives.
        refreshPlayState();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The header fades in over the first 300px of collapse
        float alpha;
        // Alpha is 0 only when the bar is fully expanded; for example, an offset of -150 gives
        // 0.5, and -600 gives 2, which is clamped to 1.
        if (Math.abs(verticalOffset) == 0) {
            alpha = 0;
        } else {
            alpha = (float) Math.abs(verticalOffset) / 300;
        }
        if (alpha > 1) {
            alpha = 1;
        } else if (alpha < 0) {
            alpha = 0;
        }
        // At exactly 0 the header uses the top style at full opacity instead of being faded out.
        if (alpha == 0) {
            onScrollOnTop();
        } else {
            onScroll(alpha);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMoreData();
    }

    @Override
    protected void onMusicPlay(Song song) {
        super.onMusicPlay(song);
        // Unlike onMusicPrepare there is no null check here, so setAdapter must already have been
        // called.
        mAdapter.notifyDataSetChanged();
        refreshPlayState();
    }

    @Override
    protected void onMusicPause(Song song) {
        super.onMusicPause(song);
        mAdapter.notifyDataSetChanged();
        refreshPlayState();
    }

    @Override
    protected void onMusicPrepare(Song song) {
        super.onMusicPrepare(song);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // The pause icon is shown as soon as a song starts preparing, before playback actually
        // begins.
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

    /**
     * Reloading calls refreshData directly, since pull-to-refresh is disabled in onCreate.
     */
    @Override
    public void reload() {
        refreshData();
    }


    @Event(R.id.album_desc_tv)
    private void onDescClick(View view) {
        mIsExpand = !mIsExpand;
        // Toggles between 3 lines and an effectively unlimited 999 lines, with the arrow icon
        // flipped to match.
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

    @Event(R.id.head_iv_2)
    private void onShareClick(View view) {
        onDoShare();
    }

    @Event(R.id.album_goods_ll)
    private void onBuyClick(View view) {
        if (mGoods != null) {
            ActivityUtils.toWebViewActivity(this, mGoods.getGoodsUrl(), "");
        }
    }

    @Event(R.id.album_goods_all_tv)
    private void onAllGoodsClick(View view) {
        // albumId() is appended to the all-goods page address as its id parameter.
        ActivityUtils.toWebViewActivity(this, "https://store.example/goods/music-goodslist?id=" + albumId() + "&jumpback=app", "");
    }

    @Event(R.id.album_user_rl)
    private void onUserClick(View view) {
        doUser();
    }

    @Event(R.id.album_song_play_tv)
    private void onPlayClick(View view) {
        // An empty list makes the play button do nothing.
        if (mSongs.size() == 0) {
            return;
        }
        Song song = GlobalVar.PLAYER_MANAGER.getSong();
        if (song == null) {
            MusicUtils.playSongs(this, mSongs, 0);
        } else {
            // indexOf relies on Song equality; if the current song is not in this album, playback
            // restarts the whole list from position 0, otherwise the current song is toggled
            // between play and pause.
            int position = mSongs.indexOf(song);
            if (position == -1) {
                MusicUtils.playSongs(this, mSongs, 0);
            } else {
                MusicUtils.startOrPause(song);
            }
        }
    }

    private void refreshPlayState() {
        if (MusicUtils.isPlaying()) {
            mPlayTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause, 0, 0, 0);
        } else {
            mPlayTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_play, 0, 0, 0);
        }
    }

    /**
     * Used to build the all-goods page address.
     */
    protected abstract long albumId();

    /**
     * Called from onLoadMore; the footer stays in its loading state until refreshComplete is
     * called.
     */
    protected abstract void loadMoreData();

    protected abstract void refreshData();

    protected abstract void onDoManage();

    protected abstract void onDoShare();

    /**
     * Empty by default, so tapping the user row does nothing unless a subclass overrides this.
     */
    protected void doUser() {

    }

    /**
     * Top style: white text and white icons over a shadow background.
     */
    private void onScrollOnTop() {
        mHead.setBackgroundResource(R.drawable.ic_player_shadow_top);
        mHead.setTextColor(Color.WHITE);
        mHead.setBackRes(R.drawable.ic_back_white);
        mHead.setDisplayRes(R.drawable.anim_music_display_white);
        mHead.setShareRes(R.drawable.ic_head_more_white);
        mHead.setAlpha(1);
    }

    /**
     * Collapsed style: dark icons and text on a white background, faded by the 0–1 alpha from
     * onOffsetChanged.
     */
    public void onScroll(float alpha) {
        mHead.setBackRes(R.drawable.ic_back);
        mHead.setDisplayRes(R.drawable.anim_music_display_black);
        mHead.setTextColor(getResources().getColor(R.color.black_2d3037));
        mHead.setShareRes(R.drawable.ic_head_more_black);
        mHead.setBackgroundColor(Color.WHITE);
        mHead.setAlpha(alpha);
    }

    protected void hideManageView() {
        mManagerRl.setVisibility(View.GONE);
    }

    protected void hideEmptyView() {
        // Only stubs that were made visible, and therefore inflated, are hidden.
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

    protected void showPay() {
        mGoodsTitleTv.setText("购买任意商品，解锁本系列音频");
        // Making the stub visible inflates it, and only then does album_vip_inflate_vs exist for
        // findViewById to return, so this order is required.
        mVipVs.setVisibility(View.VISIBLE);
        View view = findViewById(R.id.album_vip_inflate_vs);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toWebViewActivity(AbsAlbumSongsActivity.this, getResources().getString(R.string.url_open_vip, "https://store.example/"), "");
            }
        });
    }

    protected void setHeadTitle(String title) {
        mHead.setTitleText(title);
    }

    protected void showAlbumImg(String img) {
        mImgNv.setImageURI(img);
    }

    protected void showAlbumDesc(String desc) {
        if (TextUtils.isEmpty(desc)) {
            ((View) mDescTv.getParent()).setVisibility(View.GONE);
        } else {
            ((View) mDescTv.getParent()).setVisibility(View.VISIBLE);
            mDescTv.setText(desc);
            try {
                // getLayout is null before the first layout pass, in which case the arrow's
                // visibility is left unchanged.
                if (mDescTv.getLayout() != null) {
                    // With 3 max lines, an ellipsis on the line at index 2 means the text is
                    // truncated, so the expand arrow is shown.
                    mDescIv.setVisibility(mDescTv.getLayout().getEllipsisCount(2) > 0 ? View.VISIBLE : View.GONE);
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

    protected void showEmpty(boolean isSelf) {
        if (isSelf) {
            // As in showPay, the stub is inflated first so the add button inside the inflated
            // layout can be found and given its click listener.
            mEmptyAddVs.setVisibility(View.VISIBLE);
            findViewById(R.id.album_empty_add_inflate_vs).findViewById(R.id.album_song_empty_add_fl)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doAddAudio();
                        }
                    });
        } else {
            mEmptyVs.setVisibility(View.VISIBLE);
        }
    }

    protected void refreshByGood(List<Goods> goodsList) {
        if (goodsList == null || goodsList.size() == 0) {
            mGoodsLl.setVisibility(View.GONE);
            return;
        }
        // The all-goods link appears only for more than one item, while the card always shows the
        // first.
        mGoodsAllTv.setVisibility(goodsList.size() > 1 ? View.VISIBLE : View.GONE);
        mGoods = goodsList.get(0);
        mGoodsLl.setVisibility(View.VISIBLE);
        mGoodsNv.setImageURI(mGoods.getImage());
        mGoodsNameTv.setText(mGoods.getGoodsTitle());
        DecimalFormat df = new DecimalFormat("#.00");
        // Prices are in cents; for example, a price of 1990 becomes 19.90 through the two-decimal
        // format.
        mGoodsPriceNowTv.setText("￥" + df.format(mGoods.getPrice() / 100.0));
        // The original price is divided by 100 with no fixed decimal format, unlike the current
        // price.
        mGoodsPricePreTv.setText("原价：￥" + mGoods.getMarketPrice() / 100);
        mGoodsPricePreTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    protected void notifyData(boolean hasMore) {
        // A false hasMore puts the footer in its no-more-data state so further load-more is not
        // triggered.
        mDataPfl.setNoMoreData(!hasMore);
        mAdapter.notifyDataSetChanged();
    }

    protected void notifyData() {
        mAdapter.notifyDataSetChanged();
    }

    protected void refreshComplete() {
        // Both are finished because either kind of request may be pending.
        mDataPfl.finishRefresh();
        mDataPfl.finishLoadMore();
    }

    /**
     * Must be called before any notifyData call or player callback, since those call the adapter
     * directly.
     */
    protected void setAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        mDataRv.setAdapter(mAdapter);
    }

    /**
     * Empty by default; it runs when the add button from showEmpty(true) is tapped.
     */
    protected void doAddAudio() {

    }
}
