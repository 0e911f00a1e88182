/*
 * Asks its own QTProductModel for the users whose application for a product succeeded, and the
 * list comes back through the supplied callback view.
 */
package com.fendevel.qmtt.core.presenter.mall;

import com.fendevel.qmtt.core.model.QTProductModel;
import com.fendevel.qmtt.core.view.common.ICallbackView;
import com.fendevel.qmtt.entity.user.User;

import java.util.List;

public class QTProductApplySuccessListPresenter {

    private QTProductModel mModel;

    public QTProductApplySuccessListPresenter() {
        mModel = new QTProductModel();
    }

    public void getUsers(long productId, ICallbackView<List<User>> view) {
        mModel.getApplySuccessUser(productId, view);
    }
}
