/*
 * Plays a single audio path for an IMusicPlayerView with a small state machine of init, play and
 * pause. Playback is asynchronous: play only resets and prepares the player, and onPrepared starts
 * it and sets the play state. playOrPause toggles on the same path and restarts when the path
 * changes. release must be the last call, because it nulls the player.
 */
package com.fendevel.qmtt.core.presenter;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.fendevel.qmtt.core.view.IMusicPlayerView;

public class MusicPlayerPresenter implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private MediaPlayer mMediaPlayer;

    private final int STATE_INIT = 1;               //初始化
    private final int STATE_PLAY = 2;               //播放
    private final int STATE_PAUSE = 3;              //暂停
    private final int STATE_ERROR = 4;              //错误

    /**
     * This stays at STATE_INIT while preparation runs, so a second playOrPause before onPrepared
     * calls play again and restarts the preparation.
     */
    private int mState = STATE_INIT;

    private String path;

    private IMusicPlayerView mView;

    public MusicPlayerPresenter(IMusicPlayerView view) {
        mView = view;
        init();
    }

    private void init() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    public void play(String path) {
        try {
            // reset returns the player to its idle state, so setDataSource works whatever was
            // playing before.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        if (mState == STATE_PLAY) {
            mMediaPlayer.pause();
            mState = STATE_PAUSE;
            mView.onMusicPause();
        }
    }

    public void playOrPause(String path) {
        // A different non-empty stored path forces STATE_INIT, so the new file is loaded instead
        // of resuming the old one; on the first call the stored path is empty and the state is
        // kept.
        if (!TextUtils.isEmpty(this.path) && !this.path.equals(path)) {
            mState = STATE_INIT;
        }
        this.path = path;
        switch (mState) {
            case STATE_INIT:
                //播放
                play(path);
                break;
            case STATE_PLAY:
                //暂停
                mMediaPlayer.pause();
                mState = STATE_PAUSE;
                //改变 UI
                mView.onMusicPause();
                break;
            case STATE_PAUSE:
                //播放
                mMediaPlayer.start();
                mState = STATE_PLAY;
                //改变 UI
                mView.onMusicPlay();
                break;
            case STATE_ERROR:
                //重新加载
                play(path);
                break;
        }
    }

    public void release() {
        mMediaPlayer.stop();
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mView.onMusicCompletion();
        // After completion the state goes back to init, so the next playOrPause prepares the file
        // again.
        mState = STATE_INIT;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mView.onMusicPlay();
        mMediaPlayer.start();
        mState = STATE_PLAY;
    }

    public boolean isPlaying() {
        return mState == STATE_PLAY;
    }

}
