/*
 * Checks edits to an existing user album and sends them to the server, through two entry points.
 * The three-argument editAlbum updates name and description and sends an empty image key. The
 * four-argument editAlbum requires an existing image file. It fetches an upload token, uploads the
 * file, reads the returned image key and then calls updateUserAlbum with it. All outcomes go to
 * the IEditUserAlbumView passed to the constructor.
 */
package com.fendevel.qmtt.core.presenter.album;

import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.album.IEditUserAlbumView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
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
 * 编辑用户专辑
 */
public class QTEditUserAlbumPresenter {

    private IEditUserAlbumView mView;

    public QTEditUserAlbumPresenter(IEditUserAlbumView view) {
        this.mView = view;
    }

    /**
     * 编辑专辑，不修改封面
     *
     * @param name 专辑名
     * @param desc 专辑描述
     */
    public void editAlbum(long albumId, String name, String desc) {
        // Login is the only gate on the user here; the update request identifies the album by
        // albumId and does not read the user id.
        if (HelpUtils.getUser() == null) {
            mView.onEditAlbumError(x.app().getResources().getString(R.string.login_for_create_album));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            mView.onEditAlbumError("请填写标题");
            return;
        }
        if (name.length() > 50) {
            mView.onEditAlbumError("标题长度不应超过50个字符");
            return;
        }
        // desc must be non-null because its length is read directly; an empty description is
        // allowed.
        if (desc.length() > 500) {
            mView.onEditAlbumError("专辑简介长度不应超过500个字符");
            return;
        }

        // An empty image key is sent for edits without a cover. This path sends no start
        // notification, because the update callback does not override onBefore.
        uploadUserAlbum(albumId, name, desc, "");
    }

    /**
     * 编辑专辑，包括封面
     *
     * @param name 专辑名
     * @param desc 专辑描述
     * @param path 专辑图片路径
     */
    public void editAlbum(long albumId, String name, String desc, String path) {
        if (HelpUtils.getUser() == null) {
            mView.onEditAlbumError(x.app().getResources().getString(R.string.login_for_create_album));
            return;
        }
        // Here the image must exist. A missing file is reported as an error and does not fall back
        // to a cover-less update.
        if (!FileUtils.isFileExists(path)) {
            mView.onEditAlbumError("请确认图片是否存在");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            mView.onEditAlbumError("请填写标题");
            return;
        }
        // The title limit in this path is 20 characters, against 50 in the cover-less editAlbum. A
        // 30-character title passes there but is rejected here.
        if (name.length() > 20) {
            mView.onEditAlbumError("标题长度不应超过20个字符");
            return;
        }
        if (desc.length() > 500) {
            mView.onEditAlbumError("专辑简介长度不应超过500个字符");
            return;
        }

        getQiNiuToken(albumId, name, desc, path);
    }

    /**
     * 七牛Token
     *
     * @param name 专辑名
     * @param desc 专辑描述
     * @param path 专辑图片路径
     */
    private void getQiNiuToken(final long albumId, final String name, final String desc, final String path) {
        // Token failures send finish and error themselves. On success the view keeps its started
        // state through the image upload and the album update.
        HttpUtils.getQiNiuToken(new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                mView.onEditAlbumStart();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (mView != null) {
                    mView.onEditAlbumFinish();
                    mView.onEditAlbumError(x.app().getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(String response) {
                QTJsonModel jsonModel = new QTJsonModel();
                ResultData<String> resultData = jsonModel.json2Object(response, "token");

                if (resultData.getState() != 1) {
                    if (mView != null) {
                        mView.onEditAlbumFinish();
                        mView.onEditAlbumError(resultData.getDescription());
                    }
                } else {
                    // albumId is carried through the token and upload callbacks so that the final
                    // update targets the same album.
                    uploadImg(albumId, resultData.getData(), path, name, desc);
                }
            }
        });
    }

    /**
     * 上传图片
     */
    private void uploadImg(final long albumId, String token, String imgFilePath, final String name,
                           final String desc) {
        UploadManager uploadManager = new UploadManager();

        uploadManager.put(imgFilePath, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // Only a successful upload with a readable key goes on to the update. A non-OK
                // upload ends with finish and net_error.
                if (info.isOK()) {
                    try {
                        // A missing "data"/"songImgKey" gives the view finish and error.
                        String imgKey = res.getJSONObject("data").getString("songImgKey");
                        uploadUserAlbum(albumId, name, desc, imgKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mView != null) {
                            mView.onEditAlbumFinish();
                            mView.onEditAlbumError(x.app().getResources().getString(R.string.net_error));
                        }
                    }
                } else if (mView != null) {
                    mView.onEditAlbumFinish();
                    mView.onEditAlbumError(x.app().getResources().getString(R.string.net_error));
                }
            }
        }, null);
    }

    /**
     * 上传用户专辑数据
     */
    private void uploadUserAlbum(long albumId, String name, String desc, String imgKey) {
        // Finish for this last request comes from onAfter. onError reports net_error, and a non-1
        // state reports the server's description.
        HttpUtils.updateUserAlbum(albumId, name, desc, imgKey, new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                if (mView != null) {
                    mView.onEditAlbumError(x.app().getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onAfter(int id) {
                if (mView != null) {
                    mView.onEditAlbumFinish();
                }
            }

            @Override
            public void onSuccess(String response) {
                QTJsonModel jsonModel = new QTJsonModel();
                // The update returns no album data, so state 1 leads to onEditAlbumSuccess with no
                // arguments.
                ResultWithoutData resData = jsonModel.json2NoData(response);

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
