/*
 * Read-only contract for album data: cover, text, VIP and purchase flags, and song count.
 */
package com.fendevel.qmtt.entity.base;

/**
 * 专辑实体接口
 */
public interface IAlbum {
    String getAlbumImg();

    String getAlbumDesc();

    String getAlbumName();

    boolean isVip();

    boolean isBuy();

    int getAlbumSongNum();
}
