/*
 * Runs a request that may first upload an image chosen by the user, and delivers the parsed result
 * through a MutableLiveData. When the file at filePath exists, the constructor fetches an upload
 * token, uploads the image and passes the returned key to fetchFromNetwork. Otherwise it calls
 * fetchFromNetwork at once with an empty key. fetchFromNetwork lets the subclass build the request
 * in createCall and parse the body in onRequestSuccess, then branches on the parsed state. A
 * token-timeout state opens a dialog on the top activity that logs the user out and reopens the
 * login screen.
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
import com.qiniu.android.storage.UploadManager;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.activity.login.LoginActivity;
import com.fendevel.qmtt.core.dialog.TipDialog;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.presenter.LogOutPresenter;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.enums.HttpStatus;
import com.fendevel.qmtt.instance.TipInstanceDialog;
import com.fendevel.qmtt.manager.activity.AppManager;
import com.fendevel.qmtt.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public abstract class NetImageBoundResource<T>
{
    /**
     * 获取Tag
     *
     * @return Object
     */
    @MainThread
    public abstract Object getTag();

    /**
     * Receives start, then finish, then the outcome; on token timeout only finish is posted, and
     * the dialog handles the rest.
     */
    private final MutableLiveData<ResultData<T>> result;

    /**
     * Local image path; whether a file exists there decides if an upload happens at all.
     */
    private String filePath;

    @MainThread
    protected NetImageBoundResource(MutableLiveData<ResultData<T>> result, String filePath)
    {
        this.result = result;
        this.filePath = filePath;

        result.setValue(ResultData.start());
        if (FileUtils.isFileExists(filePath))
        {
            //如果本地文件存在，说明由用户选择上传图片
            getToken();
        } else
        {
            // 无需上传图片
            fetchFromNetwork("");
        }
    }

    /**
     * 1.请求Token
     */
    private void getToken()
    {
        HttpUtils.getQiNiuToken(getTag(), new StringCallback()
        {
            @Override
            public void onError(Response<String> response)
            {
                super.onError(response);

                result.setValue(ResultData.finish());
                result.setValue(
                        ResultData.error(x.app().getResources().getString(R.string.net_error)));
            }

            @Override
            public void onSuccess(Response<String> response)
            {
                ResultData<String> resultData =
                        new JsonModel().json2Object(response.body(), "token");
                // Any state other than 1 stops before the upload and reports the server's
                // description.
                if (resultData.getState() != 1)
                {
                    result.setValue(ResultData.finish());
                    result.setValue(ResultData.error(resultData.getDescription()));
                } else
                {
                    uploadFile(resultData.getData());
                }
            }
        });
    }

    /**
     * 2.上传文件
     *
     * @param token 七牛Token
     */
    private void uploadFile(final String token)
    {
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(
                filePath, null, token, new UpCompletionHandler()
                {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res)
                    {
                        if (info.isOK())
                        {
                            try
                            {
                                // The key is read from data.songImgKey in the upload response and
                                // becomes the key argument of createCall.
                                String imgKey =
                                        res.getJSONObject("data").getString("songImgKey");
                                fetchFromNetwork(imgKey);
                            } catch (JSONException e)
                            {
                                // A malformed response ends here with finish and error.
                                e.printStackTrace();
                                result.setValue(ResultData.finish());
                                result.setValue(
                                        ResultData.error(
                                                x.app().getResources()
                                                        .getString(R.string.net_error)));
                            }
                        } else
                        {
                            result.setValue(ResultData.finish());
                            result.setValue(
                                    ResultData.error(
                                            x.app().getResources()
                                                    .getString(R.string.net_error)));
                        }
                    }
                }, null);
    }

    /**
     * 请求网络数据
     *
     * @param key 图片key
     */
    private void fetchFromNetwork(String key)
    {
        StringCallback callback = new StringCallback()
        {

            @Override
            public void onError(Response<String> response)
            {
                super.onError(response);

                result.setValue(ResultData.finish());
                result.setValue(
                        ResultData.error(x.app().getResources().getString(R.string.net_error)));
            }

            @Override
            public void onSuccess(Response<String> response)
            {
                // The subclass parses the body before finish is posted, and the parsed state then
                // picks the branch.
                ResultData<T> data = onRequestSuccess(response.body());
                result.setValue(ResultData.finish());
                switch (data.getState())
                {
                    case 1:
                        // On success the parsed object itself is posted, marked with the SUCCESS
                        // net status.
                        data.setNetStatus(HttpStatus.SUCCESS);
                        result.setValue(data);
                        break;
                    case ResultData.STATE_FAIL_TOKEN_TIMEOUT:
                        showTokenTimeOutDialog();
                        break;
                    default:
                        // Any other state is reported as an error carrying the parsed description,
                        // and the parsed data is dropped.
                        result.setValue(ResultData.error(data.getDescription()));
                }
            }
        };
        // createCall receives the uploaded image key, or an empty string when the constructor
        // skipped the upload.
        createCall(callback, key);
    }

    /**
     * 创建网络请求
     *
     * @param callback Callback
     * @param key      key of pic
     */
    @MainThread
    protected abstract void createCall(StringCallback callback, String key);

    /**
     * 构建网络请求成功返回的数据
     *
     * @return ResultData<T>
     */
    @MainThread
    protected abstract ResultData<T> onRequestSuccess(String response);

    /**
     * token过期
     */
    private void showTokenTimeOutDialog()
    {
        // Nothing is shown when there is no top activity or when that activity is finishing.
        final Activity activity = AppManager.getInstance().getTopActivity();

        if (activity != null && !activity.isFinishing())
        {
            final TipDialog dialog =
                    TipInstanceDialog.getInstance(
                            activity, "登录状态已过期，请重新登录", "重新登录");
            // Logout and the restart run on any dismissal, not only on the button, because they
            // are in the dismiss listener.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    new LogOutPresenter().logOut(activity);

                    // startActivities puts the last intent on top, so the login screen shows with
                    // the main screen beneath it in the back stack.
                    Intent[] intents = {
                            new Intent(activity, MainActivity.class),
                            new Intent(activity, LoginActivity.class)
                    };
                    activity.startActivities(intents);
                }
            });

            dialog.setOnMyClickListener(new TipDialog.OnMyClickListener()
            {
                @Override
                public void onClick()
                {
                    // The button only dismisses the dialog; the dismiss listener then does the
                    // logout.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
