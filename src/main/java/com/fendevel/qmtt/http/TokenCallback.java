/*
 * Adapts an OkGo StringCallback to older okhttputils-style hooks, always passing id 0, and checks
 * successful bodies for an expired login. onSuccess parses each body as a ResultWithoutData. State
 * 20031 together with a logged-in user shows a re-login dialog. Every other body goes to the
 * abstract onSuccess(String).
 */
package com.fendevel.qmtt.http;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fendevel.qmtt.app.AppManager;
import com.fendevel.qmtt.core.activity.account.AccountLoginActivity;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.dialog.TipDialog;
import com.fendevel.qmtt.core.dialog.TipInstanceDialog;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.presenter.LogOutPresenter;
import com.fendevel.qmtt.entity.ResultWithoutData;

public abstract class TokenCallback extends StringCallback {

    @Override
    public void onStart(com.lzy.okgo.request.base.Request<String, ? extends com.lzy.okgo.request.base.Request> request) {
        // A null request, or a URL that HttpUrl.parse rejects, gives onBefore a null
        // okhttp3.Request instead of throwing.
        okhttp3.HttpUrl url = request == null ? null : okhttp3.HttpUrl.parse(request.getUrl());
        onBefore(url == null ? null : new okhttp3.Request.Builder().url(url).build(), 0);
    }

    @Override
    public void onFinish() {
        onAfter(0);
    }

    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        Throwable t = response.getException();
        // The Throwable is narrowed to an Exception: null stays null, an Exception passes through
        // as it is, and any other Throwable, such as an Error, is wrapped in a new Exception.
        onError(response.getRawCall(), t == null || t instanceof Exception ? (Exception) t : new Exception(t), 0);
    }

    /** okhttputils-form hooks (older callers): before sending, after finishing, on failure. */
    public void onBefore(okhttp3.Request request, int id) {
    }

    public void onAfter(int id) {
    }

    public void onError(okhttp3.Call call, Exception e, int id) {
    }

    @Override
    public void onSuccess(Response<String> response) {
        ResultWithoutData resultWithoutData = new JsonModel().json2NoData(response.body());
        // With no logged-in user, even state 20031 falls through to onSuccess(String), so
        // subclasses must handle it themselves.
        if (resultWithoutData.getState() == 20031 && UserViewModel.getLoginUser() != null) {
            // The subclass's onSuccess(String) is not called in this branch.
            showTokenTimeOutDialog();
        } else {
            onSuccess(response.body());
        }
    }

    public abstract void onSuccess(String body);

    /**
     * Same flow as the dialog in NetworkManger: dismissal by any path logs out and opens
     * AccountLoginActivity on top of MainActivity.
     */
    private void showTokenTimeOutDialog() {
        final Activity activity = AppManager.INSTANCE.getTopActivity();
        if (null != activity && !activity.isFinishing()) {
            final TipDialog dialog = TipInstanceDialog.getInstance(activity, "登录状态已过期，请重新登录", "重新登录");
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    new LogOutPresenter().logOut(activity);
                    Intent[] intents = new Intent[]{new Intent(activity, MainActivity.class), new Intent(activity, AccountLoginActivity.class)};
                    activity.startActivities(intents);
                }
            });
            dialog.setOnMyClickListener(new TipDialog.OnMyClickListener() {
                @Override
                public void onClick() {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
