/*
 * Callbacks for audio playback state: playing, paused and completed.
 */
package com.fendevel.qmtt.core.view;

public interface IMusicPlayerView {

    // 音频播放中
    void onMusicPlay();

    // 音频播放暂停
    void onMusicPause();

    // 音频播放结束
    void onMusicCompletion();

}
