/*
 * Plays a list of recorded songs through one Android MediaPlayer and announces each state change
 * as a broadcast. Public calls such as play, playById, next, prev and seekTo move an index into
 * the held list. For user or native songs, prepare resets the player and starts loading in the
 * background; other songs go to MusicUtils.playSong, which may also switch the top screen. When
 * loading ends, onPrepared calls replay, which starts sound, records the song in the database,
 * updates its play count and notifies the listener. The mPlayState code and the isPreparing flag
 * decide which player calls are allowed at each moment.
 */
package com.fendevel.qmtt.media.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.AppManager;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.activity.DisplayActivity;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.dialog.QMTTDialog;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.RecentlyDisplay;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.interfaces.IOnNotificationChangeListener;
import com.fendevel.qmtt.module.record.RecordDisplayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The constructor registers this object as the completion, prepared and error listener of its own
 * player, so playback moves on through onCompletion without any outside call.
 */
public class RecordControl implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    /**
     * Seeded with the current time in the constructor and used only by getRandomIndex.
     */
    private final Random mRandom;
    /**
     * Final list whose contents are replaced by refreshMusicList and emptied by exit; getMusicList
     * hands out this same instance.
     */
    private final ArrayList<QMTTSong> mMusicList = new ArrayList<>();
    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * One of the four Constant.MPM values that setPlayMode accepts; it starts as list loop.
     */
    private int mPlayMode;
    // -1 无歌曲, 0 出错, 1 准备中, 2 播放中, 3 暂停
    private int mPlayState;
    /**
     * -1 means no song is selected; next and prev wrap it through reviseIndex.
     */
    private int mCurPlayIndex;
    /**
     * Set only in sendBroadCast from the song at mCurPlayIndex, so it can lag the index until the
     * next broadcast; playSongById compares against it.
     */
    private int mCurMusicId;
    private QMTTSong mCurMusic;
    /**
     * True from prepareAsync until onPrepared; while it is set, start, duration, seekTo and replay
     * are skipped.
     */
    private boolean isPreparing;
    private final Context mContext;

    /**
     * May be null; every use is null-checked.
     */
    private final IOnNotificationChangeListener mNotificationListener;

    public RecordControl(Context context, IOnNotificationChangeListener notificationListener) {
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mPlayMode = Constant.MPM_LIST_LOOP_PLAY;
        mPlayState = Constant.MPS_NO_FILE;
        mCurPlayIndex = -1;
        mCurMusicId = -1;
        mContext = context;
        mRandom = new Random();
        mRandom.setSeed(System.currentTimeMillis());
        mNotificationListener = notificationListener;
    }

    /**
     * Toggles when pos is already the current index: it resumes if the player is neither playing
     * nor preparing, otherwise it pauses. Any other pos is loaded through prepare. Always returns
     * true; e.g. with index 2 playing, play(2) pauses, while play(3) prepares index 3.
     */
    public boolean play(int pos) {
        if (mCurPlayIndex == pos) {
            if (!mMediaPlayer.isPlaying() && !isPreparing) {
                mMediaPlayer.start();
                mPlayState = Constant.MPS_PLAYING;
                sendBroadCast();
            } else {
                pause();
            }
            return true;
        }

        prepare(pos);

        return true;
    }

    /**
     * First makes this controller the app-wide active one and pauses the previous one. The index
     * is assigned even when the lookup fails, leaving -1. Returns true even when playback waits on
     * the dialog button.
     */
    public boolean playById(final int songId) {
        if (QMTTApplication.mPlayingServiceManager != QMTTApplication.mRecordServiceManager) {
            QMTTApplication.mPlayingServiceManager.pause();
            QMTTApplication.mPlayingServiceManager = QMTTApplication.mRecordServiceManager;
        }

        mCurPlayIndex = MusicUtils.seekPosInListById(mMusicList, songId);
        if (mCurPlayIndex == -1) {
            return false;
        }
        QMTTSong song = mMusicList.get(mCurPlayIndex);

        //无网络且本地文件不存在时提示并暂停
        if (!HelpTools.hasNetwork(mContext) && !new File(song.getSongFileUrl()).exists()) {
            Toast.makeText(mContext, "当前无网络", Toast.LENGTH_SHORT).show();
            pause();
            return false;
        }
        if (HelpTools.getNetworkManageTag(mContext) &&
                HelpTools.getNetworkType(mContext) != ConnectivityManager.TYPE_WIFI &&
                !new File(song.getSongFileUrl()).exists()) {
            final QMTTDialog dialog = HelpTools.showNetWorkManageDialog(mContext);
            dialog.setPositiveButton("继续试听", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSongById(songId);
                    dialog.dismiss();
                }
            });
        } else {
            playSongById(songId);
        }
        return true;
    }

    /**
     * Matches on song id rather than index: the same song resumes unless it is playing or
     * preparing, and a different song prepares the index that playById just set.
     */
    private void playSongById(int songId) {//根据musicid进行播放或准备
        if (mCurMusicId == songId) {
            if (!mMediaPlayer.isPlaying() && !isPreparing) {
                mMediaPlayer.start();
                mPlayState = Constant.MPS_PLAYING;
                sendBroadCast();
            }
        } else {
            prepare(mCurPlayIndex);
        }
    }

    /**
     * Besides starting the player, each successful call writes a RecentlyDisplay row, adds the
     * song if it is absent and sends a play-count update, so resuming through this path also
     * counts as a play.
     */
    public boolean replay() {
        if (mPlayState == Constant.MPS_NO_FILE ||
                mPlayState == Constant.MPS_INVALID || isPreparing) {
            return false;
        }

        mMediaPlayer.start();
        mPlayState = Constant.MPS_PLAYING;
        sendBroadCast();
        // mCurMusic was just refreshed by sendBroadCast from mCurPlayIndex.
        final QMTTSong song = getCurMusic();
        DBManager.getInstance(mContext).addRecentlyDisplay(new RecentlyDisplay(song)); //播放记录插入数据库;
        if (!DBManager.getInstance(mContext).checkSongIsAdded(song)) {
            DBManager.getInstance(mContext).addSong(song);
        }
        HttpUtils.updateSongPlayCount(song, new AsyncHttpResponseHandler());
        if (mNotificationListener != null) {
            mNotificationListener.onPlay(song);
        }
        return true;
    }

    /**
     * Only pauses the player, so a later start resumes at the same position; onStop fires in every
     * state except no file, including when already paused.
     */
    public boolean stop() {
        if (mPlayState == Constant.MPS_NO_FILE) {
            return false;
        } else if (mPlayState == Constant.MPS_PLAYING) {
            mMediaPlayer.pause();
            mPlayState = Constant.MPS_PAUSE;
            sendBroadCast();
        }
        if (mNotificationListener != null) {
            mNotificationListener.onStop(mCurMusic);
        }
        return true;
    }

    /**
     * Returns false without touching the player unless it is playing; the preparing state counts
     * as not playing.
     */
    public boolean pause() {
        if (mPlayState != Constant.MPS_PLAYING) {
            return false;
        }

        mMediaPlayer.pause();
        mPlayState = Constant.MPS_PAUSE;
        sendBroadCast();
        if (mNotificationListener != null) {
            mNotificationListener.onPause(mCurMusic);
        }
        return true;
    }

    /**
     * Order play has no case here, so the index stays the same and the current song is prepared
     * again. In list loop, index 0 of three songs becomes -1 and wraps to 2.
     */
    public boolean prev() {
        if (mPlayState == Constant.MPS_NO_FILE) {
            return false;
        }

        switch (mPlayMode) {
            case Constant.MPM_LIST_LOOP_PLAY:
            case Constant.MPM_SINGLE_LOOP_PLAY:
                mCurPlayIndex--;
                break;
            case Constant.MPM_RANDOM_PLAY:
                mCurPlayIndex = getRandomIndex();
                break;
        }

        mCurPlayIndex = reviseIndex(mCurPlayIndex);
        prepare(mCurPlayIndex);
        return true;
    }

    /**
     * Guards on list size, whereas prev guards on play state; e.g. index 2 of three songs becomes
     * 3 and wraps to 0.
     */
    public boolean next() {
        if (mMusicList == null || mMusicList.size() == 0) {
            return false;
        }

        switch (mPlayMode) {
            case Constant.MPM_LIST_LOOP_PLAY:
            case Constant.MPM_ORDER_PLAY:
            case Constant.MPM_SINGLE_LOOP_PLAY:
                mCurPlayIndex++;
                break;
            case Constant.MPM_RANDOM_PLAY:
                mCurPlayIndex = getRandomIndex();
                break;
        }

        mCurPlayIndex = reviseIndex(mCurPlayIndex);
        prepare(mCurPlayIndex);

        return true;
    }

    /**
     * Anything below zero maps to the last item and anything at or beyond the size maps to 0; e.g.
     * with size 3, -5 gives 2 and 7 gives 0.
     */
    private int reviseIndex(int index) {
        if (index < 0) {
            index = mMusicList.size() - 1;
        }
        if (index >= mMusicList.size()) {
            index = 0;
        }
        return index;

    }

    /**
     * Milliseconds from the player only while playing or paused; while preparing it returns 0.
     */
    public int position() {
        if (mPlayState == Constant.MPS_PLAYING ||
                mPlayState == Constant.MPS_PAUSE) {
            return mMediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    public int duration() {
        if (mPlayState != Constant.MPS_NO_FILE &&
                mPlayState != Constant.MPS_INVALID && !isPreparing) {
            return mMediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * progress is a percentage; e.g. 25 with a 200000 ms duration gives 0.25 * 200000 = 50000 ms.
     */
    public boolean seekTo(int progress) {
        if (mPlayState != Constant.MPS_NO_FILE &&
                mPlayState != Constant.MPS_INVALID && !isPreparing) {
            progress = reviseSeekValue(progress);
            int duration = mMediaPlayer.getDuration();
            int mesc = (int)(progress / 100.0f * duration);
            mMediaPlayer.seekTo(mesc);

            return true;
        }

        return false;
    }

    /**
     * Clamps to 0..100; e.g. 150 becomes 100 and -3 becomes 0.
     */
    private int reviseSeekValue(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        return progress;
    }

    /**
     * Returns -1 when there is no file or the song is invalid.
     */
    public int getAudioSessionId() {
        if (mPlayState == Constant.MPS_NO_FILE ||
                mPlayState == Constant.MPS_INVALID) {
            return -1;
        } else {
            return mMediaPlayer.getAudioSessionId();
        }
    }

    /**
     * Keeps mCurPlayIndex unchanged, so afterwards it may point at a different song. An empty list
     * pauses the player and sets the no-file state.
     */
    public void refreshMusicList(List<QMTTSong> musicList) {
        mMusicList.clear();
        mMusicList.addAll(musicList);
        if (mMusicList != null && mMusicList.size() == 0) {
            if (mPlayState == Constant.MPS_PLAYING) {
                pause();
            }
            mPlayState = Constant.MPS_NO_FILE;
        }
    }

    /**
     * Only this branch updates the index; reset returns the player to the idle state that
     * setDataSource requires.
     */
    private void prepare(int pos) {
        final QMTTSong song = mMusicList.get(pos);

        if (song.getSource() == QMTTSong.SOURCE_USER || song.getSource() == QMTTSong.SOURCE_NATIVE) {
            mCurPlayIndex = pos;
            mMediaPlayer.reset();

            final String path = song.getSongFileUrl();
            try {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setDataSource(path);
                // prepareAsync returns at once, and sound begins in onPrepared.
                mMediaPlayer.prepareAsync();
                mPlayState = Constant.MPS_PREPARE;
                isPreparing = true;
            } catch (Exception e) {
                // A failed load marks the song invalid and moves to the next song by id, unless
                // the failed one is last.
                mPlayState = Constant.MPS_INVALID;
                if (pos < mMusicList.size() - 1) {
                    playById(mMusicList.get(pos + 1).getSongId());
                }
            }
            // Sent after either outcome, so listeners see the prepare or invalid state.
            sendBroadCast();
        } else {
            doIntentIfIsSong(song);
        }
    }

    /**
     * Pauses this player and hands the whole list to MusicUtils.playSong. If the record screen is
     * on top, it opens DisplayActivity with the list and the song, then finishes the record
     * screen. The screens are compared by simple class name.
     */
    private void doIntentIfIsSong(QMTTSong song) {
        pause();
        MusicUtils.playSong(mContext, mMusicList, song);

        // 如果当前为RecordDisplayActivity界面，则切换到DisplayActivity
        if (AppManager.getInstance().getTopActivity() != null &&
                AppManager.getInstance().getTopActivity().getClass().getSimpleName().equals(RecordDisplayActivity.class.getSimpleName())) {
            Activity activity = AppManager.getInstance().getTopActivity();
            Intent intent = new Intent(activity, DisplayActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("display_list", mMusicList);
            bundle.putParcelable("current_display", song);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * State and index are always sent. The song bundle, and with it mCurMusic and mCurMusicId, is
     * updated only when a file is loaded and the index lies inside the list.
     */
    public void sendBroadCast() {
        Intent intent = new Intent("com.fendevel.music.broadcast");

        intent.putExtra("PLAY_STATE_NAME", mPlayState);
        intent.putExtra("PLAY_MUSIC_INDEX", mCurPlayIndex);

        if (mPlayState != Constant.MPS_NO_FILE) {
            if (mMusicList.size() > 0 && mCurPlayIndex != -1 &&
                    mCurPlayIndex < mMusicList.size()) {
                final Bundle bundle = new Bundle();

                this.mCurMusic = mMusicList.get(mCurPlayIndex);
                this.mCurMusicId = mCurMusic.getSongId();
                bundle.putParcelable("music", mCurMusic);
                intent.putExtra("music", bundle);
            }
        }

        mContext.sendBroadcast(intent);
    }

    public int getCurMusicId() {
        return this.mCurMusicId;
    }

    /**
     * Sets the index from the id, possibly -1, before checking. When the player is playing it
     * pauses whether or not the id matches the current song.
     */
    public boolean pauseById(int id) {
        mCurPlayIndex = MusicUtils.seekPosInListById(mMusicList, id);
        if (!mMediaPlayer.isPlaying()) {
            return false;
        } else {
            if (mCurMusicId == id) {
                pause();
                return true;
            }
            return pause();
        }
    }

    public QMTTSong getCurMusic() {
        return mCurMusic;
    }

    public int getPlayState() {
        return mPlayState;
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    /**
     * Unknown values are ignored and the previous mode is kept.
     */
    public void setPlayMode(int playMode) {
        switch (playMode) {
            case Constant.MPM_LIST_LOOP_PLAY:
            case Constant.MPM_ORDER_PLAY:
            case Constant.MPM_RANDOM_PLAY:
            case Constant.MPM_SINGLE_LOOP_PLAY:
                mPlayMode = playMode;
                break;
            default:
                break;
        }
    }

    /**
     * Returns the internal list, which later refreshes change.
     */
    public List<QMTTSong> getMusicList() {
        return mMusicList;
    }

    /**
     * Order play prepares the last item again at the end of the list, and onPrepared then starts
     * it. Single loop goes through play with the same index, which calls start because the
     * finished player is not playing.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        switch (mPlayMode) {
            case Constant.MPM_LIST_LOOP_PLAY:
                next();
                break;
            case Constant.MPM_ORDER_PLAY:
                if (mCurPlayIndex != mMusicList.size() - 1) {
                    next();
                } else {
                    prepare(mCurPlayIndex);
                }
                break;
            case Constant.MPM_SINGLE_LOOP_PLAY:
                play(mCurPlayIndex);
                break;
            case Constant.MPM_RANDOM_PLAY:
                int index = getRandomIndex();
                if (index != -1) {
                    mCurPlayIndex = index;
                } else {
                    mCurPlayIndex = 0;
                }
                prepare(mCurPlayIndex);
                break;
        }
    }

    /**
     * nextInt % num lies in -(num-1)..num-1, and abs maps it into range; e.g. num 5 and -13 give
     * -3, then 3.
     */
    private int getRandomIndex() {
        int num = mMusicList.size();
        if (num == 0) {
            return -1;
        }
        return Math.abs(mRandom.nextInt() % num);
    }

    /**
     * After release the player cannot be used again.
     */
    public void exit() {
        mMediaPlayer.stop();
        mMediaPlayer.release();
        mCurPlayIndex = -1;
        mMusicList.clear();
    }

    /**
     * The flag is cleared in every case, but sound starts only if the state is still prepare and
     * this controller is still the active one.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        isPreparing = false;
        if (mPlayState == Constant.MPS_PREPARE &&
                QMTTApplication.mPlayingServiceManager == QMTTApplication.mRecordServiceManager) {
            replay();
        }
    }

    /**
     * Returning false makes MediaPlayer call onCompletion next, so playback then advances
     * according to the play mode.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        pause();
        return false;
    }

}
