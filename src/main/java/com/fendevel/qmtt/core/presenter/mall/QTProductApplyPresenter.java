/*
 * Forwards a request for one product, seen as a given user, to a QTProductModel it creates itself,
 * which answers through the callback view.
 */
package com.fendevel.qmtt.core.presenter.mall;

import com.fendevel.qmtt.core.model.QTProductModel;
import com.fendevel.qmtt.core.view.common.ICallbackView;
import com.fendevel.qmtt.entity.mall.Product;

public class QTProductApplyPresenter {

    private QTProductModel mModel;

    public QTProductApplyPresenter() {
        mModel = new QTProductModel();
    }

    public void getProduct(long userId, long productId, ICallbackView<Product> view) {
        mModel.getProduct(userId, productId, view);
    }
}
