/*
 * Requests one page of a user's products by passing the user id and page number to its own
 * QTProductModel, which answers through the paged callback view.
 */
package com.fendevel.qmtt.core.presenter.mall;

import com.fendevel.qmtt.core.model.QTProductModel;
import com.fendevel.qmtt.core.view.common.IPageCallbackView;
import com.fendevel.qmtt.entity.mall.Product;

import java.util.List;

public class QTUserProductsPresenter {

    private QTProductModel mModel;

    public QTUserProductsPresenter() {
        mModel = new QTProductModel();
    }

    public void getProductList(long userId, int pageNo, IPageCallbackView<List<Product>> view) {
        mModel.getUserProducts(userId, pageNo, view);
    }
}
