/*
 * Updates an existing user album, either as text only or with a new cover image. The
 * three-argument editAlbum validates the text and sends the update with an empty image key. The
 * four-argument form requires an existing image file, then chains getQiNiuToken, uploadImg and
 * uploadUserAlbum, passing the uploaded image key to the update. The update request's onStart is
 * empty, so start comes only from the token request, and the text-only path sends no start
 * callback. Messages are read from the application's resources through x.app().
 */
package com.fendevel.qmtt.core.presenter.album;

import android.text.TextUtils;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.view.album.IEditUserAlbumView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 编辑歌单业务类
 */
public class EditUserAlbumPresenter {

    private IEditUserAlbumView mView;

    public EditUserAlbumPresenter(IEditUserAlbumView mView) {
        this.mView = mView;
    }

    /**
     * Text-only edit. The title may have up to 50 characters and the intro up to 500, and no image
     * file is involved.
     */
    public void editAlbum(long id, String albumTitle, String albumIntro) {
        // The first failing check reports one error and stops; albumIntro must not be null because
        // length() is called on it.
        if (UserViewModel.getLoginUser() == null) {
            mView.onEditAlbumError(x.app().getResources().getString(R.string.login_for_create_album));
        } else if (TextUtils.isEmpty(albumTitle)) {
            mView.onEditAlbumError("请填写标题");
        } else if (albumTitle.length() > 50) {
            mView.onEditAlbumError("标题长度不应超过50个字符");
        } else if (albumIntro.length() > 500) {
            mView.onEditAlbumError("专辑简介长度不应超过500个字符");
        } else {
            uploadUserAlbum(id, albumTitle, albumIntro, "");
        }
    }

    /**
     * 编辑专辑
     *
     * @param id         专辑Id
     * @param albumTitle 标题
     * @param albumIntro 简介
     * @param albumImg   图片
     */
    public void editAlbum(long id, String albumTitle, String albumIntro, String albumImg) {
        // The image must exist before the text is checked, so a missing file is reported first.
        // This overload allows 20 title characters instead of 50: a 30-character title passes the
        // three-argument editAlbum but fails here.
        if (UserViewModel.getLoginUser() == null) {
            mView.onEditAlbumError(x.app().getResources().getString(R.string.login_for_create_album));
        } else if (!FileUtils.isFileExists(albumImg)) {
            mView.onEditAlbumError("请确认图片是否存在");
        } else if (TextUtils.isEmpty(albumTitle)) {
            mView.onEditAlbumError("请填写标题");
        } else if (albumTitle.length() > 20) {
            mView.onEditAlbumError("标题长度不应超过20个字符");
        } else if (albumIntro.length() > 500) {
            mView.onEditAlbumError("专辑简介长度不应超过500个字符");
        } else {
            getQiNiuToken(id, albumTitle, albumIntro, albumImg);
        }
    }

    /**
     * 获取七牛Token
     *
     * @param albumId     专辑Id
     * @param albumTitle  标题
     * @param albumIntro  简介
     * @param imgFilePath 要上传的图片文件的路径
     */
    private void getQiNiuToken(final long albumId, final String albumTitle, final String albumIntro,
                               final String imgFilePath) {
        // No onFinish is overridden here, so the failure branches send onEditAlbumFinish
        // themselves; on success, finish comes later from the update request.
        HttpUtils.getQiNiuToken(null, new TokenCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                mView.onEditAlbumStart();
            }

            @Override
            public void onError(Response<String> response) {
                if (mView != null) {
                    mView.onEditAlbumFinish();
                    mView.onEditAlbumError(x.app().getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(String response) {
                // The token is read from the "token" field; any state other than 1 reports the
                // server's description.
                ResultData<String> resultData = new JsonModel().json2Object(response, "token");
                if (resultData.getState() != 1) {
                    if (mView != null) {
                        mView.onEditAlbumFinish();
                        mView.onEditAlbumError(resultData.getDescription());
                    }
                } else {
                    // The album id and text are passed through so the upload can continue into the
                    // update.
                    uploadImg(albumId, resultData.getData(), imgFilePath, albumTitle, albumIntro);
                }
            }
        });
    }

    /**
     * 上传图片
     *
     * @param albumId     专辑Id
     * @param mToken      七牛Token
     * @param imgFilePath 要上传的图片文件的路径
     * @param albumTitle  标题
     * @param albumIntro  简介
     */
    private void uploadImg(final long albumId, String mToken, String imgFilePath, final String albumTitle, final String albumIntro) {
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
                                // A missing data or songImgKey gives the view finish and error.
                                String albumImg = res.getJSONObject("data").getString("songImgKey");
                                // The uploaded image's key is sent as the album's new image.
                                uploadUserAlbum(albumId, albumTitle, albumIntro, albumImg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (mView != null) {
                                    mView.onEditAlbumFinish();
                                    mView.onEditAlbumError(x.app().getResources().getString(R.string.net_error));
                                }
                            }
                        } else {
                            // A failed upload reports the generic network error, not the detail in
                            // ResponseInfo.
                            if (mView != null) {
                                mView.onEditAlbumFinish();
                                mView.onEditAlbumError(x.app().getResources().getString(R.string.net_error));
                            }
                        }
                    }
                }, null);
    }

    /**
     * 编辑专辑
     *
     * @param albumId    专辑Id
     * @param albumTitle 标题
     * @param albumIntro 简介
     * @param albumImg   图片的key
     */
    private void uploadUserAlbum(long albumId, final String albumTitle, String albumIntro, String albumImg) {
        // onStart does nothing. On the image path, start was already sent by the token request.
        HttpUtils.updateUserAlbum(albumId, albumTitle, albumIntro, albumImg, null, new TokenCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {

            }

            // This onFinish ends the progress state for both editAlbum paths.
            @Override
            public void onFinish() {
                if (mView != null) {
                    mView.onEditAlbumFinish();
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (mView != null) {
                    mView.onEditAlbumError(x.app().getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(String response) {
                // The update returns no payload, so only the state and description are checked; a
                // state of 1 means success.
                ResultWithoutData resData = new JsonModel().json2NoData(response);
                if (resData.getState() != 1) {
                    if (mView != null) {
                        mView.onEditAlbumError(resData.getDescription());
                    }
                } else {
                    mView.onEditAlbumSuccess();
                }
            }
        });
    }
}
