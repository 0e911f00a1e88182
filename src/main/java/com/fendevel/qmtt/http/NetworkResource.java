/*
 * Runs one network request from its constructor and reports the outcome through abstract hooks
 * rather than LiveData. createCall receives the callback; in both paths onFinish runs first, then
 * onSuccess with the raw body or onError with the app's net_error string. No state code is read
 * here, so each subclass interprets the body itself.
 */
package com.fendevel.qmtt.http;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.MainThread;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.activity.login.LoginActivity;
import com.fendevel.qmtt.core.dialog.TipDialog;
import com.fendevel.qmtt.core.presenter.LogOutPresenter;
import com.fendevel.qmtt.instance.TipInstanceDialog;
import com.fendevel.qmtt.manager.activity.AppManager;

import org.xutils.x;

public abstract class NetworkResource {

    @MainThread
    protected NetworkResource() {
        // createCall runs inside this constructor, before subclass fields are initialized, so it
        // must not rely on them.
        fetchFromNetwork();
    }

    private void fetchFromNetwork() {
        StringCallback email = new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                NetworkResource.this.onFinish();
                NetworkResource.this.onError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(Response<String> response) {
                NetworkResource.this.onFinish();
                // The body is passed unparsed; a failure state reported by the server still
                // arrives here as a success.
                NetworkResource.this.onSuccess(response.body());
            }

        };
        createCall(email);
    }

    private void showTokenTimeOutDialog() {

        final Activity activity = AppManager.getInstance().getTopActivity();

        if (activity != null && !activity.isFinishing()) {

            final TipDialog dialog = TipInstanceDialog.getInstance(activity, "登录状态已过期，请重新登录", "重新登录");
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    new LogOutPresenter().logOut(activity);

                    Intent[] intents = new Intent[2];
                    intents[0] = new Intent(activity, MainActivity.class);
                    intents[1] = new Intent(activity, LoginActivity.class);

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

    @MainThread
    protected abstract void createCall(StringCallback callback);

    @MainThread
    protected abstract void onSuccess(String json);

    /**
     * Receives the net_error message string, not JSON, despite the parameter name.
     */
    @MainThread
    protected abstract void onError(String json);

    @MainThread
    protected abstract void onFinish();

}
