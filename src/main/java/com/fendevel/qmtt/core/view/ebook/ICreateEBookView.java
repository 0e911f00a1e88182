/*
 * Callbacks for creating an e-book: start, finish, success or error message.
 */
package com.fendevel.qmtt.core.view.ebook;

public interface ICreateEBookView {
    void onCreateEBookStart();

    void onCreateEBookFinish();

    void onCreateEBookSuccess();

    void onCreateEBookError(String errorMsg);
}
