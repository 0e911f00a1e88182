/*
 * Uploads organization-certification images to Qiniu one at a time, then submits the certification
 * form. The image overload fetches an upload token and builds a list with the license first and
 * the photos after it. uploadImg then starts each upload only after the previous one completes,
 * appending each returned key to mImgKeys, so the keys keep the order of the paths. The view gets
 * a callback per image and finally onUploadPhotoSuccess with all keys. The form overload is a
 * separate request that reports start, finish, success or the server's description.
 */
package com.fendevel.qmtt.core.presenter.anchor;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.anchor.IAuthOrganizationView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 机构认证
 */

public class QTAuthOrganizationPresenter {

    private IAuthOrganizationView mView;

    /**
     * Image keys from the current upload run, in path order. The list is cleared when a new image
     * upload starts and is handed to the view as this same list, not a copy.
     */
    private final List<String> mImgKeys = new ArrayList<>();

    public QTAuthOrganizationPresenter(IAuthOrganizationView view) {
        this.mView = view;
    }

    /**
     * licensePath goes first because uploadImg treats index 0 as the license. photoPaths may be
     * empty, in which case only the license is uploaded and completion is reported after it.
     */
    public void uploadData(final String licensePath, final List<String> photoPaths) {
        final List<String> paths = new ArrayList<>();
        mImgKeys.clear();
        paths.add(licensePath);
        paths.addAll(photoPaths);

        HttpUtils.getQiNiuToken(new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                mView.onUploadStart();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (mView != null) {
                    mView.onUploadFinish();
                    mView.onUploadError(x.app().getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(String response) {
                // The token is read from the reply's token field and reused for every image in
                // this run.
                ResultData<String> resultData = new QTJsonModel().json2Object(response, "token");
                if (resultData.getState() == 1) {
                    // Starts the chain at index 0; each later index is started from the upload
                    // handler.
                    uploadImg(paths, 0, resultData.getData());
                } else {
                    if (mView != null) {
                        mView.onUploadFinish();
                        mView.onUploadError(resultData.getDescription());
                    }
                }
            }
        });
    }

    /**
     * Uploads paths[pos] and, on success, either uploads pos + 1 or reports completion when pos is
     * the last index. Example: a license and two photos give three paths. Pos 0 fires
     * onLicensePhotoUploadSuccess and uploads pos 1. Pos 1 fires onFirstPhotoUploadSuccess and
     * uploads pos 2. Pos 2 fires onSecondPhotoUploadSuccess, sees size 3 and passes three keys to
     * onUploadPhotoSuccess.
     */
    private void uploadImg(final List<String> paths, final int pos, final String token) {
        String path = paths.get(pos);
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(path, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // A failed upload or a missing key ends the chain: no later path is uploaded, and
                // the view gets finish plus the generic network error.
                if (info.isOK()) {
                    try {
                        // Each upload reply must carry data.songImgKey; if it is missing the
                        // view gets a finish and an error callback.
                        String imgKey = res.getJSONObject("data").getString("songImgKey");
                        mImgKeys.add(imgKey);

                        // Positions 0 to 4 are handled, so at most five paths (license plus four
                        // photos) are uploaded. Position 4 reports completion without checking the
                        // size.
                        switch (pos) {
                            case 0:
                                mView.onLicensePhotoUploadSuccess();

                                if (paths.size() == 1) {
                                    // The success end of the chain does not call onUploadFinish;
                                    // only the failure branches do.
                                    mView.onUploadPhotoSuccess(mImgKeys);
                                } else {
                                    uploadImg(paths, 1, token);
                                }
                                break;
                            case 1:
                                mView.onFirstPhotoUploadSuccess();

                                if (paths.size() == 2) {
                                    mView.onUploadPhotoSuccess(mImgKeys);
                                } else {
                                    uploadImg(paths, 2, token);
                                }
                                break;
                            case 2:
                                mView.onSecondPhotoUploadSuccess();

                                if (paths.size() == 3) {
                                    mView.onUploadPhotoSuccess(mImgKeys);
                                } else {
                                    uploadImg(paths, 3, token);
                                }
                                break;
                            case 3:
                                mView.onThirdPhotoUploadSuccess();

                                if (paths.size() == 4) {
                                    mView.onUploadPhotoSuccess(mImgKeys);
                                } else {
                                    uploadImg(paths, 4, token);
                                }
                                break;
                            case 4:
                                mView.onForthPhotoUploadSuccess();
                                mView.onUploadPhotoSuccess(mImgKeys);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mView != null) {
                            mView.onUploadFinish();
                            mView.onUploadError(x.app().getResources().getString(R.string.net_error));
                        }
                    }
                } else {
                    if (mView != null) {
                        mView.onUploadFinish();
                        mView.onUploadError(x.app().getResources().getString(R.string.net_error));
                    }
                }
            }
        }, null);
    }

    /**
     * 申请机构认证
     *
     * @param userId      用户id
     * @param userName    配音用户名称
     * @param weixin      用户微信号
     * @param companyName 公司名称
     */
    public void uploadData(long userId, String userName, String weixin, String companyName, String companyAddress,
                           String companyId, String companyImg, String intro, String pluses) {
        // companyImg is passed as one string. Here finish comes from onAfter, so onError and
        // onSuccess do not send it themselves.
        HttpUtils.organiztionAnchorAuth(userId, userName, weixin, companyName, companyAddress, companyId, companyImg, intro, pluses,
                new TokenCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        mView.onUploadStart();
                    }

                    @Override
                    public void onAfter(int id) {
                        mView.onUploadFinish();
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        mView.onUploadError(x.app().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(String response) {
                        // Only reply state 1 counts as success; any other state shows the server's
                        // description as the error.
                        ResultWithoutData data = new QTJsonModel().json2NoData(response);
                        if (data.getState() == 1) {
                            mView.onUploadSuccess();
                        } else {
                            mView.onUploadError(data.getDescription());
                        }
                    }
                });
    }
}
