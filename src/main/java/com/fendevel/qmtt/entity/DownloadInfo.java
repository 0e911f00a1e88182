package com.fendevel.qmtt.entity;

import com.lidroid.xutils.http.HttpHandler;

/**
 * A song of the old version while it downloads: the song's own fields (QMTTSong) with the download
 * state, bytes done and file length.
 */
public class DownloadInfo extends QMTTSong {

    private HttpHandler.State state;
    private long progress;
    private long fileLength;
    private String fileSavePath;
    private boolean selected;

    public DownloadInfo() {
    }

    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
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

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
