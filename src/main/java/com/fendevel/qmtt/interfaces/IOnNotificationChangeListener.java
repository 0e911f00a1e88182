package com.fendevel.qmtt.interfaces;

import com.fendevel.qmtt.entity.song.QTSong;

/**
 * 通知控制监听接口
 */
public interface IOnNotificationChangeListener {
    /**
     * Play.
     *
     * @param song
     */
    void onPlay(QTSong song);

    /**
     * Pause.
     *
     * @param song
     */
    void onPause(QTSong song);

    /**
     * Stop.
     */
    void onStop(QTSong song);
}
