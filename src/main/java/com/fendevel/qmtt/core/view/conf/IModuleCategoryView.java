/*
 * Loading callbacks for story category lists: start and finish bracket a request, and success
 * passes the categories with a tid and page index.
 */
package com.fendevel.qmtt.core.view.conf;

import com.fendevel.qmtt.entity.conf.StoryCategory;

import java.util.List;

public interface IModuleCategoryView {

    void onGetDataStart();

    void onGetDataFinish();

    void onGetDataSuccess(List<StoryCategory> list, int tid, int pageIndex);

    void onGetDataFail();

}
