/*
 * Loading callbacks for user lists: start and finish bracket a request, and success passes the
 * users with an event id and page index.
 */
package com.fendevel.qmtt.core.view.conf;

import com.fendevel.qmtt.entity.user.User;

import java.util.List;

public interface IModuleUserView {

    void onGetDataStart();

    void onGetDataFinish();

    void onGetDataSuccess(List<User> list, int eventId, int pageIndex);

    void onGetDataFail();

}
