/*
 * Carries a WebView-related signal as an int: EVENT_ERROR is 1 and EVENT_REFRESH is 2. The value
 * is fixed at construction and never checked.
 */
package com.fendevel.qmtt.core.event;

/**
 * WebView事件
 */
public class WebViewEvent {

    public static final int EVENT_ERROR = 1;

    public static final int EVENT_REFRESH = 2;

    /**
     * 事件类型
     */
    private int eventType;

    public WebViewEvent(int type) {
        eventType = type;
    }

    public int getEventType() {
        return eventType;
    }
}
