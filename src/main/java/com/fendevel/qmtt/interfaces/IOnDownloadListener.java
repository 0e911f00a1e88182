/*
 * Both download-start overloads default to no-ops, so implementers override only the song type
 * they handle.
 */
package com.fendevel.qmtt.interfaces;

import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.song.QTSong;

public interface IOnDownloadListener {
    /**
     * 下载开始
     */
    default void onDownloadingStart(QTSong song) {
    }

    /**
     * 下载开始（第一版的歌曲）
     */
    default void onDownloadingStart(QMTTSong song) {
    }
}
