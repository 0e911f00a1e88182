/*
 * Declares start, finish, fail and success callbacks for paged QTStoryItem data.
 */
package com.fendevel.qmtt.main.view;

import com.fendevel.qmtt.entity.conf.QTStoryItem;

import java.util.List;

/**
 * Module editor view.
 *
 */
public interface QTModuleEditorView {
    void onGetDataStart();
    void onGetDataFinish();
    void onGetDataFail();
    /**
     * The page size comes before the total page count.
     */
    void onGetDataSuccess(List<QTStoryItem> items, int pageSize, int totalPages);
}
