/*
 * Drives one MediaPlayer through a small state machine. mState starts at STATE_INIT, becomes
 * STATE_PLAY once asynchronous preparation finishes, toggles between play and pause on
 * playOrPause, and returns to STATE_INIT when playback completes, with each change reported to
 * IMusicPlayerView. Because the state stays INIT until onPrepared, a second playOrPause during
 * preparation calls play again and restarts loading. release nulls the player, so no other method
 * may be called afterwards.
 */
package com.fendevel.qmtt.core.presenter;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.fendevel.qmtt.core.view.IMusicPlayerView;

/**
 * Summary: 音乐播放器Presenter
 * 只负责对音乐的控制操作：播放、暂停、准备、播放完毕
 */
public class QTMusicPlayerPresenter implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {
    private final int STATE_INIT = 1;
    private final int STATE_PLAY = 2;
    private final int STATE_PAUSE = 3;
    private final int STATE_ERROR = 4;

    private IMusicPlayerView mView;
    private MediaPlayer mMediaPlayer;
    private int mState = STATE_INIT;

    public QTMusicPlayerPresenter(IMusicPlayerView view) {
        mView = view;
        init();
    }

    private void init() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * 播放音乐
     *
     * @param path 音乐地址
     */
    public void play(String path) {
        // reset clears any earlier source, so the same player can load a new path. Exceptions are
        // printed and leave mState unchanged.
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放或者暂停音乐
     *
     * @param path
     */
    public void playOrPause(String path) {
        switch (mState) {
            case STATE_INIT:
                play(path);
                break;
            case STATE_PLAY:
                mMediaPlayer.pause();
                mState = STATE_PAUSE;
                mView.onMusicPause();
                break;
            case STATE_PAUSE:
                mMediaPlayer.start();
                mState = STATE_PLAY;
                mView.onMusicPlay();
                break;
            case STATE_ERROR:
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
        mState = STATE_INIT;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mView.onMusicPlay();
        // The view hears about playback before start is called, and mState becomes PLAY only after
        // start.
        mMediaPlayer.start();
        mState = STATE_PLAY;
    }
}
