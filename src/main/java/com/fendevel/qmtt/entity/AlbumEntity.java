package com.fendevel.qmtt.entity;

import java.util.List;

/**
 * One page of an album answer of the old version: its albums or its songs and the total count.
 */
public class AlbumEntity {

    private int totalCount;
    private List<Album> albumList;
    private List<QMTTSong> songList;

    public AlbumEntity() {
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<Album> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<Album> albumList) {
        this.albumList = albumList;
    }

    public List<QMTTSong> getSongList() {
        return songList;
    }

    public void setSongList(List<QMTTSong> songList) {
        this.songList = songList;
    }
}
