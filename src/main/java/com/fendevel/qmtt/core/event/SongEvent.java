/*
 * Pairs one of seven song actions with the Song it applies to. Codes 1 to 7 cover add, delete,
 * modify, upload, download success, download failure and save. There are no setters, so an
 * instance keeps the type and song it was built with, and neither is validated.
 */
package com.fendevel.qmtt.core.event;

import com.fendevel.qmtt.entity.song.Song;

/**
 * 歌曲事件
 */
public class SongEvent {

    /**
     * 增加
     */
    public static final int EVENT_ADD = 1;

    /**
     * 删除
     */
    public static final int EVENT_DELETE = 2;

    /**
     * 修改
     */
    public static final int EVENT_MODIFY = 3;

    /**
     * 上传
     */
    public static final int EVENT_UPLOAD = 4;

    /**
     * 下载完成
     */
    public static final int EVENT_DOWNLOAD_SUCCESS = 5;

    /**
     * 下载失败
     */
    public static final int EVENT_DOWNLOAD_ERROR = 6;

    /**
     * 保存
     */
    public static final int EVENT_SAVE = 7;

    /**
     * 事件类型
     */
    private int eventType;

    /**
     * 事件歌曲
     */
    private Song eventSong;

    public SongEvent(int type, Song song) {
        eventType = type;
        eventSong = song;
    }

    public int getEventType() {
        return eventType;
    }

    public Song getEventSong() {
        return eventSong;
    }

}
