/*
 * Drives one MediaPlayer on behalf of a service: it keeps the play queue and a numeric play state,
 * and after each state change sendBroadcast refreshes the ongoing notification and sends a local
 * broadcast carrying the current song. playBySong prefers a downloaded file from the content
 * provider, and otherwise refetches the song by id over HTTP and re-enters itself from the
 * callback. Queues come from setSongs, radio fetches or paged similar-song fetches; mSongs is the
 * order played and _mSongs the unshuffled order that setPlayMode restores from. Notification
 * buttons come back through the receiver that registerNcBroadcast installs.
 */
package com.fendevel.qmtt.media;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.fendevel.qmtt.QTAppManager;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.broadcast.QTNotificationClickReceiver;
import com.fendevel.qmtt.constant.QTPointConstant;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.QTResultWithoutData;
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.entity.radio.QTRadio;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.song.QTRecentlyDisplay;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.task.QTTaskTodayActivity;
import com.fendevel.qmtt.main.presenter.QTUserTaskPresenter;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Acts as its own MediaPlayer listener for completion, error, prepared and buffering events, so
 * every state change the player drives lands in the callbacks near the end of the class.
 */
public class QTMediaController
        implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnBufferingUpdateListener {
    // 服务对象
    private Service mService;
    // 播放状态：-1/0 无，1 准备中，2 播放，3 暂停，4 出错，5 播放完成
    private int mState;
    // 播放模式：0 顺序，1 随机，2 单曲循环
    private int mMode;
    /**
     * Created once in the constructor and reused for every song; playBySong stops and resets it
     * before each new data source, and exit only stops it without releasing it.
     */
    private MediaPlayer mMediaPlayer;
    // 当前播放的歌曲
    private QTSong mSong;
    // 当前播放的电台
    private QTRadio mRadio;
    // 来源页(相似歌曲)，下一页数据
    private int mFromPage = 1;
    // 当前歌曲来源
    private QTSong mFromSong;
    // 当前播放的有声书
    private QTBook mBook;
    // 当前播放的专辑
    private QTAlbum mAlbum;
    // 来源页(相似歌曲)，总共有多少首歌
    private int mFromCount;
    // 当前播放歌曲列表
    private final List<QTSong> mSongs = new ArrayList<>();
    // 原始顺序的播放列表
    private final List<QTSong> _mSongs = new ArrayList<>();
    // 发送本地广播的管理器
    private LocalBroadcastManager mManager;

    /**
     * Wires all four listeners to this object and starts in list-loop mode with no state; the
     * service passed in later serves as the context for local broadcasts, the content resolver,
     * notifications and image fetching.
     */
    QTMediaController(Service service) {
        mService = service;
        mManager = LocalBroadcastManager.getInstance(service);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMode = QTServiceManager.MPM_LIST_LOOP_PLAY;
        mState = QTServiceManager.STATE_NONE;
    }

    /**
     * The actions match the ones the notification buttons fire in updateNotification; the receiver
     * is registered on the service itself rather than on the local manager, because broadcasts
     * sent from a PendingIntent are system broadcasts.
     */
    void registerNcBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_music_pause");
        filter.addAction("broadcast_music_next");
        filter.addAction("broadcast_music_pre");
        filter.addAction("broadcast_music_close");
        mService.registerReceiver(mNotificationReceiver, filter);
    }

    /**
     * Must follow a matching registerNcBroadcast, since unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    void unregisterNcBroadcast() {
        mService.unregisterReceiver(mNotificationReceiver);
    }

    private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The pause button toggles: it pauses while playing, and in any other state with a
            // current song it refetches that song by id instead of calling play, so it also
            // restarts after an error or a completion.
            if ("broadcast_music_pause".equals(action)) {
                if (mState == QTServiceManager.STATE_PLAY) {
                    QTMediaController.this.pause();
                } else if (mSong != null) {
                    playById(mSong.getSongId());
                }
            } else if ("broadcast_music_next".equals(action)) {
                QTMediaController.this.next();
            } else if ("broadcast_music_pre".equals(action)) {
                QTMediaController.this.pre();
            } else if ("broadcast_music_close".equals(action)) {
                // Close cancels notification id 0 and then runs exit, which stops playback and
                // clears the current song.
                QTMediaController.this.cancelNotification();
            }
        }
    };

    /**
     * Selecting the radio already loaded with a non-empty queue only resumes a paused player; any
     * other radio pauses current playback and loads songs asynchronously, favourite radios through
     * the paged fetch and others in a single call, and the load callback starts the first song.
     */
    public void setRadio(QTRadio radio) {
        if (radio == null) {
            return;
        }
        if (mRadio != null && mRadio.getRadioId().equals(radio.getRadioId()) && mSongs.size() != 0) {
            if (mState == QTServiceManager.STATE_PAUSE) {
                play();
            }
        } else {
            if (mState == QTServiceManager.STATE_PLAY) {
                pause();
            }

            if (radio.isFavorite()) {
                getFavRadioSongs(radio);
            } else {
                getRadioSongs(radio);
            }
        }
        // Set before the asynchronous fetch returns, so onPrepared already sees this radio when
        // the fetched first song starts and can request further favourite-radio pages.
        mRadio = radio;
    }

    /**
     * Copies the list into both the play order and the original order, so a later setPlayMode
     * shuffle starts from this order; clearing radio and album marks the queue as a plain list,
     * which onPrepared then records in the recent list. Playback is not started here.
     */
    public void setSongs(List<QTSong> songs) {
        mSongs.clear();
        mSongs.addAll(songs);
        _mSongs.clear();
        _mSongs.addAll(songs);
        mRadio = null;
        mAlbum = null;
    }

    /**
     * Only resumes from pause; in any other state it does nothing, so a new song has to go through
     * playBySong or playById.
     */
    public void play() {
        if (mState == QTServiceManager.STATE_PAUSE) {
            mState = QTServiceManager.STATE_PLAY;
            mMediaPlayer.start();
            sendBroadcast();
        }
    }

    /**
     * Always asynchronous: the song record is fetched over HTTP and playBySong runs from the
     * response callback.
     */
    public void playById(long songId) {
        getSongById(songId);
    }

    public void playBySong(QTSong song) {
        if (song == null) {
            mState = QTServiceManager.STATE_ERROR;
            sendBroadcast();
            return;
        }
        // A row for this id whose file still exists on disk overrides the song's URL, so a
        // downloaded copy is played instead of the stream.
        QTSong dbSong = getSongFromContentProvider(song.getSongId());
        if (dbSong != null && new File(dbSong.getSongFileUrl()).exists()) {
            song.setSongFileUrl(dbSong.getSongFileUrl());
        }
        // Without a usable source, meaning an empty value or one that is neither an http or https
        // URL nor an existing local path, the song is fetched again by id and the fetched record
        // goes back through these same checks.
        if (TextUtils.isEmpty(song.getSongFileUrl())
                || !(URLUtil.isHttpsUrl(song.getSongFileUrl())
                || URLUtil.isHttpUrl(song.getSongFileUrl())
                || new File(song.getSongFileUrl()).exists())) {
            playById(song.getSongId());
        } else if (mSong != null && song.getSongId().equals(getSong().getSongId()) && mState == QTServiceManager.STATE_PAUSE) {
            mState = QTServiceManager.STATE_PLAY;
            mMediaPlayer.start();
            sendBroadcast();
        } else {
            // mSong changes before preparation finishes, so every broadcast from here on carries
            // the new song even while the state is still prepare.
            mSong = song;
            try {
                // stop and reset bring the player back to the idle state that setDataSource
                // requires; prepareAsync returns at once and playback starts in onPrepared.
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(song.getSongFileUrl());
                mState = QTServiceManager.STATE_PREPARE;
                mMediaPlayer.prepareAsync();
                sendBroadcast();
            } catch (Exception ex) {
                ex.printStackTrace();
                mState = QTServiceManager.STATE_ERROR;
                sendBroadcast();
            }
        }
    }

    /**
     * Checks the player itself rather than mState, so a call while preparing or already paused has
     * no effect and sends no broadcast.
     */
    public void pause() {
        if (mMediaPlayer.isPlaying()) {
            mState = QTServiceManager.STATE_PAUSE;
            mMediaPlayer.pause();
            sendBroadcast();
        }
    }

    /**
     * Steps one place along mSongs and wraps to the first entry after the last; a current song
     * that is not in the queue, or none at all, also starts from index 0. Example: with 3 songs
     * and the current at index 2, index + 1 equals the size, so index 0 plays. An empty queue does
     * nothing.
     */
    public void next() {
        int index = findSongIndex(mSongs, mSong);
        if (index != -1 && index + 1 != mSongs.size()) {
            QTSong song = mSongs.get(index + 1);
            playBySong(song);
        } else if (mSongs.size() > 0) {
            QTSong song = mSongs.get(0);
            playBySong(song);
        }
    }

    /**
     * Unlike next, always goes through playById, so the previous song is refetched over HTTP; from
     * index 0 or an unknown current song it wraps to the last entry, for example index 0 of 3
     * plays index 2.
     */
    public void pre() {
        int index = findSongIndex(mSongs, mSong);
        if (index != -1 && index != 0) {
            QTSong song = mSongs.get(index - 1);
            playById(song.getSongId());
        } else if (mSongs.size() > 0) {
            QTSong song = mSongs.get(mSongs.size() - 1);
            playById(song.getSongId());
        }
    }

    /**
     * Takes milliseconds, as MediaPlayer does, and is passed straight through without a state
     * check.
     */
    public void seekTo(int progress) {
        mMediaPlayer.seekTo(progress);
    }

    protected void sendBroadcast() {
        // 发送广播
        String broadCast = null;
        // A state outside these constants leaves the action null, and then nothing is refreshed or
        // sent.
        switch (mState) {
            case QTServiceManager.STATE_NONE:
            case QTServiceManager.STATE_INVALID:
                broadCast = "broadcast_music_none";
                break;
            case QTServiceManager.STATE_PREPARE:
                broadCast = "broadcast_music_prepare";
                break;
            case QTServiceManager.STATE_PLAY:
                broadCast = "broadcast_music_play";
                break;
            case QTServiceManager.STATE_PAUSE:
                broadCast = "broadcast_music_pause";
                break;
            case QTServiceManager.STATE_ERROR:
                broadCast = "broadcast_music_error";
                break;
            case QTServiceManager.STATE_COMPLETION:
                broadCast = "broadcast_music_completion";
                break;
        }
        if (!TextUtils.isEmpty(broadCast)) {
            // 更新通知栏
            if (mState != QTServiceManager.STATE_NONE) {
                updateNotification();
            }

            // Sent through the local manager, so only receivers registered with
            // LocalBroadcastManager in this process get it; the extra is the current song, null
            // when none is set.
            Intent intent = new Intent(broadCast);
            intent.putExtra("intent_song", mSong);
            mManager.sendBroadcast(intent);
        }
    }

    /**
     * Only play and pause ask the player; during prepare, error or completion callers get 0.
     */
    public int position() {
        return mState == QTServiceManager.STATE_PLAY || mState == QTServiceManager.STATE_PAUSE ? mMediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Reports the player's duration in milliseconds only while playing or paused, otherwise 0.
     */
    public int duration() {
        return mState != QTServiceManager.STATE_NONE && mState != QTServiceManager.STATE_INVALID && mMediaPlayer != null && (mState == QTServiceManager.STATE_PLAY || mState == QTServiceManager.STATE_PAUSE) ? mMediaPlayer.getDuration() : 0;
    }

    /**
     * Matches by song id, not by object identity, against the play-order list.
     */
    public boolean hasSong(QTSong song) {
        return findSongIndex(mSongs, song) != -1;
    }

    /**
     * Always rebuilds mSongs from _mSongs, so any mode change discards an earlier shuffle and
     * random mode reshuffles on every call, while sequential and single-loop keep the original
     * order. The current song stays current because next and pre look it up by id.
     */
    public void setPlayMode(int mode) {
        mMode = mode;

        // 从原始顺序的列表还原
        mSongs.clear();
        mSongs.addAll(_mSongs);

        switch (mode) {
            case QTServiceManager.MPM_RANDOM_PLAY:
                Collections.shuffle(mSongs);
                break;
        }
    }

    public int getPlayMode() {
        return mMode;
    }

    public int getPlayState() {
        return mState;
    }

    public QTSong getSong() {
        return mSong;
    }

    /**
     * Returns the original-order list itself, not the shuffled play order, and it is the same list
     * the fetch callbacks clear and append to.
     */
    public List<QTSong> getSongs() {
        return _mSongs;
    }

    /**
     * Resets paging to the first page and starts the similar-song fetch, whose first page replaces
     * both queues with this song followed by the results.
     */
    public void setFromSong(QTSong song) {
        mFromSong = song;
        mFromPage = 1;
        findSimilarSongs();
    }

    public QTSong getFromSong() {
        return mFromSong;
    }

    /**
     * Only records the album and does not touch the queue; a later setSongs clears it again, so
     * the order of these two calls matters.
     */
    public void setAlbum(QTAlbum album) {
        mAlbum = album;
    }

    public QTRadio getRadio() {
        return mRadio;
    }

    public QTBook getBook() {
        return mBook;
    }

    public QTAlbum getAlbum() {
        return mAlbum;
    }

    /**
     * Builds a fresh notification on each call, with a custom layout whose buttons fire the
     * actions handled by mNotificationReceiver, then loads the song's large image through the
     * image pipeline and posts under id 0 only once that load succeeds or fails. Without a current
     * song nothing is built.
     */
    void updateNotification() {
        if (mSong != null) {
            Context context = mService.getApplicationContext();

            Intent mainIntent = new Intent(context, QTNotificationClickReceiver.class);
            // Tapping the notification body sends a broadcast to the click receiver;
            // FLAG_UPDATE_CURRENT keeps a single PendingIntent for request code 0 and replaces its
            // extras.
            final PendingIntent pi = PendingIntent.getBroadcast(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification);
            NotificationCompat.Builder compat = new NotificationCompat.Builder(context);
            final Notification notification = compat
                    .setContentTitle(mSong.getSongName())
                    .setContentText(mSong.getShowTypeStr())
                    .setSmallIcon(R.drawable.ic_nc_image)
                    .setContent(remoteViews)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(pi).build();
            // The ongoing flag keeps the user from swiping the notification away; the close button
            // removes it through cancelNotification.
            notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;

            Intent pauseIntent = new Intent("broadcast_music_pause");
            // Request codes 1 to 4 give each button its own PendingIntent, separate from the
            // body's code 0.
            PendingIntent pausePIntent = PendingIntent.getBroadcast(context, 1, pauseIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.nc_control_play_pause, pausePIntent);

            Intent nextIntent = new Intent("broadcast_music_next");
            PendingIntent nextPIntent = PendingIntent.getBroadcast(context, 2, nextIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.nc_control_next, nextPIntent);

            Intent preIntent = new Intent("broadcast_music_pre");
            PendingIntent prePIntent = PendingIntent.getBroadcast(context, 3, preIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.nc_control_prev, prePIntent);

            Intent closeIntent = new Intent("broadcast_music_close");
            PendingIntent closePIntent = PendingIntent.getBroadcast(context, 4, closeIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.nc_close, closePIntent);

            // 获取图片
            final ImageRequest request = ImageRequest.fromUri(mSong.getLargeImg());
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            // The service is passed as the caller context; results are delivered through the
            // immediate UI-thread executor, so the RemoteViews updates and notify run on the main
            // thread.
            DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, mService);
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    try {
                        // mSong is read again because exit or a new song may have changed it while
                        // the image loaded; when it is null the notification is not posted at all.
                        if (mSong != null) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                remoteViews.setImageViewBitmap(R.id.nc_small_image, bitmap);
                            }
                            remoteViews.setTextViewText(R.id.nc_song_name, mSong.getSongName());
                            remoteViews.setTextViewText(R.id.nc_song_type, mSong.getShowTypeStr());

                            // The play or pause icon reflects the state when the image arrives,
                            // not when the request started.
                            if (getPlayState() == QTServiceManager.STATE_PLAY) {
                                remoteViews.setImageViewResource(R.id.nc_control_play_pause, R.drawable.ic_nc_pause);
                            } else {
                                remoteViews.setImageViewResource(R.id.nc_control_play_pause, R.drawable.ic_nc_play);
                            }

                            NotificationManager manager = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);
                            // Reusing id 0 replaces the previous notification, and
                            // cancelNotification removes it by the same id.
                            manager.notify(0, notification);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    // On image failure the notification is still posted, but the title, type text
                    // and play or pause icon set in the success path are not applied to the
                    // layout.
                    NotificationManager manager = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.notify(0, notification);
                }
            }, UiThreadImmediateExecutorService.getInstance());
        }
    }

    /**
     * Removes the notification first and then stops playback through exit; exit broadcasts state
     * none, which does not rebuild the notification.
     */
    void cancelNotification() {
        NotificationManager manager = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(0);
        exit();
    }

    /**
     * Broadcasts state none before clearing fields, so listeners still receive the song that was
     * playing; the player is only stopped, so it needs the reset in playBySong before it can play
     * again. The queue lists are kept.
     */
    void exit() {
        mState = QTServiceManager.STATE_NONE;
        sendBroadcast();
        mMediaPlayer.stop();
        mSong = null;
        mBook = null;
        mRadio = null;
        mAlbum = null;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mState = QTServiceManager.STATE_COMPLETION;
        sendBroadcast();

        // A song carrying a positive task id reports the listen task instead of advancing, so no
        // next song starts after it.
        if (mSong != null && (mSong.getTaskId()) > 0) {
            taskComplete(mSong);
        } else {
            switch (mMode) {
                // List-loop advances only while the current song is not the last, so playback
                // stops at the end of the list; a current song not found in the queue gives index
                // -1 and still advances, to the first entry.
                case QTServiceManager.MPM_LIST_LOOP_PLAY:
                    if (mSongs.size() == 0) {
                        pause();
                    } else {
                        int index = findSongIndex(mSongs, mSong);
                        if (index != mSongs.size() - 1) {
                            next();
                        }
                    }
                    break;
                // Random mode always calls next, which walks the shuffled order and wraps to its
                // start.
                case QTServiceManager.MPM_RANDOM_PLAY:
                    if (mSongs.size() == 0) {
                        pause();
                    } else {
                        next();
                    }
                    break;
                // Replays the same song; since the state is completion rather than pause,
                // playBySong reloads the source and prepares it again.
                case QTServiceManager.MPM_SINGLE_LOOP_PLAY:
                    playBySong(mSong);
                    break;
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        switch (mState) {
            case QTServiceManager.STATE_PREPARE:
                break;
            default:
                mediaPlayer.reset();
                break;
        }
        mState = QTServiceManager.STATE_ERROR;
        sendBroadcast();
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // A song cleared by exit while preparing leaves the prepared player unstarted and reports
        // state none.
        if (mSong == null) {
            mState = QTServiceManager.STATE_NONE;
            sendBroadcast();
        } else {
            mediaPlayer.start();
            mState = QTServiceManager.STATE_PLAY;
            sendBroadcast();

            // Songs whose source equals 101 skip the play statistics, the play-count update, the
            // user action post and the recent list.
            if (mSong.getSource() != 101) {
                String label = mSong.getPackageName() + "-"
                        + mSong.getSongId() + "-"
                        + mSong.getSongName();
                QTPointConstant.uPoint("PlaySong", label);
                QTPointConstant.bPoint("PlaySong", label);
                QTHttpUtils.updateSongPlayCount(mSong, HelpTools.getUser(), null);

                if (HelpTools.getUser() != null) {
                    QTHttpUtils.postUserSongAction(HelpTools.getUser().getUserLongId(), mSong.getSongId(), "play_song");
                }
            }

            // Only non-radio playback goes into the recent list; a failing provider insert is
            // printed and ignored, so it cannot stop playback.
            if (mRadio == null && mSong.getSource() != 101) {
                try {
                    ContentResolver resolver = mService.getContentResolver();
                    Uri uri = Uri.parse("content://com.fendevel.qmtt/recent");
                    resolver.insert(uri, new QTRecentlyDisplay(mSong).toContentValues());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // 增加任务
            new QTUserTaskPresenter().addNewTask(4);

            // 收藏电台播放到倒数第五首时取下一页数据
            if (mRadio != null && mRadio.isFavorite() && mSongs.size() < mRadio.getTotalCount()) {
                // Prefetch trigger: while the server total exceeds the loaded size, the next page
                // is requested once fewer than five songs remain from the current index. Example:
                // 20 loaded and index 16 gives 20 - 16 = 4, so the next page is fetched; a song
                // not found gives index -1 and 21, so nothing is fetched.
                int index = findSongIndex(mSongs, mSong);
                if (mSongs.size() - index < 5) {
                    getFavRadioSongs(mRadio);
                }
            }
        }
    }

    private int getRandomIndex() {
        int total = mSongs.size();
        if (total == 0) {
            return -1;
        } else {
            Random random;
            random = new Random();
            random.setSeed(System.currentTimeMillis());
            return Math.abs(random.nextInt() % total);
        }
    }

    /**
     * Linear search by song id returning the first match, or -1 for a null song or no match;
     * duplicate ids always resolve to the first position.
     */
    private int findSongIndex(List<QTSong> songs, QTSong song) {
        if (song != null) {
            for (int i = 0; i < songs.size(); i++) {
                if (songs.get(i).getSongId().equals(song.getSongId())) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * A network error or a response whose state is not 1 sets the error state and tells listeners;
     * otherwise the parsed song goes back through playBySong and its URL checks.
     */
    private void getSongById(long songId) {
        QTHttpUtils.getSongById(songId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                mState = QTServiceManager.STATE_ERROR;
                sendBroadcast();
            }

            @Override
            public void onResponse(String s, int i) {
                QTResultData<QTSong> result = GSonHelper.json2Song(s, -1, "");
                if (result.getState() != 1) {
                    mState = QTServiceManager.STATE_ERROR;
                    sendBroadcast();
                } else {
                    playBySong(result.getData());
                }
            }
        });
    }

    /**
     * Reports progress as local broadcasts: start before the request, end after it whatever the
     * outcome, and success or fail from the result. A failure clears mFromSong.
     */
    private void findSimilarSongs() {
        QTHttpUtils.getSimilarSongs(mFromSong.getSongId(), mFromPage, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                mManager.sendBroadcast(new Intent("broadcast_similar_start"));
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                mManager.sendBroadcast(new Intent("broadcast_similar_end"));
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                mManager.sendBroadcast(new Intent("broadcast_similar_fail"));
                mFromSong = null;
            }

            @Override
            public void onResponse(String s, int i) {
                QTResultData<List<QTSong>> result = GSonHelper.json2SongEntity(s, -1L, "");
                if (result.getState() != 1) {
                    mManager.sendBroadcast(new Intent("broadcast_similar_fail"));
                    mFromSong = null;
                } else {
                    mManager.sendBroadcast(new Intent("broadcast_similar_success"));

                    mFromCount = result.getTotalCount();
                    // Page 1 replaces both lists with the source song followed by the results;
                    // other pages append in server order to both lists. Playback is not started
                    // here.
                    if (mFromPage == 1) {
                        mSongs.clear();
                        mSongs.add(mFromSong);
                        _mSongs.clear();
                        _mSongs.add(mFromSong);
                    }
                    mSongs.addAll(result.getData());
                    _mSongs.addAll(result.getData());
                    mFromCount = result.getTotalCount();
                }
            }
        });
    }

    /**
     * Replaces both queues with the whole radio list in one request and starts its first song; a
     * network failure, a state other than 1 or an empty list all end in the error state.
     */
    private void getRadioSongs(final QTRadio radio) {
        QTHttpUtils.getSongsByRadioId(radio.getRadioId(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                mState = QTServiceManager.STATE_ERROR;
                sendBroadcast();
            }

            @Override
            public void onResponse(String s, int i) {
                QTResultData<List<QTSong>> songsRes = GSonHelper.json2SongsList(s, radio.getRadioId(), "电台");
                if (songsRes.getState() != 1) {
                    mState = QTServiceManager.STATE_ERROR;
                    sendBroadcast();
                } else {
                    mSongs.clear();
                    mSongs.addAll(songsRes.getData());
                    _mSongs.clear();
                    _mSongs.addAll(songsRes.getData());
                    if (mSongs.size() == 0) {
                        mState = QTServiceManager.STATE_ERROR;
                        sendBroadcast();
                    } else {
                        playBySong(mSongs.get(0));
                    }
                }
            }
        });
    }

    /**
     * Paged by the radio's own page number; with no signed-in user, user id 0 is sent. Page 1
     * replaces both queues and starts the first song, while later pages, requested from
     * onPrepared, append without interrupting playback.
     */
    private void getFavRadioSongs(final QTRadio radio) {
        QTUser user = HelpTools.getUser();
        QTHttpUtils.getSongsByFavRadio(user == null ? 0L : user.getUserLongId(),
                radio.getRadioId(), radio.getPageNo(), new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A network failure counts as a playback error only for the first page;
                        // after a failed later page the page number has not advanced, so the next
                        // prefetch asks for the same page again.
                        if (radio.getPageNo() == 1) {
                            mState = QTServiceManager.STATE_ERROR;
                            sendBroadcast();
                        }
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        QTResultData<List<QTSong>> songsRes = GSonHelper.json2SongEntity(s, radio.getRadioId(), "电台");
                        // A state other than 1 sets the error state for any page, including a
                        // later prefetch while a song is playing.
                        if (songsRes.getState() != 1) {
                            mState = QTServiceManager.STATE_ERROR;
                            sendBroadcast();
                        } else {
                            if (radio.getPageNo() == 1) {
                                mSongs.clear();
                                _mSongs.clear();
                            }
                            mSongs.addAll(songsRes.getData());
                            _mSongs.addAll(songsRes.getData());
                            // Checked on the whole queue, so only an empty first page is an error;
                            // a non-empty queue advances the page number and stores the server
                            // total that onPrepared compares against.
                            if (mSongs.size() == 0) {
                                mState = QTServiceManager.STATE_ERROR;
                                sendBroadcast();
                            } else {
                                if (radio.getPageNo() == 1) {
                                    playBySong(mSongs.get(0));
                                }
                                radio.setPageNo(radio.getPageNo() + 1);
                                radio.setTotalCount(songsRes.getTotalCount());
                            }
                        }
                    }
                });
    }

    /**
     * Reports the listened task for the signed-in user; on a state-1 response it broadcasts the
     * song locally and, when a top activity is alive, opens the today-task screen. Network errors
     * are ignored, and playback never advances from here.
     */
    private void taskComplete(final QTSong song) {
        QTHttpUtils.taskListenComplete(HelpTools.getUser().getUserId(),
                song.getSongId(), new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(String s, int i) {
                        QTResultWithoutData result = GSonHelper.json2NoData(s);
                        if (result.getState() == 1) {
                            Intent intent = new Intent("broadcast_task_listen_done");
                            intent.putExtra("intent_song", song);
                            mManager.sendBroadcast(intent);

                            Activity activity = QTAppManager.getInstance().getTopActivity();
                            if (activity != null && !activity.isFinishing()) {
                                // The same intent, still carrying the broadcast action and the
                                // song extra, gets an explicit class so that it starts the
                                // activity, with the task id, day and a false listen flag added.
                                intent.setClass(activity, QTTaskTodayActivity.class);
                                intent.putExtra("task_id", song.getTaskId());
                                intent.putExtra("task_day", song.getTaskDay());
                                intent.putExtra("is_listen", false);
                                activity.startActivity(intent);
                            }
                        }
                    }
                });
    }

    /**
     * Queries the provider for one song by id and copies the first row's columns into a new
     * QTSong; returns null when the cursor is null or has no rows, and closes the cursor either
     * way.
     */
    private QTSong getSongFromContentProvider(long songId) {
        Uri uri = Uri.parse("content://com.fendevel.qmtt/song/" + songId);
        ContentResolver resolver = mService.getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        QTSong song = null;
        if (cursor != null && cursor.moveToNext()) {
            song = new QTSong();
            song.setSongId(cursor.getLong(cursor.getColumnIndex("songrealid")));
            song.setSongTypeName(cursor.getString(cursor.getColumnIndex("songintroduce")));
            // filepath is the local path that playBySong checks with File.exists before using it
            // in place of the stream URL.
            song.setSongFileUrl(cursor.getString(cursor.getColumnIndex("filepath")));
            song.setLrcUrl(cursor.getString(cursor.getColumnIndex("lrcUrl")));
            song.setLrcDisplayMode(cursor.getInt(cursor.getColumnIndex("lrcDisplayMode")));
            song.setSongName(cursor.getString(cursor.getColumnIndex("songname")));
            song.setSongCategoryId(cursor.getInt(cursor.getColumnIndex("realtype")));
            song.setSongImg(cursor.getString(cursor.getColumnIndex("songImg")));
            song.setSongFileSize(cursor.getLong(cursor.getColumnIndex("size")));
            song.setSongTime(cursor.getLong(cursor.getColumnIndex("duration")));
            song.setIsDownloaded(cursor.getInt(cursor.getColumnIndex("isdownloaded")));
            song.setUserId(cursor.getLong(cursor.getColumnIndex("userId")));
            song.setShowType(cursor.getInt(cursor.getColumnIndex("showType")));
            song.setLikeCount(cursor.getLong(cursor.getColumnIndex("likeCount")));
            song.setFavoriteCount(cursor.getLong(cursor.getColumnIndex("favoriteCount")));
            song.setCommentCount(cursor.getLong(cursor.getColumnIndex("commentCount")));
            song.setShareCount(cursor.getLong(cursor.getColumnIndex("shareCount")));
            song.setIsLike(cursor.getInt(cursor.getColumnIndex("isLike")));
            song.setSource(cursor.getInt(cursor.getColumnIndex("source")));
            song.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
            song.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
            song.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            song.setSmallImg(cursor.getString(cursor.getColumnIndex("smallImg")));
            song.setMiddleImg(cursor.getString(cursor.getColumnIndex("middleImg")));
            song.setLargeImg(cursor.getString(cursor.getColumnIndex("largeImg")));
            song.setActivityId(cursor.getInt(cursor.getColumnIndex("activityId")));
            song.setBookId(cursor.getInt(cursor.getColumnIndex("bookId")));
        }
        if (cursor != null) {
            cursor.close();
        }
        return song;
    }
}
