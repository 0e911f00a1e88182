/*
 * Drives the full-screen player screen for one song: it takes the song from the launching intent,
 * asks QTMediaPlayerPresenter for the full song, its book and related songs, and renders the
 * results that come back through the QTMediaPlayerView callbacks. Playback itself lives in
 * QTApplication.PLAYER_MANAGER, and the base activity's onMusicPrepare, onMusicPlay, onMusicPause
 * and onMusicError hooks keep the play button, the current song and the progress in step with it.
 * While playing, MyHandler polls the player every 300 ms to move the seek bar and the lyric page,
 * and the seek bar turns user drags into seeks. mSong is the current-song state that every button,
 * refresh and broadcast works on, and the local receiver registered in onCreate and removed in
 * onDestroy feeds download, comment and similar-song search events into the same views.
 */
package com.fendevel.qmtt.main.activity.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTPointConstant;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.QTBroadcastName;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.activity.book.QTRecordingBookActivity;
import com.fendevel.qmtt.main.activity.record.QTRecordingActivity;
import com.fendevel.qmtt.main.dialog.QTShareMenu;
import com.fendevel.qmtt.main.dialog.QTToolMenu;
import com.fendevel.qmtt.main.fragment.player.QTPlayerLyricFragment;
import com.fendevel.qmtt.main.presenter.QTMediaPlayerPresenter;
import com.fendevel.qmtt.main.view.QTMediaPlayerView;
import com.fendevel.qmtt.media.QTServiceManager;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.custom.QTAvatarView;
import com.fendevel.qmtt.widget.custom.QTFaceView;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 播放器Activity
 */
@ContentView(R.layout.activity_media_player)
public class QTMediaPlayerActivity extends QTBaseActivity implements QTMediaPlayerView, ViewPager.OnPageChangeListener, SeekBar.OnSeekBarChangeListener {
    // handler状态常量
    private static final int HANDLER_STATE_POP_DISMISS = 0;
    /**
     * Message code that drives the progress loop: each one handled refreshes the progress bar and
     * posts itself again 300 ms later, until onMusicPause or onMusicError removes the pending
     * ones.
     */
    private static final int HANDLER_STATE_PLAY = 1;

    /**
     * Class-wide playlist handed to MusicUtils when play is pressed or a fetched song must start;
     * this class only reads it, and onGetSongSuccess passes an empty list instead when it is null.
     */
    public static ArrayList<QTSong> MANAGER_SONGS;
    @ViewInject(R.id.player_img_vp)
    private ViewPager mPlayerVp;
    @ViewInject(R.id.player_head)
    private QTHeadView mHead;
    @ViewInject(R.id.player_img_sdv)
    private SimpleDraweeView mImgSdv;
    @ViewInject(R.id.player_user_avatar_sdv)
    private QTAvatarView mUserAvatarSdv;
    @ViewInject(R.id.player_user_name_tv)
    private TextView mUserNameTv;
    @ViewInject(R.id.player_user_id_tv)
    private TextView mUserIdTv;
    @ViewInject(R.id.player_indicator_ll)
    private LinearLayout mIndicatorLl;
    @ViewInject(R.id.player_user_attention_tv)
    private TextView mUserAttentionTv;
    @ViewInject(R.id.player_duration_tv)
    private TextView mDurationTv;
    @ViewInject(R.id.player_position_tv)
    private TextView mPositionTv;
    @ViewInject(R.id.player_progress_sb)
    private SeekBar mProgressSb;
    @ViewInject(R.id.player_cycle_iv)
    private ImageView mPlayCycleIv;
    @ViewInject(R.id.player_play_iv)
    private ImageView mPlayIv;
    @ViewInject(R.id.player_download_iv)
    private ImageView mPlayDownloadIv;
    @ViewInject(R.id.player_fav_iv)
    private ImageView mFavIv;
    @ViewInject(R.id.player_praise_iv)
    private ImageView mPraiseIv;
    @ViewInject(R.id.player_pre_iv)
    private ImageView mPlayPreIv;
    @ViewInject(R.id.player_next_iv)
    private ImageView mPlayNextIv;
    @ViewInject(R.id.player_fav_tv)
    private TextView mFavTv;
    @ViewInject(R.id.player_praise_tv)
    private TextView mPraiseTv;
    @ViewInject(R.id.player_comment_tv)
    private TextView mCommentTv;
    @ViewInject(R.id.player_share_tv)
    private TextView mShareTv;
    @ViewInject(R.id.player_book_desc_tv)
    private QTFaceView mBookDescTv;
    @ViewInject(R.id.player_book_desc_ll)
    private View mBookDescLl;
    @ViewInject(R.id.player_song_correlation_ll)
    private LinearLayout mSongCorrelationLl;
    @ViewInject(R.id.player_song_create_time_tv)
    private TextView mSongCreateTimeTv;
    @ViewInject(R.id.player_song_play_count_tv)
    private TextView mSongPlayCountTv;
    @ViewInject(R.id.player_bottom_rl)
    private RelativeLayout mBottomRl;
    @ViewInject(R.id.player_book_operate_ll)
    private LinearLayout mBookOperateLl;

