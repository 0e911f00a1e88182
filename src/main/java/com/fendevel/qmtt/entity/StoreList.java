package com.fendevel.qmtt.entity;

import java.io.Serializable;

/**
 * A play list of the old store page (the storelist table's columns), passed between screens as a Serializable.
 */
public class StoreList implements Serializable {
    private static final long serialVersionUID = 1L;

    private int playlistId;
    private String playlistName;
    private String playlistImg;
    private String description;
    private int playlistAddr;

    public StoreList() {
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public String getPlaylistImg() {
        return playlistImg;
    }

    public void setPlaylistImg(String playlistImg) {
        this.playlistImg = playlistImg;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPlaylistAddr() {
        return playlistAddr;
    }

    public void setPlaylistAddr(int playlistAddr) {
        this.playlistAddr = playlistAddr;
    }
}
