/*
 * Holds LiveData for product lists, product reports, a single product, applicant users and an
 * apply result, and forwards each load call to a ProductRepository that is given the target
 * LiveData to fill. Each holder is created lazily by its getter, and the load methods pass the
 * field as it stands, so a getter must be called before its load method or the repository receives
 * null. loadProducts and loadUserApplyProducts both write into the same product list holder, so an
 * observer of getProducts sees whichever answer arrived last. applyProduct validates form input
 * locally and posts an error result instead of calling the repository when a check fails.
 */
package com.fendevel.qmtt.core.model;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.ProductRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.mall.Product;
import com.fendevel.qmtt.entity.mall.ProductReport;
import com.fendevel.qmtt.entity.user.User;

import java.util.List;

import org.xutils.x;

public class
ProductViewModel extends BaseViewModel {
    private ProductRepository mRepo = new ProductRepository(this);

    private MutableLiveData<ResultData<List<Product>>> mProducts;
    private MutableLiveData<ResultData<List<ProductReport>>> mProductReports;
    private MutableLiveData<ResultData<Product>> mProduct;
    private MutableLiveData<ResultData<Object>> mApplyState;
    private MutableLiveData<ResultData<List<User>>> users;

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

    public MutableLiveData<ResultData<List<User>>> getUsers() {
        if (users == null) {
            users = new MutableLiveData<>();
        }
        return users;
    }

    public void loadProducts(long userId, int pageNo) {
        mRepo.requestCenterProductList(mProducts, userId, pageNo);
    }

    public void loadProductReports(int pageNo) {
        mRepo.requestProductReport(mProductReports, pageNo);
    }

    public void loadUserApplyProducts(long userId, int pageNo) {
        mRepo.requestUserApplyProduct(mProducts, userId, pageNo);
    }

    public void loadProduct(long userId, long productId) {
        mRepo.requestProduct(mProduct, userId, productId);
    }

    public void loadSuccessUsers(long productId) {
        mRepo.requestSuccessUsers(users, productId);
    }

    /**
     * Checks run in a fixed order and only the first failing field is reported: receiver name,
     * phone, area, a detailed position of at least 5 characters, then a plan of at least 50
     * characters. setValue must run on the main thread, and mApplyState must already exist through
     * getApplyState.
     */
    public void applyProduct(long userId, long productId, String userName, String phone, String address,
                             String position, String plan, String weiXin, boolean edit) {
        if (TextUtils.isEmpty(userName)) {
            mApplyState.setValue(ResultData.error("请填写收货人姓名"));
        } else if (TextUtils.isEmpty(phone)) {
            mApplyState.setValue(ResultData.error("请填写联系电话"));
        } else if (TextUtils.isEmpty(address)) {
            // The area message comes from the app resources through xUtils' application context,
            // unlike the inline literals around it.
            mApplyState.setValue(ResultData.error(x.app().getResources().getString(R.string.address_area_hint)));
        } else if (TextUtils.isEmpty(address)) {
            mApplyState.setValue(ResultData.error("请选择所在地区"));
        } else if (TextUtils.isEmpty(position)) {
            mApplyState.setValue(ResultData.error("请填写详细地址"));
        } else if (position.length() < 5) {
            mApplyState.setValue(ResultData.error("详细地址描述不得低于5个字符哦"));
        } else if (TextUtils.isEmpty(plan)) {
            mApplyState.setValue(ResultData.error("请填写50字以上的试用计划哦"));
        } else if (plan.length() < 50) {
            mApplyState.setValue(ResultData.error("请填写50字以上的试用计划哦"));
        } else {
            // Only fully valid input reaches the repository, which reports the server result into
            // the same mApplyState; weiXin and edit are passed through without checks.
            mRepo.requestApply(mApplyState, userId, productId, userName, phone, address, position, plan, weiXin, edit);
        }
    }
}
