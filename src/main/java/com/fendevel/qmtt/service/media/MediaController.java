/*
 * Drives one MediaPlayer on behalf of a Service. It keeps an original song list and a play list
 * that is shuffled in random mode, chooses the index to play, and reacts to player callbacks,
 * audio focus changes, call state changes, notification buttons and a sleep alarm. Each state
 * change goes through sendBroadcast, which rebuilds the ongoing notification and sends a local
 * broadcast carrying the current song. Playback is asynchronous: playSong calls prepareAsync, and
 * onPrepared starts the player, records the play and may fetch another radio page. Songs without a
 * usable address are fetched by id and replayed as a one-song list, while radios load through the
 * shared mRadioCallback.
 */
package com.fendevel.qmtt.service.media;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.NotificationTarget;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.AppManager;
import com.fendevel.qmtt.constant.PointConstant;
import com.fendevel.qmtt.core.activity.task.TaskTodayActivity;
import com.fendevel.qmtt.core.event.LessonTaskEvent;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.presenter.UserTaskPresenter;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.entity.radio.Radio;
import com.fendevel.qmtt.entity.song.RecentlyDisplay;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.MusicUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers itself as the completion, prepare, error and buffering listener of its own player and
 * as the audio focus listener, so every player event ends up in the methods below.
 */
public class MediaController implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, AudioManager.OnAudioFocusChangeListener {

    private Service mService;
    private MediaPlayer mMediaPlayer;

    private int mMode;//播放模式:列表循环;随机播放;单曲循环
    /**
     * mState decides what play(), position() and duration() do and which local broadcast action
     * sendBroadcast picks.
     */
    private int mState;//播放状态:播放;暂停;结束;准备...

    /*
    记录播放状态，防止手机通话状态改变引起的停止后自启动
     */
    private boolean mPauseByRing;

    private int mNotificationId = 1199;
    /**
     * Indexes mPlaySongs, not mSongs. exit() sets it to -1, and getSong() then returns null.
     */
    private int mPlayIndex;//当前播放的歌曲索引
    private PendingIntent mPendingIntent;
    /**
     * Absolute wall-clock time in milliseconds of the pending sleep alarm, as given to
     * AlarmManager with RTC_WAKEUP. closeClock() resets it to 0.
     */
    private long mClockTime;
    private RequestManager mRequestManager;
    private Radio mRadio;
    int mCannotPlayMusicHandleType = 0;  //不能播放歌曲的处理方式
    /**
     * Updated only when a playable song starts preparing. playSong uses it to choose the direction
     * in which to skip unplayable songs.
     */
    private int mPrePlayIndex = 0;  //上一次播放的位置
    /**
     * Reset to 0 whenever a playable song is prepared. Once it reaches the play list size,
     * skipping stops with an error, so a list made only of unplayable songs does not cycle
     * endlessly.
     */
    private int mSkipCount = 0;  //连续跳过不能播放歌曲的次数
    /*
    原始播放列表
     */
    private final List<Song> mSongs = new ArrayList<>();

    /*
    实际播放列表
     */
    private final List<Song> mPlaySongs = new ArrayList<>();

