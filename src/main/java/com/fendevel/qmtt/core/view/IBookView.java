/*
 * Callbacks a book screen implements to learn whether loading a book succeeded or failed, and how
 * an image download starts, progresses, ends, fails or succeeds.
 */
package com.fendevel.qmtt.core.view;

import com.fendevel.qmtt.entity.book.Book;

public interface IBookView {
    /**
     * 获取故事书信息成功
     *
     * @param book
     */
    void getBookSuccess(Book book);

    /**
     * 获取故事书失败
     *
     * @param errorMsg
     */
    void getBookFail(String errorMsg);

    void onDownloadImgStart();

    void onDownloadImgInProgress(float progress);

    void onDownloadImgFinish();

    void onDownloadImgFail();

    void onDownloadImgSuccess(String path);
}
