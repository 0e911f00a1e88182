/*
 * Lock-screen player that shows over the keyguard. onCreate injects the views and sets the window
 * flags, then init wires the swipe-to-finish layout, draws the clock, builds the message handler,
 * writes the date and syncs the play controls and favourite icon with the global player manager.
 * While the activity is resumed, a Timer sends ACTION_TIME every 500 ms to the main-thread
 * handler, which redraws the clock digits and steps the unlock arrow; onPause cancels the timer.
 * Playback callbacks from the base activity refresh the controls, and button clicks go to the
 * player manager or MusicUtils. Back is ignored, so closing is left to the swipe layout.
 */
package com.fendevel.qmtt.lockscreen;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.media.QTServiceManager;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.SlidingFinishLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 锁屏显示界面
 */
@ContentView(R.layout.activity_lock_screen)
public class QTLockedScreenActivity extends QTBaseActivity {

    @ViewInject(R.id.lock_screen_hour_1)
    private ImageView mHour1;
    @ViewInject(R.id.lock_screen_hour_2)
    private ImageView mHour2;
    @ViewInject(R.id.lock_screen_minute_1)
    private ImageView mMinute1;
    @ViewInject(R.id.lock_screen_minute_2)
    private ImageView mMinute2;
    @ViewInject(R.id.lock_screen_unlock_image)
    private ImageView mUnlockImage;
    @ViewInject(R.id.lock_screen_sliding_layout)
    private SlidingFinishLayout mSlidingLayout;
    @ViewInject(R.id.lock_screen_content_layout)
    private RelativeLayout mLockScreenContent;
    @ViewInject(R.id.lock_screen_date)
    private TextView mDateText;
    @ViewInject(R.id.lock_screen_song_name)
    private TextView mSongName;
    @ViewInject(R.id.lock_screen_song_type)
    private TextView mSongType;
    @ViewInject(R.id.lock_screen_play)
    private ImageView mPlay;
    @ViewInject(R.id.lock_screen_pause)
    private ImageView mPause;
    @ViewInject(R.id.lock_screen_prev)
    private ImageView mPreview;
    @ViewInject(R.id.lock_screen_next)
    private ImageView mNext;
    @ViewInject(R.id.lock_screen_favourite)
    private ImageView mFavourite;
    @ViewInject(R.id.lock_screen_content_sdv)
    private SimpleDraweeView mContentSdv;


    /**
     * Reused on every tick: setToNow refreshes it before each clock redraw, and init also reads
     * its weekday and date once.
     */
    private Time mTime;
    /**
     * Created in onResume, then cancelled and nulled in onPause, so each resumed period runs its
     * own timer.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Main-thread handler; the timer thread must not touch views, so it only sends messages here.
     */
    private Handler mHandler;

    /**
     * Message code the timer task sends on each tick; the handler acts on this code alone.
     */
    private final int ACTION_TIME = 1;
    private final int ACTION_UNLOCK = 2;

    /**
     * Digit drawables indexed by value, so mTimeImageArr[7] is the image for 7; only indexes 0–9
     * are valid.
     */
    private final int[] mTimeImageArr = new int[]{R.drawable.zero, R.drawable.one, R.drawable.two,
            R.drawable.three, R.drawable.four, R.drawable.five, R.drawable.six,
            R.drawable.seven, R.drawable.eight, R.drawable.nine};

    /**
     * Unlock arrow frames, shown one per timer tick in order and wrapping after the last.
     */
    private final int[] mUnlockImageArr = new int[]{R.drawable.lock_screen_arrow_1, R.drawable.lock_screen_arrow_2,
            R.drawable.lock_screen_arrow_3};


    /**
     * Next unlock frame to show; the handler resets it to 0 on reaching the array length, so it
     * stays within 0..2 when used as an index.
     */
    private int mIndex = 0;
    /**
     * Screen width in pixels, read in init and used to size the favourite popup.
     */
    private int mScreenWidth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before init touches them, because the @ViewInject fields are null
        // until this runs.
        x.view().inject(this);

