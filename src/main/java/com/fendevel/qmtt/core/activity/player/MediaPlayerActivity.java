/*
 * Shows the detail page for one song and keeps it in step with the app-wide player held in
 * GlobalVar.PLAYER_MANAGER. onCreate reads the song from the intent, wires ViewModel observers,
 * the presenter, the fragment pager and the seek bar, then initViewBySource picks a layout by the
 * song's source and either paints at once or loads the song from the server. Results come back
 * through the LiveData observers, the IMediaPlayerView callbacks, EventBus events and the onMusic*
 * player callbacks, and each one updates the shared mSong, mBook and mFragments before repainting.
 * A weakly held Handler polls playback progress every 300 ms while the player is playing, and
 * onDestroy must unregister from EventBus and drop its pending messages.
 */
package com.fendevel.qmtt.core.activity.player;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.AppManager;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.activity.record.RecordFreeActivity;
import com.fendevel.qmtt.core.activity.record.RecordUploadActivity;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.ProgressDialog;
import com.fendevel.qmtt.core.dialog.SelectUserAlbumsDialog;
import com.fendevel.qmtt.core.dialog.SelectUserPlayListsDialog;
import com.fendevel.qmtt.core.dialog.ShareMenu;
import com.fendevel.qmtt.core.dialog.ToolConfMenu;
import com.fendevel.qmtt.core.event.CommentEvent;
import com.fendevel.qmtt.core.event.SongEvent;
import com.fendevel.qmtt.core.fragment.player.PlayerLyricFragment;
import com.fendevel.qmtt.core.model.PlayListViewModel;
import com.fendevel.qmtt.core.model.SongViewModel;
import com.fendevel.qmtt.core.model.UserAlbumViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.presenter.MediaPlayerPresenter;
import com.fendevel.qmtt.core.view.IMediaPlayerView;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.conf.ShareData;
import com.fendevel.qmtt.entity.mall.Goods;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.Folder;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;
import com.fendevel.qmtt.service.media.ServiceManager;
import com.fendevel.qmtt.utils.ActivityUtils;
import com.fendevel.qmtt.utils.DateUtils;
import com.fendevel.qmtt.utils.DeviceUtils;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.utils.ToastUtils;
import com.fendevel.qmtt.widget.custom.AvatarView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.face.FaceTextView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.fendevel.qmtt.widget.mall.GoodsView;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 播放详情页
 */
