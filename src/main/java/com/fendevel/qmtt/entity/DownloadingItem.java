package com.fendevel.qmtt.entity;


/**
 * A row of the old downloading list: the song name, its state and progress.
 */
public class DownloadingItem {

    private int songId;
    private String songName;
    private int state;
    private long progress;
    private long fileLength;

    public DownloadingItem() {
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }
}
