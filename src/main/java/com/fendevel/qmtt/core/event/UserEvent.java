package com.fendevel.qmtt.core.event;

/**
 * 用户信息事件
 */
public class UserEvent {

    /**
     * 用户资料已修改
     */
    public static final int EVENT_EDIT = 1;

    private int eventType;

    public UserEvent(int type) {
        eventType = type;
    }

    public int getEventType() {
        return eventType;
    }
}
