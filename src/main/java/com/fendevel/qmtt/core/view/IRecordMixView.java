/*
 * Callbacks for a mixing screen: the chosen background track, play, pause and completion of the
 * music, whether the seek bar may be dragged, setting the background source, and the start,
 * progress, end and result of mixing. Mix success carries the output path, and the failure
 * callbacks carry an error message.
 */
package com.fendevel.qmtt.core.view;

import com.fendevel.qmtt.entity.song.Song;

public interface IRecordMixView {
    void onBgmSelected(Song bgm);

    /**
     * 音乐播放完成
     */
    void onMusicCompletion();

    /**
     * 音频播放
     */
    void onMusicPlay();

    /**
     * 音频暂停
     */
    void onMusicPause();

    /**
     * 设置MixingPlayer音源失败
     */
    void setMediaPlayerSourceError(String errorMsg);

    /**
     * 设置进度条是否可拖动
     */
    void setSeekBarEnable(boolean enable);

    /**
     * 开始设置BGM音乐源
     */
    void setBgmSourceStart();

    /**
     * 设置BGM音乐源完成
     */
    void setBgmSourceFinish();

    /**
     * 设置BGM音乐源成功
     */
    void setBgmSourceSuccess();

    /**
     * 设置BGM音乐源失败
     */
    void setBgmSourceFail();

    void refreshPos();

    /**
     * 开始混音
     */
    void onMusicMixStart();

    /**
     * 结束混音
     */
    void onMusicMixFinish();

    /**
     * 混音成功
     *
     * @param mixPath
     */
    void onMusicMixSuccess(String mixPath);

    /**
     * 混音失败
     *
     * @param errorMsg
     */
    void onMusicMixFail(String errorMsg);

    /**
     * 混音进度
     *
     * @param progress
     */
    void onMusicMixProgress(String progress);
}
