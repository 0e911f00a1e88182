/*
 * Drives product screens: lists of products, sign-up reports, one product's details and submitting
 * an application. Each result stream is a lazily created LiveData behind a getter, filled by a
 * repository built with this view model, so the getter must run before the matching load. Two
 * loaders share the product-list stream.
 */
package com.fendevel.qmtt.core.model.mall;

import android.arch.lifecycle.MutableLiveData;

import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.ProductRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.mall.Product;
import com.fendevel.qmtt.entity.mall.ProductReport;

import java.util.List;

public class ProductViewModel extends BaseViewModel {

    private ProductRepository mRepo;

    private MutableLiveData<ResultData<List<Product>>> mProducts;
    private MutableLiveData<ResultData<List<ProductReport>>> mProductReports;
    private MutableLiveData<ResultData<Object>> mApplyState;
    private MutableLiveData<ResultData<Product>> mProduct;

    public ProductViewModel() {
        mRepo = new ProductRepository(this);
    }

    public MutableLiveData<ResultData<List<Product>>> getProducts() {
        if (mProducts == null) {
            mProducts = new MutableLiveData<>();
        }
        return mProducts;
    }

    public MutableLiveData<ResultData<List<ProductReport>>> getProductReports() {
        if (mProductReports == null) {
            mProductReports = new MutableLiveData<>();
        }
        return mProductReports;
    }

    public MutableLiveData<ResultData<Product>> getProduct() {
        if (mProduct == null) {
            mProduct = new MutableLiveData<>();
        }
        return mProduct;
    }

    public MutableLiveData<ResultData<Object>> getApplyState() {
        if (mApplyState == null) {
            mApplyState = new MutableLiveData<>();
        }
        return mApplyState;
    }

    /**
     * 加载产品列表
     * @param pageNo
     */
    public void loadProducts(long userId, int pageNo) {
        mRepo.requestCenterProductList(mProducts, userId, pageNo);
    }

    /**
     * 加载产品报名信息
     * @param pageNo
     */
    public void loadProductReports(int pageNo) {
        // Unlike the other loaders this takes no user id; only the page number reaches the
        // repository.
        mRepo.requestProductReport(mProductReports, pageNo);
    }

    /**
     * 加载用户报名的产品
     * @param userId
     * @param pageNo
     */
    public void loadUserApplyProducts(long userId, int pageNo) {
        // Posts into the same mProducts as loadProducts, so observers of getProducts() cannot tell
        // which of the two requests produced a given list.
        mRepo.requestUserApplyProduct(mProducts, userId, pageNo);
    }

    /**
     * 加载产品信息
     * @param productId
     */
    public void loadProduct(long userId, long productId) {
        mRepo.requestProduct(mProduct, userId, productId);
    }

    /**
     * 申请报名
     * @param productId 产品id
     */
    public void applyProduct(long userId, long productId, String userName, String phone, String address,
                             String position, String plan, String weiXin, boolean edit) {
        // All contact fields and the edit flag go to the repository unchanged; no validation
        // happens here, and the outcome arrives in mApplyState.
        mRepo.requestApply(mApplyState, userId, productId, userName, phone, address, position, plan, weiXin, edit);
    }

}
