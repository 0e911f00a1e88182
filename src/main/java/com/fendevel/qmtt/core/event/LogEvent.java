/*
 * Signals a login or logout through an int type, 1 or 2. The value is fixed at construction and
 * never checked against these codes.
 */
package com.fendevel.qmtt.core.event;

/**
 * 登录登出事件
 */
public class LogEvent {

    /**
     * 登录
     */
    public static final int EVENT_LOGIN = 1;

    /**
     * 登出
     */
    public static final int EVENT_LOGOUT = 2;

    /**
     * 事件类型
     */
    private int eventType;

    public LogEvent(int type) {
        eventType = type;
    }

    public int getEventType() {
        return eventType;
    }
}
