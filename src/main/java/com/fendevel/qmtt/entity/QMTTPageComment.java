package com.fendevel.qmtt.entity;

import java.util.List;

/**
 * One page of comments of the old version (the server names the list "songList") with the total count.
 */
public class QMTTPageComment {

    private int totalCount;
    private List<QMTTComment> songList;

    public QMTTPageComment() {
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<QMTTComment> getSongList() {
        return songList;
    }

    public void setSongList(List<QMTTComment> songList) {
        this.songList = songList;
    }
}
