/*
 * Drives one load into a shared LiveData of ResultData: a start marker, then any cached value,
 * then the network outcome. The constructor runs the whole flow, so subclass fields are not yet
 * set when loadFromDb, createCall and onRequestSuccess are first called. The callback passed to
 * createCall has onRequestSuccess parse the body and publishes a finish marker before each
 * outcome. State 1 is published and passed to saveCallResult, the token-timeout state opens a
 * relogin dialog, and any other state becomes an error carrying the parsed description.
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
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.activity.login.LoginActivity;
import com.fendevel.qmtt.core.dialog.TipDialog;
import com.fendevel.qmtt.core.presenter.LogOutPresenter;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.JsonCache;
import com.fendevel.qmtt.entity.enums.HttpStatus;
import com.fendevel.qmtt.instance.TipInstanceDialog;
import com.fendevel.qmtt.manager.activity.AppManager;

import org.xutils.x;

public abstract class NetworkBoundResource<T> {

    protected JsonCache cache;
    /**
     * Supplied by the caller and handed back by getAsLiveData; every stage is published here with
     * setValue, which requires the main thread.
     */
    private final MutableLiveData<ResultData<T>> result;

    @MainThread
    protected NetworkBoundResource(MutableLiveData<ResultData<T>> result) {
        this.result = result;

        // Published before anything else so observers see the start marker ahead of cached or
        // network data.
        result.setValue(ResultData.<T>start());

        /**
         * Load data from db
         */
        LiveData<T> liveData = loadFromDb();

        // Only a LiveData already holding a value counts; a null or still-empty one is skipped,
        // leaving the network result to fill result.
        if (liveData != null && liveData.getValue() != null) {
            ResultData<T> resultData = new ResultData<>();
            resultData.setData(liveData.getValue());
            resultData.setNetStatus(HttpStatus.SUCCESS);
            result.setValue(resultData);
        }

        /**
         * Fetch data from network
         */
        fetchFromNetwork();
    }

    private void fetchFromNetwork() {
        StringCallback email = new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Failure publishes finish and then an error carrying the app's net_error string;
                // the response itself is not inspected.
                result.setValue(ResultData.<T>finish());
                result.setValue(ResultData.<T>error(x.app().getResources().getString(R.string.net_error)));
            }

            @Override
            public void onSuccess(Response<String> response) {

                // Parsing happens before finish is published, and a null return would throw at
                // getState below, so onRequestSuccess must always return a ResultData.
                ResultData<T> resultData = onRequestSuccess(response.body());
                result.setValue(ResultData.<T>finish());

                switch (resultData.getState()) {
                    // Only for state 1 is the raw body handed to saveCallResult, after observers
                    // already have the parsed data.
                    case 1:
                        resultData.setNetStatus(HttpStatus.SUCCESS);
                        result.setValue(resultData);
                        saveCallResult(response.body());
                        break;
                    // Nothing is published after finish in this case, so result stays at the
                    // finish marker while the relogin dialog is up.
                    case ResultData.STATE_FAIL_TOKEN_TIMEOUT:
                        showTokenTimeOutDialog();
                        break;
                    default:
                        result.setValue(ResultData.<T>error(resultData.getDescription()));
                        break;
                }
            }

        };
        // The subclass must attach this callback to its request; if it never fires, result stays
        // at start or the cached value.
        createCall(email);
    }

    private void showTokenTimeOutDialog() {

        // With no top activity, or one already finishing, no dialog is shown.
        final Activity activity = AppManager.getInstance().getTopActivity();

        if (activity != null && !activity.isFinishing()) {

            final TipDialog dialog = TipInstanceDialog.getInstance(activity, "登录状态已过期，请重新登录", "重新登录");
            // Logout and navigation are tied to dismissal, so the button (which dismisses) and any
            // other way of closing both lead to relogin.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    new LogOutPresenter().logOut(activity);

                    // startActivities puts the last intent on top, so LoginActivity shows with
                    // MainActivity beneath it.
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

    @WorkerThread
    protected abstract void saveCallResult(@NonNull String json);

    @MainThread
    protected abstract LiveData<T> loadFromDb();

    @MainThread
    protected abstract ResultData<T> onRequestSuccess(String json);

    public final MutableLiveData<ResultData<T>> getAsLiveData() {
        return result;
    }

}
