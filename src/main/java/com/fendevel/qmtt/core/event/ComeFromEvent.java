/*
 * Holds only an int saying where a flow started. FROM_FROM_MAIN_MODULE is its one defined value,
 * and nothing checks the argument.
 */
package com.fendevel.qmtt.core.event;

public class ComeFromEvent {

    /**
     * 来自主页模块
     */
    public static final int FROM_FROM_MAIN_MODULE = 1;

    /**
     * 事件类型
     */
    private int eventType;

    public ComeFromEvent(int type) {
        eventType = type;
    }

    public int getEventType() {
        return eventType;
    }
}
