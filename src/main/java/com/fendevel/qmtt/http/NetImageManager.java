/*
 * Sends a subclass-built request that may carry an uploaded image and reports the parsed reply
 * through a LiveData. If the file at filePath exists, a token is fetched, the file is put to
 * Qiniu, and the image key from Qiniu's reply is passed to createCall. If not, createCall runs at
 * once with an empty key. onRequestSuccess parses the reply: state 1 is marked SUCCESS and posted,
 * the token-timeout state opens a re-login dialog, and any other state posts an error. Each
 * network or parse failure posts finish and then error.
 */
package com.fendevel.qmtt.http;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.MainThread;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.AppManager;
import com.fendevel.qmtt.core.activity.account.AccountLoginActivity;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.dialog.TipDialog;
import com.fendevel.qmtt.core.dialog.TipInstanceDialog;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.presenter.LogOutPresenter;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.enums.HttpStatus;
import com.fendevel.qmtt.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public abstract class NetImageManager<T> {
    private final MutableLiveData<ResultData<T>> result;
    private String filePath;

    @MainThread
    protected NetImageManager(MutableLiveData<ResultData<T>> result, String filePath) {
        this.result = result;
        this.filePath = filePath;
        result.setValue(ResultData.start());
        // A missing file skips the upload; the request still goes out with an empty image key.
        boolean fileExists = FileUtils.isFileExists(filePath);
        if (fileExists) {
            getToken();
        } else {
            fetchFromNetwork("");
        }
    }

    private void getToken() {
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                result.setValue(ResultData.finish());
                result.setValue(ResultData.error(x.app().getResources().getString(R.string.net_error)));
            }

            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                JsonModel jsonModel = new JsonModel();
                // State 1 carries the token; otherwise the server's description becomes the error.
                ResultData<String> resultData = jsonModel.json2Object(data, "token");
                if (resultData.getState() == 1) {
                    uploadFile(resultData.getData());
                } else {
                    result.setValue(ResultData.finish());
                    result.setValue(ResultData.error(resultData.getDescription()));
                }
            }
        };
        WebService.getQiNiuToken(getTag(), callback);
    }

    private void uploadFile(String token) {
        UploadManager manager = uploadManager();
        // A null key leaves the object name to Qiniu and the token. The key the request needs
        // comes back as data.songImgKey in the JSON reply.
        manager.put(filePath, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    try {
                        JSONObject data = res.getJSONObject("data");
                        String songImgKey = data.getString("songImgKey");
                        fetchFromNetwork(songImgKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result.setValue(ResultData.finish());
                        result.setValue(ResultData.error(x.app().getResources().getString(R.string.net_error)));
                    }
                } else {
                    result.setValue(ResultData.finish());
                    result.setValue(ResultData.error(x.app().getResources().getString(R.string.net_error)));
                }
            }
        }, null);
    }

    /**
     * 网络获取数据
     */
    private void fetchFromNetwork(String songImgKey) {
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                result.setValue(ResultData.finish());
                result.setValue(ResultData.error(x.app().getResources().getString(R.string.net_error)));
            }

            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                // Parsing happens before finish is posted, so the subclass result is ready when
                // observers see loading end.
                ResultData<T> resultData = onRequestSuccess(data);
                result.setValue(ResultData.finish());
                // On the timeout state nothing is posted after finish; the dialog takes over from
                // there.
                switch (resultData.getState()) {
                    case 1:
                        resultData.setNetStatus(HttpStatus.SUCCESS);
                        result.setValue(resultData);
                        break;
                    case ResultData.STATE_FAIL_TOKEN_TIMEOUT:
                        showTokenTimeOutDialog();
                        break;
                    default:
                        result.setValue(ResultData.error(resultData.getDescription()));
                        break;
                }
            }
        };
        createCall(callback, songImgKey);
    }

    private void showTokenTimeOutDialog() {
        // Needs a live top activity to host the dialog. If there is none, or it is finishing, the
        // timeout shows nothing beyond the finish already posted.
        final Activity topActivity = AppManager.INSTANCE.getTopActivity();
        if (topActivity == null || topActivity.isFinishing()) {
            return;
        }
        final TipDialog tipInstanceDialog = TipInstanceDialog.getInstance(topActivity,
                "登录状态已过期，请重新登录", "重新登录");
        // However the dialog is dismissed, including through the button below, the user is logged
        // out. MainActivity is started with AccountLoginActivity on top of it, so going back from
        // login lands on the main screen.
        tipInstanceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogOutPresenter presenter = new LogOutPresenter();
                presenter.logOut(topActivity);
                Intent[] intents = new Intent[]{
                        new Intent(topActivity, MainActivity.class),
                        new Intent(topActivity, AccountLoginActivity.class)
                };
                topActivity.startActivities(intents);
            }
        });
        // The button only dismisses; the logout work lives in the dismiss listener.
        tipInstanceDialog.setOnMyClickListener(new TipDialog.OnMyClickListener() {
            @Override
            public void onClick() {
                tipInstanceDialog.dismiss();
            }
        });
        tipInstanceDialog.show();
    }
    @MainThread
    protected abstract ResultData<T> onRequestSuccess(String data);

    /**
     * Must start the request with the given callback. songImgKey is empty when no file was
     * uploaded.
     */
    @MainThread
    protected abstract void createCall(StringCallback callback, String songImgKey);

    @MainThread
    public abstract Object getTag();

    /** Qiniu's own hosts, or the upload host set as qmtt.server (the server stand-in) when there is one. */
    public static UploadManager uploadManager() {
        // Same host override as the audio upload. It is public and static, so other code can reuse
        // this configuration.
        String server = System.getProperty("qmtt.server");
        return server == null ? new UploadManager() : new UploadManager(new Configuration.Builder()
                .zone(new Zone(new ServiceAddress(server), new ServiceAddress(server))).build());
    }
}
