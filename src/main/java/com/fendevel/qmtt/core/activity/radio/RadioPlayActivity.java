/*
 * Drives a radio playback screen on top of the shared GlobalVar.PLAYER_MANAGER: it shows the
 * current song, mirrors play, pause and prepare callbacks into button visibility, a note animation
 * and the seek bar, and sends play, pause, next, seek, download, favourite and share taps back to
 * the player. The radio comes first from the "intent_radio" extra, then a network fetch replaces
 * it with server data and hands it to the player. A push-message extra is handled both at creation
 * and on later intents. Progress text and seek bar are refreshed by a handler that re-posts
 * message 0 every second; play and prepare callbacks start it, while pause and none remove it.
 */
package com.fendevel.qmtt.core.activity.radio;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.GlobalVar;
import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.ShareMenu;
import com.fendevel.qmtt.core.event.SongEvent;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.model.song.SongViewModel;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.ShareData;
import com.fendevel.qmtt.entity.radio.Radio;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.manager.downloads.DownloadManager;
import com.fendevel.qmtt.service.media.ServiceManager;
import com.fendevel.qmtt.utils.DateUtils;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The ContentView layout and the ViewInject fields below are bound only by the
 * x.view().inject(this) call in onCreate, so none of these views can be used before it.
 */
@ContentView(R.layout.activity_radio)
public class RadioPlayActivity extends BaseActivity {
    /**
     * Created only when a radio extra is present; its favourite LiveData is observed in
     * addObserve.
     */
    private SongViewModel mSongViewModel;

    /**
     * Starts as the intent extra and is later replaced by the server copy in getRadioById, or by
     * the player's radio when a push intent arrives.
     */
    private Radio mRadio;

    //Bitmap 加载资源
    private int appRes;
    /**
     * The background URL is the radio image base plus "_" + appRes + ".png", so a base of "img"
     * with a resolution of 720 gives "img_720.png".
     */
    @ViewInject(R.id.radio_display_backgroud)
    private NetImageView mRadioDisplayBackground;
    @ViewInject(R.id.radio_music_note_1)
    private ImageView mAnimationNote;
    /**
     * Loaded once in initView; showPlay(true) restarts this same instance and showPlay(false)
     * clears it.
     */
    private Animation mNoteAnimation;

    //音类控制资源
    @ViewInject(R.id.radio_play)
    private ImageView mPlayButton;
    @ViewInject(R.id.radio_pause)
    private ImageView mPauseButton;
    @ViewInject(R.id.radio_next)
    private ImageView mNextButton;
    @ViewInject(R.id.radio_download)
    private ImageView mDownloadButton;
    @ViewInject(R.id.radio_favourite)
    private ImageView mFavouriteImage;
    @ViewInject(R.id.radio_share)
    private ImageView mShareButton;

    //头部信息
    @ViewInject(R.id.radio_display_head)
    private HeadView mHead;

    //播放进度
    @ViewInject(R.id.radio_display_progress)
    private SeekBar mSeekBar;
    @ViewInject(R.id.radio_song_name)
    private TextView mRadioSongName;
    @ViewInject(R.id.radio_song_type)
    private TextView mRadioSongType;
    @ViewInject(R.id.radio_song_time)
    private TextView mRadioSongTime;
    @ViewInject(R.id.radio_song_long)
    private TextView mRadioSongLong;

    /**
     * Stays null when onCreate finishes early for lack of a radio, which is why onDestroy checks
     * it.
     */
    private MyHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        EventBus.getDefault().register(this);
        // Runs before the radio extra is read, so a push can pause playback and set the player's
        // radio first.
        initPushIntent(getIntent());

        mRadio = getIntent().getParcelableExtra("intent_radio");

        appRes = ((QmttApplication) getApplication()).getRadioResolution();

