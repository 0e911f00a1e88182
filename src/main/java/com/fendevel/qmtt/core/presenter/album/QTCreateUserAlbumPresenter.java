/*
 * Checks the input for a new user album and then creates it on the server, uploading a cover image
 * first when one is given. createAlbum checks login, title and description. If no image file
 * exists at the path, it calls uploadUserAlbum directly with an empty image key. Otherwise it
 * fetches an upload token, uploads the file with the Qiniu UploadManager, reads the returned image
 * key and passes that to uploadUserAlbum. Each step reports start, error, finish or success (with
 * the created UserAlbum) to the ICreateUserAlbumView given to the constructor.
 */
package com.fendevel.qmtt.core.presenter.album;

import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.album.ICreateUserAlbumView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.HelpUtils;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 创建用户专辑Presenter
 */
public class QTCreateUserAlbumPresenter {

    /**
     * Receives every progress and result callback. It is set once in the constructor, and several
     * callbacks check it for null before using it.
     */
    private ICreateUserAlbumView mView;

    public QTCreateUserAlbumPresenter(ICreateUserAlbumView view) {
        this.mView = view;
    }

    /**
     * 创建专辑
     *
     * @param name    专辑名
     * @param desc    专辑描述
     * @param imgPath 专辑图片
     */
    public void createAlbum(String name, String desc, String imgPath) {
        // Login is checked first because uploadUserAlbum later reads the user id from
        // HelpUtils.getUser() to create the album.
        if (HelpUtils.getUser() == null) {
            mView.onCreateAlbumError(x.app().getResources().getString(R.string.login_for_create_album));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            mView.onCreateAlbumError("请填写标题");
            return;
        }
        // The title may be up to 50 characters, so a 50-character name passes and a 51-character
        // name is rejected.
        if (name.length() > 50) {
            mView.onCreateAlbumError("标题长度不应超过50个字符");
            return;
        }
        // desc is dereferenced with no null check, so callers must pass a non-null description; an
        // empty string is accepted.
        if (desc.length() > 500) {
            mView.onCreateAlbumError("专辑简介长度不应超过500个字符");
            return;
        }
        // A missing image file does not fail the request: the album is created with an empty image
        // key, so a cover is optional here.
        if (!FileUtils.isFileExists(imgPath)) {
            uploadUserAlbum(name, desc, "");
            return;
        }
        // The three-step chain of token, image upload and album creation starts only when the file
        // exists.
        getQiNiuToken(name, desc, imgPath);
    }

    /**
     * 获取七牛Token
     *
     * @param name 专辑名
     * @param desc 专辑描述
     * @param path 专辑图片路径
     */
    private void getQiNiuToken(final String name, final String desc, final String path) {
        // This callback has no onAfter, so each failure branch sends finish itself. On success the
        // view stays in its started state until the album request finishes.
        HttpUtils.getQiNiuToken(new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                mView.onCreateAlbumStart();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (mView != null) {
                    mView.onCreateAlbumFinish();
                    mView.onCreateAlbumError(x.app().getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(String response) {
                QTJsonModel jsonModel = new QTJsonModel();
                // The "token" field is parsed into ResultData<String>. State 1 means success, and
                // any other state carries a description that is shown to the user.
                ResultData<String> resultData = jsonModel.json2Object(response, "token");

                if (resultData.getState() != 1) {
                    if (mView != null) {
                        mView.onCreateAlbumFinish();
                        mView.onCreateAlbumError(resultData.getDescription());
                    }
                } else {
                    // The token authorises the upload, and name and desc are carried along for the
                    // album request that follows.
                    uploadImg(resultData.getData(), path, name, desc);
                }
            }
        });
    }

    /**
     * 上传图片
     */
    private void uploadImg(String token, String imgFilePath, final String name, final String desc) {
        // The key argument is null, so the image key used for the album is not chosen here; it is
        // read from the upload response instead.
        UploadManager uploadManager = new UploadManager();

        uploadManager.put(imgFilePath, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // The album request is sent only if info.isOK(); a failed upload ends with finish
                // and the net_error message.
                if (info.isOK()) {
                    try {
                        // The image key is read from "data"/"songImgKey" in the upload response;
                        // if it is absent the view gets finish and error.
                        String imgKey = res.getJSONObject("data").getString("songImgKey");
                        uploadUserAlbum(name, desc, imgKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mView != null) {
                            mView.onCreateAlbumFinish();
                            mView.onCreateAlbumError(x.app().getResources().getString(R.string.net_error));
                        }
                    }
                } else if (mView != null) {
                    mView.onCreateAlbumFinish();
                    mView.onCreateAlbumError(x.app().getResources().getString(R.string.net_error));
                }
            }
        }, null);
    }

    /**
     * 上传专辑
     *
     * @param name   专辑名
     * @param desc   专辑描述
     * @param imgKey 专辑图片Key
     */
    private void uploadUserAlbum(String name, String desc, String imgKey) {
        // The user id is read again here, which relies on the login check in createAlbum. imgKey
        // is empty when no cover was uploaded.
        HttpUtils.createUserAlbum(HelpUtils.getUser().getUserId(), name, desc, imgKey, new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                mView.onCreateAlbumStart();
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                if (mView != null) {
                    mView.onCreateAlbumError(x.app().getResources().getString(R.string.net_error));
                }
            }

            // For this last request, finish comes from onAfter and not from each branch, unlike
            // the token and upload steps above.
            @Override
            public void onAfter(int id) {
                if (mView != null) {
                    mView.onCreateAlbumFinish();
                }
            }

            @Override
            public void onSuccess(String response) {
                QTJsonModel jsonModel = new QTJsonModel();
                // The body is parsed as ResultData<UserAlbum>. On state 1 the created album is
                // passed to onCreateAlbumSuccess.
                ResultData<UserAlbum> resData = jsonModel.json2Object(response, UserAlbum.class);

                if (resData.getState() != 1) {
                    if (mView != null) {
                        mView.onCreateAlbumError(resData.getDescription());
                    }
                } else {
                    mView.onCreateAlbumSuccess(resData.getData());
                }
            }
        });
    }
}
