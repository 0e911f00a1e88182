package com.fendevel.qmtt.entity.song;

import java.util.List;

/**
 * One page of an album answer of the QT version: its albums or its songs and the total count.
 */
public class QTAlbumEntity {

    private int totalCount;
    private List<QTAlbum> albumList;
    private List<QTSong> songList;

    public QTAlbumEntity() {
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<QTAlbum> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<QTAlbum> albumList) {
        this.albumList = albumList;
    }

    public List<QTSong> getSongList() {
        return songList;
    }

    public void setSongList(List<QTSong> songList) {
        this.songList = songList;
    }
}