        // Lets this window appear over the lock screen and dismisses a non-secure keyguard when it
        // shows.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        init();
    }

    private void init() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        // Finishes the activity once the swipe completes; the touch view set next is the content
        // the user drags.
        mSlidingLayout.setOnSildingFinishListener(new SlidingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                finish();
            }
        });
        mSlidingLayout.setTouchView(mLockScreenContent);

        mTime = new Time();
        // Must be set before setupTimeImage, which reads hour and minute from mTime.
        mTime.setToNow();

        setupTimeImage();

        // Created during onCreate on the main thread, so messages sent from the timer thread are
        // handled where views may be changed.
        mHandler = new Handler() {//更新UI的方法
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case ACTION_TIME:
                        // Wraps before indexing: with three frames, showing index 2 leaves mIndex
                        // at 3, and the next tick resets it to 0.
                        if (mIndex == mUnlockImageArr.length) {
                            mIndex = 0;
                        }
                        mTime.setToNow();//将当前时间设置给mTime对象
                        //将时间中的时和分的个位、十位分别显示到界面上
                        setupTimeImage();
                        // At one frame per 500 ms tick, the three arrow frames cycle every 1.5
                        // seconds.
                        mUnlockImage.setImageResource(mUnlockImageArr[mIndex]);
                        mIndex++;

                        break;
                    default:
                        break;
                }
            }
        };

        // Time.weekDay counts from 0 for Sunday, so case 0 maps to the Sunday character and cases
        // 1–6 to Monday–Saturday.
        String day = "";
        switch (mTime.weekDay) {
            case 1:
                day = "一";
                break;
            case 2:
                day = "二";
                break;
            case 3:
                day = "三";
                break;
            case 4:
                day = "四";
                break;
            case 5:
                day = "五";
                break;
            case 6:
                day = "六";
                break;
            case 0:
                day = "日";
                break;
        }
        // Time.month is zero-based, so 1 is added; for example month 0, monthDay 5 and weekDay 3
        // give "1月5日    星期三". The date is written only here, so later ticks do not update it.
        mDateText.setText((mTime.month + 1) + "月" + mTime.monthDay + "日" + "    " + "星期" + day);
        // Syncs the controls and favourite icon with whatever is already loaded when the screen
        // opens.
        checkAndControlUI(QTApplication.PLAYER_MANAGER.getPlayState());
        checkFavourite(QTApplication.PLAYER_MANAGER.getSong());
    }

    /**
     * Empty body, so the back key cannot close the lock screen.
     */
    @Override
    public void onBackPressed() {
        //不做反应
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new Timer is needed on every resume because a cancelled Timer cannot schedule tasks
        // again.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(ACTION_TIME);
            }
        };
        // A delay of 0 fires the first tick at once, so the clock is correct as soon as the screen
        // resumes.
        mTimer.schedule(mTimerTask, 0, 500);//每隔500毫秒更新一次UI

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops ticking while the activity is hidden; nulling both lets onResume start fresh.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimer = null;
        mTimerTask = null;
    }

    /**
     * Sets the icon, and a tag of 1 or 0, from the database favourite flag; a null song leaves the
     * icon unchanged.
     */
    private void checkFavourite(QTSong song) {
        if (song != null) {
            boolean isFavourite = QTDbManager.getInstance().isSongFav(song.getSongId());
            if (isFavourite) {
                mFavourite.setImageResource(R.drawable.lock_screen_favourite_selected);
                mFavourite.setTag(1);
            } else {
                mFavourite.setImageResource(R.drawable.lock_screen_favourite);
                mFavourite.setTag(0);
            }
        }

    }

    /**
     * Each playback callback re-syncs the play and pause buttons; prepare and play also recheck
     * the favourite flag, since the song may have changed.
     */
    @Override
    protected void onMusicPlay(QTSong song) {
        super.onMusicPlay(song);
        checkAndControlUI(QTApplication.PLAYER_MANAGER.getPlayState());
        checkFavourite(song);
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        super.onMusicPrepare(song);
        checkAndControlUI(QTApplication.PLAYER_MANAGER.getPlayState());
        checkFavourite(song);
    }

    @Override
    protected void onMusicError() {
        super.onMusicError();
        checkAndControlUI(QTApplication.PLAYER_MANAGER.getPlayState());
    }

    @Override
    protected void onMusicPause(QTSong song) {
        super.onMusicPause(song);
        checkAndControlUI(QTApplication.PLAYER_MANAGER.getPlayState());
    }

    @Override
    protected void onMusicNone() {
        super.onMusicNone();
        checkAndControlUI(QTApplication.PLAYER_MANAGER.getPlayState());
    }

    /**
     * Returns early when there is no current song, so text and cover keep their old values; the
     * song and radio are read fresh from the player manager.
     */
    private void checkAndControlUI(int state) {
        if (QTApplication.PLAYER_MANAGER.getSong() == null) return;
        mSongName.setText(QTApplication.PLAYER_MANAGER.getSong().getSongName());
        mSongType.setText(QTApplication.PLAYER_MANAGER.getSong().getSongTypeName());
        // Without a radio, the cover is the song's middle image; with one, the URL is built as
        // radio image + "_" + resolution + ".png".
        if (QTApplication.PLAYER_MANAGER.getRadio() == null) {
            mContentSdv.setImageURI(QTApplication.PLAYER_MANAGER.getSong().getMiddleImg());
        } else {
            mContentSdv.setImageURI(QTApplication.PLAYER_MANAGER.getRadio().getRadioImg() + "_" + ((QTApplication) getApplication()).getRadioResolution() + ".png");
        }
        // Only STATE_PLAY shows the pause button; invalid, prepare and pause show play, and any
        // other state leaves the buttons as they are.
        switch (state) {
            case QTServiceManager.STATE_INVALID:
                //显示播放按钮
                showPlay(true);
                break;
            case QTServiceManager.STATE_PREPARE:
                showPlay(true);
                break;
            case QTServiceManager.STATE_PLAY:
                showPlay(false);
                break;
            case QTServiceManager.STATE_PAUSE:
                showPlay(true);
                break;
        }
    }

    /**
     * true shows play and hides pause, false does the reverse, so exactly one of the two is
     * visible after each call.
     */
    public void showPlay(boolean show) {
        if (show) {
            mPlay.setVisibility(View.VISIBLE);
            mPause.setVisibility(View.GONE);
        } else {//显示暂停按钮
            mPlay.setVisibility(View.GONE);
            mPause.setVisibility(View.VISIBLE);
        }
    }

    @Event(R.id.lock_screen_prev)
    private void onPreClick(View v) {
        QTApplication.PLAYER_MANAGER.pre();
    }

    /**
     * Play and pause both pass the current song and an empty list to MusicUtils.startOrPausePlay,
     * which handles the toggle; with no current song, nothing happens.
     */
    @Event(R.id.lock_screen_play)
    private void onPlayClick(View v) {
        QTSong playSong = QTApplication.PLAYER_MANAGER.getSong();
        if (playSong != null) {
            MusicUtils.startOrPausePlay(new ArrayList<QTSong>(), playSong);
        }
    }

    @Event(R.id.lock_screen_pause)
    private void onPauseClick(View v) {
        QTSong playSong = QTApplication.PLAYER_MANAGER.getSong();
        if (playSong != null) {
            MusicUtils.startOrPausePlay(new ArrayList<QTSong>(), playSong);
        }
    }

    @Event(R.id.lock_screen_next)
    private void onNextClick(View v) {
        QTApplication.PLAYER_MANAGER.next();
    }

    /**
     * Shows a popup under the hour digits, toggles the current song's favourite flag when
     * HelpTools returns a user and a song is loaded, refreshes the icon and dismisses the popup
     * after one second.
     */
    @Event(R.id.lock_screen_favourite)
    private void onFavClick(View v) {
        QTUser user = HelpTools.getUser();

        //获取popupwindow
        LayoutInflater inflate = LayoutInflater.from(this);
        View view = inflate.inflate(R.layout.view_lockscreen_popup, null);
        // The popup is the screen width minus 20 dp wide and 40 dp tall, with dp converted to
        // pixels.
        final PopupWindow window = new PopupWindow(view, mScreenWidth - DensityUtil.dip2px(20f), DensityUtil.dip2px(40f));

        //显示内部PopupWindow
        window.showAsDropDown(mHour1, -DensityUtil.dip2px(10f), DensityUtil.dip2px(12.5f));

        //设置点击外部时PopupWindow能够消失
        window.setOutsideTouchable(true);

        //获取当前播放的歌曲
        QTSong song = QTApplication.PLAYER_MANAGER.getSong();
        // Without a user or a song, the popup still appears with its inflated text, and nothing is
        // toggled.
        if (user != null && song != null) { // 判断用户、歌曲是否有效
            TextView tips = (TextView) view.findViewById(R.id.lock_screen_pop_tips);
            if (!QTDbManager.getInstance().isSongFav(song.getSongId())) {
                MusicUtils.addFavSong(this, song);
                tips.setText(getResources().getString(R.string.lock_screen_pop_favourite_without_download));
            } else {
                MusicUtils.deleteFavSong(song, null);
                tips.setText(getResources().getString(R.string.lock_screen_pop_unfavourite));
            }
        }

        // Runs even when song is null, which checkFavourite ignores.
        checkFavourite(song);
        //延时1秒关闭PopupWindow
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The delayed run can fire after the activity has finished or after an outside
                // touch has closed the popup; dismissal is skipped in both cases.
                if (!isFinishing() && window.isShowing()) {
                    window.dismiss();
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Splits each value into two digits through its decimal string; values under 10 get a leading
     * zero image, so hour 7 shows 0 and 7, and hour 14 shows 1 and 4.
     */
    private void setupTimeImage() {
        if (mTime.hour > 9) {
            int h1_index = Integer.parseInt(String.valueOf(mTime.hour).substring(0, 1));
            int h2_index = Integer.parseInt(String.valueOf(mTime.hour).substring(1, 2));
            mHour1.setImageResource(mTimeImageArr[h1_index]);
            mHour2.setImageResource(mTimeImageArr[h2_index]);
        } else {
            int h2_index = Integer.parseInt(String.valueOf(mTime.hour).substring(0, 1));
            mHour1.setImageResource(mTimeImageArr[0]);
            mHour2.setImageResource(mTimeImageArr[h2_index]);
        }
        // Same split for minutes: minute 5 shows 0 and 5, and minute 42 shows 4 and 2.
        if (mTime.minute > 9) {
            int m1_index = Integer.parseInt(String.valueOf(mTime.minute).substring(0, 1));
            int m2_index = Integer.parseInt(String.valueOf(mTime.minute).substring(1, 2));
            mMinute1.setImageResource(mTimeImageArr[m1_index]);
            mMinute2.setImageResource(mTimeImageArr[m2_index]);
        } else {
            int m2_index = Integer.parseInt(String.valueOf(mTime.minute).substring(0, 1));
            mMinute1.setImageResource(mTimeImageArr[0]);
            mMinute2.setImageResource(mTimeImageArr[m2_index]);
        }
    }
}
