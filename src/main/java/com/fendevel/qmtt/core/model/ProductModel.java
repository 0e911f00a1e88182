/*
 * Product trial requests with callbacks instead of LiveData. Each method builds a TokenCallback,
 * passes it to a HttpUtils call and turns the response into calls on an ICallbackView or
 * IPageCallbackView. Bodies are parsed by JsonModel, where a state of 1 is success and any other
 * state reports the server's description as an error. Network failures report the app's net_error
 * string. productEditApply first validates the application form and returns early through
 * onRequestError without sending anything when a field fails.
 */
package com.fendevel.qmtt.core.model;

import android.text.TextUtils;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.view.common.ICallbackView;
import com.fendevel.qmtt.core.view.common.IPageCallbackView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.entity.mall.Product;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;

import java.util.List;

import org.xutils.x;

public class ProductModel {

    /**
     * 申请新品试用
     *
     * @param userId      申请人id
     * @param productId   申请产品id
     * @param receiver    收货人
     * @param phone       收货人联系电话
     * @param city        行政区域描述
     * @param address     收货人详细地址
     * @param desc        试用计划
     * @param callbackView 页面回调
     */
    public void productEditApply(long userId,
                                 long productId,
                                 String receiver,
                                 String phone,
                                 String city,
                                 String address,
                                 String desc,
                                 String contentImgs,
                                 final ICallbackView<String> callbackView) {

        // Validation order is receiver, phone, area, then address (non-empty and at least 5
        // characters), then trial plan (non-empty and at least 50 characters). The first failing
        // field is reported, and no request is sent.
        if (TextUtils.isEmpty(receiver)) {
            callbackView.onRequestError("请填写收货人姓名");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            callbackView.onRequestError("请填写联系电话");
            return;
        }
        if (TextUtils.isEmpty(city)) {
            callbackView.onRequestError(x.app().getResources().getString(R.string.address_area_hint));
            return;
        }
        if (TextUtils.isEmpty(city)) {
            callbackView.onRequestError("请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            callbackView.onRequestError("请填写详细地址");
            return;
        }
        // Length counts characters, so a 4-character address is rejected and a 6-character one
        // passes.
        if (address.length() < 5) {
            callbackView.onRequestError("详细地址描述不得低于5个字符哦");
            return;
        }
        if (TextUtils.isEmpty(desc)) {
            callbackView.onRequestError("请填写50字以上的试用计划哦");
            return;
        }
        // A 49-character plan gets the same message as an empty one.
        if (desc.length() < 50) {
            callbackView.onRequestError("请填写50字以上的试用计划哦");
            return;
        }

        // Forwards the request's start and finish to the view so it can bracket the call. Network
        // errors become the localized net_error text.
        TokenCallback callback = new TokenCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                callbackView.onRequestStart();
            }

            @Override
            public void onFinish() {
                callbackView.onRequestFinish();
            }

            @Override
            public void onError(Response<String> response) {
                callbackView.onRequestError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String s) {
                // The apply response carries no data object, so it is parsed without one, and its
                // description serves as both the error text and the success message.
                ResultWithoutData resultData = new JsonModel().json2NoData(s);
                if (resultData.getState() != 1) {
                    callbackView.onRequestError(resultData.getDescription());
                } else {
                    callbackView.onRequestSuccess(resultData.getDescription());
                }
            }
        };
        HttpUtils.productEditApply(userId, productId, receiver, phone, city, address, desc, contentImgs, null, callback);
    }

    /**
     * offset is final so the success callback can hand the view the same offset the request used,
     * along with the server's total count.
     */
    public void getUserProducts(long userId, final int offset, final IPageCallbackView<List<Product>> callbackView) {
        TokenCallback callback = new TokenCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                callbackView.onRequestStart();
            }

            @Override
            public void onFinish() {
                callbackView.onRequestFinish();
            }

            @Override
            public void onError(Response<String> response) {
                callbackView.onRequestError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String s) {
                // The product list is read from the "productInfoList" key of the response.
                ResultData<List<Product>> resultData = new JsonModel().json2Objects(s, Product.class,
                        "productInfoList");
                if (resultData.getState() == 1) {
                    callbackView.onRequestSuccess(resultData.getData(), offset, resultData.getTotalCount());
                } else {
                    callbackView.onRequestError(resultData.getDescription());
                }
            }
        };
        HttpUtils.getUserProducts(userId, offset, null, callback);
    }

    /**
     * Overrides only onSuccess, so the view gets no start, finish or error calls. It hears only a
     * state-1 product parsed from the "product" key.
     */
    public void getProduct(long userId, long productId, final ICallbackView<Product> callbackView) {
        TokenCallback callback = new TokenCallback() {
            @Override
            public void onSuccess(String s) {
                ResultData<Product> resultData = new JsonModel().json2Object(s, Product.class, "product");
                if (resultData.getState() == 1) {
                    callbackView.onRequestSuccess(resultData.getData());
                }
            }
        };
        HttpUtils.getProduct(userId, productId, null, callback);
    }

    public void getApplySuccessUser(long productId, final ICallbackView<List<User>> callbackView) {
        TokenCallback callback = new TokenCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                callbackView.onRequestStart();
            }

            @Override
            public void onFinish() {
                callbackView.onRequestFinish();
            }

            @Override
            public void onError(Response<String> response) {
                callbackView.onRequestError(x.app().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String s) {
                // The approved applicants are read from the "userList" key, and a state other than
                // 1 reports the server description.
                ResultData<List<User>> resultData = new JsonModel().json2Objects(s, User.class, "userList");
                if (resultData.getState() != 1) {
                    callbackView.onRequestError(resultData.getDescription());
                } else {
                    callbackView.onRequestSuccess(resultData.getData());
                }
            }
        };
        HttpUtils.getApplySuccessUsers(productId, null, callback);
    }
}
