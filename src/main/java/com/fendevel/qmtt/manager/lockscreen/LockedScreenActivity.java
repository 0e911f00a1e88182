/*
 * Shows a full-screen player over the lock screen: a clock drawn with digit images, the date, the
 * current song's name, type and cover, playback controls acting on the global player, and a
 * favourite toggle. Views are injected in onCreate before init reads them; init draws the clock
 * and date once and matches the controls to the player. While resumed, a timer posts a message
 * every 500 ms to a handler holding a weak reference, which redraws the clock and steps the unlock
 * arrow animation on the main thread. Player callbacks inherited from BaseActivity refresh the
 * controls, back is ignored, and sliding the content away finishes the screen.
 */
package com.fendevel.qmtt.manager.lockscreen;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.model.SongViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.service.media.ServiceManager;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.SlidingFinishLayout;
import com.fendevel.qmtt.widget.custom.NetImageView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @function 锁屏APP
 */
@ContentView(R.layout.activity_lock_screen)
public class LockedScreenActivity extends BaseActivity {

    /**
     * These fields are filled by x.view().inject(this) in onCreate and stay null until then.
     */
    @ViewInject(R.id.lock_screen_sliding_layout)
    private SlidingFinishLayout mSlidingLayout;

    @ViewInject(R.id.lock_screen_content_layout)
    private RelativeLayout mLockScreenContent;

    @ViewInject(R.id.lock_screen_song_name)
    private TextView mSongName;

    @ViewInject(R.id.lock_screen_song_type)
    private TextView mSongType;

    @ViewInject(R.id.lock_screen_content_sdv)
    private NetImageView mContentSdv;

    @ViewInject(R.id.lock_screen_next)
    private ImageView mNext;

    @ViewInject(R.id.lock_screen_prev)
    private ImageView mPreview;

    @ViewInject(R.id.lock_screen_play)
    private ImageView mPlay;

    @ViewInject(R.id.lock_screen_pause)
    private ImageView mPause;

    @ViewInject(R.id.lock_screen_favourite)
    private ImageView mFavourite;

    @ViewInject(R.id.lock_screen_date)
    private TextView mDateText;

    @ViewInject(R.id.lock_screen_unlock_image)
    private ImageView mUnlockImage;

    @ViewInject(R.id.lock_screen_hour_1)
    private ImageView mHour1;

    @ViewInject(R.id.lock_screen_hour_2)
    private ImageView mHour2;

    @ViewInject(R.id.lock_screen_minute_1)
    private ImageView mMinute1;

    @ViewInject(R.id.lock_screen_minute_2)
    private ImageView mMinute2;

    /**
     * Message code the timer posts and refreshView handles.
     */
    private final int ACTION_TIME = 1;
    @SuppressWarnings("unused")
    private final int ACTION_UNLOCK = 2;

    private Time mTime;
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Indexed by digit value, entry 0 for 0 through entry 9 for 9; setupTimeImage relies on this
     * order.
     */
    private final int[] mTimeImageArr = new int[]{R.drawable.zero, R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four, R.drawable.five, R.drawable.six,
            R.drawable.seven, R.drawable.eight, R.drawable.nine};

    /**
     * Frames of the unlock hint, shown in turn; mIndex points to the next frame and wraps in
     * refreshView.
     */
    private final int[] mUnlockImageArr = new int[]{R.drawable.lock_screen_arrow_1, R.drawable.lock_screen_arrow_2, R.drawable.lock_screen_arrow_3};
    private int mIndex = 0;

    private MyHandler mHandler;
    private SongViewModel mSongViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Injection must come before any view field is used, including in init below.
        x.view().inject(this);

        // 锁屏时显示并解除键盘锁
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Together these flags let the window appear on top of the lock screen and dismiss a
        // non-secure keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        mSongViewModel = ViewModelProviders.of(this).get(SongViewModel.class);

        addObserve();

        init();

