/*
 * Uploads personal-certification images to Qiniu in sequence, then submits the certification form.
 * The image overload fetches an upload token and puts the two ID-card images first, with any extra
 * photos after them. Each path is uploaded only after the previous one completes, and each
 * returned key is appended to mImgKeys in path order. The view gets a callback per image and
 * finally onUploadPhotoSuccess with all keys. The form overload sends the user's details and card
 * image keys in one request and reports success or the server's description.
 */
package com.fendevel.qmtt.core.presenter.anchor;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.anchor.IAuthUserView;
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
 * 个人认证
 */

public class QTAuthUserPresenter {

    private IAuthUserView mView;

    /**
     * Keys from the current run, in path order. The list is cleared when a new image upload starts
     * and is passed to the view as this same list, not a copy.
     */
    private final List<String> mImgKeys = new ArrayList<>();

    public QTAuthUserPresenter(IAuthUserView view) {
        this.mView = view;
    }

    /**
     * idPaths must hold at least two entries, since index 0 and 1 are both added unconditionally.
     * photoPaths may be empty, leaving just the two ID images.
     */
    public void uploadData(String[] idPaths, final List<String> photoPaths) {
        final List<String> paths = new ArrayList<>();
        mImgKeys.clear();
        paths.add(idPaths[0]);
        paths.add(idPaths[1]);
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
                // The token from the reply's token field is reused for every image in the run.
                ResultData<String> resultData = new QTJsonModel().json2Object(response, "token");
                if (resultData.getState() == 1) {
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
     * Uploads paths[pos] and, on success, fires the callback for that slot, then uploads pos + 1
     * or reports completion when pos is the last index. Example: two ID images and one photo give
     * three paths. Pos 0 fires onFirstIDPhotoUploadSuccess. Pos 1 fires
     * onSecondIDPhotoUploadSuccess and continues because size is 3. Pos 2 fires
     * onFirstPhotoUploadSuccess, sees size 3 and passes three keys to onUploadPhotoSuccess.
     */
    private void uploadImg(final List<String> paths, final int pos, final String token) {
        String path = paths.get(pos);
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(path, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // A failed upload or a missing key ends the chain with finish plus the generic
                // network error, and later paths are not uploaded.
                if (info.isOK()) {
                    try {
                        // Each upload reply must carry data.songImgKey; if it is missing the
                        // view gets a finish and an error.
                        String imgKey = res.getJSONObject("data").getString("songImgKey");
                        mImgKeys.add(imgKey);

                        // Positions 0 to 5 are handled, so at most six paths (two ID images plus
                        // four photos) are uploaded. Position 5 reports completion without
                        // checking the size.
                        switch (pos) {
                            case 0:
                                mView.onFirstIDPhotoUploadSuccess();
                                // Position 0 always continues without a size check, because the
                                // list always holds both ID images.
                                uploadImg(paths, 1, token);
                                break;
                            case 1:
                                mView.onSecondIDPhotoUploadSuccess();

                                if (paths.size() == 2) {
                                    // The success end of the chain does not call onUploadFinish;
                                    // only the failure branches do.
                                    mView.onUploadPhotoSuccess(mImgKeys);
                                } else {
                                    uploadImg(paths, 2, token);
                                }
                                break;
                            case 2:
                                mView.onFirstPhotoUploadSuccess();

                                if (paths.size() == 3) {
                                    mView.onUploadPhotoSuccess(mImgKeys);
                                } else {
                                    uploadImg(paths, 3, token);
                                }
                                break;
                            case 3:
                                mView.onSecondPhotoUploadSuccess();

                                if (paths.size() == 4) {
                                    mView.onUploadPhotoSuccess(mImgKeys);
                                } else {
                                    uploadImg(paths, 4, token);
                                }
                                break;
                            case 4:
                                mView.onThirdPhotoUploadSuccess();

                                if (paths.size() == 5) {
                                    mView.onUploadPhotoSuccess(mImgKeys);
                                } else {
                                    uploadImg(paths, 5, token);
                                }
                                break;
                            case 5:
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
     * 上传个人认证信息
     *
     * @param userId   用户id
     * @param userName 配音用户名称
     * @param phone    手机号码
     * @param weixin   用户微信号
     * @param province 认证省
     * @param city     认证市
     * @param county   认证地区
     * @param cardId   身份证号
     * @param cardImgs 身份证图片Key
     */
    public void uploadData(long userId, String userName, String phone, String weixin, String province, String city,
                           String county, String cardId, String cardImgs, String intro, String works, String pluses) {
        // cardImgs is passed as one string. Finish comes from onAfter, so onError and onSuccess do
        // not send it themselves.
        HttpUtils.userAnchorAuth(userId, userName, phone, weixin, province, city, county, cardId, cardImgs, intro, works, pluses, new TokenCallback() {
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
