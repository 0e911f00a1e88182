/*
 * Drives one MediaPlayer through a song list: play(), playById(), prev(), next() and
 * onCompletion() choose an index, prepare() resets the player and loads that song's file, and
 * replay() starts it. Shared fields hold the list, the current index, the play state and mode, and
 * the current song, which sendBroadCast() reloads from the list at the current index. Most state
 * changes go out as an Intent carrying the state, the index, the list size and the current song.
 * Each start also records a history row, adds the song to the database if it is absent, caches its
 * id, reports an event through Gardevia and tells the notification listener. Songs must arrive
 * through refreshMusicList() before playback, and exit() releases the player for good.
 */
package com.fendevel.qmtt.music;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.gardevia.android.Gardevia;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.RecentlyDisplay;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.help.Tools;
import com.fendevel.qmtt.interfaces.IOnNotificationChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 音乐播放控制，主要控制音乐的播放、暂停、停止等操作
 */
public class MusicControl implements MediaPlayer.OnCompletionListener {
    private String TAG = MusicControl.class.getSimpleName();
    /**
     * 待播列表
     */
    private List<QMTTSong> mMusicList;
    /**
     * 播放模式，0为列表循环，1为顺序播放，2为随机播放,3为单曲循环
     */
    private int mPlayMode;
    /**
     * 当前播放音乐在播放列表中的索引
     */
    private int mCurPlayIndex;
    /**
     * 当前播放音乐ID
     */
    private int mCurMusicId;
    /**
     * 播放器状态，会传给接收者方便显示进度,-1为初始状态,0为闲置状态,1为已准备好状态,2,播放，3暂停
     */
    private int mPlayState;
    /**
     * 播放类型，取值为1或2
     */
    private int mPlayType;
    /**
     * 当前播放音乐
     */
    private QMTTSong mCurMusic;

    /**
     * Used both for database access and to send the status broadcasts.
     */
    private Context mContext;
    /**
     * MediaPlayer实例,用于播放音乐
     */
    private MediaPlayer mMediaPlayer;
    /**
     * 产生随机数，用于随机排序
     */
    private Random mRandom;

    /**
     * Told of play, pause and stop with the affected song; every call checks it for null, so it
     * may be absent.
     */
    private IOnNotificationChangeListener mNotificationListener;

    /**
     * Starts with an empty list, list-loop mode, the no-file state and an index and id of -1, so
     * playback needs refreshMusicList() first; registering this object as completion listener lets
     * onCompletion() pick what follows each song.
     */
    public MusicControl(Context context, IOnNotificationChangeListener notificationListener) {
        mMusicList = new ArrayList<>();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnCompletionListener(this);
        mPlayMode = Constant.MPM_LIST_LOOP_PLAY;
        mPlayState = Constant.MPS_NO_FILE;
        mCurPlayIndex = -1;
        mCurMusicId = -1;
        mPlayType = 1;
        mContext = context;
        //生成一个随机对象，用于随机顺序播放音乐
        mRandom = new Random();
        //设置随机种子
        mRandom.setSeed(System.currentTimeMillis());
        mNotificationListener = notificationListener;
    }

    /**
     * 播放
     */
    public boolean play(int position) {
        //如果当前播放索引和插入插入索引相同
        if (mCurPlayIndex == position && mPlayState != Constant.MPS_INVALID) {
            //如果播放器没有播放
            if (!mMediaPlayer.isPlaying()) {
                //播放器开始播放
                mMediaPlayer.start();
                //状态改为播放
                mPlayState = Constant.MPS_PLAYING;
                //发送广播通知界面更新
                sendBroadCast();
                return true;
            } else {
                //如果播放器正在播放,则暂停
                pause();
                // The result is true whether or not pause() actually changed anything.
                return true;
            }
        }
        //如果准备失败，不继续下一步
        if (!prepare(position)) {
            return false;
        }
        // A different index, or the current one after a failed load, is loaded by prepare() and
        // then started; for example play(3) while index 2 plays resets the player, loads song 3
        // and starts it.
        return replay();
    }

