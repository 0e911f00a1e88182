/*
 * Maps one album hit from a search response, with fastjson filling each field from the lower-case
 * JSON key named in its annotation. The image field stores the raw path from the response, and
 * getAlbumImg turns it into a full URL through StringUtils.findFileUrlPath with the "album" kind.
 * toAlbum copies every field into the app's Album model, using that resolved URL rather than the
 * raw path.
 */
package com.fendevel.qmtt.entity.search;

import com.alibaba.fastjson.annotation.JSONField;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.utils.StringUtils;

public class SearchAlbum {

    @JSONField(name = "albumid")
    private long albumId;

    @JSONField(name = "albumname")
    private String albumName;

    /**
     * Raw "albumfilepath" value; only the getter below resolves it to a usable URL.
     */
    @JSONField(name = "albumfilepath")
    private String albumImg;

    @JSONField(name = "albumsinger")
    private String albumSinger;

    @JSONField(name = "description")
    private String description;

    @JSONField(name = "albumsongfilesnum")
    private int albumSongFilesNum;

    @JSONField(name = "isvip")
    private int isVip;

    @JSONField(name = "albumtype")
    private int albumType;

    @JSONField(name = "content")
    private String content;

    public long getAlbumId() {
        return albumId;
    }

    /**
     * Builds a new Album on each call; the image goes through getAlbumImg, so the Album receives
     * the resolved URL, and the other fields are copied as stored.
     */
    public Album toAlbum() {
        Album album = new Album();
        album.setAlbumId(albumId);
        album.setAlbumName(albumName);
        album.setAlbumSinger(albumSinger);
        album.setAlbumImg(getAlbumImg());
        album.setDescription(description);
        album.setAlbumSongFilesNum(albumSongFilesNum);
        album.setIsVip(isVip);
        album.setAlbumType(albumType);
        album.setContent(content);
        return album;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumImg() {
        return StringUtils.findFileUrlPath("album", albumImg);
    }

    public void setAlbumImg(String albumImg) {
        this.albumImg = albumImg;
    }

    public String getAlbumSinger() {
        return albumSinger;
    }

    public void setAlbumSinger(String albumSinger) {
        this.albumSinger = albumSinger;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAlbumSongFilesNum() {
        return albumSongFilesNum;
    }

    public void setAlbumSongFilesNum(int albumSongFilesNum) {
        this.albumSongFilesNum = albumSongFilesNum;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
