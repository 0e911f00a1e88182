package com.fendevel.qmtt.interfaces;

import com.fendevel.qmtt.entity.QMTTSong;

/**
 * 通知控制监听接口
 */
public interface IOnNotificationChangeListener {
    /**
     * Play.
     *
     * @param song
     */
    void onPlay(QMTTSong song);

    /**
     * Pause.
     *
     * @param song
     */
    void onPause(QMTTSong song);

    /**
     * Stop.
     */
    void onStop(QMTTSong song);
}
