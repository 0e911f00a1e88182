/*
 * Callbacks for deleting an e-book: start, finish, success or error message.
 */
package com.fendevel.qmtt.core.view.ebook;

public interface IDeleteEBookView {
    void onDeleteEBookStart();

    void onDeleteEBookFinish();

    void onDeleteEBookSuccess();

    void onDeleteEBookError(String errorMsg);
}
