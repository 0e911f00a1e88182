/*
 * Carries a change to a follow relation: an int type, meant to be EVENT_ADD or EVENT_DELETE, plus
 * the User it concerns. The constructor stores both unchecked, so any int or a null user is
 * accepted, and the setters can replace either after creation.
 */
package com.fendevel.qmtt.core.event;

import com.fendevel.qmtt.entity.user.User;

/**
 * 关注事件
 */
public class AttentionEvent {

    /**
     * 添加
     */
    public static final int EVENT_ADD = 1;

    /**
     * 删除
     */
    public static final int EVENT_DELETE = 2;

    /**
     * 事件类型
     */
    private int eventType;

    /**
     * 事件关联用户
     */
    private User eventUser;

    public AttentionEvent(int type, User user) {
        eventType = type;
        eventUser = user;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public User getEventUser() {
        return eventUser;
    }

    public void setEventUser(User eventUser) {
        this.eventUser = eventUser;
    }
}
