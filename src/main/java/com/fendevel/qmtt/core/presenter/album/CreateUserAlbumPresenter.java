/*
 * Creates a user album after checking the login state, the title and the intro, and uploads a
 * cover image first when the given path points to an existing file. The image path runs three
 * requests in a chain: getQiNiuToken fetches an upload token, uploadImg sends the file with it,
 * and uploadUserAlbum posts the album with the returned image key. Without a file, createAlbum
 * calls uploadUserAlbum directly with an empty key. Every outcome reaches the single view through
 * its start, finish, error and success callbacks. On the image path the view receives start twice,
 * once from the token request and once from the create request.
 */
package com.fendevel.qmtt.core.presenter.album;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.view.album.ICreateUserAlbumView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建专辑业务类
 */
public class CreateUserAlbumPresenter {

    /**
     * Set once in the constructor and shared by every callback below; some callbacks check it for
     * null before use and others call it directly.
     */
    private ICreateUserAlbumView mView;

    public CreateUserAlbumPresenter(ICreateUserAlbumView mView) {
        this.mView = mView;
    }

    /**
     * 新建专辑
     *
     * @param albumTitle       标题
     * @param albumIntro       简介
     * @param albumImg         图片
     */
    public void createAlbum(String albumTitle, String albumIntro, String albumImg, Context context) {
        // The checks run in order, and the first one that fails reports one error and stops. For
        // example, a 60-character title with a 600-character intro reports only the title length.
        if (UserViewModel.getLoginUser() == null) {
            mView.onCreateAlbumError(context.getString(R.string.login_for_create_album));
        } else if (TextUtils.isEmpty(albumTitle)) {
            mView.onCreateAlbumError("请填写标题");
        } else if (albumTitle.length() > 50) {
            mView.onCreateAlbumError("标题长度不应超过50个字符");
        } else if (albumIntro.length() > 500) {
            mView.onCreateAlbumError("专辑简介长度不应超过500个字符");
        } else if (FileUtils.isFileExists(albumImg)) {
            // 图片存在，需要上传图片到服务器
            getQiNiuToken(albumTitle, albumIntro, albumImg, context);
        } else {
            // 图片不存在，直接创建专辑
            uploadUserAlbum(albumTitle, albumIntro, "", context);
        }
    }

    /**
     * 获取七牛Token
     *
     * @param albumTitle       标题
     * @param albumIntro       简介
     * @param imgFilePath      要上传的图片文件的路径
     */
    private void getQiNiuToken(final String albumTitle, final String albumIntro, final String imgFilePath, final Context context) {
        // This callback does not override onFinish, so each failure branch sends
        // onCreateAlbumFinish itself. On success the view stays in its started state until the
        // create request finishes.
        HttpUtils.getQiNiuToken(null, new TokenCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                mView.onCreateAlbumStart();
            }

            @Override
            public void onError(Response<String> response) {
                if (mView != null) {
                    mView.onCreateAlbumFinish();
                    mView.onCreateAlbumError(context.getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(String response) {
                // The token is read from the "token" field into ResultData<String>. A state of 1
                // means success; any other state reports the server's description.
                ResultData<String> resultData = new JsonModel().json2Object(response, "token");
                if (resultData.getState() != 1) {
                    if (mView != null) {
                        mView.onCreateAlbumFinish();
                        mView.onCreateAlbumError(resultData.getDescription());
                    }
                } else {
                    // The album fields are passed through so the upload can continue straight into
                    // the create request.
                    uploadImg(resultData.getData(), imgFilePath, albumTitle, albumIntro, context);
                }
            }
        });
    }

    /**
     * 上传图片
     *
     * @param mToken      七牛Token
     * @param imgFilePath 要上传的图片文件的路径
     * @param albumTitle  标题
     * @param albumIntro  简介
     */
    private void uploadImg(String mToken, String imgFilePath, final String albumTitle, final String albumIntro, final Context context) {
        // A new UploadManager is built for each upload, and put is called with a null key and null
        // options.
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(imgFilePath, null, mToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject res) {
                        if (info.isOK()) {
                            try {
                                // If the response lacks data or songImgKey, the view gets finish
                                // and error after the start already shown.
                                String albumImg = res.getJSONObject("data").getString("songImgKey");
                                // The key of the uploaded image becomes the albumImg value stored
                                // with the new album.
                                uploadUserAlbum(albumTitle, albumIntro, albumImg, context);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (mView != null) {
                                    mView.onCreateAlbumFinish();
                                    mView.onCreateAlbumError(context.getString(R.string.net_error));
                                }
                            }
                        } else {
                            // A failed upload reports the generic network error, not the detail in
                            // ResponseInfo.
                            if (mView != null) {
                                mView.onCreateAlbumFinish();
                                mView.onCreateAlbumError(context.getString(R.string.net_error));
                            }
                        }
                    }
                }, null);
    }

    /**
     * 创建专辑
     *
     * @param albumTitle       标题
     * @param albumIntro       简介
     * @param albumImg         图片的key
     */
    private void uploadUserAlbum(final String albumTitle, String albumIntro, String albumImg, final Context context) {
        // A logged-in user is needed at the moment this runs, because getUserId is read without a
        // check; createAlbum checked the login before any request started.
        HttpUtils.createUserAlbum(UserViewModel.getLoginUser().getUserId(), albumTitle, albumIntro, albumImg, null, new TokenCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                mView.onCreateAlbumStart();
            }

            @Override
            public void onError(Response<String> response) {
                if (mView != null) {
                    mView.onCreateAlbumError(context.getString(R.string.net_error));
                }
            }

            // This onFinish ends the progress state for both the direct path and the image path.
            @Override
            public void onFinish() {
                if (mView != null) {
                    mView.onCreateAlbumFinish();
                }
            }

            @Override
            public void onSuccess(String response) {
                // A state of 1 hands the created UserAlbum to the view; any other state reports
                // the server's description.
                ResultData<UserAlbum> resData = new JsonModel().json2Object(response, UserAlbum.class);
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
