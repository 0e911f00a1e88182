/*
 * Declares callbacks for a book lookup and for downloading an image, with download progress as a
 * float and the saved file's path on success.
 */
package com.fendevel.qmtt.main.view;

import com.fendevel.qmtt.entity.book.QTBook;

/**
 * Book view.
 *
 */
public interface QTBookView {

    void getBookSuccess(QTBook book);

    void getBookFail(String msg);

    void onDownloadImgStart();

    void onDownloadImgInProgress(float progress);

    void onDownloadImgFinish();

    void onDownloadImgSuccess(String filePath);

    /**
     * Image failure carries no message, unlike getBookFail.
     */
    void onDownloadImgFail();
}
