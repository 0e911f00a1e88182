/*
 * Shows and controls the radio song held by the shared player in QTApplication.PLAYER_MANAGER.
 * onCreate first applies any push bundle, which replaces the player's radio and shuffled song list
 * and starts the first song. It then reads the radio from the intent, fills in the title,
 * background and song details, and fetches the radio again over HTTP to hand the result to the
 * player. Player callbacks from the base class redraw the controls through checkAndControlView and
 * start or stop a handler that refreshes progress each second. A local broadcast receiver,
 * registered in onCreate and removed in onDestroy, redraws the download icon when a download
 * finishes.
 */
package com.fendevel.qmtt.main.activity.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.downloads.QTDownloadManager;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.radio.QTRadio;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.QTBroadcastName;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.dialog.QTShareMenu;
import com.fendevel.qmtt.media.QTServiceManager;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_radio)
public class QTRadioActivity extends QTBaseActivity {
    @ViewInject(R.id.radio_display_head)
    private QTHeadView mHeadView;

    @ViewInject(R.id.radio_display_backgroud)
    private SimpleDraweeView mRadioDisplayBackground;

    @ViewInject(R.id.radio_display_progress)
    private SeekBar mSeekBar;

    @ViewInject(R.id.radio_song_name)
    private TextView mRadioSongName;

    @ViewInject(R.id.radio_song_type)
    private TextView mRadioSongType;

    @ViewInject(R.id.radio_music_note_1)
    private ImageView mAnimationNote;

    @ViewInject(R.id.radio_song_long)
    private TextView mRadioSongLong;

    @ViewInject(R.id.radio_song_time)
    private TextView mRadioSongTime;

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

    /**
     * Radio on screen: taken from the "intent_radio" extra, replaced by the server copy in
     * getRadioById, and by the player's radio after a push intent.
     */
    private QTRadio mRadio;

    /**
     * Suffix for radio image URLs, built as image + "_" + appRes + ".png", so image "abc" with
     * appRes 2 loads "abc_2.png".
     */
    private int appRes;

    private final DownloadSuccessReceiver downReceiver = new DownloadSuccessReceiver();
    /**
     * Loaded once in initView and reused by showPlay each time the note is shown again.
     */
    private Animation mNoteAnimation;

    // Refreshes the playback progress once per second while a song is loaded
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
                // Each message redraws progress and queues the next one a second later. The loop
                // runs until the player has no song, or until message 0 is removed in
                // onMusicPause, onMusicNone or onDestroy.
                if (QTApplication.PLAYER_MANAGER.getSong() != null) {
                    refreshSeekProgress(QTApplication.PLAYER_MANAGER.position(), (int) QTApplication.PLAYER_MANAGER.getSong().getSongTime());
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before initView, initListener or any setter touches them.
        x.view().inject(this);
        // Runs before "intent_radio" is read, so a push bundle has already changed the player's
        // radio and song list.
        initPushIntent(getIntent());
        mRadio = getIntent().getParcelableExtra("intent_radio");
        appRes = ((QTApplication) (getApplication())).getRadioResolution();

        // Without a radio the screen closes at once, and no listeners or receiver are set up.
        if (mRadio == null) {
            finish();
        } else {
            initView();
            initListener();
            mHeadView.setTitleText(mRadio.getRadioName());
            mRadioDisplayBackground.setImageURI(mRadio.getRadioImg() + "_" + appRes + ".png");
            // Asynchronous; until the response arrives the title and background come from the
            // intent's radio.
            getRadioById(mRadio);
            // Brings buttons, texts and progress in line with whatever the player is already doing
            // when the screen opens.
            checkAndControlView(QTApplication.PLAYER_MANAGER.getPlayState(), QTApplication.PLAYER_MANAGER.getSong());
            // Starts the progress loop; if the player has no song, the first message ends it.
            handler.sendEmptyMessage(0);
            if (QTApplication.PLAYER_MANAGER.getSong() != null) {
                setFavouriteImage(QTApplication.PLAYER_MANAGER.getSong());
                setDownloadedImage(checkIsDownloaded(QTApplication.PLAYER_MANAGER.getSong()));
            }
            // The header animation runs only while the player is in STATE_PLAY.
            if(QTApplication.PLAYER_MANAGER.getPlayState()== QTServiceManager.STATE_PLAY){
                mHeadView.startDisplayAnimation();
            }else{
                mHeadView.stopDisplayAnimation();
            }

            final IntentFilter downloadFilter = new IntentFilter();
            downloadFilter.addAction(QTBroadcastName.ACTION_DOWNLOAD_SUCCESS);
            LocalBroadcastManager.getInstance(this).registerReceiver(downReceiver, downloadFilter);
        }
    }

