package com.fendevel.qmtt.entity;

import com.fendevel.qmtt.entity.Album;
import java.util.List;

/**
 * Albums found by a search of the old version.
 */
public class SearchAlbumResult {

    private int totalCount;
    private List<Album> albumList;

    public SearchAlbumResult() {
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
}