    /**
     * Coordinates of the last ACTION_DOWN, kept so that later ACTION_MOVE events can be checked
     * against the pager area and the drag direction.
     */
    private float _downX;
    private float _downY;
    /**
     * Whether the logged-in user follows the song's author, as last reported by onIsAttention; on
     * click it picks between the unfollow dialog and the follow request.
     */
    private boolean _isAttention;
    private MyHandler mHandler;
    /**
     * The similar-song search popup currently on screen, replaced on each search broadcast and
     * dismissed through the handler after a result.
     */
    private PopupWindow mFindPop;
    /**
     * Current song, replaced by the intent value, by the fetched copy in onGetSongSuccess and by
     * the player's song in onMusicPrepare and onMusicPause; its like, favourite and comment counts
     * are edited in place so the counters follow user actions.
     */
    private QTSong mSong;
    /**
     * Book of the current song once onGetBookSuccess arrives, null otherwise; it decides whether
     * recording opens the book recorder and whether buying is possible.
     */
    private QTBook mBook;
    private QTMediaPlayerPresenter mPresenter;

    /**
     * Page list shared by reference with the adapter through setData, so refreshSong can clear and
     * refill it and then only has to notify the adapter.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private MyViewPagerAdapter mVpAdapter;

    /**
     * Finishes at once when the intent carries no song or no song id, before any view setup or
     * receiver registration. The handler must exist before refreshSong, because refreshSong calls
     * onMusicPlay for a song that is already playing and that posts to mHandler; the adapter must
     * likewise be set before refreshSong and refreshProgressBar read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        mSong = getIntent().getParcelableExtra("intent_song");

        if (mSong == null || mSong.getSongId() == null) {
            finish();
            return;
        }

        mPresenter = new QTMediaPlayerPresenter(this);

        // Head初始化
        mHead.setRightDrawable(R.drawable.ic_head_more);
        mHead.setBackgroundResource(R.drawable.ic_player_shadow_top);

        // Songs with source 101 are shown only from the intent copy: no full song or related list
        // is requested, and refreshSong hides the matching UI.
        if (mSong.getSource() != 101) {
            mPresenter.getSongById(mSong.getSongId());
            mPresenter.getCorrelationSongs(mSong.getSongId());
        }

        // Book details are requested whenever the song carries a positive book id, whatever its
        // source.
        if (mSong.getBookId() > 0) {
            mPresenter.getBookById(mSong.getBookId());
        }

        // 计算高度
        mPresenter.calculateImgParams(this, mPlayerVp);

        // ViewPager
        mVpAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        mVpAdapter.setData(mFragments);
        mPlayerVp.setAdapter(mVpAdapter);

        // Listener
        mPlayerVp.addOnPageChangeListener(this);
        mProgressSb.setOnSeekBarChangeListener(this);

        // Handler
        this.mHandler = new MyHandler(this);

        refreshCycleMode();
        refreshSong(mSong);
        refreshProgressBar();

        if (mSong.getUser() != null) {
            refreshUser(mSong.getUser());
        }

        // 注册广播
        registerQueryBroadcast();
    }

    /**
     * Opens the presenter's tool menu for the current song with its volume control made visible.
     */
    @Event(R.id.player_more_iv)
    private void onMoreClick(View view) {
        QTToolMenu menu = mPresenter.createToolMenu(this, mSong);
        menu.setVolumeVisisbile(View.VISIBLE);
        menu.show();
    }

    /**
     * Toggles playback of mSong within the MANAGER_SONGS playlist; the play button icon is not
     * changed here but only in the onMusic callbacks.
     */
    @Event(R.id.player_play_iv)
    private void onPlayClick(View view) {
        MusicUtils.startOrPausePlay(MANAGER_SONGS, mSong);
    }

    @Event(R.id.player_next_iv)
    private void onNextClick(View view) {
        QTApplication.PLAYER_MANAGER.next();
    }

    @Event(R.id.player_pre_iv)
    private void onPreClick(View view) {
        QTApplication.PLAYER_MANAGER.pre();
    }

    @Event(R.id.player_cycle_iv)
    private void onCycleClick(View view) {
        mPresenter.changeCycleMode();
    }