    /**
     * Any exception during setup is printed and swallowed, so every step after the failing one is
     * left undone, including the player listeners, the phone listener and the focus request.
     */
    MediaController(Service service) {
        mService = service;
        try {
            AudioAttributes aa = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setAudioAttributes(aa);
            // The play mode is read from preferences, so it survives service restarts; setPlayMode
            // writes it back.
            mMode = SharedPreferencesCtrl.getPlayMode(mService);
            mState = ServiceManager.STATE_NONE;
            TelephonyManager telephonyManager = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Call state changes go to mPhoneStateListener, which pauses playback on ringing
                // and resumes when the phone returns to idle.
                telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
            mRequestManager = Glide.with(service);
            // Focus is requested here and again at the start of every playSong call.
            registerAudioFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before destroy(), which unregisters the same receiver. The actions match the
     * PendingIntents built in updateNotification and setClock.
     */
    void registerNcBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_nc_music_play");
        intentFilter.addAction("broadcast_nc_music_next");
        intentFilter.addAction("broadcast_nc_music_pre");
        intentFilter.addAction("broadcast_nc_music_close");
        intentFilter.addAction("broadcast_clock_player_pause");
        mService.registerReceiver(mNotificationReceiver, intentFilter);
    }


    /**
     * Reverses the registrations made in registerNcBroadcast and the constructor: the notification
     * receiver, the call state listener and the audio focus request.
     */
    void destroy() {
        mService.unregisterReceiver(mNotificationReceiver);
        TelephonyManager telephonyManager = (TelephonyManager) mService.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        AudioManager am = (AudioManager) mService.getSystemService(Context.AUDIO_SERVICE);
        if (am != null)
            am.abandonAudioFocus(this);
    }

    /**
     * 注册音频焦点控制监听
     */
    private void registerAudioFocus() {
        AudioManager am = (AudioManager) mService.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            Log.d(this.getClass().getSimpleName(), "AudioManager is NULL");
        } else {
            // The result is only logged. Playback continues whether focus was granted or not.
            int focusReq = am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            switch (focusReq) {
                case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                    Log.d(this.getClass().getSimpleName(), "audio focus request failed");
                    break;

                case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                    Log.d(this.getClass().getSimpleName(), "audio focus request success");
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 设置电台并获取电台歌曲
     *
     * @param radio 电台
     */
    public void setRadio(Radio radio) {
        // A new radio, a different radio id or a null radio pauses playback and fetches songs. The
        // same radio only resumes if it is paused; for example, the same id while in the play
        // state does nothing.
        if (mRadio == null || radio == null || !mRadio.getRadioId().equals(radio.getRadioId())) {
            mRadio = radio;
            pause();
            getRadioSongs(mRadio);
        } else {
            if (getPlayState() == ServiceManager.STATE_PAUSE) {
                play();
            }
        }
    }

    /**
     * 恢复播放音乐
     */
    public void play() {
        // From the error state the current index is prepared again from scratch. From pause or
        // completion the existing player is restarted. In the none, prepare or play states nothing
        // happens.
        if (mState == ServiceManager.STATE_ERROR && mPlayIndex > 0) {
            playSong(mPlayIndex);
        } else if (mState == ServiceManager.STATE_PAUSE || mState == ServiceManager.STATE_COMPLETION) {
            mState = ServiceManager.STATE_PLAY;
            mMediaPlayer.start();
            sendBroadcast();

        }
    }


    /**
     * 通过歌曲id播放
     *
     * @param songId 歌曲Id
     */
    void playById(long songId) {
        getSongById(songId);
    }

    /**
     * 播放制定索引的歌曲
     *
     * @param songIndex 歌曲索引
     */
    private void playSong(int songIndex) {
        registerAudioFocus();
        // An out-of-range index returns silently, for example on an empty list or with the -1 that
        // exit() leaves.
        if (songIndex < 0 || songIndex >= mPlaySongs.size()) {
            return;
        }
        Song song = mPlaySongs.get(songIndex);
        // A source 101 song whose file is missing goes straight to the error state without
        // touching the player.
        if (song.getSource() == 101 && !FileUtils.isFileExists(song.getSongFileUrl())) {
            mState = ServiceManager.STATE_ERROR;
            sendBroadcast();
        } else {
            // 没有可用的播放地址时，先通过歌曲id获取歌曲
            if (song.getSource() != 102 && MusicUtils.canPlay(song, UserViewModel.getLoginUser()) && (TextUtils.isEmpty(song.getSongFileUrl()) || !(URLUtil.isHttpsUrl(song.getSongFileUrl()) || URLUtil.isHttpUrl(song.getSongFileUrl())) && !FileUtils.isFileExists(song.getSongFileUrl()))) {
                playById(song.getSongId());
                return;
            }
            // The prepare broadcast goes out before the player is touched, so listeners and the
            // notification show loading at once.
            mState = ServiceManager.STATE_PREPARE;
            sendBroadcast();

            try {
                // stop and reset return the player to the idle state, which setDataSource
                // requires, whatever state the previous song left it in.
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                int cannotPlayMusicHandleType = SharedPreferencesCtrl.getCannotPlayMusicHandleType(mService.getApplicationContext());
                //不能播放的歌曲，不在播放页且处理方式不为1时跳过这首歌
                if (MusicUtils.canPlay(song, UserViewModel.getLoginUser())) {
                    // prepareAsync returns at once. Playback begins in onPrepared, or failure is
                    // reported in onError.
                    mMediaPlayer.setDataSource(song.getSongFileUrl());
                    mMediaPlayer.prepareAsync();
                    mPrePlayIndex = mPlayIndex; //可播放的歌曲，记录本次播放的位置
                    mSkipCount = 0;
                } else {

                    ActivityManager manager = (ActivityManager) mService.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
                    // Only the class name of the top activity of the first running task is
                    // compared, as a string, with the player activity.
                    ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
                    Log.i("mService", "getClassName:" + cn.getClassName());
                    if (!"com.fendevel.qmtt.core.activity.player.MediaPlayerActivity".equals(cn.getClassName())
                            && cannotPlayMusicHandleType != 1) {
                        Log.i("mService", "mPrePlayIndex:" + mPrePlayIndex + ";mPlayIndex:" + mPlayIndex);
                        // Example with 3 songs, all unplayable: the count goes to 1 and 2 as pre()
                        // or next() recurses into playSong, and the third attempt hits 3 >= 3,
                        // stops and broadcasts the error.
                        if (++mSkipCount >= mPlaySongs.size()) {
                            mSkipCount = 0;
                            mState = ServiceManager.STATE_ERROR;
                            sendBroadcast();
                            return;
                        }
                        // 自动播放到第一首歌或者最后一首歌
                        if (mPrePlayIndex == 0) {
                            pre();
                        } else if (mPlayIndex == 0) {
                            next();
                        } else {
                            if (mPrePlayIndex > mPlayIndex) {
                                pre();
                            } else {
                                next();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while setting the source or preparing marks the song as an error,
                // and the UI is told through the broadcast.
                e.printStackTrace();
                mState = ServiceManager.STATE_ERROR;
                sendBroadcast();
            }
        }
    }

    /**
     * 播放列表
     */
    void playBySongs(List<Song> songs, int currentIndex) {
        // Both lists are cleared before the arguments are checked, so invalid arguments leave an
        // empty play list and no radio.
        mRadio = null;
        mSongs.clear();
        mPlaySongs.clear();
        if (songs == null || songs.size() == 0 || currentIndex < 0 || currentIndex > songs.size()) {
            return;
        }
        mSongs.addAll(songs);
        mPlaySongs.addAll(songs);
        if (mMode == ServiceManager.MPM_RANDOM_PLAY) {
            // The requested song is found again after shuffling, using Song equality. For example,
            // [A,B,C] with index 1 picks B; if the shuffle gives [C,A,B], mPlayIndex becomes 2, so
            // B still plays first.
            Collections.shuffle(mPlaySongs);
            mPlayIndex = mPlaySongs.indexOf(songs.get(currentIndex));
        } else {
            mPlayIndex = currentIndex;
        }
        playSong(mPlayIndex);
    }

    /**
     * 暂停
     */
    public void pause() {
        // Only a playing player is paused, so during prepare or after an error this call does
        // nothing. The broadcast goes out before the player actually pauses.
        if (mMediaPlayer.isPlaying()) {
            mState = ServiceManager.STATE_PAUSE;
            sendBroadcast();
            mMediaPlayer.pause();
        }
    }

    /**
     * 下一首
     */
    public void next() {
        if (mPlaySongs.size() == 0) {
            pause();
        } else {
            // Wraps to the start. For example, with 3 songs, index 2 becomes 0.
            mPlayIndex = (mPlayIndex + 1) < mPlaySongs.size() ? ++mPlayIndex : 0;
            playSong(mPlayIndex);
        }
    }

    void pre() {
        if (mPlaySongs.size() == 0) {
            pause();
        } else {
            // Wraps to the end. For example, with 3 songs, index 0 becomes 2.
            mPlayIndex = (mPlayIndex - 1) >= 0 ? --mPlayIndex : mPlaySongs.size() - 1;
            playSong(mPlayIndex);
        }
    }

    void removeSong(Song song) {
        // Matches by Song equality and removes only from the play list, leaving mSongs untouched.
        // next() then advances from the unchanged mPlayIndex, which after the removal refers to
        // the following element. For example, removing index 2 from [A,B,C,D] gives [A,B,D], and
        // next() goes from 2 to 0 and plays A.
        if (mPlaySongs.contains(song)) {
            mPlaySongs.remove(song);
            if (mPlaySongs.size() > 0) {
                next();
            } else {
                pause();
            }
        }
    }

    void updateSong(Song song) {
        // The instance is found with equals, but only its metadata is overwritten, so the list
        // keeps its own object. The notification is refreshed only when that object is the current
        // song, which is checked by reference.
        int index = mPlaySongs.indexOf(song);
        if (index != -1) {
            Song s = mPlaySongs.get(index);
            s.setSongName(song.getSongName());
            s.setDescription(song.getDescription());
            s.setSongCategoryId(song.getSongCategoryId());
            s.setShowType(song.getShowType());
            if (getSong() == s) {
                updateNotification();
            }
        }
    }

    /**
     * 拖动进度条
     *
     * @param progress 进度条
     */
    public void seekTo(int progress) {
        // The value is passed to the player unchanged, as a position in milliseconds.
        mMediaPlayer.seekTo(progress);
    }

    /**
     * 发送广播
     */
    private void sendBroadcast() {
        String action = null;
        // Maps the current state to an action string. A state not listed here leaves the action
        // null.
        switch (mState) {
            case ServiceManager.STATE_NONE:
            case ServiceManager.STATE_INVALID:
                action = "broadcast_music_none";
                break;

            case ServiceManager.STATE_PREPARE:
                action = "broadcast_music_prepare";
                break;

            case ServiceManager.STATE_PLAY:
                action = "broadcast_music_play";
                break;

            case ServiceManager.STATE_PAUSE:
                action = "broadcast_music_pause";
                break;

            case ServiceManager.STATE_ERROR:
                action = "broadcast_music_error";
                break;

            case ServiceManager.STATE_COMPLETION:
                action = "broadcast_music_completion";
                break;
        }
        // The notification is rebuilt on every state broadcast, so its play or pause icon always
        // follows mState.
        updateNotification();
        Intent intent = new Intent(action);
        // The extra is null when no song is current, for example after clear() or exit().
        intent.putExtra("intent_song", getSong());
        LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
    }

    /**
     * 获取当前歌曲播放进度
     *
     * @return 进度
     */
    public int position() {
        // The player is queried only in the play, pause or completion states. In every other state
        // this returns 0 without touching the player.
        return (mState == ServiceManager.STATE_PLAY || mState == ServiceManager.STATE_PAUSE || mState == ServiceManager.STATE_COMPLETION) ? mMediaPlayer.getCurrentPosition() : 0;
    }


    /**
     * 获取当前歌曲总时长
     *
     * @return 总时长
     */
    public int duration() {
        // Same state rule as position(). The player null check runs only after the none and
        // invalid states have been ruled out.
        return (mState == ServiceManager.STATE_NONE || mState == ServiceManager.STATE_INVALID || mMediaPlayer == null) ? 0 : ((mState == ServiceManager.STATE_PLAY || mState == ServiceManager.STATE_PAUSE || mState == ServiceManager.STATE_COMPLETION) ? mMediaPlayer.getDuration() : 0);
    }

    boolean hasSong(Song song) {
        // Matches by song id through findSongIndex, unlike removeSong and updateSong, which rely
        // on Song equality.
        return findSongIndex(mPlaySongs, song) != -1;
    }

    /**
     * 设置播放模式
     *
     * @param mode 播放模式
     */
    void setPlayMode(int mode) {
        // The current song is captured before the list is reordered, so its new index can be found
        // afterwards.
        Song song = getSong();
        mMode = mode;
        SharedPreferencesCtrl.savePlayMode(mService, mode);
        switch (mMode) {
            case ServiceManager.MPM_LIST_LOOP_PLAY:
                // Mode 0 restores the original order. mPlayIndex is found again below, so it
                // stays on the playing song.
                mPlaySongs.clear();
                mPlaySongs.addAll(mSongs);
                break;

            case ServiceManager.MPM_RANDOM_PLAY:
                // Shuffles the current play list in place. Single loop mode falls through the
                // switch and leaves the order unchanged.
                Collections.shuffle(mPlaySongs);
                break;
        }
        // Gives -1 when there was no current song, or when the song is missing from the rebuilt
        // list.
        mPlayIndex = findSongIndex(mPlaySongs, song);
    }

    /**
     * 获取播放模式
     *
     * @return 播放模式
     */
    int getPlayMode() {
        return mMode;
    }

    /**
     * 获取播放状态
     *
     * @return 播放状态
     */
    public int getPlayState() {
        return mState;
    }

    /**
     * 获取当前播放的歌曲
     *
     * @return 当前的歌曲
     */
    public Song getSong() {
        // Returns null for any out-of-range index, such as -1 after exit() or any index into an
        // empty list.
        return (mPlayIndex >= 0 && mPlayIndex < mPlaySongs.size()) ? mPlaySongs.get(mPlayIndex) : null;
    }

    public List<Song> getSongs() {
        // Returns the live play list, so changes by callers affect playback directly.
        return mPlaySongs;
    }

    public Radio getRadio() {
        return mRadio;
    }

    /**
     * The built notification is only handed to Glide's NotificationTarget, which posts it under
     * mNotificationId once the cover bitmap loads. When the image path is empty, this method posts
     * nothing.
     */
    void updateNotification() {
        Song song = getSong();
        if (song != null) {
            Context context = mService.getApplicationContext();
            Intent intent = new Intent(context, NotificationReceiver.class);
            // Tapping the notification body sends a broadcast to NotificationReceiver.
            // FLAG_UPDATE_CURRENT refreshes the existing PendingIntent on each rebuild.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification);
            Notification nc = new NotificationCompat.Builder(context, null)
                    .setSmallIcon(R.drawable.ic_nc_image)
                    .setContent(remoteViews)
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setContentIntent(pi)
                    .build();
            nc.flags |= Notification.FLAG_ONGOING_EVENT;


            int layoutId = remoteViews.getLayoutId();
            // The notification layout is inflated off-screen only to read the platform title text
            // colour. That colour tells which text colours will contrast with the notification
            // background.
            ViewGroup localView = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
            // When the layout has no android.R.id.title, the text colours are left as the layout
            // defines them.
            if (localView.findViewById(android.R.id.title) != null) {
                int currentTextColor = ((TextView) localView.findViewById(android.R.id.title))
                        .getCurrentTextColor();

                Log.i("currentTextColor", "currentTextColor:" + currentTextColor);

                // A title color close to black suggests a light background.
                if (isSimilarColor(Color.BLACK, currentTextColor)) {
                    remoteViews.setTextColor(R.id.nc_song_name, context.getResources().getColor(R.color.black));
                    remoteViews.setTextColor(R.id.nc_song_type, context.getResources().getColor(R.color.black_54565b));
                } else {
                    remoteViews.setTextColor(R.id.nc_song_name, context.getResources().getColor(R.color.white));
                    remoteViews.setTextColor(R.id.nc_song_type, context.getResources().getColor(R.color.black_666666));
                }
            }

            /*--------暂停或播放------*/
            Intent nc_play = new Intent("broadcast_nc_music_play");
            PendingIntent nc_play_pending_intent = PendingIntent.getBroadcast(context, 1, nc_play, 0);
            remoteViews.setOnClickPendingIntent(R.id.nc_control_play_pause, nc_play_pending_intent);
            /*--------下一曲------*/
            Intent nc_next = new Intent("broadcast_nc_music_next");
            PendingIntent nc_next_pending_intent = PendingIntent.getBroadcast(context, 2, nc_next, 0);
            remoteViews.setOnClickPendingIntent(R.id.nc_control_next, nc_next_pending_intent);
            /*--------上一曲------*/
            Intent nc_pre = new Intent("broadcast_nc_music_pre");
            PendingIntent nc_pre_pending_intent = PendingIntent.getBroadcast(context, 3, nc_pre, 0);
            remoteViews.setOnClickPendingIntent(R.id.nc_control_prev, nc_pre_pending_intent);
            /*---关闭通知栏-----*/
            Intent nc_close = new Intent("broadcast_nc_music_close");
            PendingIntent nc_close_pending_intent = PendingIntent.getBroadcast(context, 4, nc_close, 0);
            remoteViews.setOnClickPendingIntent(R.id.nc_close, nc_close_pending_intent);
            // Glide draws the cover into the notification under mNotificationId.
            // cancelNotification uses the same id.
            NotificationTarget notificationTarget = new NotificationTarget(mService,
                    remoteViews, R.id.nc_small_image, nc, mNotificationId);
            // The button shows pause while playing, and play in every other state, including
            // prepare and error.
            if (mState == ServiceManager.STATE_PLAY) {
                remoteViews.setImageViewResource(R.id.nc_control_play_pause, R.drawable.ic_nc_pause);
            } else {
                remoteViews.setImageViewResource(R.id.nc_control_play_pause, R.drawable.ic_nc_play);
            }
            remoteViews.setTextViewText(R.id.nc_song_name, song.getSongName());
            remoteViews.setTextViewText(R.id.nc_song_type, song.getSongTypeName());
            String img;
            // A local cover file is preferred and loaded as a file URI. Otherwise the large image
            // URL is used.
            if (FileUtils.isFileExists(song.getSongImg())) {
                img = "file:///" + song.getSongImg();
            } else {
                img = song.getLargeImg();
            }
            if (!TextUtils.isEmpty(img)) {
                Uri uri = Uri.parse(img);
                mRequestManager
                        .load(uri)
                        .asBitmap()
                        .into(notificationTarget);
            }
        }
    }

    //判断两个颜色是否近似
    private boolean isSimilarColor(int baseColor, int color) {
        // The alpha is forced to opaque so only RGB is compared. Closeness is the Euclidean RGB
        // distance below 180. For black against 0x555555 the distance is sqrt(3*85*85) = 147.2, so
        // similar; against 0x757575 it is sqrt(3*117*117) = 202.6, so not similar.
        int simpleBaseColor = baseColor | 0xff000000;
        int simpleColor = color | 0xff000000;
        int baseRed = Color.red(simpleBaseColor) - Color.red(simpleColor);
        int baseGreen = Color.green(simpleBaseColor) - Color.green(simpleColor);
        int baseBlue = Color.blue(simpleBaseColor) - Color.blue(simpleColor);
        double value = Math.sqrt(baseRed * baseRed + baseGreen * baseGreen + baseBlue * baseBlue);
        return value < 180.0;
    }


    /**
     * 关闭通知栏
     */
    void cancelNotification() {
        // Playback is stopped through exit() first, and the notification id is cancelled
        // afterwards.
        exit();
        NotificationManager notificationManager = (NotificationManager) mService.getSystemService(Service.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(mNotificationId);
        }
    }

    /**
     * time is an absolute wall-clock time in milliseconds. Calling again builds an equal
     * PendingIntent, so AlarmManager replaces the earlier alarm instead of adding a second one.
     */
    void setClock(long time) {
        mClockTime = time;
        Intent intent = new Intent();
        intent.setAction("broadcast_clock_player_pause");
        mPendingIntent = PendingIntent.getBroadcast(mService, 6001, intent, 0);
        AlarmManager am = (AlarmManager) mService.getSystemService(Service.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, time, mPendingIntent);
    }

    /**
     * Also called by the receiver when the alarm fires, so the deadline reads 0 afterwards.
     */
    void closeClock() {
        if (mPendingIntent != null) {
            AlarmManager am = (AlarmManager) mService.getSystemService(Service.ALARM_SERVICE);
            am.cancel(mPendingIntent);
        }
        mPendingIntent = null;
        mClockTime = 0;
    }

    long getClockDeadline() {
        return mClockTime;
    }

    /**
     * 清空播放列表
     */
    public void clear() {
        // The none broadcast goes out before the lists are emptied, so it still carries the song
        // that was playing. mPlayIndex is not reset, but getSong() returns null once the list is
        // empty.
        mState = ServiceManager.STATE_NONE;
        sendBroadcast();
        mMediaPlayer.pause();
        mPlaySongs.clear();
        mSongs.clear();
        mRadio = null;
    }

    /**
     * 退出
     */
    void exit() {
        // The stopped player cannot be resumed by play(), which ignores the none state. Only
        // playSong, which resets the player, can start it again.
        mState = ServiceManager.STATE_NONE;
        sendBroadcast();
        mMediaPlayer.stop();
        mPlayIndex = -1;
        mRadio = null;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Completion is broadcast before the next step is chosen.
        mState = ServiceManager.STATE_COMPLETION;
        sendBroadcast();
        Song song = getSong();
        //判断是否为任务音乐
        if (song != null && song.getTaskType() == 0
                && song.getTaskId() > 0) {
            taskComplete(song);
        } else {
            switch (mMode) {
                // List loop and random play both call next(), because the randomness lives in the
                // shuffled order of mPlaySongs.
                case ServiceManager.MPM_LIST_LOOP_PLAY:
                    next();
                    break;

                case ServiceManager.MPM_RANDOM_PLAY:
                    next();
                    break;

                case ServiceManager.MPM_SINGLE_LOOP_PLAY:
                    playSong(mPlayIndex);
                    break;
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // During prepare the player is not reset here, because the next playSong resets it anyway.
        // In any other state it is reset at once.
        switch (mState) {
            case ServiceManager.STATE_PREPARE:
                break;

            default:
                mediaPlayer.reset();
                break;
        }
        mState = ServiceManager.STATE_ERROR;
        sendBroadcast();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Song song = getSong();
        if (song == null) {
            mState = ServiceManager.STATE_NONE;
            sendBroadcast();
        } else {
            // A prepared song starts unless mState is pause at that moment.
            if (mState != ServiceManager.STATE_PAUSE) {
                mediaPlayer.start();
                mState = ServiceManager.STATE_PLAY;
                sendBroadcast();
                //非本地录音才更新歌曲播放次数和播歌行为
                if (song.getSource() != 101) {
                    updatePointCount();
                    WebService.updateSongPlayCount(song, UserViewModel.getLoginUser(), null, null);
                    if (UserViewModel.getLoginUser() != null) {
                        WebService.postUserSongAction(UserViewModel.getLoginUser().getUserId(), song.getSongId(), "play_song");
                    }
                }
                if (mRadio == null && song.getSource() != 101) { //点播
                    try {
                        ContentResolver contentResolver = mService.getContentResolver();
                        // Recently played entries go through the app's content provider, and only
                        // for on-demand songs, not radio. Any failure is printed and ignored.
                        Uri uri = Uri.parse("content://com.fendevel.qmtt/recent");
                        contentResolver.insert(uri, new RecentlyDisplay(song).toContentValues());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //领取任务
                new UserTaskPresenter().addNewTask(4);
                // Pages in more songs for a favorite radio when fewer than 5 remain. For example,
                // with 20 loaded of 50 total and the current index 16, 20 - 16 = 4 < 5, so the
                // next page is fetched.
                if (mRadio != null && mRadio.isFavorite()) { //加载更多音乐
                    if (mPlaySongs.size() < mRadio.getTotalCount()) {
                        int songIndex = findSongIndex(mPlaySongs, song);
                        if ((mPlaySongs.size() - songIndex) < 5) {
                            getRadioSongs(mRadio);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN://获得音频焦点
                // mPauseByRing is shared with mPhoneStateListener, so playback resumes only if a
                // ring or a transient focus loss paused it, not a pause made by the user.
                if (mPauseByRing) {
                    mPauseByRing = false;
                    play();
                }
                break;
            // A permanent loss pauses without setting mPauseByRing, so regaining focus later does
            // not resume playback.
            case AudioManager.AUDIOFOCUS_LOSS://失去音频焦点且时间不定
                if (mState == ServiceManager.STATE_PLAY) {
                    pause();
                }
                break;
            // Only the transient losses set mPauseByRing, so only those cases resume on
            // AUDIOFOCUS_GAIN.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK://短暂失去音频焦点
                if (mState == ServiceManager.STATE_PLAY) {
                    mPauseByRing = true;
                    pause();
                }
                break;
        }
    }

    /**
     * 电话状态监听
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Ringing pauses and idle resumes. An off-hook call changes nothing, so the pause
            // lasts until the phone is idle again.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (mPauseByRing) {
                        mPauseByRing = false;
                        play();
                    }
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    if (mState == ServiceManager.STATE_PLAY) {
                        mPauseByRing = true;
                        pause();
                    }
                    break;
            }
        }
    };

    private void getSongById(long songId) {
        // On success the fetched song becomes a one-song play list through playBySongs, which also
        // clears any radio. A non-success state or a network error ends in the error state.
        WebService.getSongById(UserViewModel.getLoginUserId(), songId, null, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ResultData<Song> resultData = new JsonModel().json2Object(response.body(), Song.class);
                if (resultData.getState() != ResultData.STATE_SUCCESS) {
                    mState = ServiceManager.STATE_ERROR;
                    sendBroadcast();
                } else {
                    List<Song> songs = new ArrayList<>();
                    songs.add(resultData.getData());
                    playBySongs(songs, 0);
                }
            }

            @Override
            public void onError(Response<String> response) {
                mState = ServiceManager.STATE_ERROR;
                sendBroadcast();
            }
        });
    }

    /**
     * Compares ids with equals, so songs match even when they are different objects. A null song
     * gives -1.
     */
    private int findSongIndex(List<Song> songs, Song song) {
        if (song != null) {
            for (int i = 0; i < songs.size(); i++) {
                if (songs.get(i).getSongId().equals(song.getSongId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Records a play point only for songs in a group with a non-empty type and a non-zero id. The
     * item reads id-name-groupName, for example "42-Title-Group".
     */
    private void updatePointCount() {
        Song song = getSong();
        if (song != null && song.getSongGroup() != null) {
            String groupType = song.getSongGroup().getGroupType();
            if (TextUtils.isEmpty(groupType) || song.getSongGroup().getGroupId() == 0) {
                return;
            }
            String item = song.getSongId() + "-" + song.getSongName() + "-" + song.getSongGroup().getGroupName();
            PointConstant.bPoint("song_play", item);
        }
    }

    /**
     * 任务完成
     */
    private void taskComplete(Song song) {
        // Only a response state of 1 counts. It posts the listen-done event and opens
        // TaskTodayActivity from the top activity, with the song and its task extras. A network
        // error has no handler here.
        WebService.taskListenComplete(UserViewModel.getLoginUser().getUserId(), song.getSongId(), null, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ResultWithoutData resultWithoutData = new JsonModel().json2NoData(response.body());
                if (resultWithoutData.getState() == 1) {
                    EventBus.getDefault().post(new LessonTaskEvent(LessonTaskEvent.EVENT_LISTEN_DONE, song));
                    Activity topActivity = AppManager.INSTANCE.getTopActivity();
                    if (topActivity != null && !topActivity.isFinishing()) {
                        Intent intent = new Intent(topActivity, TaskTodayActivity.class);
                        intent.putExtra("intent_song", song);
                        intent.putExtra("task_id", song.getTaskId());
                        intent.putExtra("task_day", song.getTaskDay());
                        intent.putExtra("is_listen", true);
                        topActivity.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 获取电台歌曲列表
     */
    private void getRadioSongs(Radio radio) {
        if (radio.isFavorite()) {
            User user = UserViewModel.getLoginUser();
            // A user id of 0 is sent when nobody is logged in.
            long userId = user == null ? 0 : user.getUserId();
            // Favorite radios are paged, asking for page pageNo (mRadioCallback moves it on). Other
            // radios fetch a single list.
            WebService.getSongsByFavRadio(userId, radio.getRadioId(), radio.getPageNo(), null, mRadioCallback);
        } else {
            WebService.getSongsByRadioId(radio.getRadioId(), null, mRadioCallback);
        }
    }

    /**
     * Shared by every radio fetch. Page 1 replaces both lists and starts playing at index 0, and
     * later pages are appended. A response that arrives after the radio was cleared is dropped by
     * the getRadio() check.
     */
    private StringCallback mRadioCallback = new StringCallback() {
        @Override
        public void onSuccess(Response<String> response) {
            ResultData<List<Song>> resultData = new JsonModel().json2Objects(response.body(), Song.class);
            if (resultData.getState() == ResultData.STATE_SUCCESS && getRadio() != null) {
                // The fetched songs are tagged with the radio as their group before they are
                // added.
                MusicUtils.addGroup(resultData.getData(), getRadio().getRadioId(), "电台", getRadio().getRadioName());
                if (getRadio().getPageNo() == 1) {
                    mPlaySongs.clear();
                    mSongs.clear();
                }
                mPlaySongs.addAll(resultData.getData());
                mSongs.addAll(resultData.getData());
                // An empty first page leaves both lists empty and reports an error. The page
                // number advances only after songs have been added.
                if (mPlaySongs.size() == 0) {
                    mState = ServiceManager.STATE_ERROR;
                    sendBroadcast();
                } else {
                    if (getRadio().getPageNo() == 1) {
                        mPlayIndex = 0;
                        playSong(mPlayIndex);
                    }
                    getRadio().setPageNo(getRadio().getPageNo() + 1);
                    getRadio().setTotalCount(resultData.getTotalCount());
                }
            }
        }

        @Override
        public void onError(Response<String> response) {
            // Only a first-page failure reports an error. A failure on a later page keeps the
            // current playback and the page number unchanged, so the same page is requested again
            // next time.
            if (getRadio() != null && getRadio().getPageNo() == 1) {
                mState = ServiceManager.STATE_ERROR;
                sendBroadcast();
            }
        }
    };

    /**
     * 广播接收
     */
    private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action is mapped to an empty string, because switching on a null String
            // throws a NullPointerException.
            String action = intent.getAction() == null ? "" : intent.getAction();
            switch (action) {
                /*--------------------通知栏----------点击事件------------------*/
                case "broadcast_nc_music_play": /*播放--*/
                    // Play acts as a toggle. When not playing, the current index is prepared again
                    // through playSong, which starts the song from the beginning rather than
                    // resuming.
                    if (mState == ServiceManager.STATE_PLAY) {
                        pause();
                    } else {
                        if (getSong() != null) {
                            playSong(mPlayIndex);
                        }
                    }
                    break;

                case "broadcast_nc_music_next": /*下一首*/
                    next();
                    break;

                case "broadcast_nc_music_pre": /*上一首*/
                    pre();
                    break;
                case "broadcast_nc_music_close": /*关闭*/
                    cancelNotification();
                    break;

                case "broadcast_clock_player_pause":
                    // When the sleep alarm fires, the deadline is cleared first and then playback
                    // is paused.
                    closeClock();
                    pause();
                    break;

            }
        }
    };


}
