/*
 * Reports that a playlist, held as a Folder, was created, deleted or modified (codes 1 to 3), and
 * carries the affected Folder. Both values are set once in the constructor and only read
 * afterwards.
 */
package com.fendevel.qmtt.core.event;

import com.fendevel.qmtt.entity.user.Folder;

/**
 * 播放列表事件
 */
public class PlayListEvent {

    /**
     * 创建
     */
    public static final int EVENT_CREATE = 1;

    /**
     * 删除
     */
    public static final int EVENT_DELETE = 2;

    /**
     * 修改
     */
    public static final int EVENT_MODIFY = 3;

    /**
     * 事件类型
     */
    private int eventType;

    /**
     * 事件关联播放列表
     */
    private Folder eventFolder;

    public PlayListEvent(int type, Folder folder) {
        eventType = type;
        eventFolder = folder;
    }

    public int getEventType() {
        return eventType;
    }

    public Folder getEventFolder() {
        return eventFolder;
    }
}
