/*
 * Pairs a song id with the id of the album or user that song belongs to, plus an optional QTSong
 * that callers attach separately through setSong; it is not Parcelable.
 */
package com.fendevel.qmtt.entity.song;

public class QTPlayList {
    private long typeId; //该歌曲所属专辑Id 或发布用户Id
    private long songId; //歌曲Id信息
    private QTSong song; //歌曲信息对象

    /**
     * The song object stays null until setSong is called.
     */
    public QTPlayList(long typeId, long songId) {
        this.typeId = typeId;
        this.songId = songId;
    }

    public QTPlayList() { }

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

    public QTSong getSong() {
        return song;
    }

    public void setSong(QTSong song) {
        this.song = song;
    }
}
