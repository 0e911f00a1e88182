/*
 * Drives the login screens. Account login checks the phone and password locally and hands valid
 * input to LoginRepository, which reports into loginFlag. Third-party login asks UMShareAPI for
 * the platform profile, and the callbacks below map the returned fields into a website-login
 * request that reports into authFlag. Both holders are created lazily by their getters, so a view
 * must call getLoginFlag or getAuthFlag before it starts a login, because validation errors and
 * callbacks write to the fields directly. The nested ProductViewModel follows the same
 * getter-then-load pattern for product data through ProductRepository.
 */
package com.fendevel.qmtt.core.model;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.text.TextUtils;

import com.fendevel.qmtt.core.activity.account.AccountLoginActivity;
import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.LoginRepository;
import com.fendevel.qmtt.core.repository.ProductRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.mall.Product;
import com.fendevel.qmtt.entity.mall.ProductReport;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.DeviceUtils;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

/**
 * Implements UMAuthListener so that loginByWebSite can pass itself to getPlatformInfo and receive
 * the start, success, error and cancel events for that request here.
 */
public class LoginViewModel extends BaseViewModel implements UMAuthListener {

    private LoginRepository repo;

    /**
     * loginFlag carries account-login results and local validation errors, while authFlag carries
     * third-party login results and authorization failures. Each stays null until its getter runs.
     */
    private MutableLiveData<ResultData<User>> loginFlag, authFlag;

    public LoginViewModel() {
        repo = new LoginRepository(this);
    }

    public MutableLiveData<ResultData<User>> getLoginFlag() {
        if (loginFlag == null) {
            loginFlag = new MutableLiveData<>();
        }
        return loginFlag;
    }

    public MutableLiveData<ResultData<User>> getAuthFlag() {
        if (authFlag == null) {
            authFlag = new MutableLiveData<>();
        }
        return authFlag;
    }

    /**
     * Checks run in order (empty phone, empty password, phone format, password length) and stop at
     * the first failure, posting its message into loginFlag without any request. Only input that
     * passes all four reaches the repository, together with the device MAC address, so
     * getLoginFlag must have been called first.
     */
    public void loginByAccount(String prefixN, String password) {
        if (TextUtils.isEmpty(prefixN)) {
            loginFlag.setValue(ResultData.error("手机号码不能为空"));
            return;
        } else if (TextUtils.isEmpty(password)) {
            loginFlag.setValue(ResultData.error("密码不能为空"));
            return;
        } else if (!HelpUtils.checkPhoneNumber(prefixN)) {
            loginFlag.setValue(ResultData.error("手机号码不存在"));
            return;
        } else if (password.trim().length() < 6 || password.length() > 16) {
            loginFlag.setValue(ResultData.error("密码必须为6-16位"));
            return;
        }
        repo.requestLoginByAccount(loginFlag, prefixN, password, DeviceUtils.getMacAddress());
    }

    /**
     * Returns at once. The profile arrives later in onComplete, or a failure arrives in onError,
     * because this view model is the listener.
     */
    public void loginByWebSite(Activity activity, final SHARE_MEDIA media) {
        UMShareAPI.get(activity).getPlatformInfo(activity, media, this);
    }

    /**
     * Opens AccountLoginActivity with the third-party user under "intent_user" and the value 3
     * under "user_registe".
     */
    public void toBindingActivity(Activity activity, User user) {
        Intent intent = new Intent(activity, AccountLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent_user", user);
        intent.putExtra("user_registe", 3);
        activity.startActivity(intent);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        ToastUtils.showToast("正在启动，请稍候");
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        // Platform codes are 1 for WEIXIN, 2 for SINA and 3 for QQ. Any other platform keeps
        // website at 0 and openId at null, so it ends in the failure toast below.
        int website = 0;
        String openId = null, name = null, headUrl = null, unionId = null;
        switch (share_media) {
            case WEIXIN:
                website = 1;
                openId = map.get("openid");
                name = map.get("name");
                headUrl = map.get("iconurl");
                unionId = map.get("unionid");
                break;
            case SINA:
                website = 2;
                openId = map.get("uid");
                // A Sina profile with an empty name gets a fixed default display name instead.
                name = TextUtils.isEmpty(map.get("name")) ? "新浪用户" : map.get("name");
                headUrl = map.get("iconurl");
                // Only WEIXIN reads a union id from the map, and the other two platforms send an
                // empty string.
                unionId = "";
                break;
            case QQ:
                website = 3;
                openId = map.get("openid");
                name = map.get("name");
                headUrl = map.get("iconurl");
                unionId = "";
                break;
        }
        // A login request is sent only when the platform returned a non-empty open id, and its
        // result lands in authFlag.
        if (!TextUtils.isEmpty(openId)) {
            repo.requestLoginByWebsite(authFlag, website, openId, unionId, name, headUrl);
        } else {
            ToastUtils.showToast("获取第三方信息失败！");
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        // Authorization errors reach the observer as an error result in authFlag, whereas a
        // missing open id only shows a toast.
        authFlag.setValue(ResultData.error("授权失败"));
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {

    }

    /**
     * Product screens' view model: lazily created holders for product lists, reports, a single
     * product and the apply result, each filled by the matching load call through
     * ProductRepository.
     */
    public static class ProductViewModel extends BaseViewModel {
        private ProductRepository mRepo;
        /**
         * loadProducts and loadUserApplyProducts both write into this holder, so observers of
         * getProducts receive the results of either query.
         */
        private MutableLiveData<ResultData<List<Product>>> mProducts;
        private MutableLiveData<ResultData<List<ProductReport>>> mProductReports;
        private MutableLiveData<ResultData<Product>> mProduct;
        private MutableLiveData<ResultData<Object>> mApplyState;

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
                this.mApplyState = new MutableLiveData<>();
            }
            return mApplyState;
        }

        /**
         * Passes the current field, so getProducts must be called before loading. The same holds
         * for every load method below and its getter.
         */
        public void loadProducts(long userId, int offset) {
            mRepo.requestCenterProductList(mProducts, userId, offset);
        }

        public void loadProductReports(int offset) {
            mRepo.requestProductReport(mProductReports, offset);
        }

        public void loadUserApplyProducts(long userId, int offset) {
            mRepo.requestUserApplyProduct(mProducts, userId, offset);
        }

        public void loadProduct(long userId, long productId) {
            mRepo.requestProduct(mProduct, userId, productId);
        }

        /**
         * Forwards the form fields and the first-apply flag unchanged. No field is checked here,
         * and the outcome lands in mApplyState.
         */
        public void applyProduct(long userId,
                                 long productId,
                                 String trueName,
                                 String tel,
                                 String areaDesc,
                                 String addRess,
                                 String infoDesc,
                                 String imgUrls,
                                 boolean isFirstApply) {
            mRepo.requestApply(mApplyState, userId, productId, trueName, tel, areaDesc, addRess, infoDesc, imgUrls, isFirstApply);
        }
    }
}
