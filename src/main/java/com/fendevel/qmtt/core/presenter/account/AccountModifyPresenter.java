/*
 * Sends account-change requests, each carrying the user id: checking the current phone, changing
 * the phone and checking the password. Each response is mapped onto the view passed into that
 * call. The presenter holds no state, so one instance can serve any number of views and calls.
 * Every request follows one pattern. Start and finish callbacks bracket it, a network failure
 * reports the shared network-error string, state 1 is success, and any other state reports the
 * server's description.
 */
package com.fendevel.qmtt.core.presenter.account;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.view.account.ICheckPasswordView;
import com.fendevel.qmtt.core.view.account.IValidPhoneView;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.http.WebService;

import org.xutils.x;

/**
 * 账号信息修改Presenter
 */

public class AccountModifyPresenter {

    /**
     * 原手机验证
     * @param phone         手机号
     * @param verifyCode    验证码
     * @param view          IValidPhoneView
     */
    public void verifyPhone(long userId, String phone, String verifyCode, final IValidPhoneView view) {
        // Sends the phone on file with its code. This uses the same IValidPhoneView callbacks as
        // modifyPhone, so a view that makes both requests must track which one it is waiting on.
        WebService.validPhone(userId, phone, verifyCode, null, new TokenCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                view.onValidStart();
            }

            @Override
            public void onFinish() {
                view.onValidFinish();
            }

            @Override
            public void onError(Response<String> response) {
                view.onValidError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String s) {
                ResultWithoutData data = new JsonModel().json2NoData(s);
                if (data.getState() != 1) {
                    view.onValidError(data.getDescription());
                } else {
                    view.onValidSuccess();
                }
            }
        });
    }

    /**
     * 修改手机号
     * @param phone         手机号
     * @param verifyCode    验证码
     * @param view          IValidPhoneView
     */
    public void modifyPhone(long userId, String phone, String verifyCode, final IValidPhoneView view) {
        // Sends the new phone with its code; the outcome arrives through the same onValid
        // callbacks as verifyPhone.
        WebService.modifyPhone(userId, phone, verifyCode, null, new TokenCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                view.onValidStart();
            }

            @Override
            public void onFinish() {
                view.onValidFinish();
            }

            @Override
            public void onError(Response<String> response) {
                view.onValidError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String s) {
                ResultWithoutData data = new JsonModel().json2NoData(s);
                if (data.getState() != 1) {
                    view.onValidError(data.getDescription());
                } else {
                    view.onValidSuccess();
                }
            }
        });
    }

    /**
     * 校验密码
     * @param password  密码
     */
    public void checkPassword(long userId, String password, final ICheckPasswordView view) {
        // The password argument is sent as given, with no hashing here, unlike the MD5 digest
        // applied in registerOrFindPassword.
        WebService.validPassword(userId, password, null, new TokenCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                view.onCheckStart();
            }

            @Override
            public void onFinish() {
                view.onCheckFinish();
            }

            @Override
            public void onError(Response<String> response) {
                view.onCheckError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String s) {
                ResultWithoutData data = new JsonModel().json2NoData(s);
                if (data.getState() != 1) {
                    view.onCheckError(data.getDescription());
                } else {
                    view.onCheckSuccess();
                }
            }
        });
    }
}