        // Without a radio extra the activity closes before the view model, handler, listeners or
        // network fetch are created.
        if (mRadio == null) {
            finish();
        } else {
            mSongViewModel = ViewModelProviders.of(this).get(SongViewModel.class);
            mHandler = new MyHandler(this);

            addObserve();
            initView();
            initListener();

            mHead.setTitleText(mRadio.getRadioName());
            setHeadAnimCallBack(mHead);
            mRadioDisplayBackground.setImageURI(mRadio.getRadioImg() + "_" + appRes + ".png");

            getRadioById(mRadio);

            // Paints the player's current state at once instead of waiting for the next play or
            // pause callback.
            checkAndControlView(GlobalVar.PLAYER_MANAGER.getPlayState(), GlobalVar.PLAYER_MANAGER.getSong());
            // Starts the one-second progress loop; the handler itself stops re-posting when there
            // is no song or the activity is finishing.
            mHandler.sendEmptyMessage(0);

            if (GlobalVar.PLAYER_MANAGER.getSong() != null) {
                setFavouriteImage(GlobalVar.PLAYER_MANAGER.getSong());
                setDownloadedImage(checkIsDownloaded(GlobalVar.PLAYER_MANAGER.getSong()));
            }
        }
    }

    private void initView() {
        // The note animates from the start; the checkAndControlView call in onCreate clears and
        // hides it unless the player is playing.
        mNoteAnimation = AnimationUtils.loadAnimation(this, R.anim.online_radio_note_animation);
        mAnimationNote.startAnimation(mNoteAnimation);
    }

    /**
     * Handles only intents carrying "push_message": playback is paused if playing, and when the
     * bundle holds a song list, that list is shuffled in place and the bundle's radio is set on
     * the player.
     */
    private void initPushIntent(Intent intent) {
        if (intent.hasExtra("push_message")) {
            if (GlobalVar.PLAYER_MANAGER.getPlayState() == ServiceManager.STATE_PLAY) {
                GlobalVar.PLAYER_MANAGER.pause();
            }

            Bundle pushMessage = intent.getBundleExtra("push_message");
            Radio radio = pushMessage.getParcelable("radio");
            List<Song> songs = pushMessage.getParcelableArrayList("songs");

            if(songs != null){
                Collections.shuffle(songs);
                GlobalVar.PLAYER_MANAGER.setRadio(radio);
            }
        }

    }

    /**
     * Both observers show a success message on every emitted value without reading it, so even a
     * null or failed result shows the success text.
     */
    private void addObserve(){
        mSongViewModel.getFavSong().observe(this, new Observer<ResultData<Boolean>>() {
            @Override
            public void onChanged(@Nullable ResultData<Boolean> booleanResultData) {
                mHead.showSuccess(getResources().getString(R.string.fav_song_success));
            }
        });
        mSongViewModel.getFavCancelSong().observe(this, new Observer<ResultData<Boolean>>() {
            @Override
            public void onChanged(@Nullable ResultData<Boolean> booleanResultData) {
                mHead.showSuccess(getResources().getString(R.string.fav_song_cancel_success));
            }
        });
    }

    /**
     * A null song leaves every view untouched; invalid and prepare states reset progress to zero,
     * while play and pause read the player's position, and an unknown state updates only text and
     * icons.
     */
    private void checkAndControlView(int playState, Song song) {
        if (song != null) {
            mRadioSongName.setText(song.getSongName());
            mRadioSongType.setText(song.getSongTypeName());
            mRadioSongLong.setText(DateUtils.formatTime(song.getSongTime()));

            setDownloadedImage(checkIsDownloaded(song));
            setFavouriteImage(song);

            switch (playState) {
                case ServiceManager.STATE_INVALID:

                    refreshSeekProgress(0, (int) song.getSongTime());
                    showPlay(false);

                    break;
                case ServiceManager.STATE_PREPARE://准备状态

                    refreshSeekProgress(0, (int) song.getSongTime());
                    showPlay(false);

                    break;
                case ServiceManager.STATE_PLAY://播放时的界面
                    refreshSeekProgress(GlobalVar.PLAYER_MANAGER.position(), (int) song.getSongTime());
                    showPlay(true);

                    break;
                case ServiceManager.STATE_PAUSE://暂停是的界面
                    refreshSeekProgress(GlobalVar.PLAYER_MANAGER.position(), (int) song.getSongTime());
                    showPlay(false);

                    break;
                default:
                    break;
            }
        }
    }

    private void initListener() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress is treated as a percent of the player's duration, so progress 25
                    // with a duration of 200000 seeks to 50000.
                    int pos = (int) ((seekBar.getProgress() * 0.01f) * GlobalVar.PLAYER_MANAGER.duration());
                    GlobalVar.PLAYER_MANAGER.seekTo(pos);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar pauses and releasing it calls play, so releasing the bar always
                // resumes playback, even if it was paused before.
                GlobalVar.PLAYER_MANAGER.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                GlobalVar.PLAYER_MANAGER.play();
            }
        });
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVar.PLAYER_MANAGER.play();
            }
        });
        mPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVar.PLAYER_MANAGER.pause();
            }
        });
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVar.PLAYER_MANAGER.next();
            }
        });
        mDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Download needs a logged-in user; checkIsLogin receives the message explaining
                // why.
                if (HelpUtils.checkIsLogin(RadioPlayActivity.this, getResources().getString(R.string.login_for_download))) {
                    Song playingSong = GlobalVar.PLAYER_MANAGER.getSong();
                    if (playingSong != null) {
                        // The header message reflects the state before this tap: an already
                        // downloaded song shows the failure text, otherwise the queued text, and
                        // startDownload is called in both cases.
                        onDownloadStateChange(checkIsDownloaded(playingSong));
                        try {
                            DownloadManager.INSTANCE.startDownload(playingSong);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        mFavouriteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HelpUtils.checkIsLogin(RadioPlayActivity.this, getResources().getString(R.string.login_for_favourite))) {
                    Song song = GlobalVar.PLAYER_MANAGER.getSong();
                    if (song != null) {
                        // The favourite flag is flipped locally right after the request is sent,
                        // so the icon changes before the server answers and the observers report
                        // the result.
                        if (song.getFavorite() == 1) {
                            mSongViewModel.loadFavSongCancel(UserViewModel.getLoginUserId(), song.getSongId());
                            song.setFavorite(0);
                        } else {
                            mSongViewModel.loadFavSong(UserViewModel.getLoginUserId(), song.getSongId());
                            song.setFavorite(1);
                        }
                        setFavouriteImage(song);
                    }
                }
            }
        });

        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Song song = GlobalVar.PLAYER_MANAGER.getSong();
                if (song != null) {
                    // Sharing needs no login, only a current song.
                    ShareMenu menu = new ShareMenu(RadioPlayActivity.this);
                    menu.setData(new ShareData(song));
                    menu.showDialog();
                }
            }
        });
    }

    /**
     * 查询当前是否已经保存
     */
    private boolean checkIsDownloaded(Song song) {
        // The result is DbManager's isSongDownloaded answer for this song.
        boolean isDownloading = DbManager.INSTANCE.isSongDownloaded(song);

        return isDownloading && DbManager.INSTANCE.isSongDownloaded(song);
    }

    /**
     * 更新保存图标状态
     */
    private void setDownloadedImage(boolean isDownloaded) {
        if (isDownloaded) {
            mDownloadButton.setImageResource(R.drawable.radio_already_download);
            // The tag stores the shown state as 1 for downloaded and 0 otherwise, matching the
            // icon.
            mDownloadButton.setTag(1);
        } else {
            mDownloadButton.setImageResource(R.drawable.radio_download);
            mDownloadButton.setTag(0);
        }
    }

    private void setFavouriteImage(Song song) {
        // Only a flag of exactly 1 counts as favourite; any other value shows the plain icon.
        boolean favourite = song.getFavorite() == 1;
        if (favourite) {
            mFavouriteImage.setImageResource(R.drawable.radio_favourite_selected);
            mFavouriteImage.setTag(1);
        } else {
            mFavouriteImage.setImageResource(R.drawable.radio_favourite);
            mFavouriteImage.setTag(0);
        }
    }

    /**
     * 更新下载状态显示
     */
    public void onDownloadStateChange(boolean isDownloaded) {
        // Receives the download state read before the download starts: false means the song was
        // queued, true means it already exists.
        int imgResId;
        String description;
        int colorResId;
        if (!isDownloaded) {
            imgResId = R.drawable.ic_head_success;
            description = getResources().getString(R.string.wifi_dialog_add_to_download_queue);
            colorResId = R.color.pink;
        } else {
            imgResId = R.drawable.ic_head_failure;
            description = getResources().getString(R.string.file_downloaded_yet);
            colorResId = R.color.head_failure_bg;
        }
        mHead.showHeadStateAnim(imgResId, colorResId, description);
    }

    /**
     * Play and pause buttons swap visibility so exactly one is shown; the note animates only while
     * playing.
     */
    private void showPlay(boolean isPlay) {
        if (isPlay) {
            mPlayButton.setVisibility(View.GONE);
            mPauseButton.setVisibility(View.VISIBLE);
            mAnimationNote.setVisibility(View.VISIBLE);
            mAnimationNote.startAnimation(mNoteAnimation);
        } else {
            mPlayButton.setVisibility(View.VISIBLE);
            mPauseButton.setVisibility(View.GONE);
            mAnimationNote.clearAnimation();
            mAnimationNote.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both times are taken as milliseconds: 125000 of 250000 gives 125 and 250 seconds, text
     * "02:05" and progress 50, on the percent scale that onProgressChanged converts back with
     * 0.01.
     */
    public void refreshSeekProgress(int curTime, int totalTime) {
        int cShowTime = curTime / 1000;
        int tShowTime = totalTime / 1000;

        // Minutes are zero-padded to two digits but not capped, so 100 minutes or more shows three
        // digits.
        String time1 = (cShowTime / 60) < 10 ? ("0" + cShowTime / 60) : ("" + cShowTime / 60);
        String time2 = (cShowTime % 60) < 10 ? ("0" + cShowTime % 60) : ("" + cShowTime % 60);

        int pro;
        // A zero total, including any total under one second, would divide by zero, so progress
        // falls back to 0.
        if (tShowTime == 0) {
            pro = 0;
        } else {
            // Whole seconds are used before dividing, so progress moves only when a full second
            // passes.
            pro = (int) (((float) cShowTime / tShowTime) * 100);
        }

        mSeekBar.setProgress(pro);
        mRadioSongTime.setText(time1 + ":" + time2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreate, which runs even when the activity finishes early.
        EventBus.getDefault().unregister(this);
        // Removing every pending message ends the progress loop so no refresh runs after
        // destruction.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        //将收到的intent填充
        initPushIntent(intent);

        // Only push intents change the header, using the radio that initPushIntent just set on the
        // player.
        if (intent.hasExtra("push_message")) {
            mRadio = GlobalVar.PLAYER_MANAGER.getRadio();
            mHead.setTitleText(mRadio.getRadioName());
            mRadioDisplayBackground.setImageURI(mRadio.getRadioImg() + "_" + appRes + ".png");
        }
    }

    @Override
    protected void onMusicNone() {
        super.onMusicNone();

        // Dropping pending message 0 breaks the re-post chain, so progress stops updating.
        mHandler.removeMessages(0);
    }

    @Override
    protected void onMusicPause(Song song) {
        super.onMusicPause(song);

        // Pause freezes the bar at the current position and stops the loop; a later play or
        // prepare callback restarts it.
        checkAndControlView(ServiceManager.STATE_PAUSE, song);
        mHandler.removeMessages(0);
    }

    @Override
    protected void onMusicPlay(Song song) {
        super.onMusicPlay(song);

        checkAndControlView(ServiceManager.STATE_PLAY, song);
        // Each play callback posts a fresh message 0 to restart the loop.
        mHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onMusicPrepare(Song song) {
        super.onMusicPrepare(song);

        checkAndControlView(ServiceManager.STATE_PREPARE, song);
        // Prepare shows position zero and starts the loop so progress follows once playback
        // begins.
        mHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK so share flows it launched get their outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取电台信息
     */
    private void getRadioById(Radio radio) {
        // The fetch runs asynchronously; until it returns, the screen shows the radio from the
        // intent.
        HttpUtils.getRadioById(radio.getRadioId(), null, new TokenCallback() {
            @Override
            public void onSuccess(String result) {
                ResultData<Radio> resultData = new JsonModel().json2Object(result, Radio.class);
                // A state of 1 means success; any other state shows the server's description as a
                // failure message.
                if (resultData.getState() != 1) {
                    mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, resultData.getDescription());
                } else {
                    mRadio = resultData.getData();
                    mHead.setTitleText(mRadio.getRadioName());
                    mRadioDisplayBackground.setImageURI(mRadio.getRadioImg() + "_" + appRes + ".png");
                    // Hands the server's radio to the player so later playback uses the fetched
                    // data.
                    GlobalVar.PLAYER_MANAGER.setRadio(mRadio);
                }
            }
        });
    }

    /**
     * MAIN delivery lets the handler touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongEvent(SongEvent songEvent) {
        switch (songEvent.getEventType()) {
            // Event type 5 refreshes only the download icon, and only while the player has a
            // current song.
            case SongEvent.EVENT_DOWNLOAD_SUCCESS:
                //更新界面
                Song song = GlobalVar.PLAYER_MANAGER.getSong();
                if (song != null) {
                    setDownloadedImage(checkIsDownloaded(song));
                }
                break;
            default:
                break;
        }
    }

    /**
     * handler使用弱引用，否则handler因无法回收而内存泄露
     */
    private static class MyHandler extends Handler {
        private WeakReference<RadioPlayActivity> weakReference;

        MyHandler(RadioPlayActivity radioPlayActivity) {
            weakReference = new WeakReference<>(radioPlayActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RadioPlayActivity activity = weakReference.get();

            // Any failed check ends the loop without re-posting, so a new sendEmptyMessage(0) is
            // needed to restart it.
            if (activity != null && !activity.isFinishing() && GlobalVar.PLAYER_MANAGER.getSong() != null) {
                activity.refreshSeekProgress(GlobalVar.PLAYER_MANAGER.position(), (int) GlobalVar.PLAYER_MANAGER.getSong().getSongTime());
                // Each pass posts the next one, giving one refresh per second while the loop
                // lives.
                sendEmptyMessageDelayed(0, 1000);
            }
        }
    }
}