    private void initView() {
        mNoteAnimation=AnimationUtils.loadAnimation(this, R.anim.online_radio_note_animation);
        mAnimationNote.startAnimation(mNoteAnimation);
    }


    /**
     * Handles a "push_message" bundle holding a "radio" and a "songs" list. It pauses current
     * playback, shuffles the list in place, gives radio and list to the player and plays the first
     * song. The list must hold at least one song.
     */
    private void initPushIntent(Intent intent) {
        if (intent.hasExtra("push_message")) {
            if (QTApplication.PLAYER_MANAGER.getPlayState() == QTServiceManager.STATE_PLAY) {
                QTApplication.PLAYER_MANAGER.pause();
            }
            Bundle bundle = intent.getBundleExtra("push_message");
            QTRadio radio = bundle.getParcelable("radio");
            List<QTSong> songs = bundle.getParcelableArrayList("songs");
            Collections.shuffle(songs);
            QTApplication.PLAYER_MANAGER.setRadio(radio);
            QTApplication.PLAYER_MANAGER.setSongs(songs);
            QTApplication.PLAYER_MANAGER.playBySong(songs.get(0));
        }
    }

    /**
     * Does nothing for a null song. Invalid and prepare states show position 0 with the play
     * button, play shows the live position with the pause button, and pause shows the live
     * position with the play button. Any other state updates only the texts and icons.
     */
    private void checkAndControlView(int playState, QTSong song)
    {
        if (song != null){
            mRadioSongName.setText(song.getSongName());
            mRadioSongType.setText(song.getSongTypeName());
            mRadioSongLong.setText(HelpTools.formatPlayTime(song.getSongTime()));
            setDownloadedImage(checkIsDownloaded(song));
            setFavouriteImage(song);
            switch (playState) {
                case QTServiceManager.STATE_INVALID:
                    refreshSeekProgress(0, (int) song.getSongTime());
                    showPlay(false);
                    break;
                case QTServiceManager.STATE_PREPARE:
                    refreshSeekProgress(0, (int) song.getSongTime());
                    showPlay(false);
                    break;
                case QTServiceManager.STATE_PLAY:
                    refreshSeekProgress(QTApplication.PLAYER_MANAGER.position(), (int) song.getSongTime());
                    showPlay(true);
                    break;
                case QTServiceManager.STATE_PAUSE:
                    refreshSeekProgress(QTApplication.PLAYER_MANAGER.position(), (int) song.getSongTime());
                    showPlay(false);
                    break;
            }
       }
    }

