package com.fendevel.qmtt.entity.song;


/**
 * A row of PlayListDao: a song in a folder (typeId is the folder id). song is filled by the caller.
 */
public class PlayList {

    private long typeId;
    private long songId;
    private Song song;

    public PlayList() {
    }

    public PlayList(long typeId, long songId) {
        this.typeId = typeId;
        this.songId = songId;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public Song getSong() {
        return song;
    }

    public void setSong(Song song) {
        this.song = song;
    }
}