@ContentView(R.layout.activity_media_player)
public class MediaPlayerActivity extends BaseActivity
        implements IMediaPlayerView, ViewPager.OnPageChangeListener, SeekBar.OnSeekBarChangeListener,
        Observer<ResultData<Song>>,
        SelectUserAlbumsDialog.OnItemClickListener, SelectUserPlayListsDialog.OnItemClickListener {
    /**
     * Tag for the come-from log lines written by the previous and next buttons.
     */
    private final String TAG = getClass().getSimpleName();

    @ViewInject(value = R.id.player_head) private HeadView mHead;
    @ViewInject(value = R.id.player_bottom_rl) private RelativeLayout mBottomRl;
    @ViewInject(value = R.id.player_indicator_ll) private LinearLayout mIndicatorLl;
    //歌曲相关
    @ViewInject(value = R.id.player_fav_tv) private TextView mFavTv;
    @ViewInject(value = R.id.player_fav_iv) private ImageView mFavIv;
    @ViewInject(value = R.id.player_play_iv) private ImageView mPlayIv;
    @ViewInject(value = R.id.player_pre_iv) private ImageView mPlayPreIv;
    @ViewInject(value = R.id.player_next_iv) private ImageView mPlayNextIv;
    @ViewInject(value = R.id.player_cycle_iv) private ImageView mPlayCycleIv;
    @ViewInject(value = R.id.player_download_iv) private ImageView mPlayDownloadIv;
    @ViewInject(value = R.id.player_praise_iv) private ImageView mPraiseIv;
    @ViewInject(value = R.id.player_praise_tv) private TextView mPraiseTv;
    @ViewInject(value = R.id.player_share_tv) private TextView mShareTv;
    @ViewInject(value = R.id.player_comment_tv) private TextView mCommentTv;
    @ViewInject(value = R.id.player_goods_ll) private GoodsView mGoodsLl;
    //vp滑动相关
    @ViewInject(value = R.id.player_img_vp) private ViewPager mPlayerVp;
    @ViewInject(value = R.id.player_img_sdv) private NetImageView mImgSdv;//歌曲封面
    //播放进度相关
    @ViewInject(value = R.id.player_position_tv) private TextView mPositionTv;//播放时间
    @ViewInject(value = R.id.player_duration_tv) private TextView mDurationTv;//歌曲总时长
    @ViewInject(value = R.id.player_progress_sb) private SeekBar mProgressSb;
    //绘本信息
    @ViewInject(value = R.id.player_book_operate_ll) private LinearLayout mBookOperateLl;
    @ViewInject(value = R.id.player_book_desc_ll) private View mBookDescLl;
    @ViewInject(value = R.id.player_book_desc_tv) private FaceTextView mBookDescTv;
    @ViewInject(value = R.id.player_song_mic_iv) private ImageView mMicIv;
    @ViewInject(value = R.id.player_vip_open_rl) private RelativeLayout mOpenVipFl;
    @ViewInject(value = R.id.player_vip_open_shadow) private View mOpenVipShadowView;
    //启蒙用户
    @ViewInject(value = R.id.player_user_rl) private RelativeLayout mUserRl;//普通用户相关
    @ViewInject(value = R.id.player_user_avatar_sdv) private AvatarView mUserAvatarSdv;
    @ViewInject(value = R.id.player_user_name_tv) private TextView mUserNameTv;
    @ViewInject(value = R.id.player_user_id_tv) private TextView mUserIdTv;
    @ViewInject(value = R.id.player_user_attention_fl) private FrameLayout mUserAttentionFl;
    @ViewInject(value = R.id.player_user_attention_tv) private TextView mUserAttentionTv;
    /**
     * Follow state of the song's author; written only by onIsAttention and read by
     * onAttentionClick to choose between the unfollow dialog and a follow request.
     */
    private boolean _isAttention;
    //喜马拉雅图片
    @ViewInject(value = R.id.player_tracks_desc_img_tv) private TextView mXmlyImgDescTv;
    //喜马拉雅用户
    @ViewInject(value = R.id.player_xmly_user_rl) private RelativeLayout mXmlyUserRl;
    @ViewInject(value = R.id.player_xmly_avatar_sdv) private AvatarView mXmlyAvatarNiv;
    @ViewInject(value = R.id.player_xmly_name_tv) private TextView mXmlyAuthorTv;
    @ViewInject(value = R.id.player_song_correlation_ll) private LinearLayout mSongCorrelationLl;
    /**
     * List of related songs; filled by onGetCorrelationSongsSuccess through mAdapter.
     */
    @ViewInject(value = R.id.dataRV) private RecyclerView dataRV;
    @ViewInject(value = R.id.player_song_count_rl) private RelativeLayout mSongCountRl;
    @ViewInject(value = R.id.player_song_play_count_tv) private TextView mSongPlayCountTv;
    @ViewInject(value = R.id.player_song_create_time_tv) private TextView mSongCreateTimeTv;

    private MyAdapter mAdapter;
    private MyViewPagerAdapter mVpAdapter;
    private MediaPlayerPresenter mPresenter;
    /**
     * Runs the self-reposting progress loop; started by onMusicPlay or refreshSong and stopped by
     * pause, completion, error and onDestroy.
     */
    private MyHandler mHandler;//用于更新播放进度
    /**
     * The song on screen. It is replaced on player prepare, on a successful server load and when
     * previous or next lands on a VIP song while the page was opened from the main module.
     */
    private Song mSong;
    /**
     * Picture-book data: a full object from onGetBookSuccess, a stub with only the id from
     * onMusicPrepare, or null when the song has no book.
     */
    private Book mBook; //绘本对象
    /**
     * Queue handed in by the intent; refreshSong falls back to the player's list when it is null
     * or empty.
     */
    private ArrayList<Song> songlist = new ArrayList<Song>();
    //Fragment集合
    private final List<Fragment> mFragments = new ArrayList<>();

    /**
     * Touch-down point saved by dispatchTouchEvent and compared with later move events.
     */
    private float _downX, _downY;

    /**
     * Message code for the progress loop; at most the handler's own reposting keeps it alive.
     */
    private static final int HANDLER_STATE_PLAY = 0x01;
    /**
     * Shared by the playlist and user-album observers: START creates a new dialog in this field
     * and FINISH dismisses whatever it holds.
     */
    private ProgressDialog mProgressDialog;

    private SongViewModel mSongViewModel;
    private UserAlbumViewModel mUserAlbumViewModel;
    private PlayListViewModel mPlayListViewModel;

    /**
     * Setup order matters: views must be injected before any field is touched, mSong must be known
     * before refreshCycleMode and initViewBySource, and the pager adapter must exist before
     * refreshSong swaps fragments.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        EventBus.getDefault().register(this);
        // The song arrives as a Parcelable extra; a missing extra or a song without an id ends the
        // activity below.
        mSong = getIntent().getParcelableExtra("intent_song");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // This can set songlist to null when the extra is absent; refreshSong then uses the
            // player's own list.
            songlist = bundle.getParcelableArrayList("songlist");
        }
        if (mSong == null || mSong.getSongId() == null) {
            finish();
            // Return at once so nothing below runs against a null song.
            return;
        }
        //处理Activity多开问题
        removeStackActivity();
        mSongViewModel = ViewModelProviders.of(this).get(SongViewModel.class);
        //获取歌曲成功
        mSongViewModel.getSong().observe(this, this);
        //获取歌曲相关绘本/周边
        mSongViewModel.getGoods().observe(this, mGoodsObs);

        mSongViewModel.getFavSong().observe(this, mFavObs);

        mSongViewModel.getFavCancelSong().observe(this, mUnFavObs);

        mPlayListViewModel = ViewModelProviders.of(this).get(PlayListViewModel.class);

        mPlayListViewModel.getAddPlayListSong().observe(this, mAddSong2PlaylistObs);
        mUserAlbumViewModel = ViewModelProviders.of(this).get(UserAlbumViewModel.class);

        mUserAlbumViewModel.getAddSongFlag().observe(this, mAddSong2UserAlbumObs);

        // The presenter reports back through the IMediaPlayerView methods this class implements.
        mPresenter = new MediaPlayerPresenter(this, this);

        mPresenter.calculateImgParams(this, mPlayerVp);

        // The adapter holds a reference to mFragments, not a copy, so later edits to that list are
        // what it pages over.
        mVpAdapter = new MyViewPagerAdapter(getSupportFragmentManager());

        mVpAdapter.setData(mFragments);

        mPlayerVp.setAdapter(mVpAdapter);

        mPlayerVp.addOnPageChangeListener(this);

        mProgressSb.setOnSeekBarChangeListener(this);
        // Seeking stays off until onMusicPlay or a successful song load enables it, so the user
        // can't seek before the player has something loaded.
        mProgressSb.setEnabled(false);

        mHandler = new MyHandler(this);

        refreshCycleMode();
        calImg();

        // If the player is already on this song, draw position and duration now instead of waiting
        // for the first handler tick.
        if (GlobalVar.PLAYER_MANAGER.getSong() != null) {
            if (mSong != null) {
                if (GlobalVar.PLAYER_MANAGER.getSong().getSongId().equals(mSong.getSongId())) {
                    refreshProgressBar();
                }
            }
        }
        // This starts the source-specific loading, and the related-songs adapter is created right
        // after it.
        initViewBySource();
        intRecyclerView();
    }

    /**
     * Starts with an empty list; onGetCorrelationSongsSuccess later replaces the data, which is
     * why mAdapter must already exist by then.
     */
    private void intRecyclerView() {
        List<Song> songs = new ArrayList<>();
        mAdapter = new MyAdapter(R.layout.item_song_similar, songs);
        dataRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        dataRV.setAdapter(mAdapter);
    }

    /**
     * Makes the cover and the VIP shadow square at the full screen width, for example 1080 x 1080
     * pixels on a 1080-pixel-wide screen, so the shadow covers the cover exactly.
     */
    private void calImg() {
        ViewGroup.LayoutParams layoutParams = mImgSdv.getLayoutParams();
        layoutParams.width = DensityUtil.getScreenWidth();
        layoutParams.height = DensityUtil.getScreenWidth();
        mImgSdv.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams vipLayoutParams = mOpenVipShadowView.getLayoutParams();
        vipLayoutParams.width = DensityUtil.getScreenWidth();
        vipLayoutParams.height = DensityUtil.getScreenWidth();
        mOpenVipShadowView.setLayoutParams(vipLayoutParams);
    }

    // 移除多开的Activity
    private void removeStackActivity() {
        // Checks indices 0 to size minus 2, leaving the last registered activity out. For four
        // activities it looks at 0, 1 and 2, finishes the first MediaPlayerActivity it meets, and
        // then stops.
        for (int i = 0; i < AppManager.INSTANCE.getActivitySize() - 1; i++) {
            Activity activity = AppManager.INSTANCE.getActivity(i);
            if (activity != null && activity instanceof MediaPlayerActivity) {
                activity.finish();
                break;
            }
        }
    }

    @Event(value = R.id.player_head_more_iv)
    private void onHeadMoreClick(View view) {
        // The menu is built from the current song and book and is shown with the volume control
        // visible.
        ToolConfMenu toolConfMenu = mPresenter.createToolMenu(this, mSong, mBook);
        toolConfMenu.setVolumeVisibility(View.VISIBLE);
        toolConfMenu.show();
    }

    @Event(value = R.id.player_play_iv)
    private void onPlayClick(View view) {
        // Toggling is skipped entirely when the song can't be played by the logged-in user.
        if (MusicUtils.canPlay(mSong, UserViewModel.getLoginUser())) {
            MusicUtils.startOrPause(mSong);
        }
    }

    @Event(value = R.id.player_next_iv)
    private void onNextClick(View view) {
        // Looks ahead in the player's queue, wrapping to the start, to decide whether the next
        // song may be skipped to.
        Song nextSong = getNextSong();
        String mComeFrom = SharedPreferencesCtrl.getComeFrom(this);

        Log.i(TAG, "mComeFrom:" + mComeFrom);
        // A VIP next song opened from the main module is not handed to the player. The page
        // switches to it and reloads it through initViewBySource, and refreshSong may start
        // playback once the song can be played.
        if (nextSong != null && nextSong.isVip()
                && "from_main_module".equals(mComeFrom)) {

            mSong = nextSong;
            initViewBySource();
        } else {
            // Any pending song request is cancelled before advancing, so a late result for the old
            // song can't overwrite the one onMusicPrepare will show.
            if (MusicUtils.canPlay(mSong, UserViewModel.getLoginUser())) {
                mSongViewModel.cancelRequest();
            }
            GlobalVar.PLAYER_MANAGER.next();
        }
    }

    @Event(value = R.id.player_pre_iv)
    private void onPreClick(View view) {
        // Same flow as onNextClick, but getPreSong stays on the first entry instead of wrapping.
        Song preSong = getPreSong();
        String mComeFrom = SharedPreferencesCtrl.getComeFrom(this);

        Log.i(TAG, "mComeFrom:" + mComeFrom);
        if (preSong != null && preSong.isVip()
                && "from_main_module".equals(mComeFrom)) {

            mSong = preSong;
            initViewBySource();
        } else {

            if (MusicUtils.canPlay(mSong, UserViewModel.getLoginUser())) {
                mSongViewModel.cancelRequest();
            }
            GlobalVar.PLAYER_MANAGER.pre();
        }

    }

    @Event(value = R.id.player_cycle_iv)
    private void onCycleClick(View view) {
        mPresenter.changeCycleMode();
    }

    @Event(value = R.id.player_download_iv)
    private void onDownloadClick(View view) {

        // Downloading needs a song and a logged-in user; checkIsLogin is given the prompt to show
        // when there is no login.
        if (mSong == null || !HelpUtils.checkIsLogin(this, getResources().getString(R.string.login_for_download)))
            return;

        boolean isSuccess = false;
        // Already downloaded songs only show the already-downloaded notice and queue nothing.
        if (DbManager.INSTANCE.isSongDownloaded(mSong)) {
            mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink,
                    getResources().getString(R.string.wifi_dialog_add_to_downloaded));
            return;
        } else isSuccess = MusicUtils.downloadSong(this, mSong);
        // The queued notice appears only when MusicUtils accepted the download.
        if (isSuccess) {
            mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink,
                    getResources().getString(R.string.wifi_dialog_add_to_download_queue));
        }
    }

    @Event(value = R.id.player_user_attention_fl)
    private void onAttentionClick(View view) {
        if (HelpUtils.checkIsLogin(this, getResources().getString(R.string.login_for_attention))) {
            // The unfollow path asks for confirmation first, and following is sent directly; both
            // report back through onAddAttentionSuccess, onDeleteAttentionSuccess or
            // onAttentionFail.
            if (_isAttention) mPresenter.showDeleteDialog(this, mSong.getUser());
            else mPresenter.addAttention(this, mSong.getUser());
        }
    }

    @Event(value = R.id.player_user_avatar_sdv)//查看对方用户 用户界面
    private void onAvatarClick(View view) {
        // Opens the author's home page only when the song carries a user.
        User user = mSong.getUser();
        if (user != null) MusicUtils.toHomePageActivity(this, user);
    }

    @Event(value = R.id.player_fav_iv)
    private void onFavClick(View view) {

        if (!HelpUtils.checkIsLogin(this, getResources().getString(R.string.login_for_favourite)))
            return;

        // Favourite results come back through mFavObs and mUnFavObs, which adjust the local count.
        if (mPresenter.isSongFav(mSong)) {
            mSongViewModel.loadFavSongCancel(UserViewModel.getLoginUserId(), mSong.getSongId());
        } else {
            //下载标记为1的歌曲不能收藏
            if (mSong.getDownloadFlag() == 1) {
                ToastUtils.showToast(getString(R.string.favourite_disable));
            } else {
                mSongViewModel.loadFavSong(UserViewModel.getLoginUserId(), mSong.getSongId());
            }
        }
    }

    @Event(value = R.id.player_praise_iv)
    private void onPraiseClick(View view) {
        if (!HelpUtils.checkIsLogin(this, getResources().getString(R.string.login_for_praise)))
            return;
        // The like count itself is adjusted by onPraiseAdd and onPraiseCancel rather than here.
        mPresenter.addOrCancelPraise(this, mSong);
    }

    @Event(value = R.id.player_share_iv)
    private void onShareClick(View view) {
        // Sharing is refused for songs without an image and for VIP songs. The view argument is
        // unused, which lets onMenuShareClick pass null.
        if (TextUtils.isEmpty(mSong.getSongImg()) || mSong.isVip()) {
            ToastUtils.showToast(getString(R.string.share_disable));
        } else {
            ShareMenu shareMenu = new ShareMenu(this);
            shareMenu.setData(new ShareData(mSong));
            shareMenu.showDialog();
        }
    }

    @Event(value = R.id.player_comment_tv)
    private void onCommentClick(View view) {
        // The comments page gets the song; count changes come back as CommentEvent through
        // EventBus.
        if (!HelpUtils.checkIsLogin(this, getResources().getString(R.string.login_for_comment)))
            return;

        Intent intent = new Intent(this, SongCommentsActivity.class);
        intent.putExtra("intent_song", mSong);
        startActivity(intent);
    }

    @Event(value = R.id.player_song_speak_iv)
    private void onAnchorClick(View view) {
        Intent intent = new Intent(this, SimilarSongActivity.class);
        intent.putExtra("intent_song", mSong);
        startActivity(intent);
    }

    @Event(value = R.id.player_song_record_iv)
    private void onRecordClick(View view) {
        // The view argument is unused, so onMicClick and onMenuAudioClick call this with any view
        // or null. The book is passed only when one is loaded.
        if (!HelpUtils.checkIsLogin(this, getResources().getString(R.string.login_for_record)))
            return;
        final Bundle data = new Bundle();
        if (mBook != null) data.putParcelable("intent_book", mBook);
        Intent intent = new Intent(this, RecordFreeActivity.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    @Event(value = R.id.player_song_goods_iv)
    private void onBuyClick(View view) {

        // Without a book there is no buy link, so only a failure banner is shown.
        if (mBook == null) {
            mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg,
                    "该绘本还没有收录噢！！");
            return;
        }
        // Opens the book's purchase page titled with the book name, then reports the purchase
        // visit with no callback.
        ActivityUtils.toWebViewActivity(this, mBook.getBuyUrl(), mBook.getBookName());
        WebService.updateBookBuyCount(mBook.getBookId(), null);
    }

    @Event(value = R.id.player_vip_open_rl, type = View.OnClickListener.class)
    private void onOpenVipClick(View view) {
        // Opens the VIP purchase page in a web view with an empty title.
        ActivityUtils.toWebViewActivity(this, getResources().getString(R.string.url_open_vip, "https://mall.example/"), "");
    }

    @Event(value = R.id.player_song_mic_iv)
    private void onMicClick(View view) {
        onRecordClick(view);
    }

    /**
     * Loads what depends on a fully known song: the book when its id is positive (delivered to
     * onGetBookSuccess), and goods and related songs for every source except 101.
     */
    private void loadSongExtra() {
        if (mSong.getBookId() > 0.0) {
            mPresenter.getBookById(mSong.getBookId());
        } else {
            // With no book, the book buttons are hidden and mBook is cleared so buy and record
            // don't use a stale book.
            mBookOperateLl.setVisibility(View.GONE);
            mBook = null;
        }

        if (mSong.getSource() != 101) {
            mSongViewModel.loadSongGoods(mSong.getSongId());
            mPresenter.getCorrelationSongs(mSong.getSongId());
        }
    }

    /**
     * Fills both author panels; initViewBySource decides which of the two is visible.
     */
    private void refreshUser(User user) {
        mUserAvatarSdv.setUser(user);
        mUserNameTv.setText(user.getShowName());
        mUserIdTv.setText("启蒙ID：" + user.getUserId());

        mXmlyAvatarNiv.setUser(user);
        mXmlyAuthorTv.setText(user.getShowName());
    }

    //根据歌曲来源显示不同的界面
    private void initViewBySource() {
        // Source 101 and 102 songs are painted straight from the data at hand with no server load;
        // every other source is fetched through loadSong.
        switch (mSong.getSource()) {
            case 101:
                // Marking source 101 songs with download flag 1 disables their download icon and
                // blocks favouriting.
                mSong.setDownloadFlag(1);
                mGoodsLl.setNeedExpand(false);
                mHead.setRightIconVisibility(View.GONE);
                mBookOperateLl.setVisibility(View.GONE);
                mMicIv.setVisibility(View.GONE);
                mXmlyUserRl.setVisibility(View.GONE);
                mUserRl.setVisibility(View.VISIBLE);
                mXmlyImgDescTv.setVisibility(View.GONE);
                mSongCountRl.setVisibility(View.VISIBLE);
                refreshSong();
                break;
            case 102:
                mGoodsLl.setNeedExpand(false);
                mHead.setRightIconVisibility(View.GONE);
                mBookOperateLl.setVisibility(View.GONE);
                mMicIv.setVisibility(View.GONE);
                mXmlyUserRl.setVisibility(View.VISIBLE);
                mUserRl.setVisibility(View.GONE);
                mXmlyImgDescTv.setVisibility(View.VISIBLE);
                mSongCountRl.setVisibility(View.GONE);

                //喜马拉雅内容，按专辑获取相关商品
                if (mSong.getAlbumId() != null) {
                    mSongViewModel.loadXmlyGoods(UserViewModel.getLoginUserId(), mSong.getAlbumId());
                }
                refreshSong();
                break;
            default:
                mHead.setRightIconVisibility(View.VISIBLE);
                mBookOperateLl.setVisibility(View.VISIBLE);
                mMicIv.setVisibility(View.GONE);
                mXmlyUserRl.setVisibility(View.GONE);
                mUserRl.setVisibility(View.VISIBLE);
                mXmlyImgDescTv.setVisibility(View.GONE);
                mSongCountRl.setVisibility(View.VISIBLE);
                mGoodsLl.setNeedExpand(true);
                // Non-VIP songs are painted right away from the current data; VIP songs are first
                // painted when onChanged receives SUCCESS and calls refreshSong.
                if (!mSong.isVip()) refreshSong();
                mSongViewModel.loadSong(UserViewModel.getLoginUserId(), mSong.getSongId());
                break;
        }
    }

    /**
     * Repaints the whole page from mSong and, for songs that can be played, may start playback. It
     * is called from async callbacks, hence the isFinishing guard.
     */
    private void refreshSong() {

        if (isFinishing()) return;

        if (mSong.getUser() != null) {
            refreshUser(mSong.getUser());
        }

        // The bottom action bar is hidden for sources 101 and 102 and shown for all others.
        if (mSong.getSource() == 101 ||
                mSong.getSource() == 102) {
            mBottomRl.setVisibility(View.GONE);
        } else {
            mBottomRl.setVisibility(View.VISIBLE);
        }

        mHead.setTitleText(mSong.getSongName());
        mDurationTv.setText(DateUtils.formatTime(mSong.getSongTime()));

        mSongCreateTimeTv.setText(mSong.getBetweenTime());
        mSongPlayCountTv.setText("试听次数：" + HelpUtils.formatNumberCount(mSong.getPlayCount()));

        // Play counts are hidden, while keeping their space, for category 2.
        if (mSong.getSongCategoryId() == 2) {
            mSongPlayCountTv.setVisibility(View.INVISIBLE);
        } else {
            mSongPlayCountTv.setVisibility(View.VISIBLE);
        }

        //加载图片
        String img;
        if (FileUtils.isFileExists(mSong.getSongImg())) {
            img = "file:///" + mSong.getSongImg();
        } else {
            img = mSong.getLargeImg();
        }

        // The pager's tag remembers the last image string, so repainting the same song does not
        // reload its cover. An empty image string leaves both the cover and the tag unchanged.
        if (mPlayerVp.getTag() == null || !mPlayerVp.getTag().equals(img)) {
            if (!TextUtils.isEmpty(img)) {
                Uri uri = Uri.parse(img);
                mImgSdv.setImageURI(uri);
                mPlayerVp.setTag(img);
            }
        }

        if (mSong.getSource() == 101) {
            mHead.setRightIconVisibility(View.GONE);
        } else {
            mHead.setRightIconVisibility(View.VISIBLE);
        }

        // Only songs without a book build their pages here; songs with a book get pages in
        // onGetBookSuccess once the book arrives.
        if (mSong.getBookId() == 0) {
            List<Fragment> fragments = mPresenter.createFragments(mSong);
            mFragments.clear();
            mFragments.addAll(fragments);
            mVpAdapter.notifyDataSetChanged();
            //配置指示器
            mIndicatorLl.removeAllViews();
            // With two pages, two dots are added with the second one highlighted, and after one
            // second the pager moves to page 1, which refreshProgressBar treats as the lyric page.
            if (fragments.size() == 2) {
                mIndicatorLl.addView(mPresenter.createCircleView(this, false, R.drawable.sharp_circle_3a3f44));
                mIndicatorLl.addView(mPresenter.createCircleView(this, true, R.drawable.sharp_circle_ffffff_4));
                mIndicatorLl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerVp.setCurrentItem(1);
                    }
                }, 1000);
            }
        }

        mPraiseTv.setText(HelpUtils.formatNumberCount(mSong.getLikeCount()));
        mFavTv.setText(HelpUtils.formatNumberCount(mSong.getFavoriteCount()));
        mCommentTv.setText(HelpUtils.formatNumberCount(mSong.getCommentCount()));

        // Flag 0 shows the usable download icon and any other value shows the disabled one;
        // onSongDownload may later switch it to the downloaded icon.
        mPlayDownloadIv.setImageResource(mSong.getDownloadFlag() == 0 ?
                R.drawable.ic_player_download : R.drawable.ic_player_download_disable);

        mPresenter.isSongDownloaded(mSong);//刷新歌曲是否已下载

        boolean isPraise = mSong.getIsLike() == 1 ? true : false;
        mPraiseIv.setSelected(isPraise);
        mPraiseTv.setTextColor(isPraise ? getResources().getColor(R.color.pink) : getResources().getColor(R.color.black_7e8497));
        mPraiseTv.setText(HelpUtils.formatNumberCount(mSong.getLikeCount()));

        refreshFavView(mPresenter.isSongFav(mSong));

        if (TextUtils.isEmpty(mSong.getDescription())) {
            mBookDescLl.setVisibility(View.GONE);
        } else {
            mBookDescTv.setImageText(mSong.getDescription());
            mBookDescLl.setVisibility(View.VISIBLE);
        }

        // Users can't follow themselves, so the follow button is hidden, while keeping its space,
        // on their own songs.
        if (UserViewModel.getLoginUser() != null && UserViewModel.getLoginUser().getUserId() == mSong.getUserId()) {
            mUserAttentionFl.setVisibility(View.INVISIBLE);//隐藏
        } else {
            mUserAttentionFl.setVisibility(View.VISIBLE);//可见
        }

        if (MusicUtils.canPlay(mSong, UserViewModel.getLoginUser())) {
            //可播放
            mOpenVipShadowView.setVisibility(View.GONE);
            mOpenVipFl.setVisibility(View.GONE);
            mPlayNextIv.setImageResource(R.drawable.ic_player_next);
            mPlayPreIv.setImageResource(R.drawable.ic_player_pre);
            // The pause icon and the progress loop are used only when the player is on this very
            // song and is playing; any other song shows the play icon.
            if (GlobalVar.PLAYER_MANAGER.getSong() != null &&
                    GlobalVar.PLAYER_MANAGER.getSong().getSongId().equals(mSong.getSongId())) {
                if (GlobalVar.PLAYER_MANAGER.getPlayState() == ServiceManager.STATE_PLAY) {
                    mPlayIv.setImageResource(R.drawable.ic_player_pause);
                    mHandler.sendEmptyMessage(HANDLER_STATE_PLAY);
                } else {
                    mPlayIv.setImageResource(R.drawable.ic_player_play);
                }
            } else {
                mPlayIv.setImageResource(R.drawable.ic_player_play);
            }
            String mComeFrom = SharedPreferencesCtrl.getComeFrom(this);

            // Falls back to the player's current queue when no list came with the intent.
            if (songlist == null || songlist.isEmpty()) {
                songlist = (ArrayList<Song>) GlobalVar.PLAYER_MANAGER.getSongs();
            }
            // Index of mSong in the list, defaulting to 0 when it isn't found. The matching entry
            // also receives mSong's try flag.
            int indext = 0;

            for (int i = 0; i < songlist.size(); i++) {
                if (mSong.getSongId().equals(songlist.get(i).getSongId())) {
                    songlist.get(i).setIsTry(mSong.getIsTry());
                    indext = i;
                    break;
                }
            }

            // A VIP song opened from the main module starts playing the list from its own
            // position, for example index 3 in a five-song list gives playSongs(list, 3).
            if (mComeFrom.equals("from_main_module") && mSong.isVip()) {
                if (songlist != null && !songlist.isEmpty()) {
                    MusicUtils.playSongs(this, songlist, indext);
                }
            }

        } else {
            //不可播放的Vip 歌曲
            mOpenVipShadowView.setVisibility(View.VISIBLE);
            mOpenVipFl.setVisibility(View.VISIBLE);
            mPlayIv.setImageResource(R.drawable.ic_player_play_disable);
            mPlayNextIv.setImageResource(R.drawable.ic_player_next_disable);
            mPlayPreIv.setImageResource(R.drawable.ic_player_pre_disable);
        }
    }


    /**
     * Returns the entry after mSong in the player's queue, wrapping at the end. For three songs
     * with mSong at index 2 it returns index 0, and a song not found counts as index 0, giving
     * index 1. A null or empty queue yields a blank new Song.
     */
    private Song getNextSong() {
        Song nextSong = new Song();
        List<Song> songlist = GlobalVar.PLAYER_MANAGER.getSongs();

        if (songlist != null && !songlist.isEmpty()) {

            int indext = 0;
            for (int i = 0; i < songlist.size(); i++) {
                if (mSong.getSongId().equals(songlist.get(i).getSongId())) {
                    // Side effect: the matching queue entry gets mSong's try flag.
                    songlist.get(i).setIsTry(mSong.getIsTry());
                    indext = i;
                    break;
                }
            }

            if (indext + 1 < songlist.size()) nextSong = songlist.get((indext + 1));
            else nextSong = songlist.get(0);

        }
        return nextSong;
    }

    /**
     * Returns the entry before mSong without wrapping. For three songs with mSong at index 0 it
     * returns index 0 again, and at index 2 it returns index 1. A null or empty queue yields a
     * blank new Song.
     */
    private Song getPreSong() {
        Song preSong = new Song();
        List<Song> songlist = GlobalVar.PLAYER_MANAGER.getSongs();
        if (songlist != null && !songlist.isEmpty()) {


            int indext = 0;
            for (int i = 0; i < songlist.size(); i++) {
                if (mSong.getSongId().equals(songlist.get(i).getSongId())) {
                    songlist.get(i).setIsTry(mSong.getIsTry());
                    indext = i;
                    break;
                }
            }

            int preIndex = indext - 1;

            if (preIndex < 0)
                preSong = songlist.get(0);
            else
                preSong = songlist.get(preIndex);
        }
        return preSong;
    }

    /**
     * Called by the handler loop and from onCreate. It reads position and duration from the player
     * and falls back to the song's own time for the duration label when the player reports 0.
     */
    public void refreshProgressBar() {
        int pos = GlobalVar.PLAYER_MANAGER.position();
        int total = GlobalVar.PLAYER_MANAGER.duration() == 0 ? (int) mSong.getSongTime() : GlobalVar.PLAYER_MANAGER.duration();
        mPositionTv.setText(DateUtils.formatTime(pos));
        mDurationTv.setText(DateUtils.formatTime(total));
        // The seek bar works in percent: position 30000 with duration 120000 gives a rate of 0.25
        // and progress 25.
        float rate = (pos * 1.0f) / GlobalVar.PLAYER_MANAGER.duration();
        mProgressSb.setProgress((int) (rate * 100));

        //index = 1 为歌词 Fragment，同步歌词时间
        if (mVpAdapter.getCount() == 2 && mVpAdapter.getItem(1) instanceof PlayerLyricFragment) {
            PlayerLyricFragment tvFragment = (PlayerLyricFragment) mVpAdapter.getItem(1);
            tvFragment.notifyTime(pos);
        }
    }

    /**
     * Picks the icon for the player's current mode, using the disabled variant when the song can't
     * be played; an unknown mode leaves resId at 0.
     */
    private void refreshCycleMode() {
        int mode = GlobalVar.PLAYER_MANAGER.getPlayMode();
        int resId = 0;
        switch (mode) {
            case ServiceManager.MPM_LIST_LOOP_PLAY:
                if (MusicUtils.canPlay(mSong, UserViewModel.getLoginUser())) {
                    resId = R.drawable.ic_player_loop;
                } else {
                    resId = R.drawable.ic_player_loop_disable;
                }
                break;
            case ServiceManager.MPM_RANDOM_PLAY:
                if (MusicUtils.canPlay(mSong, UserViewModel.getLoginUser())) {
                    resId = R.drawable.ic_player_random;
                } else {
                    resId = R.drawable.ic_player_random_disable;
                }
                break;
            case ServiceManager.MPM_SINGLE_LOOP_PLAY:
                if (MusicUtils.canPlay(mSong, UserViewModel.getLoginUser())) {
                    resId = R.drawable.ic_player_single;
                } else {
                    resId = R.drawable.ic_player_single_disable;
                }
                break;
        }
        mPlayCycleIv.setImageResource(resId);
    }

    /**
     * Only SUCCESS is handled. The local count and flag are updated first because refreshFavView
     * reads the count from mSong.
     */
    private Observer<ResultData<Object>> mFavObs = new Observer<ResultData<Object>>() {
        @Override
        public void onChanged(@Nullable ResultData<Object> objectResultData) {
            switch (objectResultData.getNetStatus()) {
                case SUCCESS:
                    mHead.showSuccess(getResources().getString(R.string.fav_song_success));
                    mSong.setFavoriteCount(mSong.getFavoriteCount() + 1);
                    mSong.setFavorite(1);
                    refreshFavView(true);
            }
        }
    };

    /**
     * Mirror of mFavObs for cancelling a favourite: count minus one and flag 0.
     */
    private Observer<ResultData<Object>> mUnFavObs = new Observer<ResultData<Object>>() {
        @Override
        public void onChanged(@Nullable ResultData<Object> objectResultData) {
            switch (objectResultData.getNetStatus()) {
                case SUCCESS:
                    mHead.showSuccess(getResources().getString(R.string.fav_song_cancel_success));
                    mSong.setFavoriteCount(mSong.getFavoriteCount() - 1);
                    mSong.setFavorite(0);
                    refreshFavView(false);
            }
        }
    };


    /**
     * Drives a blocking progress dialog around adding the song to a playlist: START shows it,
     * ERROR and SUCCESS show the server's message, FINISH closes it.
     */
    private Observer<ResultData<Object>> mAddSong2PlaylistObs = new Observer<ResultData<Object>>() {
        @Override
        public void onChanged(@Nullable ResultData<Object> objectResultData) {
            switch (objectResultData.getNetStatus()) {
                case START:
                    mProgressDialog = new ProgressDialog(MediaPlayerActivity.this, "正在添加歌曲，请稍候...");
                    mProgressDialog.show();
                    break;
                case ERROR:
                    mHead.showFail(objectResultData.getDescription());
                    break;
                case SUCCESS:
                    mHead.showSuccess(objectResultData.getDescription());
                    break;
                case FINISH:
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Same status flow as the playlist observer, for adding the song to a user album; both write
     * the same mProgressDialog field.
     */
    private Observer<ResultData<Object>> mAddSong2UserAlbumObs = new Observer<ResultData<Object>>() {
        @Override
        public void onChanged(@Nullable ResultData<Object> objectResultData) {
            switch (objectResultData.getNetStatus()) {
                case START:
                    mProgressDialog = new ProgressDialog(MediaPlayerActivity.this, "正在添加歌曲，请稍候...");
                    mProgressDialog.show();
                    break;
                case ERROR:
                    mHead.showFail(objectResultData.getDescription());
                    break;
                case SUCCESS:
                    mHead.showSuccess(objectResultData.getDescription());
                    break;
                case FINISH:
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    break;
            }
        }
    };

    private Observer<ResultData<List<Goods>>> mGoodsObs = new Observer<ResultData<List<Goods>>>() {
        @Override
        public void onChanged(@Nullable ResultData<List<Goods>> listResultData) {
            // Goods are hidden first, so any status other than SUCCESS with non-null data leaves
            // the panel hidden.
            mGoodsLl.setVisibility(View.GONE);
            switch (listResultData.getNetStatus()) {
                case SUCCESS:
                    if (listResultData.getData() != null) {
                        mGoodsLl.setVisibility(View.VISIBLE);
                        mGoodsLl.setSong(mSong);
                        mGoodsLl.setGoods(listResultData.getData());
                    }
                    break;
            }
        }
    };

    /**
     * Colours and selects the favourite button and shows the count from mSong, so callers must
     * update the count before calling.
     */
    private void refreshFavView(boolean isFav) {
        mFavIv.setSelected(isFav);
        mFavTv.setTextColor(isFav ? getResources().getColor(R.color.pink) : getResources().getColor(R.color.black_7e8497));
        mFavTv.setText(HelpUtils.formatNumberCount(mSong.getFavoriteCount()));
    }

    private void refreshPraiseView(boolean isPraise) {
        mPraiseIv.setSelected(isPraise);
        mPraiseTv.setTextColor(isPraise ? getResources().getColor(R.color.pink) : getResources().getColor(R.color.black_7e8497));
        mPraiseTv.setText(HelpUtils.formatNumberCount(mSong.getLikeCount()));
    }

    /**
     * EventBus delivers this on the main thread; additions and deletions of comments adjust the
     * local count by one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CommentEvent event) {
        switch (event.getEventType()) {
            case CommentEvent.EVENT_ADD:
                mSong.setCommentCount(mSong.getCommentCount() + 1);
                mCommentTv.setText(HelpUtils.formatNumberCount(mSong.getCommentCount()));
                break;
            case CommentEvent.EVENT_DELETE:
                mSong.setCommentCount(mSong.getCommentCount() - 1);
                mCommentTv.setText(HelpUtils.formatNumberCount(mSong.getCommentCount()));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongEvent(SongEvent event) {
        // Events for other songs are ignored; matching relies on Song.equals.
        if (event.getEventSong() != null) {
            //仅处理当前歌曲的事件
            if (mSong.equals(event.getEventSong())) {
                Song newSong = event.getEventSong();
                switch (event.getEventType()) {
                    // Copies the four editable fields into mSong, then pushes the updated song to
                    // the player so its queue shows the change too.
                    case SongEvent.EVENT_MODIFY:
                        mSong.setSongName(newSong.getSongName());
                        mSong.setDescription(newSong.getDescription());
                        mSong.setSongCategoryId(newSong.getSongCategoryId());
                        mSong.setShowType(newSong.getShowType());
                        // Unlike refreshSong, the description panel here is shown only for songs
                        // with a book id and non-empty text.
                        if (mSong.getBookId() != 0 && !TextUtils.isEmpty(mSong.getDescription())) {
                            mBookDescTv.setImageText(mSong.getDescription());
                            mBookDescLl.setVisibility(View.VISIBLE);
                        } else {
                            mBookDescLl.setVisibility(View.GONE);
                        }
                        mHead.setTitleText(newSong.getSongName());
                        GlobalVar.PLAYER_MANAGER.updateSong(mSong);
                        break;
                    case SongEvent.EVENT_DOWNLOAD_SUCCESS:
                        Song song = event.getEventSong();
                        onSongDownload(song.getSongId(), true);
                        break;
                    case SongEvent.EVENT_DOWNLOAD_ERROR:
                        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg,
                                getResources().getString(R.string.wifi_dialog_add_to_download_fail));
                        break;
                }
            }
        }
    }

    @Override
    protected void onMusicNone() {
        super.onMusicNone();
        mPlayIv.setImageResource(R.drawable.ic_player_play);
    }

    @Override
    protected void onMusicPause(Song song) {
        super.onMusicPause(song);
        mPlayIv.setImageResource(R.drawable.ic_player_play);
        // Stops the progress loop so the bar stays where playback paused.
        mHandler.removeMessages(HANDLER_STATE_PLAY);
    }

    @Override
    protected void onMusicPlay(Song song) {
        super.onMusicPlay(song);
        mPlayIv.setImageResource(R.drawable.ic_player_pause);
        // Starts the progress loop and turns on seeking once real playback has begun.
        mHandler.sendEmptyMessage(HANDLER_STATE_PLAY);
        if (!mProgressSb.isEnabled()) mProgressSb.setEnabled(true);
    }

    @Override
    protected void onMusicCompletion() {
        super.onMusicCompletion();
        mPlayIv.setImageResource(R.drawable.ic_player_play);
        mHandler.removeMessages(HANDLER_STATE_PLAY);
        // On completion both labels show the full duration and the bar is reset to 0.
        int dur = GlobalVar.PLAYER_MANAGER.duration();
        mPositionTv.setText(DateUtils.formatTime(dur));
        mDurationTv.setText(DateUtils.formatTime(dur));
        mProgressSb.setProgress(0);
    }

    @Override
    protected void onMusicPrepare(Song song) {
        super.onMusicPrepare(song);
        // The player's song replaces mSong, and mBook becomes a stub holding only the book id
        // until a book load succeeds.
        mSong = song;
        mBook = null;
        if (mSong.getBookId() > 0.0) {
            mBook = new Book();
            mBook.setBookId(mSong.getBookId());
        }
        initViewBySource();
    }

    @Override
    protected void onMusicError() {
        super.onMusicError();

        // A source 101 song whose audio file no longer exists only gets a toast; every other error
        // shows a banner, resets the play icon and runs the pause handling.
        if (mSong != null && mSong.getSource() == 101 && !FileUtils.isFileExists(mSong.getSongFileUrl())) {
            ToastUtils.showToast("该音频已经被删除");
        } else {
            mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, "歌曲加载失败");
            mPlayIv.setImageResource(R.drawable.ic_player_play);
            mHandler.removeMessages(HANDLER_STATE_PLAY);
            if (mSong != null) onMusicPause(mSong);
        }
    }

    //SeekBar滑动变化
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek, so the bar updates from refreshProgressBar don't seek back into
        // the player. Progress 40 with duration 200000 seeks to position 80000.
        if (fromUser) {
            int pos = (int) (seekBar.getProgress() * 0.01f * GlobalVar.PLAYER_MANAGER.duration());
            GlobalVar.PLAYER_MANAGER.seekTo(pos);
            mPositionTv.setText(DateUtils.formatTime(pos));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Playback is paused while dragging so the handler loop does not fight the finger.
        if (GlobalVar.PLAYER_MANAGER.getPlayState() == ServiceManager.STATE_PLAY) {
            GlobalVar.PLAYER_MANAGER.pause();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Playback resumes on release whatever the state was before the drag.
        GlobalVar.PLAYER_MANAGER.play();
    }

    @Override
    public void onSongDownload(long songId, boolean isDownloaded) {
        // Ignores reports for other songs; a false result falls back to the icon chosen by the
        // download flag.
        if (mSong.getSongId() == songId) {
            if (isDownloaded) {
                mPlayDownloadIv.setImageResource(isDownloaded ? R.drawable.ic_player_downloaded : R.drawable.ic_player_download);
            } else {
                mPlayDownloadIv.setImageResource(mSong.getDownloadFlag() == 0 ? R.drawable.ic_player_download : R.drawable.ic_player_download_disable);
            }
        }
    }

    @Override
    public void onIsAttention(boolean isAttention) {
        // Stores the follow state for the next tap and restyles the button to match.
        _isAttention = isAttention;
        if (isAttention) {
            mUserAttentionTv.setText(getResources().getString(R.string.attention_done));
            mUserAttentionTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attention_added, 0, 0, 0);
            mUserAttentionTv.setTextColor(getResources().getColor(R.color.black_7e8497));
        } else {
            mUserAttentionTv.setText(getResources().getString(R.string.attention));
            mUserAttentionTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attention_add, 0, 0, 0);
            mUserAttentionTv.setTextColor(getResources().getColor(R.color.pink));
        }
    }

    @Override
    public void onAttentionFail(String message) {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, message);
    }

    @Override
    public void onAddAttentionSuccess() {
        onIsAttention(true);
        mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink, "添加关注成功");
    }

    @Override
    public void onDeleteAttentionSuccess() {
        onIsAttention(false);
        mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink, "取消关注成功");
    }

    @Override
    public void onMenuShareClick() {
        // Menu actions reuse the on-screen handlers; the null view is never read.
        onShareClick(null);
    }

    @Override
    public void onMenuDownloadClick() {
        // Goes through the same click path as tapping the download icon, including the login
        // check.
        mPlayDownloadIv.performClick();
    }

    @Override
    public void onMenuAlbumClick() {
        if (!HelpUtils.checkIsLogin(this, getResources().getString(R.string.login_for_add)))
            return;

        // The chosen album comes back through onItemClick(UserAlbum).
        SelectUserAlbumsDialog dialog = new SelectUserAlbumsDialog(this);
        dialog.setOnItemClickListener(this);
        dialog.show();
    }

    @Override
    public void onMenuPlayListClick() {
        if (!HelpUtils.checkIsLogin(this, getResources().getString(R.string.login_for_add)))
            return;

        // The chosen playlist comes back through onItemClick(Folder).
        SelectUserPlayListsDialog dialog = new SelectUserPlayListsDialog();
        dialog.setOnItemClickListener(this);
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onMenuDeleteClick() {
        mPresenter.showDeleteDialog(this, mSong);
    }

    @Override
    public void onMenuAudioClick() {
        onRecordClick(null);
    }

    /**
     * Stores the new mode in the player and shows its normal icon; unlike refreshCycleMode there
     * is no disabled variant here.
     */
    @Override
    public void onPlayCycle(int mode) {
        GlobalVar.PLAYER_MANAGER.setPlayMode(mode);
        int resId = 0;
        switch (mode) {
            case ServiceManager.MPM_LIST_LOOP_PLAY:
                resId = R.drawable.ic_player_loop;
                break;
            case ServiceManager.MPM_RANDOM_PLAY:
                resId = R.drawable.ic_player_random;
                break;
            case ServiceManager.MPM_SINGLE_LOOP_PLAY:
                resId = R.drawable.ic_player_single;
                break;
        }
        mPlayCycleIv.setImageResource(resId);
    }

    @Override
    public void onPraiseCancel() {
        // Local like count and highlight are adjusted without reloading the song.
        mSong.setLikeCount(mSong.getLikeCount() - 1);
        refreshPraiseView(false);
    }

    @Override
    public void onPraiseAdd() {
        mSong.setLikeCount(mSong.getLikeCount() + 1);
        refreshPraiseView(true);
    }

    @Override
    public void onGetBookSuccess(Book data) {
        // Async result, so it is ignored once the activity is finishing. The mic shortcut appears
        // only for non-VIP songs.
        if (!isFinishing()) {
            mBookOperateLl.setVisibility(View.VISIBLE);
            if (!mSong.isVip()) mMicIv.setVisibility(View.VISIBLE);
            mBook = data;
            // Builds the pages with book data and sets up the dots and the delayed move to page 1,
            // the same way refreshSong does for songs without a book.
            List<Fragment> fragments = mPresenter.createFragments(mSong, data);
            mFragments.clear();
            mFragments.addAll(fragments);
            mVpAdapter.notifyDataSetChanged();
            //配置指示器
            mIndicatorLl.removeAllViews();
            if (fragments.size() == 2) {
                mIndicatorLl.addView(mPresenter.createCircleView(this, false, R.drawable.sharp_circle_3a3f44));
                mIndicatorLl.addView(mPresenter.createCircleView(this, true, R.drawable.sharp_circle_ffffff_4));
                mIndicatorLl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerVp.setCurrentItem(1);
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onGetCorrelationSongsSuccess(List<Song> data) {
        if (!isFinishing()) {

            // The related-songs panel is hidden for sources 101 and 102, even though the data is
            // still handed to the adapter.
            if (mSong.getSource() == 101 || mSong.getSource() == 102) {
                mSongCorrelationLl.setVisibility(View.GONE);
            } else {
                mSongCorrelationLl.setVisibility(View.VISIBLE);
            }

            mAdapter.replaceData(data);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDeleteSongSuccess(Song song) {
        // Works on the player's own queue. Nothing is done when it is already empty; after the
        // removal an empty queue pauses and closes the page, otherwise playback restarts from
        // index 0.
        List<Song> songs = GlobalVar.PLAYER_MANAGER.getSongs();
        if (songs.size() == 0) return;
        songs.remove(song);
        if (songs.size() == 0) {
            GlobalVar.PLAYER_MANAGER.pause();
            finish();
        } else {
            GlobalVar.PLAYER_MANAGER.playBySongs(songs, 0);
        }
    }

    @Override
    public void onMenuAudioEditClick() {
        // Editing opens the upload screen only for the logged-in owner's songs from sources other
        // than 101.
        if (mSong.getSource() != 101) {
            if (UserViewModel.getLoginUser() != null &&
                    UserViewModel.getLoginUser().getUserId() == mSong.getUserId()) {
                Bundle data = new Bundle();
                data.putParcelable("intent_song", mSong);
                Intent intent = new Intent(MediaPlayerActivity.this, RecordUploadActivity.class);
                intent.putExtra("data", data);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Highlights the dot whose index matches the selected page and dims all others.
        for (int i = 0; i < mIndicatorLl.getChildCount(); i++) {
            ImageView iv = (ImageView) mIndicatorLl.getChildAt(i);
            iv.setImageResource(i == position ? R.drawable.sharp_circle_ffffff_4 : R.drawable.sharp_circle_3a3f44);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Vertical drags that start inside the pager are also sent to the pager before normal
     * dispatch. For a down at (100, 200) and a move to (110, 260), dx 10 is less than dy 60, so
     * the event is forwarded.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    _downX = ev.getX();
                    _downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    //条件:1.点击在Vp范围内 2.水平滑动距离小于垂直 3.ViewPager 当前不是假拖动 否则会抛异常
                    if (mPresenter.containsPoint(mPlayerVp, _downX, _downY) &&
                            Math.abs(ev.getX() - _downX) < Math.abs(ev.getY() - _downY) &&
                            !mPlayerVp.isFakeDragging()) {
                        mPlayerVp.dispatchTouchEvent(ev);
                    }
                    break;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Any exception from normal dispatch is logged and the event is reported as not consumed.
        boolean dispatchTouchEvent = false;
        try {
            dispatchTouchEvent = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dispatchTouchEvent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the sharing SDK so share dialogs get their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the come-from marker so the next player page is not treated as opened from the
        // main module; the handler's queue is emptied to end the progress loop.
        SharedPreferencesCtrl.saveComeFrom(this, "");
        EventBus.getDefault().unregister(this);
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onItemClick(UserAlbum album) {
        // Adds the song to the chosen album; progress and result arrive in mAddSong2UserAlbumObs.
        if (album != null && mSong != null) {
            mUserAlbumViewModel.addSong(album.getAlbumId(), mSong.getSongId());
        }
    }

    @Override
    public void onItemClick(Folder folder) {
        if (folder != null && mSong != null) {
            // The playlist call takes a list, so the single song is wrapped in one; progress and
            // result arrive in mAddSong2PlaylistObs.
            List<Song> songs = new ArrayList<>();
            songs.add(mSong);
            mPlayListViewModel.addPlayListSong(UserViewModel.getLoginUser().getUserId(), folder.getFolderId(), songs);
        }
    }

    @Override
    public void onChanged(@Nullable ResultData<Song> songResultData) {
        // START empties the pager while loading, ERROR shows the server message, and SUCCESS
        // replaces mSong with server data and repaints.
        switch (songResultData.getNetStatus()) {
            case START:
                mFragments.clear();
                mVpAdapter.notifyDataSetChanged();
                break;
            case ERROR:
                mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, songResultData.getDescription());
                break;
            case SUCCESS:
                mSong = songResultData.getData();
                refreshSong();
                User loginUser = UserViewModel.getLoginUser();
                if (loginUser != null && mSong.getUser() != null) {
                    // Asks the follow state only when there is both a logged-in user and an
                    // author; the answer comes back through onIsAttention.
                    mPresenter.isAttention(loginUser, mSong.getUser());
                }
                loadSongExtra();
                // Seeking is enabled here only when the network type is not 3, the song can be
                // played, the bar is still off and the player's position is past 1.
                if (DeviceUtils.getNetworkType(this) != 3) {
                    if (MusicUtils.canPlay(mSong, UserViewModel.getLoginUser()) && !mProgressSb.isEnabled()
                            && GlobalVar.PLAYER_MANAGER.position() > 1) {
                        mProgressSb.setEnabled(true);
                    }
                }
                break;
        }
    }

    /**
     * Holds the activity weakly so queued messages don't keep a destroyed page in memory. Each
     * tick refreshes the bar and posts the next one 300 ms later, about three refreshes per
     * second, until the messages are removed or the activity is gone or finishing.
     */
    private static class MyHandler extends Handler {
        private WeakReference<MediaPlayerActivity> weakReference;

        MyHandler(MediaPlayerActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MediaPlayerActivity activity = weakReference.get();
            if (activity == null || activity.isFinishing()) return;
            switch (msg.what) {
                case HANDLER_STATE_PLAY:
                    activity.refreshProgressBar();
                    sendEmptyMessageDelayed(HANDLER_STATE_PLAY, 300);
                    break;
            }
        }
    }

    /**
     * Pages over the shared mFragments list. Returning POSITION_NONE makes the pager rebuild every
     * page on notifyDataSetChanged, which the wholesale swaps of the list rely on.
     */
    private class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> data;

        MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<Fragment> data) {
            this.data = data;
        }

        @Override
        public Fragment getItem(int position) {
            return data.get(position);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Rows of related songs. A tap clears the come-from marker and plays the whole list starting
     * at the tapped song.
     */
    private class MyAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {

        public MyAdapter(int layoutResId, @Nullable List<Song> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final Song song) {
            NetImageView imgSdv = helper.getView(R.id.folder_song_img_sdv);
            FaceTextView nameTv = helper.getView(R.id.folder_song_name_tv);
            TextView descTv = helper.getView(R.id.folder_song_desc_tv);
            imgSdv.setImageURI(song.getMiddleImg());
            nameTv.setImageText(song.getSongName());
            // The row text is the formatted time followed by the author's display name; the icon
            // shows whether the song is already downloaded.
            descTv.setText(song.getFormatTime() + "  " + song.getUser().getShowName());
            descTv.setCompoundDrawablesWithIntrinsicBounds(
                    DbManager.INSTANCE.isSongDownloaded(song) ? R.drawable.ic_downloaded : R.drawable.ic_play_time,
                    0, 0, 0);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferencesCtrl.saveComeFrom(helper.itemView.getContext(), "");
                    // Finds the tapped song by id and falls back to 0 if it is not found.
                    int startIndex = 0;
                    for (int i = 0; i < getData().size(); i++) {
                        if (getData().get(i).getSongId().equals(song.getSongId())) {
                            startIndex = i;
                            break;
                        }
                    }
                    GlobalVar.PLAYER_MANAGER.playBySongs(getData(), startIndex);
                }
            });
        }
    }
}
