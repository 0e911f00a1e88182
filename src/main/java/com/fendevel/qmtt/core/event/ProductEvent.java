/*
 * Carries an int product-event type. EVENT_APPLY_SUCCESS, with value 1, is the only code defined.
 */
package com.fendevel.qmtt.core.event;

/**
 * 商品事件
 */
public class ProductEvent {

    /**
     * 申请成功
     */
    public static final int EVENT_APPLY_SUCCESS = 1;

    /**
     * 事件类型
     */
    private int eventType;

    public ProductEvent(int type) {
        eventType = type;
    }

    public int getEventType() {
        return eventType;
    }
}
