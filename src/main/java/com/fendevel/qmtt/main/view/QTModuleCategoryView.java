/*
 * Declares start, finish, fail and success callbacks for paged QTStoryCategory data.
 */
package com.fendevel.qmtt.main.view;

import com.fendevel.qmtt.entity.conf.QTStoryCategory;

import java.util.List;

/**
 * 推荐版块分类view.
 *
 */
public interface QTModuleCategoryView {
    void onGetDataStart();
    void onGetDataFinish();
    void onGetDataFail();
    /**
     * The page size comes before the total page count.
     */
    void onGetDataSuccess(List<QTStoryCategory> items, int pageSize, int totalPages);
}
