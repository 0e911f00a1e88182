/*
 * Callbacks for loading e-books: start, finish, the UserEBook list on success, or an error
 * message.
 */
package com.fendevel.qmtt.core.view.ebook;

import com.fendevel.qmtt.entity.user.UserEBook;

import java.util.List;

public interface IGetEBooksView {
    void onGetEBooksStart();

    void onGetEBooksFinish();

    void onGetEBooksSuccess(List<UserEBook> userEBooks);

    void onGetEBooksError(String errorMsg);
}
