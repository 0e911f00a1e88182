/*
 * Callbacks for a recording screen: one for each state it moves through (init, recording, record
 * paused, playing, play paused, cut, finished), record and play progress, photo actions, the
 * permission result and failures.
 */
package com.fendevel.qmtt.core.view;

public interface IRecordView {

    void doMainWhenFinish();

    /**
     * 切分音频点数量不足
     */
    void onCutNoMore();

    void hasRecordPermission(boolean isRecord);

    void onStateInit();

    void onStateRecording();

    void onStateRecordPause();

    void onStatePlaying();

    void onStatePlayPause();

    void onStateCut();

    void onStateFinish();

    void onTakePhotoClick();

    void onPickPhotoClick();

    void onRecordListener(int current, float volume);

    void onPlayListener(int current, int total);

    /**
     * 片段个数不足以合并的情况下
     */
    void onAudioNotFound();

    void onCombineAudioFail();

    void onStartRecordFail();
}
