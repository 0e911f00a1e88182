/*
 * Declares callbacks for three stages: fetching a list of QTSong items, downloading one to a file
 * path, and decoding to another path, plus a playback completion signal.
 */
package com.fendevel.qmtt.main.view;

import com.fendevel.qmtt.entity.song.QTSong;

import java.util.List;

/**
 *
 * Record bgm view.
 *
 */
public interface QTRecordBgmView {
    void onGetBgmsStart();
    /**
     * Success passes only the total page count, with no page size.
     */
    void onGetBgmsSuccess(List<QTSong> items, int totalPages);
    void onGetBgmsFail(String error);

    void downloadBgmStart();
    void downloadBgmFinish();
    void downloadBgmSuccess(String filePath);
    void downloadBgmFail(String message);

    void onDecodeStart();
    void onDecodeFinish();
    void onDecodeSuccess(String filePath);
    /**
     * Decode failure carries no message, unlike the fetch and download failures.
     */
    void onDecodeFail();

    void onMusicPlayCompletion();
}
