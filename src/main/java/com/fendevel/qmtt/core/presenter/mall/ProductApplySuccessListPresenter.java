/*
 * Forwards a product's request for its successfully applied users to ProductModel. The caller's
 * ICallbackView receives the list, and this presenter keeps no view of its own.
 */
package com.fendevel.qmtt.core.presenter.mall;

import com.fendevel.qmtt.core.model.ProductModel;
import com.fendevel.qmtt.core.view.common.ICallbackView;
import com.fendevel.qmtt.entity.user.User;

import java.util.List;

public class ProductApplySuccessListPresenter {

    private ProductModel mModel = new ProductModel();

    public void getUsers(long productId, ICallbackView<List<User>> view) {
        mModel.getApplySuccessUser(productId, view);
    }

}
