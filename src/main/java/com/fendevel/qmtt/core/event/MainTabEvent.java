/*
 * Names, as a single int, which main-screen tab or sub-tab to switch to. Top-level tabs use 1 to
 * 5. Each sub-tab code is its parent tab's code times ten plus a position, for example
 * EVENT_RECORD 3 gives 31 to 34. So for every sub-tab listed, dividing the code by 10 gives the
 * parent, while mall and mine have no sub-codes.
 */
package com.fendevel.qmtt.core.event;

/**
 * 主界面一级标签页栏切换事件
 */
public class MainTabEvent {

    /**
     * 首页
     */
    public static final int EVENT_HOME = 1;

    /**
     * 商城
     */
    public static final int EVENT_MALL = 2;

    /**
     * 录音
     */
    public static final int EVENT_RECORD = 3;

    /**
     * 发现
     */
    public static final int EVENT_FIND = 4;

    /**
     * 我的
     */
    public static final int EVENT_MINE = 5;

    /**
     * 首页推荐
     */
    public static final int EVENT_HOME_RECOMMEND = 11;

    /**
     * 首页有声图书
     */
    public static final int EVENT_HOME_BOOK = 12;

    /**
     * 首页VIP课程
     */
    public static final int EVENT_HOME_VIP = 13;

    /**
     * 首页分类
     */
    public static final int EVENT_HOME_CATEGORY = 14;

    /**
     * 录音推荐
     */
    public static final int EVENT_RECORD_RECOMMEND = 31;

    /**
     * 录音最新
     */
    public static final int EVENT_RECORD_NEW = 32;

    /**
     * 录音排行
     */
    public static final int EVENT_RECORD_RANK = 33;

    /**
     * 录音专辑
     */
    public static final int EVENT_RECORD_ALBUM = 34;

    /**
     * 发现交流圈
     */
    public static final int EVENT_FIND_CIRCLE = 41;

    /**
     * 发现目标
     */
    public static final int EVENT_FIND_OBJECT = 42;

    /**
     * 事件类型
     */
    private int eventType;

    /**
     * The constructor accepts any int and stores a value outside the listed constants as is.
     */
    public MainTabEvent(int type) {
        eventType = type;
    }

    public int getEventType() {
        return eventType;
    }

}