    private void initListener() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The bar works in percent, matching refreshSeekProgress. Progress 25 with
                    // duration 240000 gives seekTo(60000).
                    int pos = (int) (seekBar.getProgress() * 0.01f * QTApplication.PLAYER_MANAGER.duration());
                    QTApplication.PLAYER_MANAGER.seekTo(pos);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback is paused while the thumb is dragged.
                QTApplication.PLAYER_MANAGER.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing always resumes playback, even if it was paused before the drag.
                QTApplication.PLAYER_MANAGER.play();
            }
        });

        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play goes through playBySong with the player's current song rather than a plain
                // resume.
                QTApplication.PLAYER_MANAGER.playBySong(QTApplication.PLAYER_MANAGER.getSong());
            }
        });

        mPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QTApplication.PLAYER_MANAGER.pause();
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QTApplication.PLAYER_MANAGER.next();
            }
        });

        mDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Download requires a login; checkIsLogin receives the message to show when there
                // is none.
                if (HelpTools.checkIsLogin(QTRadioActivity.this, getResources().getString(R.string.login_for_download))) {
                    QTSong currentSong = QTApplication.PLAYER_MANAGER.getSong();
                    if (currentSong != null){
                        // The header message is picked from the state before the request: queued
                        // if not yet downloaded, already downloaded otherwise. startDownload is
                        // called in both cases, and a DbException is only printed.
                        onDownloadStateChange(checkIsDownloaded(currentSong));
                        try {
                            QTDownloadManager.getInstance().startDownload(currentSong);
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
                if (HelpTools.checkIsLogin(QTRadioActivity.this, getResources().getString(R.string.login_for_favourite))) {
                    QTSong song = QTApplication.PLAYER_MANAGER.getSong();
                    if(song!=null) {
                        // Toggles based on the database record, then shows the matching header
                        // message.
                        boolean isFavourite = QTDbManager.getInstance().isSongFav(song.getSongId());
                        if (isFavourite) {
                            MusicUtils.deleteFavSong(song, null);
                            onFavouriteStateChange(false);
                        } else {
                            MusicUtils.addFavSong(QTRadioActivity.this, song);
                            onFavouriteStateChange(true);
                        }
                        // Reads the database again so the icon matches what was actually stored.
                        setFavouriteImage(song);
                    }
                }
            }
        });

        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QTSong song = QTApplication.PLAYER_MANAGER.getSong();
                if (song != null) {
                    // A new share menu is built for each tap, holding the current song.
                    QTShareMenu menu = new QTShareMenu(QTRadioActivity.this);
                    menu.setData(song);
                    menu.showDialog();
                }
            }
        });
    }

    /**
     * Needs both a database record and an existing file, so a downloaded song whose file has gone
     * counts as not downloaded.
     */
    private boolean checkIsDownloaded(QTSong song) {
        boolean isDownloaded = QTDbManager.getInstance().isSongDownloaded(song.getSongId());
        return isDownloaded && HelpTools.isFileExists(song.getSongFileUrl());
    }

    /**
     * The tag holds 1 or 0 to match the icon shown.
     */
    private void setDownloadedImage(boolean isDownloaded) {
        if (isDownloaded) {
            mDownloadButton.setImageResource(R.drawable.radio_already_download);
            mDownloadButton.setTag(1);
        } else {
            mDownloadButton.setImageResource(R.drawable.radio_download);
            mDownloadButton.setTag(0);
        }
    }

    private void setFavouriteImage(QTSong song)
    {
        boolean isFavourite = QTDbManager.getInstance().isSongFav(song.getSongId());
        if (isFavourite) {
            mFavouriteImage.setImageResource(R.drawable.radio_favourite_selected);
            mFavouriteImage.setTag(1);
        } else {
            mFavouriteImage.setImageResource(R.drawable.radio_favourite);
            mFavouriteImage.setTag(0);
        }
    }

    /**
     * The argument is the state before the download request, so false means the song was just
     * queued.
     */
    public void onDownloadStateChange(boolean isDownloaded) {
        int resId=0;
        String info ="";
        int textDefaultColor=0;
        if(!isDownloaded){
            resId=R.drawable.ic_head_success;
            info=getResources().getString(R.string.wifi_dialog_add_to_download_queue);
            textDefaultColor=R.color.bottom_tab_text_press;
        }else{
            resId=R.drawable.ic_head_failure;
            info=getResources().getString(R.string.file_downloaded_yet);
            textDefaultColor=R.color.head_failure_bg;
        }
        mHeadView.showHeadStateAnim(resId,textDefaultColor,info);
    }

    /**
     * Both branches use the same icon and colour; only the text differs.
     */
    public void onFavouriteStateChange(boolean favourite) {
        int resId=0;
        String info ="";
        int textDefaultColor=0;
        if(favourite){
            resId=R.drawable.ic_head_success;
            info=getResources().getString(R.string.display_favourite);
            textDefaultColor=R.color.bottom_tab_text_press;
        }else{
            resId=R.drawable.ic_head_success;
            info=getResources().getString(R.string.display_unfavourite);
            textDefaultColor=R.color.bottom_tab_text_press;
        }
        mHeadView.showHeadStateAnim(resId,textDefaultColor,info);
    }

    /**
     * Shows exactly one of the play and pause buttons. The note animation is cleared before hiding
     * and restarted when shown.
     */
    private void showPlay(boolean isPlay) {
        if (!isPlay) {
            mPlayButton.setVisibility(View.VISIBLE);
            mPauseButton.setVisibility(View.GONE);
            mAnimationNote.clearAnimation();
            mAnimationNote.setVisibility(View.INVISIBLE);
        } else {
            mPlayButton.setVisibility(View.GONE);
            mPauseButton.setVisibility(View.VISIBLE);
            mAnimationNote.setVisibility(View.VISIBLE);
            mAnimationNote.startAnimation(mNoteAnimation);
        }
    }

    /**
     * Converts milliseconds to whole seconds, writes elapsed time as mm:ss and sets the bar in
     * percent. For curTime 75500 and totalTime 300000 this gives 75 s of 300 s, "01:15" and
     * progress 25. Minutes above 99 just print more digits.
     */
    public void refreshSeekProgress(int curTime, int totalTime) {
        curTime = curTime / 1000;
        totalTime = totalTime / 1000;
        int progress = 0;
        String currentMinute, currentSecond;
        if (curTime / 60 < 10) {
            currentMinute = "0" + curTime / 60;
        } else {
            currentMinute = "" + curTime / 60;
        }
        if (curTime % 60 < 10) {
            currentSecond = "0" + curTime % 60;
        } else {
            currentSecond = "" + curTime % 60;
        }

        // A total under one second leaves progress at 0 instead of dividing by zero.
        if (totalTime != 0) {
            progress = (int) ((float) curTime / (float) totalTime * 100f);
        }
        mSeekBar.setProgress(progress);

        mRadioSongTime.setText(currentMinute + ":" + currentSecond);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending progress messages so the loop stops touching this screen's views once it
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initPushIntent(intent);
        // After a push, title and background follow the radio that initPushIntent gave the player;
        // the radio is not fetched again here.
        if (intent.hasExtra("push_message")) {
            mRadio = QTApplication.PLAYER_MANAGER.getRadio();
            mHeadView.setTitleText(mRadio.getRadioName());
            mRadioDisplayBackground.setImageURI(mRadio.getRadioImg() + "_" + appRes + ".png");
        }
    }

    class DownloadSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the download-success action is acted on; the icon is rebuilt from the database
            // and file check.
            if (QTBroadcastName.ACTION_DOWNLOAD_SUCCESS.equals(intent.getAction())) {
                // Reads the player's current song, which is null while the player has none.
                QTSong song = QTApplication.PLAYER_MANAGER.getSong();
                if (song != null) {
                    setDownloadedImage(checkIsDownloaded(song));
                }
            }
        }
    }

    @Override
    protected void onMusicNone() {
        super.onMusicNone();
        // With nothing loaded, the progress loop is stopped.
        handler.removeMessages(0);
    }

    @Override
    protected void onMusicPause(QTSong song) {
        super.onMusicPause(song);
        // Redraws in the paused layout and halts the per-second refresh.
        checkAndControlView(QTServiceManager.STATE_PAUSE, song);
        handler.removeMessages(0);
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        super.onMusicPlay(song);
        checkAndControlView(QTServiceManager.STATE_PLAY, song);
        // Restarts the per-second progress refresh.
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        super.onMusicPrepare(song);
        checkAndControlView(QTServiceManager.STATE_PREPARE, song);
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to UMShareAPI, which the share flow needs in order to get its results
        // back.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * onError and onBefore do nothing. A state of 1 counts as success: the server radio replaces
     * mRadio, redraws title and background, and becomes the player's radio. Any other state shows
     * the returned description in the header.
     */
    private void getRadioById(final QTRadio radio) {
        QTHttpUtils.getRadioById(radio.getRadioId(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<QTRadio> resultData=GSonHelper.json2Radio(response);
                if(resultData.getState()!=1){
                    mHeadView.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, resultData.getDescription());
                }
                else {
                    mRadio=resultData.getData();
                    mHeadView.setTitleText(mRadio.getRadioName());
                    mRadioDisplayBackground.setImageURI(mRadio.getRadioImg() + "_" + appRes + ".png");
                    QTApplication.PLAYER_MANAGER.setRadio(mRadio);
                }
            }

            @Override
            public void onBefore(Request request, int id) {

            }
        });
    }
}
