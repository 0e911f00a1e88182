/*
 * Declares start, finish, fail and success callbacks for paged QTUser data.
 */
package com.fendevel.qmtt.main.view;

import com.fendevel.qmtt.entity.user.QTUser;

import java.util.List;

/**
 * Module user view.
 *
 */
public interface QTModuleUserView {
    void onGetDataStart();
    void onGetDataFinish();
    void onGetDataFail();
    /**
     * The page size comes before the total page count.
     */
    void onGetDataSuccess(List<QTUser> items, int pageSize, int totalPages);
}