    /**
     * Checks in order for a current song, a logged-in user and an existing downloaded entry in the
     * local database, and only then queues the download; the success banner is shown only when
     * MusicUtils.downloadSong returns true.
     */
    @Event(R.id.player_download_iv)
    private void onDownloadClick(View view) {
        if (mSong == null) {
            return;
        }

        // 判断是否登录
        if (!HelpTools.checkIsLogin(this, getResources().getString(R.string.login_for_download))) {
            return;
        }

        // 已下载
        if (QTDbManager.getInstance().isSongDownloaded(mSong.getSongId())) {
            mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink, getResources().getString(R.string.wifi_dialog_add_to_downloaded));
            return;
        }

        // 下载
        if (MusicUtils.downloadSong(mSong)) {
            mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink, getResources().getString(R.string.wifi_dialog_add_to_download_queue));
        }
    }

    /**
     * Needs a login; with _isAttention set it opens the presenter's delete dialog for the author,
     * otherwise it sends the follow request.
     */
    @Event(R.id.player_user_attention_tv)
    private void onAttentionClick(View view) {
        if (HelpTools.checkIsLogin(this, getResources().getString(R.string.login_for_attention))) { // 已登录
            if (_isAttention) { // 取消关注
                mPresenter.showDeleteDialog(this, mSong.getUser());
            } else {
                mPresenter.addAttention(this, mSong.getUser());
            }
        }
    }

    /**
     * Opens the author's home page only when the song has a user attached.
     */
    @Event(R.id.player_user_avatar_sdv)
    private void onAvatarClick(View view) {
        QTUser user = mSong.getUser();
        if (user != null) {
            MusicUtils.toHomePageActivity(this, user);
        }
    }

    /**
     * Changes the favourite count locally right after the request call, so the counter moves at
     * once: a song counted 10 shows 9 after unfavouriting and 11 after favouriting.
     */
    @Event(R.id.player_fav_iv)
    private void onFavClick(View view) {
        if (HelpTools.checkIsLogin(this, getResources().getString(R.string.login_for_favourite))) { // 已登录
            // 是否已喜欢
            if (mPresenter.isSongFav(mSong)) { // 取消喜欢
                MusicUtils.deleteFavSong(mSong, null);
                mSong.setFavoriteCount(mSong.getFavoriteCount() - 1);
                refreshFavView(false);
            } else { // 喜欢
                MusicUtils.addFavSong(this, mSong);
                mSong.setFavoriteCount(mSong.getFavoriteCount() + 1);
                refreshFavView(true);
            }
        }
    }

    /**
     * Unlike favouriting, this leaves the like count alone; onPraiseAdd and onPraiseCancel adjust
     * it and the icon.
     */
    @Event(R.id.player_praise_iv)
    private void onPraiseClick(View view) {
        if (HelpTools.checkIsLogin(this, getResources().getString(R.string.login_for_praise))) { // 已登录
            mPresenter.addOrCancelPraise(this, mSong);
        }
    }

    /**
     * Sharing needs no login; the dialog is given the current song.
     */
    @Event(R.id.player_share_tv)
    private void onShareClick(View view) {
        QTShareMenu menu = new QTShareMenu(this);
        menu.setData(mSong);
        menu.showDialog();
    }

    /**
     * Needs a login and passes the whole song to the comments screen as intent_song.
     */
    @Event(R.id.player_comment_tv)
    private void onCommentClick(View view) {
        if (HelpTools.checkIsLogin(this, getResources().getString(R.string.login_for_comment))) { // 已登录
            Intent intent = new Intent(this, QTCommentsActivity.class);
            intent.putExtra("intent_song", mSong);
            startActivity(intent);
        }
    }

    /**
     * Opens the similar-songs list for the current song, with no login check.
     */
    @Event(R.id.player_song_correlation_more)
    private void onAnchorClick(View view) {
        Intent intent = new Intent(this, QTSimilarSongActivity.class);
        intent.putExtra("intent_song", mSong);
        startActivity(intent);
    }

    /**
     * With a loaded book it opens the book recorder with activity id -1; otherwise it records
     * against the song itself.
     */
    @Event(R.id.player_record_ll)
    private void onRecordClick(View view) {
        if (mBook != null) {
            Intent intent = new Intent(this, QTRecordingBookActivity.class);
            intent.putExtra("intent_book", mBook);
            intent.putExtra("intent_activity_id", -1);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, QTRecordingActivity.class);
            intent.putExtra("intent_song", mSong);
            startActivity(intent);
        }
    }

    /**
     * Without a loaded book it only shows a failure banner. Otherwise it opens the book's buy URL
     * in a web view, reports a BuyBook event keyed as id_name, so book 12 named Moon gives
     * "12_Moon", and sends a buy-count update for the book id.
     */
    @Event(R.id.player_buy_ll)
    private void onBuyClick(View view) {
        if (mBook == null) {
            mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, "该绘本还没有收录噢！！");
            return;
        }

        HelpTools.toWebViewActivity(this, mBook.getBuyUrl());

        // 统计
        QTPointConstant.uPoint("BuyBook", mBook.getBookId() + "_" + mBook.getBookName());
        QTPointConstant.bPoint("BuyBook", mBook.getBookId() + "_" + mBook.getBookName());

        // 统计购买次数
        QTHttpUtils.updateBookBuyCount(mBook.getBookId());
    }

    /**
     * 刷新用户信息
     *
     * @param user
     */
    private void refreshUser(QTUser user) {
        mUserAvatarSdv.setUser(user);
        mUserNameTv.setText(user.getShowName());
        mUserIdTv.setText("启蒙ID：" + user.getUserLongId());
    }

    /**
     * 刷新界面
     *
     * @param song
     */
    private void refreshSong(QTSong song) {
        // Skips all view work once the activity is finishing.
        if (isFinishing()) {
            return;
        }

        // source为101时 隐藏UI
        if (song.getSource() == 101) {
            mBottomRl.setVisibility(View.GONE);
            mSongCorrelationLl.setVisibility(View.GONE);
            mPlayDownloadIv.setVisibility(View.INVISIBLE);
        } else {
            mBottomRl.setVisibility(View.VISIBLE);
            mSongCorrelationLl.setVisibility(View.VISIBLE);
            mPlayDownloadIv.setVisibility(View.VISIBLE);
        }

        mHead.setTitleText(song.getSongName());
        mDurationTv.setText(HelpTools.formatPlayTime(song.getSongTime()));
        mDurationTv.setText(HelpTools.formatPlayTime(0L));
        mSongCreateTimeTv.setText(song.getBetweenTime());
        mSongPlayCountTv.setText(song.getRecordPlayCountFormat());

        // Songs in category 2 make the play count invisible rather than gone, so it keeps its
        // space in the layout.
        if (song.getSongCategoryId() == 2) {
            mSongPlayCountTv.setVisibility(View.INVISIBLE);
        } else {
            mSongPlayCountTv.setVisibility(View.VISIBLE);
        }

        // Prefers a local image file when the song's image path exists on disk, loading it as a
        // file URI; otherwise it loads the song's large image.
        if (!TextUtils.isEmpty(song.getSongImg()) && new File(song.getSongImg()).exists()) {
            mImgSdv.setImageURI(Uri.parse("file:///" + song.getSongImg()));
        } else {
            mImgSdv.setImageURI(song.getLargeImg());
        }

        // 刷新Fragment
        mFragments.clear();
        mFragments.addAll(mPresenter.createFragments(song));
        mVpAdapter.notifyDataSetChanged();

        // Always rebuilds exactly two indicator dots; onPageSelected later swaps their drawables
        // by index.
        mIndicatorLl.removeAllViews();
        mIndicatorLl.addView(mPresenter.createCircleView(this, false));
        mIndicatorLl.addView(mPresenter.createCircleView(this, true));

        // A download flag of 0 shows the normal download icon; any other value shows the disabled
        // one.
        mPlayDownloadIv.setImageResource(song.getDownloadFlag() == 0 ? R.drawable.ic_player_download : R.drawable.ic_player_download_disable);

        mPlayerVp.setCurrentItem(0);

        mPraiseTv.setText(HelpTools.formatNumberCount(mSong.getLikeCount()));
        mFavTv.setText(HelpTools.formatNumberCount(mSong.getFavoriteCount()));
        mCommentTv.setText(HelpTools.formatNumberCount(mSong.getCommentCount()));

        // Queries download and praise state for the song through the presenter, passing this view.
        mPresenter.isSongDownloaded(this, song);
        mPresenter.isSongPraised(this, song);

        // 判断是否绘本 更新绘本简介
        if (song.getBookId() != 0) {
            mBookDescTv.setImageText(song.getDescription());
        }

        refreshFavView(mPresenter.isSongFav(song));

        // When the player is already playing this same song, onMusicPlay is called directly to
        // show the pause icon and start the progress loop.
        if (QTApplication.PLAYER_MANAGER.getPlayState() == QTServiceManager.STATE_PLAY
                && QTApplication.PLAYER_MANAGER.getSong().getSongId().equals(mSong.getSongId())) {
            onMusicPlay(mSong);
        }

        // The description block is hidden for an empty description and filled otherwise, whether
        // or not the song has a book.
        if (TextUtils.isEmpty(song.getDescription())) {
            mBookDescLl.setVisibility(View.GONE);
        } else {
            mBookDescTv.setImageText(song.getDescription());
            mBookDescLl.setVisibility(View.VISIBLE);
        }

        // The follow button is made invisible, not removed, when the logged-in user owns the song.
        if (HelpTools.getUser() != null && HelpTools.getUser().getUserLongId() == song.getUserId()) {
            mUserAttentionTv.setVisibility(View.INVISIBLE);
        } else {
            mUserAttentionTv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 刷新播放进度
     */
    public void refreshProgressBar() {
        // Reads position and duration from the player, writes both labels, and maps their ratio
        // onto a 0 to 100 seek bar: position 30000 of duration 120000 gives 0.25 and progress 25.
        int pos = QTApplication.PLAYER_MANAGER.position();
        int dur = QTApplication.PLAYER_MANAGER.duration();

        mPositionTv.setText(HelpTools.formatPlayTime(pos));
        mDurationTv.setText(HelpTools.formatPlayTime(dur));

        float rate = pos * 1.0f / QTApplication.PLAYER_MANAGER.duration();
        mProgressSb.setProgress((int) (rate * 100));

        // When two pages exist, the second is cast to the lyric page and given the current
        // position.
        if (mVpAdapter.getCount() == 2) {
            QTPlayerLyricFragment tvFragment = (QTPlayerLyricFragment) mVpAdapter.getItem(1);
            tvFragment.notifyTime(pos);
        }
    }

    /**
     * 刷新循环状态UI
     */
    private void refreshCycleMode() {
        // Maps the player's current play mode to the cycle icon; any other mode leaves resId at 0,
        // which clears the image.
        int mode = QTApplication.PLAYER_MANAGER.getPlayMode();
        int resId = 0;
        switch (mode) {
            case QTServiceManager.MPM_LIST_LOOP_PLAY: // 列表
                resId = R.drawable.ic_player_loop;
                break;
            case QTServiceManager.MPM_RANDOM_PLAY: // 随机
                resId = R.drawable.ic_player_random;
                break;
            case QTServiceManager.MPM_SINGLE_LOOP_PLAY: // 单曲
                resId = R.drawable.ic_player_single;
                break;
            default:
                break;
        }
        mPlayCycleIv.setImageResource(resId);
    }

    /**
     * 刷新喜欢UI
     *
     * @param isFav
     */
    private void refreshFavView(boolean isFav) {
        // Uses the selected state for the icon and pink versus grey text, and always redraws the
        // count from mSong, so callers change the count first.
        mFavIv.setSelected(isFav);
        mFavTv.setTextColor(isFav ? getResources().getColor(R.color.pink) : getResources().getColor(R.color.black_7e8497));
        mFavTv.setText(HelpTools.formatNumberCount(mSong.getFavoriteCount()));
    }

    /**
     * 刷新点赞UI
     *
     * @param isPraise
     */
    private void refreshPraiseView(boolean isPraise) {
        // Same pattern as refreshFavView for likes, reading the like count from mSong.
        mPraiseIv.setSelected(isPraise);
        mPraiseTv.setTextColor(isPraise ? getResources().getColor(R.color.pink) : getResources().getColor(R.color.black_7e8497));
        mPraiseTv.setText(HelpTools.formatNumberCount(mSong.getLikeCount()));
    }

    @Override
    protected void onMusicNone() {
        super.onMusicNone();
        mPlayIv.setImageResource(R.drawable.ic_player_play);
    }

    /**
     * Adopts the paused song as current and cancels any pending progress tick, which ends the 300
     * ms loop.
     */
    @Override
    protected void onMusicPause(QTSong song) {
        super.onMusicPause(song);
        mPlayIv.setImageResource(R.drawable.ic_player_play);
        mSong = song;

        mHandler.removeMessages(HANDLER_STATE_PLAY);
    }

    /**
     * Starts the progress loop with an immediate tick; MyHandler posts again every 300 ms after
     * that.
     */
    @Override
    protected void onMusicPlay(QTSong song) {
        super.onMusicPlay(song);
        mPlayIv.setImageResource(R.drawable.ic_player_pause);
        mHandler.sendEmptyMessage(HANDLER_STATE_PLAY);
    }

    /**
     * Shows the pause icon and the song's own length before the player reports a duration. When
     * the prepared song differs from mSong it becomes current and the screen is redrawn; a book
     * request is made only when no book is held or the held book belongs to another song, and a
     * song with no book hides the book actions and drops mBook. Related songs and the author row
     * are then refreshed for the new song.
     */
    @Override
    protected void onMusicPrepare(QTSong song) {
        super.onMusicPrepare(song);
        mPlayIv.setImageResource(R.drawable.ic_player_pause);
        mDurationTv.setText(HelpTools.formatPlayTime(song.getSongTime()));

        if (!mSong.getSongId().equals(song.getSongId())) {
            mSong = song;
            refreshSong(song);

            if (mBook == null || mBook.getSongId() != mSong.getSongId()) { // 发起请求
                if (mSong.getBookId() != 0) {
                    mPresenter.getBookById(mSong.getBookId());
                } else {
                    mBookOperateLl.setVisibility(View.GONE);
                    mBook = null;
                }
            }

            // 获取相关歌曲
            mPresenter.getCorrelationSongs(mSong.getSongId());

            if (song.getUser() != null) {
                refreshUser(song.getUser());
            }
        }
    }

    /**
     * Shows a network-error banner, resets the play icon and stops the loop, then goes through
     * onMusicPause with the current song so mSong and the pause state are applied as for a normal
     * pause.
     */
    @Override
    protected void onMusicError() {
        super.onMusicError();
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, getResources().getString(R.string.net_error));
        mPlayIv.setImageResource(R.drawable.ic_player_play);
        mHandler.removeMessages(HANDLER_STATE_PLAY);

        if (mSong != null) {
            onMusicPause(mSong);
        }
    }

    /**
     * Only user drags seek, so progress set by refreshProgressBar never feeds back into the
     * player. Progress is read as a percentage of the duration: 40 with a duration of 200000 seeks
     * to 80000.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // 触摸
        if (fromUser) {
            int pos = (int) (seekBar.getProgress() * 0.01f * QTApplication.PLAYER_MANAGER.duration());
            QTApplication.PLAYER_MANAGER.seekTo(pos);
        }
    }

    /**
     * Playback pauses when a drag starts and onStopTrackingTouch calls play when it ends, whatever
     * the state was before the drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // 暂停
        QTApplication.PLAYER_MANAGER.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // 播放
        QTApplication.PLAYER_MANAGER.play();
    }

    /**
     * 隐藏查询Pop
     */
    private void dismissPop() {
        // Skips a missing or already hidden popup and does nothing while finishing; the handler
        // calls it 1500 ms after a search result.
        if (mFindPop != null && mFindPop.isShowing() && !isFinishing()) {
            mFindPop.dismiss();
        }
    }

    @Override
    public void onGetSongFail(String desc) {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, desc);
    }

    /**
     * Whether the intent copy lacked a file URL is captured before mSong is replaced, because only
     * in that case is playback started with the fetched song. The book is requested when the
     * fetched song has one, follow state is asked only for a logged-in user, and the author, song
     * and progress views are redrawn last.
     */
    @Override
    public void onGetSongSuccess(QTSong data) {
        if (isFinishing()) {
            return;
        }

        boolean isEmpty = TextUtils.isEmpty(mSong.getSongFileUrl());
        mSong = data;

        if (mSong.getBookId() != 0) {
            mPresenter.getBookById(mSong.getBookId());
        }

        if (isEmpty) {
            MusicUtils.startPlay(MANAGER_SONGS == null ? new ArrayList<QTSong>() : MANAGER_SONGS, mSong);
        }

        // 判断是否已关注
        QTUser loginUser = HelpTools.getUser();
        if (loginUser != null) {
            mPresenter.isAttention(loginUser, data.getUser());
        }

        refreshUser(data.getUser());
        refreshSong(data);
        refreshProgressBar();
    }

    /**
     * Ignores updates for any song other than the current one. A finished download shows the
     * downloaded icon; otherwise the icon follows the download flag, disabled for a nonzero flag
     * and normal for 0.
     */
    @Override
    public void onSongDownload(long songId, boolean isDownloaded) {
        int defaultRes = R.drawable.ic_player_download;

        if (mSong.getSongId() == songId) {
            if (isDownloaded) {
                mPlayDownloadIv.setImageResource(isDownloaded ? R.drawable.ic_player_downloaded : defaultRes);
            } else {
                mPlayDownloadIv.setImageResource(mSong.getDownloadFlag() != 0 ? R.drawable.ic_player_download_disable : defaultRes);
            }
        }
    }

    /**
     * Stores the follow state for the next click and restyles the button: the attention_done text
     * with a grey border when following, or "+ " and the attention text with a pink border
     * otherwise.
     */
    @Override
    public void onIsAttention(boolean isAttention) {
        _isAttention = isAttention;
        if (isAttention) {
            mUserAttentionTv.setText(getResources().getString(R.string.attention_done));
            mUserAttentionTv.setBackgroundResource(R.drawable.border_conner_7e8497);
            mUserAttentionTv.setTextColor(getResources().getColor(R.color.black_7e8497));
        } else {
            mUserAttentionTv.setText("+ " + getResources().getString(R.string.attention));
            mUserAttentionTv.setBackgroundResource(R.drawable.border_conner_pink);
            mUserAttentionTv.setTextColor(getResources().getColor(R.color.pink));
        }
    }

    @Override
    public void onAttentionFail(String message) {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, message);
    }

    /**
     * Reuses onIsAttention to restyle the button before showing the success banner.
     */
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

    /**
     * Opens the same share dialog as the share button, for the current song.
     */
    @Override
    public void onMenuFindClick() {
        QTShareMenu menu = new QTShareMenu(this);
        menu.setData(mSong);
        menu.showDialog();
    }

    /**
     * Runs the download button's click handler, so the same login and already-downloaded checks
     * apply.
     */
    @Override
    public void onMenuShareClick() {
        mPlayDownloadIv.performClick();
    }

    /**
     * Opens the presenter's delete dialog for the current song.
     */
    @Override
    public void onMenuDownClickClick() {
        mPresenter.showDeleteDialog(this, mSong);
    }

    @Override
    public void onMenuDeleteClick() {
    }

    /**
     * Applies the chosen mode to the player first, then shows its icon with the same mapping as
     * refreshCycleMode; an unknown mode clears the icon.
     */
    @Override
    public void onPlayCycle(int mode) {
        QTApplication.PLAYER_MANAGER.setPlayMode(mode);

        int resId = 0;
        switch (mode) {
            case QTServiceManager.MPM_LIST_LOOP_PLAY: // 列表
                resId = R.drawable.ic_player_loop;
                break;
            case QTServiceManager.MPM_RANDOM_PLAY: // 随机
                resId = R.drawable.ic_player_random;
                break;
            case QTServiceManager.MPM_SINGLE_LOOP_PLAY: // 单曲
                resId = R.drawable.ic_player_single;
                break;
            default:
                break;
        }
        mPlayCycleIv.setImageResource(resId);
    }

    /**
     * Adjusts the like count before redrawing, since refreshPraiseView reads the count from mSong:
     * 5 likes become 4 here and 6 in onPraiseAdd.
     */
    @Override
    public void onPraiseCancel() {
        mSong.setLikeCount(mSong.getLikeCount() - 1);
        refreshPraiseView(false);
    }

    @Override
    public void onPraiseAdd() {
        mSong.setLikeCount(mSong.getLikeCount() + 1);
        refreshPraiseView(true);
    }

    @Override
    public void onSongPraise(boolean isPraise) {
        refreshPraiseView(isPraise);
    }

    /**
     * Shows the book actions and keeps the book for the record and buy buttons.
     */
    @Override
    public void onGetBookSuccess(QTBook data) {
        mBookOperateLl.setVisibility(View.VISIBLE);
        mBook = data;
    }

    /**
     * Keeps the first child of the related-songs block and removes all rows after it, then appends
     * one presenter-built row per song.
     */
    @Override
    public void onGetCorrelationSongsSuccess(List<QTSong> data) {
        mSongCorrelationLl.removeViewsInLayout(1, mSongCorrelationLl.getChildCount() - 1);
        for (QTSong song : data) {
            mSongCorrelationLl.addView(mPresenter.createSongView(this, song));
        }
    }

    /**
     * Works on the player's own song list, and does nothing when that list is already empty. After
     * removing the song, an emptied list is handed back and the screen closes; otherwise the
     * player moves to the next song before the shortened list is set.
     */
    @Override
    public void onDeleteSongSuccess(QTSong song) {
        List<QTSong> songs = QTApplication.PLAYER_MANAGER.getSongs();
        if (songs.size() == 0) {
            return;
        }

        songs.remove(song);
        if (songs.size() == 0) {
            QTApplication.PLAYER_MANAGER.setSongs(songs);
            finish();
        } else {
            QTApplication.PLAYER_MANAGER.next();
            QTApplication.PLAYER_MANAGER.setSongs(songs);
        }
    }

    /**
     * ViewPager OnPageChangeListener Start
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Gives the dot whose index equals the selected page one drawable and every other dot the
        // other drawable.
        for (int i = 0; i < mIndicatorLl.getChildCount(); i++) {
            ImageView iv = (ImageView) mIndicatorLl.getChildAt(i);
            iv.setImageResource(i == position ? R.drawable.sharp_circle_212a35 : R.drawable.sharp_circle_3a3f44);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * ViewPager OnPageChangeListener End
     */

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sees every touch before the views do: a move that started inside the pager and runs more
        // vertically than horizontally, such as 10 px across and 40 px down, is also sent straight
        // to the pager unless a fake drag is running. The event always continues to super
        // afterwards, and an IllegalArgumentException thrown along the way is only printed.
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    _downX = ev.getX();
                    _downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mPresenter.containsPoint(mPlayerVp, _downX, _downY)) {
                        if (Math.abs(ev.getX() - _downX) < Math.abs(ev.getY() - _downY) && !mPlayerVp.isFakeDragging()) {
                            mPlayerVp.dispatchTouchEvent(ev);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * ViewPager适配器
     */
    private class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds the activity's mFragments list itself, set through setData, so its contents change
         * whenever refreshSong refills that list.
         */
        private List<Fragment> data;

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<Fragment> data) {
            this.data = data;
        }

        /**
         * Returns the stored fragment instance, which is what lets refreshProgressBar cast page 1
         * directly.
         */
        @Override
        public Fragment getItem(int position) {
            return data.get(position);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged drop and recreate all pages, needed
         * because refreshSong swaps the whole list.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * handler
     */
    private static class MyHandler extends Handler {
        /**
         * Held weakly so queued messages, including the repeating progress tick, do not keep a
         * closed activity reachable.
         */
        private WeakReference<QTMediaPlayerActivity> weakReference;

        MyHandler(QTMediaPlayerActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QTMediaPlayerActivity activity = weakReference.get();
            // A collected or finishing activity ends the progress loop here, because the tick is
            // not posted again.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case HANDLER_STATE_POP_DISMISS:
                    activity.dismissPop();
                    break;
                case HANDLER_STATE_PLAY: // 播放进度
                    activity.refreshProgressBar();
                    // 循环发送 间隔为300MS
                    sendEmptyMessageDelayed(HANDLER_STATE_PLAY, 300L);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 广播接收
     */
    private BroadcastReceiver mQueryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) {
                return;
            }

            // The end action is received but does nothing. Fail and success close any open search
            // popup, show a result popup and schedule its dismissal after 1500 ms.
            String action = intent.getAction();
            if ("broadcast_similar_end".equals(action)) {

            } else if ("broadcast_similar_fail".equals(action)) { // 查询失败
                if (mFindPop != null && mFindPop.isShowing()) {
                    mFindPop.dismiss();
                }

                mFindPop = mPresenter.createQueryPop(QTMediaPlayerActivity.this, false, "未查询到相似歌曲");
                mHandler.sendEmptyMessageDelayed(HANDLER_STATE_POP_DISMISS, 1500);
            } else if ("broadcast_similar_success".equals(action)) { // 查询成功
                if (mFindPop != null && mFindPop.isShowing()) {
                    mFindPop.dismiss();
                }

                mFindPop = mPresenter.createQueryPop(QTMediaPlayerActivity.this, false, "下一首开始播放相似歌曲");
                mHandler.sendEmptyMessageDelayed(HANDLER_STATE_POP_DISMISS, 1500);
            } else if ("broadcast_similar_start".equals(action)) { // 查询中
                // The progress popup for a running search is stored without closing an earlier
                // one, and only a later fail or success broadcast closes it.
                mFindPop = mPresenter.createQueryPop(QTMediaPlayerActivity.this, true, "");
            } else if (QTBroadcastName.ACTION_DOWNLOAD_SUCCESS.equals(action)) {
                // Only the current song's icon can change; onSongDownload ignores other ids.
                QTSong song = intent.getParcelableExtra("intent_song");
                onSongDownload(song.getSongId(), true);
            } else if (QTBroadcastName.ACTION_DOWNLOAD_ERROR.equals(action)) {
                mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, getResources().getString(R.string.wifi_dialog_add_to_download_fail));
            } else if ("broadcast_comment_add".equals(action)) {
                // The counter moves by one per broadcast without reading the server: 7 comments
                // show 8 after an add and 6 after a delete.
                mSong.setCommentCount(mSong.getCommentCount() + 1);
                mCommentTv.setText(HelpTools.formatNumberCount(mSong.getCommentCount()));
            } else if ("broadcast_comment_delete".equals(action)) {
                mSong.setCommentCount(mSong.getCommentCount() - 1);
                mCommentTv.setText(HelpTools.formatNumberCount(mSong.getCommentCount()));
            }
        }
    };

    /**
     * 注册广播
     */
    private void registerQueryBroadcast() {
        // Registers through LocalBroadcastManager, so only broadcasts sent within this app process
        // reach the receiver; onDestroy unregisters the same receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_similar_end");
        intentFilter.addAction("broadcast_similar_fail");
        intentFilter.addAction("broadcast_similar_start");
        intentFilter.addAction("broadcast_similar_success");
        intentFilter.addAction("broadcast_comment_add");
        intentFilter.addAction("broadcast_comment_delete");
        intentFilter.addAction(QTBroadcastName.ACTION_DOWNLOAD_SUCCESS);
        intentFilter.addAction(QTBroadcastName.ACTION_DOWNLOAD_ERROR);
        LocalBroadcastManager.getInstance(this).registerReceiver(mQueryReceiver, intentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the Umeng share API so it can complete share flows it started from
        // this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the receiver so broadcasts stop reaching this destroyed activity's views.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mQueryReceiver);
    }
}
