/*
 * Declares callbacks for story modules, story columns and banners.
 */
package com.fendevel.qmtt.main.view;

import com.fendevel.qmtt.entity.conf.QTBanner;
import com.fendevel.qmtt.entity.conf.QTStoryColumn;
import com.fendevel.qmtt.entity.conf.QTStoryModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Main story view.
 *
 */
public interface QTMainStoryView {
    /**
     * The start callbacks take the same list types as their matching success callbacks.
     */
    void onGetConfStart(List<QTStoryModule> items);
    void onGetConfSuccess(List<QTStoryModule> items);
    void onGetConfFinish();
    /**
     * Columns arrive as a list of ArrayLists of QTStoryColumn, so each outer entry is itself a
     * list.
     */
    void onGetConfColumnStart(List<ArrayList<QTStoryColumn>> items);
    void onGetConfColumnSuccess(List<ArrayList<QTStoryColumn>> items);
    /**
     * Banner start and success both take a QTBanner list.
     */
    void onGetBannerStart(List<QTBanner> items);
    void onGetBannerSuccess(List<QTBanner> items);
}
