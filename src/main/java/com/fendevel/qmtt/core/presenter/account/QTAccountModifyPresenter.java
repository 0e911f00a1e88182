/*
 * Wraps three account checks against the server: verifying a phone with a code, changing the
 * phone, and checking the current password. Each method issues one HttpUtils request and turns its
 * TokenCallback into start, finish, error and success calls on the view passed in. The presenter
 * holds no state, so one instance can serve several screens. verifyPhone and modifyPhone report
 * through the same IValidPhoneView methods, so the view must track which request it made.
 */
package com.fendevel.qmtt.core.presenter.account;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.account.ICheckPasswordView;
import com.fendevel.qmtt.core.view.account.IValidPhoneView;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.x;

/**
 * 修改手机号/密码Presenter
 */

public class QTAccountModifyPresenter {

    /**
     * 验证手机号
     */
    public void verifyPhone(long userId, String phone, String verifyCode,
                              final IValidPhoneView view) {
        // onValidStart and onValidFinish bracket the request; between them exactly one of
        // onValidError or onValidSuccess follows the server's reply.
        HttpUtils.validPhone(userId, phone, verifyCode, new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                view.onValidStart();
            }

            @Override
            public void onAfter(int id) {
                view.onValidFinish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Unlike the bind presenter, no check is made that the screen is still alive
                // before calling the view.
                view.onValidError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String response) {
                // State 1 means the phone and code were accepted; any other state passes the
                // server's description to onValidError.
                ResultWithoutData result = new QTJsonModel().json2NoData(response);
                if (result.getState() != 1) {
                    view.onValidError(result.getDescription());
                } else {
                    view.onValidSuccess();
                }
            }
        });
    }

    /**
     * 修改手机号
     */
    public void modifyPhone(long userId, String phone, String verifyCode,
                            final IValidPhoneView view) {
        // Same flow and callbacks as verifyPhone, but the server changes the user's phone instead
        // of only validating the code.
        HttpUtils.modifyPhone(userId, phone, verifyCode, new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                view.onValidStart();
            }

            @Override
            public void onAfter(int id) {
                view.onValidFinish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                view.onValidError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String response) {
                ResultWithoutData result = new QTJsonModel().json2NoData(response);
                if (result.getState() != 1) {
                    view.onValidError(result.getDescription());
                } else {
                    view.onValidSuccess();
                }
            }
        });
    }

    /**
     * 验证当前密码
     */
    public void checkPassword(long userId, String password,
                                    final ICheckPasswordView view) {
        // Sends the entered password for the given user; the reply only says whether it matched,
        // through onCheckSuccess or onCheckError.
        HttpUtils.validPassword(userId, password, new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                view.onCheckStart();
            }

            @Override
            public void onAfter(int id) {
                view.onCheckFinish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                view.onCheckError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String response) {
                // Any state other than 1 is treated as a wrong password or other rejection, and
                // its description is shown as given.
                ResultWithoutData result = new QTJsonModel().json2NoData(response);
                if (result.getState() != 1) {
                    view.onCheckError(result.getDescription());
                } else {
                    view.onCheckSuccess();
                }
            }
        });
    }
}
