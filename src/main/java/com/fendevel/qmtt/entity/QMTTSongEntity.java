package com.fendevel.qmtt.entity;

import java.util.List;

/**
 * One page of songs of the old version with the total count.
 */
public class QMTTSongEntity {

    private int totalCount;
    private List<QMTTSong> songList;

    public QMTTSongEntity() {
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<QMTTSong> getSongList() {
        return songList;
    }

    public void setSongList(List<QMTTSong> songList) {
        this.songList = songList;
    }
}
