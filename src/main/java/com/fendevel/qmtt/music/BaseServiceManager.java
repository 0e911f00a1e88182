/*
 * Supplies inert default answers for a full playback-control surface: song list, play, pause,
 * seek, skip, mode, state, notification and broadcast calls. No method here touches state or calls
 * another. Commands report false. Queries answer with null for a list or song, 0 for position,
 * duration, state and mode, and -1 for the audio session and current song id.
 */
package com.fendevel.qmtt.music;

import com.fendevel.qmtt.entity.QMTTSong;

import java.util.List;

public class BaseServiceManager {

    public void refreshMusicList(List<QMTTSong> musicList) {

    }

    public List<QMTTSong> getMusicList() {

        return null;
    }

    public boolean play(int pos) {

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
     * -1 is returned here rather than 0, like getCurMusicId, so no current session can be told
     * apart from a numeric session value.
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

    public void setPlayMode(int playMode) {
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

    public void updateNotification(String songName, String songType, boolean isRadio) {

    }

    public void cancelNotification() {

    }

}
