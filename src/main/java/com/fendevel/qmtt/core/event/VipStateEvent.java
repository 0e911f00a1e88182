/*
 * Signals that VIP status was opened (1) or closed (2), as a single int set at construction, with
 * no setter and no range check.
 */
package com.fendevel.qmtt.core.event;

public class VipStateEvent {

    /**
     * VIP开通
     */
    public static final int EVENT_OPEN = 1;

    /**
     * VIP关闭
     */
    public static final int EVENT_CLOSE = 2;

    /**
     * 事件类型
     */
    private int eventType;

    public VipStateEvent(int type) {
        eventType = type;
    }

    public int getEventType() {
        return eventType;
    }
}
