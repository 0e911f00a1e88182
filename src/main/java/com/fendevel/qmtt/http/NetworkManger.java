/*
 * Turns one network request into a series of ResultData updates on a LiveData that the caller
 * supplies. The constructor does all the work. It posts a start state, may post cached data from
 * loadFromDb as a success, and then calls fetchFromNetwork, which hands a callback to the
 * subclass's createCall. When a response arrives, a finish state is posted first. After it comes
 * one of three outcomes: the parsed success (then saveCallResult), an error carrying the server's
 * description and state, or, for state STATE_FAIL_TOKEN_TIMEOUT, a re-login dialog and no further
 * value.
 */
package com.fendevel.qmtt.http;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.AppManager;
import com.fendevel.qmtt.core.activity.account.AccountLoginActivity;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.dialog.TipDialog;
import com.fendevel.qmtt.core.dialog.TipInstanceDialog;
import com.fendevel.qmtt.core.presenter.LogOutPresenter;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.JsonCache;
import com.fendevel.qmtt.entity.enums.HttpStatus;

import org.xutils.x;

/**
 * 封装的网络请求
 */
public abstract class NetworkManger<T> {

    protected JsonCache cache;

    /**
     * Shared with the caller, who observes it through getAsLiveData; every setValue on it here
     * needs the main thread.
     */
    private final MutableLiveData<ResultData<T>> result;

    @MainThread
    protected NetworkManger(MutableLiveData<ResultData<T>> result) {
        this.result = result;
        result.setValue(ResultData.<T>start());
        // This runs the subclass override while the superclass constructor is still executing, so
        // fields declared in the subclass are not yet set by their initializers; loadFromDb and
        // createCall can only rely on what was set before that point.
        final LiveData<T> dbSource = loadFromDb();
        // Only a LiveData that already holds a value counts; a source that would fill itself later
        // is not observed here, so its value never reaches result.
        if (dbSource != null && dbSource.getValue() != null) {
            ResultData<T> resultData = new ResultData<>();
            resultData.setData(dbSource.getValue());
            resultData.setNetStatus(HttpStatus.SUCCESS);
            result.setValue(resultData);
        }

        fetchFromNetwork();
    }

    private void fetchFromNetwork() {
        StringCallback requestCallback = new StringCallback() {

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Observers see finish and then the error; LiveData keeps only the latest value,
                // so an observer that subscribes afterwards sees just the error.
                result.setValue(ResultData.<T>finish());
                result.setValue(ResultData.<T>error(x.app().getResources().getString(R.string
                        .net_error)));
            }

            @Override
            public void onSuccess(Response<String> response) {
                // onRequestSuccess turns the raw body into a ResultData; its state picks the
                // branch below, and only state 1 is treated as success.
                ResultData<T> resultData = onRequestSuccess(response.body());
                result.setValue(ResultData.<T>finish());
                switch (resultData.getState()) {
                    case 1:
                        resultData.setNetStatus(HttpStatus.SUCCESS);
                        result.setValue(resultData);
                        // Caching runs only after the success value is posted, and it receives the
                        // same raw body string, not the parsed object.
                        saveCallResult(response.body());
                        break;
                    case ResultData.STATE_FAIL_TOKEN_TIMEOUT:
                        // No value follows finish in this branch, so observers stay on the finish
                        // state while the dialog leads the user to log in again.
                        showTokenTimeOutDialog();
                        break;
                    default:
                        // A fresh error result replaces the parsed one but keeps its state, so a
                        // failure with state 5 and description "x" reaches observers as error "x"
                        // with state 5.
                        ResultData<T> erroData = ResultData.error(resultData.getDescription());
                        erroData.setState(resultData.getState());
                        result.setValue(erroData);
                }
            }
        };
        createCall(requestCallback);
    }

    @MainThread
    protected abstract void createCall(StringCallback requestCallback);

    @WorkerThread
    protected abstract void saveCallResult(@NonNull String requestType);

    @MainThread
    protected abstract ResultData<T> onRequestSuccess(String requestType);

    @MainThread
    protected abstract LiveData<T> loadFromDb();

    /**
     * Shown on the top activity only if there is one and it is not finishing; otherwise nothing
     * happens. Dismissing the dialog by any path logs out, then starts MainActivity with
     * AccountLoginActivity above it, because the last intent passed to startActivities is the one
     * on top.
     */
    private void showTokenTimeOutDialog() {
        final Activity activity = AppManager.INSTANCE.getTopActivity();
        if (null != activity && !activity.isFinishing()) {
            final TipDialog dialog = TipInstanceDialog.getInstance(activity,
                    "登录状态已过期，请重新登录", "重新登录");
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    new LogOutPresenter().logOut(activity);
                    Intent[] intents = new Intent[]{new Intent(activity, MainActivity.class),
                            new Intent(activity, AccountLoginActivity.class)};
                    activity.startActivities(intents);
                }
            });
            dialog.setOnMyClickListener(new TipDialog.OnMyClickListener() {
                @Override
                public void onClick() {
                    // The button only dismisses; the dismiss listener carries the logout, so the
                    // button and any other dismissal take the same path.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    public final MutableLiveData<ResultData<T>> getAsLiveData() {
        return result;
    }
}
