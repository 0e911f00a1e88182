/*
 * Every method is an inert default: void methods do nothing, boolean methods return false, id and
 * audio-session queries return -1, position, duration, state and mode queries return 0, and list
 * and song getters return null. The operations mirror those that MediaService's binder exposes, so
 * a subclass overrides only what it supports, and callers must read false, -1, 0 or null as "not
 * handled".
 */
package com.fendevel.qmtt.media.music;

import com.fendevel.qmtt.entity.QMTTPageSong;
import com.fendevel.qmtt.entity.QMTTSong;

import java.util.List;

/**
 * Function: MediaService 管理器基类
 */
public class BaseServiceManager {

    public void refreshMusicList(List<QMTTSong> musicList) {
    }

    public void addMusicList(QMTTPageSong similarSong, int position) {
    }

    /**
     * Returns null, not an empty list, so callers that loop over the result must check for null
     * first.
     */
    public List<QMTTSong> getMusicList() {
        return null;
    }

    public boolean play(int position) {
        return false;
    }

    public boolean playById(int id) {
        return false;
    }

    public boolean pauseById(int id) {
        return false;
    }

    public boolean rePlay() {
        return false;
    }

    public boolean pause() {
        return false;
    }

    public boolean prev() {
        return false;
    }

    public boolean next() {
        return false;
    }

    /**
     * The id and session defaults are -1, while the position and state getters below default to 0.
     */
    public int getAudioSessionId() {
        return -1;
    }

    public boolean seekTo(int progress) {
        return false;
    }

    public int position() {
        return 0;
    }

    public int duration() {
        return 0;
    }

    public int getPlayState() {
        return 0;
    }

    public void setPlayMode(int mode) {
    }

    public int getPlayMode() {
        return 0;
    }

    public int getCurMusicId() {
        return -1;
    }

    public QMTTSong getCurMusic() {
        return null;
    }

    public void sendBroadcast() {
    }

    public void updateNotification(String songName, String songType,
                                   boolean isToRevive) {
    }

    public void cancelNotification() {
    }
}
