/*
 * Reports an add, delete or modify of a UserAlbum (codes 1 to 3), together with that album. The
 * constructor stores both unchecked and no setters exist, so the pair is fixed for each instance.
 */
package com.fendevel.qmtt.core.event;

import com.fendevel.qmtt.entity.album.UserAlbum;

/**
 * 用户专辑事件
 */

public class UserAlbumEvent {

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
     * 事件类型
     */
    private int eventType;

    /**
     * 事件关联专辑
     */
    private UserAlbum eventUserAlbum;

    public UserAlbumEvent(int eventType, UserAlbum eventUserAlbum) {
        this.eventType = eventType;
        this.eventUserAlbum = eventUserAlbum;
    }

    public int getEventType() {
        return eventType;
    }

    public UserAlbum getEventUserAlbum() {
        return eventUserAlbum;
    }
}
