package com.fendevel.qmtt.core.view;

/**
 * MainActivity View
 */

public interface IMainView {

    /**
     * Each show method switches the visible page of the main screen.
     */
    void showHome(); // 显示首页

    void showStory(); // 显示故事页面

    void showUgc(); // 显示UGC页面

    void showMall(); // 显示商城页面

}