    /**
     * 根据音乐id播放
     *
     * @param id 歌曲id
     * @return 成功为true，失败为false
     */
    public boolean playById(int id) {
        // The index is stored before the id check, so even the toggle branch leaves mCurPlayIndex
        // at the looked-up position.
        int seekPos = MusicUtils.seekPosInListById(mMusicList, id);
        mCurPlayIndex = seekPos;
        // mCurMusicId is set only by sendBroadCast(), so this compares against the song last
        // broadcast, which may have been prepared but never started.
        if (mCurMusicId == id) {
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                mPlayState = Constant.MPS_PLAYING;
                sendBroadCast();
                return true;
            } else {
                pause();
                return true;
            }
        } else {
            if (!prepare(seekPos)) {
                return false;
            }
            return replay();
        }
    }

    /**
     * 继续播放
     *
     * @return 成功为true，失败为false
     */
    public boolean replay() {
        // Fails only in the invalid or no-file state; from prepared, paused or playing it calls
        // start().
        if (mPlayState == Constant.MPS_INVALID || mPlayState == Constant.MPS_NO_FILE) {
            return false;
        }
        mMediaPlayer.start();
        mPlayState = Constant.MPS_PLAYING;
        // sendBroadCast() refreshes mCurMusic from the list at mCurPlayIndex, so it must run
        // before getCurMusic() below or the history, database and listener would get the previous
        // song.
        sendBroadCast();
        QMTTSong tempSong = getCurMusic();
        // Each start adds a new history row stamped with the current time, built from the song's
        // own fields.
        RecentlyDisplay recentlyDisplay = new RecentlyDisplay();
        recentlyDisplay.setDisplayTime(System.currentTimeMillis());
        recentlyDisplay.setSongDuration(tempSong.getSongTime());
        recentlyDisplay.setSongFilePath(tempSong.getSongFileUrl());
        recentlyDisplay.setSongIntroduce(tempSong.getSongTypeName());
        recentlyDisplay.setSongLrcPath(tempSong.getLrcUrl());
        recentlyDisplay.setSongName(tempSong.getSongName());
        recentlyDisplay.setSongRealId(tempSong.getSongId());
        recentlyDisplay.setSongSize(tempSong.getSongFileSize());
        recentlyDisplay.setLrcDisplayMode(tempSong.getLrcDisplayMode());
        recentlyDisplay.setSongCategoryId(tempSong.getSongCategoryId());
        DBManager.getInstance(mContext).addRecentlyDisplay(recentlyDisplay);
        // The song is inserted only when checkSongIsAdded() reports it absent, so repeated plays
        // do not add it twice.
        boolean isAdded = DBManager.getInstance(mContext).checkSongIsAdded(tempSong);
        if (!isAdded) {
            DBManager.getInstance(mContext).addSong(tempSong);
        }
        // The id cache is written on every start, and the Gardevia event name joins a fixed prefix
        // with the song name.
        Tools.saveSongIdCache(mContext, tempSong.getSongId());
        Gardevia.onEvent("播放-" + tempSong.getSongName());
        if (mNotificationListener != null) {
            mNotificationListener.onPlay(tempSong);
        }
        return true;
    }

    /**
     * 暂停
     */
    public boolean pause() {
        // Only a playing player is paused; any other state returns false without broadcasting or
        // notifying.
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
     * 根据音乐id暂停
     *
     * @param id 歌曲id
     * @return 成功为true，失败为false
     */
    public boolean pauseById(int id) {
        // Pausing by id happens only while the player is playing. If the id is another song,
        // it is prepared (state 1), and the pause() after it then returns false because the state
        // is not 2.
        boolean ret = false;
        int seekPos = MusicUtils.seekPosInListById(mMusicList, id);
        mCurPlayIndex = seekPos;
        if (mMediaPlayer.isPlaying()) {
            if (mCurMusicId == id) {
                ret = pause();
            } else {
                if (prepare(seekPos)) {
                    ret = pause();
                }
            }
        }
        return ret;
    }

    /**
     * 停止
     */
    public boolean stop() {
        if (mPlayState == Constant.MPS_NO_FILE) {
            return false;
        }
        // The player is only paused, not stopped, so its source stays loaded and play() on the
        // same index can resume it; the listener's onStop() runs even when the song was already
        // paused.
        if (mPlayState == Constant.MPS_PLAYING) {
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
     * 播放上一首
     */
    public boolean prev() {
        if (mPlayState == Constant.MPS_NO_FILE) {
            return false;
        }
        // List-loop and single-loop both step by one; order mode matches no case, so the index
        // stays and the same song is reloaded and restarted from the beginning.
        switch (mPlayMode) {
            case Constant.MPM_LIST_LOOP_PLAY:
            case Constant.MPM_SINGLE_LOOP_PLAY:
                mCurPlayIndex--;
                break;
            case Constant.MPM_RANDOM_PLAY:
                mCurPlayIndex = getRandomIndex();
                break;
            default:
                break;
        }
        //修改List索引，防止溢出
        mCurPlayIndex = reviseIndex(mCurPlayIndex);
        // For a five-song list at index 0 the step gives -1, which reviseIndex() turns into 4
        // before it is prepared.
        if (!prepare(mCurPlayIndex)) {
            return false;
        }
        return replay();
    }

    /**
     * 设置播放类型
     *
     * @param type 播放类型，只接受1或2
     */
    public void setPlayType(int type) {
        // Values other than 1 or 2 are ignored and the previous type is kept.
        switch (type) {
            case 1:
            case 2:
                mPlayType = type;
                break;
            default:
                break;
        }

    }

    /**
     * 获取当前播放方式
     *
     * @return 播放类型，1或2
     */
    public int getPlayType() {
        return mPlayType;
    }

    /**
     * 播放下一首
     */
    public boolean next() {
        if (mPlayState == Constant.MPS_NO_FILE) {
            return false;
        }
        switch (mPlayMode) {
            case Constant.MPM_LIST_LOOP_PLAY:
            case Constant.MPM_SINGLE_LOOP_PLAY:
                mCurPlayIndex++;
                break;
            case Constant.MPM_RANDOM_PLAY:
                mCurPlayIndex = getRandomIndex();
                break;
            default:
                break;
        }
        //修改List索引，防止溢出
        mCurPlayIndex = reviseIndex(mCurPlayIndex);
        // At index 4 of five songs the step gives 5, which reviseIndex() wraps to 0.
        if (!prepare(mCurPlayIndex)) {
            return false;
        }
        return replay();
    }

    /**
     * 修改List索引，防止溢出
     *
     * @param index 当前位置
     * @return 修改后的位移索引
     */
    private int reviseIndex(int index) {
        // Wraps by one step only: a negative index becomes the last one and anything at or past
        // the size becomes 0; with an empty list a negative input gives -1 and any other gives 0.
        if (index < 0) {
            index = mMusicList.size() - 1;
        }
        if (index >= mMusicList.size()) {
            index = 0;
        }
        return index;
    }

    /**
     * 当前位移
     *
     * @return 返回当前音乐的播放位置
     */
    public int position() {
        int position;
        // Only a playing or paused player is asked; prepared, invalid and no-file states report 0
        // ms.
        if (mPlayState != Constant.MPS_PLAYING && mPlayState != Constant.MPS_PAUSE) {
            position = 0;
        } else {
            position = mMediaPlayer.getCurrentPosition();
        }
        return position;
    }

    /**
     * 当前音乐的播放长度
     *
     * @return 返回音乐的播放长度
     */
    public int duration() {
        int duration;
        // A prepared song already knows its duration, so only the invalid and no-file states give
        // 0.
        if (mPlayState == Constant.MPS_INVALID || mPlayState == Constant.MPS_NO_FILE) {
            duration = 0;
        } else {
            duration = mMediaPlayer.getDuration();
        }
        return duration;
    }

    /**
     * 重设播放位置
     *
     * @param progress 重设位置
     * @return 成功为true，失败为false
     */
    public boolean seekTo(int progress) {
        // progress is a percentage: it is clamped to 0..100 and scaled by the duration in
        // milliseconds, so 25 on a 200000 ms song seeks to 50000 ms and 150 seeks to the end.
        if (mPlayState == Constant.MPS_INVALID || mPlayState == Constant.MPS_NO_FILE) {
            return false;
        }
        //进度值修正,0~100
        progress = reviseSeekValue(progress);
        //获取当前音乐播放长度
        int duration = mMediaPlayer.getDuration();
        //根据拖动条的比例值获得实际时间
        int time = (int) (duration * (progress / 100.0f));
        //进度跳转
        mMediaPlayer.seekTo(time);
        return true;
    }

    /**
     * 修改进度值，防止非正常进度值
     *
     * @param progress 拖动进度值
     * @return 修改后的进度值
     */
    private int reviseSeekValue(int progress) {
        // For example -5 becomes 0 and 120 becomes 100; values in range pass unchanged.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        return progress;
    }

    /**
     * 获取播放器的音频会话Id
     *
     * @return 成功返回音频会话Id，失败返回-1
     */
    public int getAudioSessionId() {
        // Any state other than invalid or no-file, including prepared and paused, reports the real
        // session id.
        if (mPlayState == Constant.MPS_INVALID || mPlayState == Constant.MPS_NO_FILE) {
            return -1;
        }
        return mMediaPlayer.getAudioSessionId();
    }

    /**
     * 更新播放列表
     *
     * @param musicList 待更新列表
     */
    public void refreshMusicList(List<QMTTSong> musicList) {
        // The songs are copied into this object's own list, so later changes to the caller's list
        // are not seen here. mCurPlayIndex is kept unless the list becomes empty or too short for it.
        mMusicList.clear();
        mMusicList.addAll(musicList);
        // An empty list puts the object back in its start state, so prev() and next() return false
        // until songs arrive.
        if (mMusicList.size() == 0) {
            mPlayState = Constant.MPS_NO_FILE;
            mCurPlayIndex = -1;
        } else if (mCurPlayIndex >= mMusicList.size()) {
            // For example index 7 in a new five-song list becomes 0.
            mCurPlayIndex = reviseIndex(mCurPlayIndex);
        }
    }

    /**
     * 准备播放
     *
     * @param index 待播放音乐在列表中的索引
     * @return 准备成功为true，失败为false
     */
    private boolean prepare(int index) {
        // The index is stored before loading, so after a failed load mCurPlayIndex still points at
        // the song that failed.
        mCurPlayIndex = index;
        //清空播放器所有状态,回到闲置状态
        mMediaPlayer.reset();
        //获取将要播放音乐的路径
        String path = mMusicList.get(index).getSongFileUrl();
        try {
            //再为mMediaPlayer设置一些属性
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //为mMediaPlayer设置播放音乐的路径
            mMediaPlayer.setDataSource(path);
            // prepare() loads synchronously, so the state turns to prepared only once the file is
            // ready; an exception from setDataSource() or prepare() goes to the catch.
            mMediaPlayer.prepare();
            //状态改为准备播放
            mPlayState = Constant.MPS_PREPARE;
        } catch (Exception e) {
            // On failure the state becomes invalid and, unless this was the last song, playById()
            // tries the following one, which can chain through several bad files; this call
            // returns false either way and sends no broadcast here for the failed song.
            mPlayState = Constant.MPS_INVALID;
            //准备失败时尝试播放下一首
            if (index < mMusicList.size() - 1) {
                playById(mMusicList.get(index + 1).getSongId());
            }
            return false;
        }
        //发送广播，通知界面更新
        sendBroadCast();
        return true;
    }

    /**
     * 发送广播，通知界面改变
     */
    public void sendBroadCast() {
        //定义一个Action为"com.fendevel.music.broadcast"的Intent
        Intent intent = new Intent("com.fendevel.music.broadcast");
        //在Intent中加入额外信息，播放状态，当前播放音乐位置，音乐数目
        intent.putExtra("PLAY_STATE_NAME", mPlayState);
        intent.putExtra("PLAY_MUSIC_INDEX", mCurPlayIndex);
        intent.putExtra("music_num", mMusicList.size());
        //如果播放器状态有用
        if (mPlayState != Constant.MPS_NO_FILE && mMusicList.size() > 0) {
            //初始化Bundle对象
            Bundle bundle = new Bundle();
            //将Music对象放入Bundle对象中
            mCurMusic = mMusicList.get(mCurPlayIndex);
            // This is where mCurMusic and mCurMusicId change: they follow mCurPlayIndex at each
            // broadcast, also in the invalid state, and the song rides in a Bundle as a Parcelable
            // under the key music.
            mCurMusicId = mCurMusic.getSongId();
            bundle.putParcelable("music", mCurMusic);
            //在Intent中加入Bundle对象信息
            intent.putExtra("music", bundle);
        }
        //发送广播
        mContext.sendBroadcast(intent);
    }

    /**
     * 获取当前播放ID
     *
     * @return 返回当前播放ID
     */
    public int getCurMusicId() {
        return mCurMusicId;
    }

    /**
     * 获取当前播放音乐
     *
     * @return 返回当前播放音乐
     */
    public QMTTSong getCurMusic() {
        return mCurMusic;
    }

    /**
     * 获取当前播放器状态
     *
     * @return 返回当前播放器状态
     */
    public int getPlayState() {
        return mPlayState;
    }

    /**
     * 获取当前的播放模式
     *
     * @return 范围包括：0表示列表循环，1表示顺序播放，2表示随机播放，3表示单曲循环
     */
    public int getPlayMode() {
        return mPlayMode;
    }

    /**
     * 设置播放模式
     *
     * @param playMode 0表示列表循环，1表示顺序播放，2表示随机播放，3表示单曲循环
     */
    public void setPlayMode(int playMode) {
        // Modes other than the four known ones are ignored and the current mode stays.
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
     * 获取播放列表
     *
     * @return 返回正在播放列表
     */
    public List<QMTTSong> getMusicList() {
        // Returns the internal list itself, so changes made through it alter what is played
        // without passing through refreshMusicList().
        return mMusicList;
    }

    /**
     * 当前音乐播放完成后
     * 根据当前播放模式进行下一步
     *
     * @param mp 播放器
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        switch (mPlayMode) {
            //列表循环，播放下一首
            case Constant.MPM_LIST_LOOP_PLAY:
                next();
                break;
            //顺序播放,若非最后一首则播放下一首，否则停止
            case Constant.MPM_ORDER_PLAY:
                // Before the last song, order mode moves to the next one; at the last song it
                // reloads the same song, leaving it prepared but not started.
                if (mCurPlayIndex != mMusicList.size() - 1) {
                    if (prepare(mCurPlayIndex + 1)) {
                        replay();
                    }
                } else {
                    prepare(mCurPlayIndex);
                }
                break;
            //随机播放
            case Constant.MPM_RANDOM_PLAY:
                //获得随机值
                int seed = getRandomIndex();
                // A value of -1 means the list is empty. Index 0 is then stored, and nothing is
                // prepared.
                if (seed != -1) {
                    mCurPlayIndex = seed;
                } else {
                    mCurPlayIndex = 0;
                }
                if (seed != -1 && prepare(mCurPlayIndex)) {
                    replay();
                }
                break;
            //单曲循环
            case Constant.MPM_SINGLE_LOOP_PLAY:
                // mPlayState still reads playing and the index is unchanged, so play() takes its
                // resume branch, and start() from the completed state replays the song from its
                // beginning.
                play(mCurPlayIndex);
                break;
            default:
                break;
        }
    }

    /**
     * 获得随机索引
     *
     * @return 随机索引，列表为空时返回-1
     */
    private int getRandomIndex() {
        // The remainder of nextInt() by size lies between -(size-1) and size-1, so Math.abs gives
        // 0..size-1; with size 4 a draw of -7 leaves -3 and yields index 3, and the current song
        // may be picked again.
        int size = mMusicList.size();
        //获得随机值
        return size == 0 ? -1 : Math.abs(mRandom.nextInt() % (size));
    }

    /**
     * 退出音乐播放
     */
    public void exit() {
        //释放播放器资源
        mMediaPlayer.stop();
        // After release() this player cannot be used again, while mPlayState keeps its last value.
        mMediaPlayer.release();
        mCurPlayIndex = -1;
        mMusicList.clear();
    }


}
