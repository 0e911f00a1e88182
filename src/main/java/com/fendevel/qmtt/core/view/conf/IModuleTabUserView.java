/*
 * Loading callbacks for user lists: start and finish bracket a request, and success passes the
 * users with a page index and total count.
 */
package com.fendevel.qmtt.core.view.conf;

import com.fendevel.qmtt.entity.user.User;

import java.util.List;

public interface IModuleTabUserView {

    void onGetDataStart();

    void onGetDataFinish();

    void onGetDataSuccess(List<User> list, int pageIndex, int totalCount);

    void onGetDataFail();

}
