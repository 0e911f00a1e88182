/*
 * Loading callbacks for book lists: start and finish bracket a request, and success passes the
 * books with a page index and total count.
 */
package com.fendevel.qmtt.core.view.conf;

import com.fendevel.qmtt.entity.book.Book;

import java.util.List;

public interface IModuleSongView {

    void onGetDataStart();

    void onGetDataFinish();

    void onGetDataSuccess(List<Book> list, int pageIndex, int totalCount);

    void onGetDataFail();

}
