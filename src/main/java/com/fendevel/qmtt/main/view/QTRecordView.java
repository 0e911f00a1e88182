/*
 * Declares state callbacks for a record panel, listeners for recording and playback, failures, a
 * permission flag, and photo-source clicks.
 */
package com.fendevel.qmtt.main.view;

/**
 * 录制面板界面的View交互接口
 *
 */
public interface QTRecordView {
    void onStateInit();

    void onStateRecording();

    void onStateRecordPause();

    void onStateCut();

    void onStatePlaying();

    void onStatePlayPause();

    void onStateFinish();

    void onCutNoMore();

    /**
     * Recording reports an int time and a float average.
     */
    void onRecordListener(int time, float average);

    /**
     * Playback reports int progress together with int duration.
     */
    void onPlayListener(int progress, int duration);

    void onAudioNotFound();

    void onCombineAudioFail();

    void onStartRecordFail();

    void hasRecordPermission(boolean flag);

    void doMainWhenFinish();

    void onTakePhotoClick();

    void onPickPhotoClick();
}
