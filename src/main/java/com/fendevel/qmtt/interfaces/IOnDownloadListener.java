package com.fendevel.qmtt.interfaces;

import com.fendevel.qmtt.entity.song.QTSong;

/**
 * Notified when a song starts downloading.
 */
public interface IOnDownloadListener {
    /**
     * 下载开始
     */
    void onDownloadingStart(QTSong song);
}
