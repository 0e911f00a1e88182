package com.fendevel.qmtt.core.event;

/**
 * 评论事件
 */
public class CommentEvent {

    /**
     * 添加评论
     */
    public static final int EVENT_ADD = 1;

    /**
     * 删除评论
     */
    public static final int EVENT_DELETE = 2;

    private int eventType;

    public CommentEvent(int type) {
        eventType = type;
    }

    public int getEventType() {
        return eventType;
    }
}
