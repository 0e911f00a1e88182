/*
 * Declares start, finish, fail and success callbacks for paged QTBook data.
 */
package com.fendevel.qmtt.main.view;

import com.fendevel.qmtt.entity.book.QTBook;

import java.util.List;

/**
 * Module song view.
 *
 */
public interface QTModuleSongView {
    void onGetDataStart();
    void onGetDataFinish();
    void onGetDataFail();
    /**
     * The page size comes before the total page count.
     */
    void onGetDataSuccess(List<QTBook> items, int pageSize, int totalPages);
}
