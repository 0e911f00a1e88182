/*
 * Reports one step of a lesson task, namely start, listened, read or shared (codes 1 to 4),
 * together with the Song it concerns. Setters can reset both fields after construction.
 */
package com.fendevel.qmtt.core.event;

import com.fendevel.qmtt.entity.song.Song;

/**
 * 课程学习任务事件
 */

public class LessonTaskEvent {

    /**
     * 开始
     */
    public static final int EVENT_START = 1;

    /**
     * 听完
     */
    public static final int EVENT_LISTEN_DONE = 2;

    /**
     * 学完
     */
    public static final int EVENT_READ_DONE = 3;

    /**
     * 分享
     */
    public static final int EVENT_SHARE_DONE = 4;

    /**
     * 事件类型
     */
    private int eventType;

    /**
     * 事件关联歌曲
     */
    private Song song;

    /**
     * Nothing checks that type is one of the four codes or that song is non-null.
     */
    public LessonTaskEvent(int type, Song song) {
        eventType = type;
        this.song = song;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int type) {
        eventType = type;
    }

    public Song getSong() {
        return song;
    }

    public void setSong(Song song) {
        this.song = song;
    }
}
