/*
 * Forwards a paged request for one user's products to ProductModel, together with the page number.
 * The caller's IPageCallbackView receives the list, and this presenter holds only the model.
 */
package com.fendevel.qmtt.core.presenter.mall;

import com.fendevel.qmtt.core.model.ProductModel;
import com.fendevel.qmtt.core.view.common.IPageCallbackView;
import com.fendevel.qmtt.entity.mall.Product;

import java.util.List;

public class UserProductsPresenter {

    private ProductModel mModel = new ProductModel();

    public void getProductList(long userId, int pageNo, IPageCallbackView<List<Product>> view) {
        mModel.getUserProducts(userId, pageNo, view);
    }

}
