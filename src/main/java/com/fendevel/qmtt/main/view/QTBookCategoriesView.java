/*
 * Declares start, finish and failure callbacks for loading book categories, plus createContent,
 * which receives the QTBookCategory list.
 */
package com.fendevel.qmtt.main.view;

import com.fendevel.qmtt.entity.book.QTBookCategory;

import java.util.List;

/**
 * Book categories activity's view.
 *
 */
public interface QTBookCategoriesView {

    void onGetCategoriesStart();
    void onGetCategoriesFinish();
    /**
     * Only the failure callback carries a text message.
     */
    void onGetCategoriesFail(String info);
    void createContent(List<QTBookCategory> items);
}