		/*内容图片高度设为屏幕宽度*/
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContentSdv.getLayoutParams();
        // The cover height is set to the screen width in pixels, so a cover spanning the full
        // width is square.
        lp.height = DensityUtil.getScreenWidth();
        mContentSdv.setLayoutParams(lp);
    }

    private void addObserve() {

        mSongViewModel.getFavSong().observe(this, new Observer<ResultData<Object>>() {
            @Override
            public void onChanged(@Nullable ResultData<Object> booleanResultData) {

            }
        });

        mSongViewModel.getFavCancelSong().observe(this, new Observer<ResultData<Object>>() {
            @Override
            public void onChanged(@Nullable ResultData<Object> booleanResultData) {

            }
        });
    }

    /**
     * Screen width in pixels, cached by init and used to size the favourite popup.
     */
    private int mScreenWidth = 0;

    private void init() {

        mScreenWidth = DensityUtil.getScreenWidth();

        // Sliding the content away is the only place this class calls finish, since back is
        // ignored; the exit runs with no animation.
        mSlidingLayout.setOnSildingFinishListener(new SlidingFinishLayout.OnSildingFinishListener() {

            @Override
            public void onSildingFinish() {

                finish();
                // 关闭动画
                overridePendingTransition(0, 0);
            }
        });
        mSlidingLayout.setTouchView(mLockScreenContent);

        // The time is read once here for the first clock frame and the date; each timer tick reads
        // it again.
        mTime = new Time();
        mTime.setToNow(); // 取得系统时间

        // 初始化时间
        setupTimeImage();

        // The handler is created on the main thread during onCreate, so messages posted from the
        // timer thread are handled there.
        mHandler = new MyHandler(this);

        String weekDay = "";
        // Time.weekDay runs from 0 for Sunday to 6 for Saturday; each maps to its Chinese day
        // character, and any other value leaves it empty.
        switch (mTime.weekDay) {

            case 1:
                weekDay = "一";
                break;
            case 2:
                weekDay = "二";
                break;
            case 3:
                weekDay = "三";
                break;
            case 4:
                weekDay = "四";
                break;
            case 5:
                weekDay = "五";
                break;
            case 6:
                weekDay = "六";
                break;
            case 0:
                weekDay = "日";
                break;
            default:
                break;
        }
        // Time.month is zero-based, hence the +1: month 0 with monthDay 5 gives 1月5日. The date is
        // set only here, not on each tick.
        mDateText.setText((mTime.month + 1) + "月" + mTime.monthDay + "日" + "    星期" + weekDay);

        // Matches the controls and favourite button to whatever the player already holds when the
        // screen opens.
        checkAndControlUI(GlobalVar.PLAYER_MANAGER.getPlayState());
        checkFavourite(GlobalVar.PLAYER_MANAGER.getSong());
    }

    @Override
    public void onBackPressed() {
        // 屏蔽
    }

    @Override
    protected void onResume() {

        super.onResume();

        // A new Timer is built on each resume because onPause cancels the old one and a cancelled
        // Timer cannot schedule again. The task runs on the timer's own thread, so it only posts
        // ACTION_TIME and leaves view work to the handler; the first tick is immediate, then every
        // 500 ms.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {

            @Override
            public void run() {

                mHandler.sendEmptyMessage(ACTION_TIME);
            }
        };
		/* 计时器：参数（任务、延迟时间、间隔时间） */
        mTimer.schedule(mTimerTask, 0, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stopping here keeps ticks from arriving while the screen is not in front; the fields are
        // cleared so onResume starts fresh.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }

        mTimer = null;
        mTimerTask = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mHandler != null) {
            // 清空消息防止内存泄露
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void checkFavourite(Song s) {

        // A null song leaves the button as it was.
        if (s != null) {
            // The button shows only when the source is not 102, the download flag is not 1 and
            // MusicUtils.canPlay allows it for the logged-in user; otherwise it is hidden but
            // keeps its space. The tag records the shown state, 1 for favourite and 0 otherwise.
            if (s.getSource() != 102 && s.getDownloadFlag() != 1 && MusicUtils.canPlay(s, UserViewModel.getLoginUser())) {
                mFavourite.setVisibility(View.VISIBLE);
                if (s.getFavorite() == 1) {
                    mFavourite.setImageResource(R.drawable.lock_screen_favourite_selected);
                    mFavourite.setTag(Integer.valueOf(1));
                } else {
                    mFavourite.setImageResource(R.drawable.lock_screen_favourite);
                    mFavourite.setTag(Integer.valueOf(0));
                }
            } else {
                mFavourite.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onMusicPlay(Song song) {
        super.onMusicPlay(song);

        // Play and prepare events may bring a new song, so the favourite button is rechecked too;
        // the other events refresh only the controls.
        checkAndControlUI(GlobalVar.PLAYER_MANAGER.getPlayState());
        checkFavourite(song);
    }

    @Override
    protected void onMusicPrepare(Song song) {
        super.onMusicPrepare(song);

        checkAndControlUI(GlobalVar.PLAYER_MANAGER.getPlayState());
        checkFavourite(song);
    }

    @Override
    protected void onMusicError() {
        super.onMusicError();

        checkAndControlUI(GlobalVar.PLAYER_MANAGER.getPlayState());
    }

    @Override
    protected void onMusicPause(Song song) {
        super.onMusicPause(song);

        checkAndControlUI(GlobalVar.PLAYER_MANAGER.getPlayState());
    }

    @Override
    protected void onMusicNone() {
        super.onMusicNone();

        checkAndControlUI(GlobalVar.PLAYER_MANAGER.getPlayState());
    }

    private void checkAndControlUI(int playState) {

        // Nothing changes while the player has no song, so the previous name, cover and buttons
        // stay on screen.
        if (GlobalVar.PLAYER_MANAGER.getSong() != null) {
            mSongName.setText(GlobalVar.PLAYER_MANAGER.getSong().getSongName());
            mSongType.setText(GlobalVar.PLAYER_MANAGER.getSong().getSongTypeName());

            // With an active radio, its image replaces the song cover, built from the radio image
            // base, an underscore, the app's radio resolution and .png.
            if (GlobalVar.PLAYER_MANAGER.getRadio() == null) {
                mContentSdv.setImageURI(GlobalVar.PLAYER_MANAGER.getSong().getMiddleImg());
            } else {
                mContentSdv.setImageURI(GlobalVar.PLAYER_MANAGER.getRadio().getRadioImg() + "_" + ((QmttApplication) getApplication()).getRadioResolution() + ".png");
            }

            // Only STATE_PLAY shows the pause button; invalid, prepare and pause show play, and
            // any other state leaves both buttons as they are.
            switch (playState) {

                case ServiceManager.STATE_INVALID:
                    showPlay(true);
                    break;
                case ServiceManager.STATE_PREPARE:
                    showPlay(true);
                    break;
                case ServiceManager.STATE_PLAY:
                    showPlay(false);
                    break;
                case ServiceManager.STATE_PAUSE:
                    showPlay(true);
                    break;

                default:
                    break;
            }
        }
    }

    public void showPlay(boolean flag) {

        // true shows play and hides pause; false does the reverse.
        if (flag) {
            mPlay.setVisibility(View.VISIBLE);
            mPause.setVisibility(View.GONE);
        } else {
            mPlay.setVisibility(View.GONE);
            mPause.setVisibility(View.VISIBLE);
        }
    }

    @Event(R.id.lock_screen_prev)
    private void onPreClick(View view) {

        GlobalVar.PLAYER_MANAGER.pre();
    }

    @Event(R.id.lock_screen_play)
    private void onPlayClick(View view) {

        // The play and pause buttons call the same toggle, so which one is visible only decides
        // the look.
        Song s = GlobalVar.PLAYER_MANAGER.getSong();
        if (s != null) {
            MusicUtils.startOrPause(s);
        }
    }

    @Event(R.id.lock_screen_pause)
    private void onPauseClick(View view) {

        Song s = GlobalVar.PLAYER_MANAGER.getSong();
        if (s != null) {
            MusicUtils.startOrPause(s);
        }
    }

    @Event(R.id.lock_screen_next)
    private void onNextClick(View view) {

        GlobalVar.PLAYER_MANAGER.next();
    }

    @Event(R.id.lock_screen_favourite)
    private void onFavClick(View view) {

        final User loginUser = UserViewModel.getLoginUser();

        final View v = LayoutInflater.from(LockedScreenActivity.this).inflate(R.layout.view_lockscreen_popup, null);
        // The popup spans the screen width minus 20 dp, is 40 dp tall, and opens below the first
        // hour digit, shifted 10 dp left and 12.5 dp down.
        final PopupWindow pw = new PopupWindow(v, mScreenWidth - DensityUtil.dip2px(20), DensityUtil.dip2px(40));

        pw.showAsDropDown(mHour1, -DensityUtil.dip2px(10), DensityUtil.dip2px(12.5f)); // 动态设置位置
        pw.setOutsideTouchable(true); // 设置外部可点击

        final Song song = GlobalVar.PLAYER_MANAGER.getSong();

        // The popup opens even without a login or song; the tip text and the request are set only
        // when both exist.
        if (loginUser != null && song != null) {
            TextView tipsTv = (TextView) v.findViewById(R.id.lock_screen_pop_tips);
            // The request is sent and the local flag flipped at once, without waiting for its
            // result, so the icon redrawn below shows the new state right away.
            if (song.getFavorite() == 0) {
                mSongViewModel.loadFavSong(UserViewModel.getLoginUserId(), song.getSongId());
                tipsTv.setText(getResources().getString(R.string.lock_screen_pop_favourite_without_download));
                song.setFavorite(1);
            } else {
                mSongViewModel.loadFavSongCancel(UserViewModel.getLoginUserId(), song.getSongId());
                tipsTv.setText(getResources().getString(R.string.lock_screen_pop_unfavourite));
                song.setFavorite(0);
            }
        }
        checkFavourite(song);

        // The popup closes itself after one second unless the activity is finishing or an outside
        // touch already dismissed it.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isFinishing() && pw.isShowing()) {
                    pw.dismiss();
                }
            }
        }, 1000);
    }

    /**
     * 初始化时间图片
     */
    private void setupTimeImage() {

        int h1_index;
        int h2_index;
        int m1_index;
        int m2_index;

        // Splits hour and minute into digit images through their decimal text: hour 14 gives "14",
        // so digits 1 and 4; hour 7 has one character, so the first image is 0 and the second 7.
        // Time.hour runs 0 to 23, so the clock is 24-hour.
        if (mTime.hour > 9) {
            h1_index = Integer.parseInt(String.valueOf(mTime.hour).substring(0, 1));
            h2_index = Integer.parseInt(String.valueOf(mTime.hour).substring(1, 2));
            mHour1.setImageResource(mTimeImageArr[h1_index]);
            mHour2.setImageResource(mTimeImageArr[h2_index]);
        } else {
            h2_index = Integer.parseInt(String.valueOf(mTime.hour).substring(0, 1));
            mHour1.setImageResource(mTimeImageArr[0]);
            mHour2.setImageResource(mTimeImageArr[h2_index]);
        }

        // Minutes follow the same rule: 5 shows 0 and 5, 42 shows 4 and 2.
        if (mTime.minute > 9) {
            m1_index = Integer.parseInt(String.valueOf(mTime.minute).substring(0, 1));
            m2_index = Integer.parseInt(String.valueOf(mTime.minute).substring(1, 2));
            mMinute1.setImageResource(mTimeImageArr[m1_index]);
            mMinute2.setImageResource(mTimeImageArr[m2_index]);
        } else {
            m2_index = Integer.parseInt(String.valueOf(mTime.minute).substring(0, 1));
            mMinute1.setImageResource(mTimeImageArr[0]);
            mMinute2.setImageResource(mTimeImageArr[m2_index]);
        }
    }

    /**
     * Static and holding only a weak reference, so queued timer messages do not keep a closed
     * activity alive; messages for a cleared or finishing activity are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<LockedScreenActivity> reference;

        MyHandler(LockedScreenActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LockedScreenActivity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.refreshView(msg);
            }
        }
    }

    public void refreshView(Message msg) {

        switch (msg.what) {

            case ACTION_TIME:

                // mIndex wraps before use, so the three arrow frames cycle 0, 1, 2 at one step per
                // 500 ms tick, a full cycle every 1.5 s.
                if (mIndex == mUnlockImageArr.length) {
                    mIndex = 0;
                }

                // The clock is redrawn from the current time on every tick, so a minute change
                // shows within half a second.
                mTime.setToNow();
                setupTimeImage();
                mUnlockImage.setImageResource(mUnlockImageArr[mIndex]);
                mIndex++;

                break;

            default:
                break;
        }
    }
}
