/*
 * Declares callbacks for enabling a seek bar, for setting a background music source, for mixing
 * audio, for play, pause and completion, and for a selected QTSong.
 */
package com.fendevel.qmtt.main.view;

import com.fendevel.qmtt.entity.song.QTSong;

/**
 * 录制混音界面的View交互接口
 *
 */
public interface QTRecordMixView {

    void setSeekBarEnable(boolean flag);

    void setMediaPlayerSourceError(String msg);

    void setBgmSourceStart();

    void setBgmSourceSuccess();

    void setBgmSourceFinish();

    void setBgmSourceFail();

    void onMusicMixStart();

    /**
     * Mix success hands over the result as a path string.
     */
    void onMusicMixSuccess(String path);

    void onMusicMixFinish();

    void onMusicMixFail(String msg);

    /**
     * Progress is reported as a string message, not as a number.
     */
    void onMusicMixProgress(String msg);

    void onMusicPlay();

    void onMusicPause();

    void onMusicCompletion();

    void refreshPos();

    void onBgmSelected(QTSong song);
}
