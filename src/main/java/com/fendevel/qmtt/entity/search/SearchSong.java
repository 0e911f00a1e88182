/*
 * Maps one song hit from a search response through fastjson key annotations and converts it into
 * the app's Song model. The cover URL is derived rather than stored: getSongImgOrigin picks a host
 * and path from yunFlag, source, userId and songCategoryId, and getSongImg caches that result in
 * realImgPath. Time values are scaled by 1000 before they reach DateUtils or Song.
 */
package com.fendevel.qmtt.entity.search;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.DateUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchSong {

    @JSONField(name =  "songid")
    private long songId;

    @JSONField(name = "songname")
    private String songName;

    @JSONField(name = "songtime")
    private long songTime;

    @JSONField(name = "songfilename")
    private String songFileName;

    @JSONField(name = "songfilesize")
    private long songFileSize;

    @JSONField(name = "description")
    private String description;

    @JSONField(name = "userid")
    private long userId;

    @JSONField(name = "songimg")
    private String songImg;

    @JSONField(name = "yunflag")
    private int yunFlag;

    @JSONField(name = "songcategoryid")
    private int songCategoryId;

    @JSONField(name = "source")
    private int source;

    /**
     * Cache for the derived cover URL; it has no JSON key annotation and is filled the first time
     * getSongImg runs.
     */
    private String realImgPath;

    @JSONField(name = "author")
    private String author;

    @JSONField(name = "isvip")
    private int isVip;

    @JSONField(name = "isbook")
    private int isBook;

    @JSONField(name = "isanchor")
    private int isAnchor;

    /**
     * songTime is multiplied by 1000 before formatting; toSong applies the same scaling.
     */
    public String getFormatTime() {
        return DateUtils.formatDotTime(songTime * 1000);
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public long getSongTime() {
        return songTime;
    }

    public void setSongTime(long songTime) {
        this.songTime = songTime;
    }

    public String getSongFileName() {
        return songFileName;
    }

    public void setSongFileName(String songFileName) {
        this.songFileName = songFileName;
    }

    public long getSongFileSize() {
        return songFileSize;
    }

    public void setSongFileSize(long songFileSize) {
        this.songFileSize = songFileSize;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Returns the derived URL, not the raw songImg value held by the setter.
     */
    public String getSongImg() {
        return getRealImgPath();
    }

    public int getYunFlag() {
        return yunFlag;
    }

    public void setYunFlag(int yunFlag) {
        this.yunFlag = yunFlag;
    }

    public int getSongCategoryId() {
        return songCategoryId;
    }

    public void setSongCategoryId(int songCategoryId) {
        this.songCategoryId = songCategoryId;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getIsBook() {
        return isBook;
    }

    public void setIsBook(int isBook) {
        this.isBook = isBook;
    }

    public int getIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(int isAnchor) {
        this.isAnchor = isAnchor;
    }

    /**
     * Computes the URL once and reuses it. setSongImg does not clear the cache, so after the first
     * call, later field changes are not reflected here, while toSong recomputes each time.
     */
    private String getRealImgPath() {
        if(TextUtils.isEmpty(realImgPath)) {
            realImgPath = getSongImgOrigin();
        }
        return realImgPath;
    }

    /**
     * Rules are checked in order, and the first match wins: yunFlag 1, then source 2, then source
     * 1 with a non-empty image name, then the default image.
     */
    private String getSongImgOrigin() {
        String s;
        String default_jpg = "default.png";
        // The default name depends on the category; category 3 gives "default_3.jpg", while 0 or a
        // negative value keeps "default.png".
        if(songCategoryId > 0) {
            default_jpg = "default_" + songCategoryId + ".jpg";
        }

        if (yunFlag == 1) {
            s = "http://cdn.example/" + songImg;
        }
        else if (source == 2) {
            // User-uploaded covers sit under the uploader's id, for example user 42 gives
            // "/user/42/song/" followed by the file name.
            s = "http://media.example/user/" + userId + "/song/" + songImg;
        }
        else if(source == 1 && !TextUtils.isEmpty(songImg)) {
            // the image file name carries an 8-digit date that names its folder
            String regex = "(\\d{8})";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(songImg);
            String date = "";
            // find takes the first run of eight digits; for example, "img_12345678.jpg" yields
            // folder "12345678". With no such run, the folder stays empty and the path contains
            // "song//".
            if(m.find()) {
                date = m.group(1);
            }
            s = "http://media.example/song/" + date + "/" + songImg;
        }
        else {
            s = "http://media.example/song/" + default_jpg;
        }

        return s;
    }

    public void setSongImg(String songImg) {
        this.songImg = songImg;
    }

    /**
     * Builds a Song from the hit. It uses getSongImgOrigin directly, bypassing the cache, and the
     * attached User gets only the id and the author as nickname.
     */
    public Song toSong() {
        Song song = new Song();
        song.setSongId(songId);
        song.setSongName(songName);
        song.setSongFileSize(songFileSize);
        song.setIsVip(isVip);
        song.setSongTime(songTime * 1000);
        song.setSongCategoryId(songCategoryId);
        song.setAuthor(author);
        song.setLargeImg(getSongImgOrigin());
        User user = new User();
        user.setUserId(userId);
        user.setNickname(author);
        song.setUser(user);
        return song;
    }

}
