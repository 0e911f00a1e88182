/*
 * Carries one of four category codes, 1 to 4, passed to the constructor and read back unchanged.
 * There are no setters, so the type is fixed once the event is built.
 */
package com.fendevel.qmtt.core.event;

public class FindCategoryEvent {

    public static final int CATEGORY_ALL = 1;

    public static final int CATEGORY_ATTENTION = 2;

    public static final int CATEGORY_RECOMMEND = 3;

    public static final int CATEGORY_ATTENTION_NEW = 4;

    private int eventType;

    public FindCategoryEvent(int type) {
        eventType = type;
    }

    public int getEventType() {
        return eventType;
    }

}
