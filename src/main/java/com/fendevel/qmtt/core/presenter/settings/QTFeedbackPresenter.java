/*
 * Handles two feedback steps. The first uploadData fetches a Qiniu token, then uploads the chosen
 * images one at a time, with each completion starting the next. The returned keys collect in
 * mImgKeys, the view hears about each photo, and it receives the whole key list when the chain
 * ends. The second uploadData posts the feedback form through HttpUtils.feedback and reports
 * start, finish and the result to the same view.
 */
package com.fendevel.qmtt.core.presenter.settings;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.settings.IFeedbackView;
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

public class QTFeedbackPresenter {

    private IFeedbackView mView;
    /**
     * Shared by every step of the image chain. Keys are added in upload order, and this same list
     * instance is handed to onUploadPhotoSuccess.
     */
    private final List<String> mImgKeys = new ArrayList<>();

    public QTFeedbackPresenter(IFeedbackView view) {
        mView = view;
    }

    /**
     * paths must hold at least one entry, because the chain always begins at index 0.
     */
    public void uploadData(final List<String> paths) {
        mImgKeys.clear();
        HttpUtils.getQiNiuToken(new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                // In the image flow onUploadFinish is sent only on failure, while a full success
                // ends with onUploadPhotoSuccess instead.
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
                ResultData<String> resultData = new QTJsonModel().json2Object(response, "token");
                // A state of 1 means the token was issued. Any other state stops here and passes
                // the server's description to the view.
                if (resultData.getState() != 1) {
                    if (mView != null) {
                        mView.onUploadFinish();
                        mView.onUploadError(resultData.getDescription());
                    }
                } else {
                    // Every image in the chain reuses this one token.
                    uploadImg(paths, 0, resultData.getData());
                }
            }
        });
    }

    /**
     * 先上传图片
     */
    private void uploadImg(final List<String> media, final int pos, final String token) {
        // With three paths the chain runs pos 0, then 1, then 2. At pos 2, media.size() == 3, so
        // onUploadPhotoSuccess receives three keys.
        String path = media.get(pos);
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(path, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    try {
                        String songImgKey = res.getJSONObject("data").getString("songImgKey");
                        // mImgKeys is cleared when uploadData starts, so it holds only this
                        // attempt's keys.
                        mImgKeys.add(songImgKey);

                        // Only positions 0-3 exist, and case 3 ends the chain whatever the list
                        // size, so at most four images are sent and any further paths are ignored.
                        switch (pos) {
                            case 0:
                                mView.onFirstPhotoUploadSuccess();
                                if (media.size() == 1) {
                                    mView.onUploadPhotoSuccess(mImgKeys);
                                } else {
                                    uploadImg(media, 1, token);
                                }
                                break;
                            case 1:
                                mView.onSecondPhotoUploadSuccess();
                                if (media.size() == 2) {
                                    mView.onUploadPhotoSuccess(mImgKeys);
                                } else {
                                    uploadImg(media, 2, token);
                                }
                                break;
                            case 2:
                                mView.onThirdPhotoUploadSuccess();
                                if (media.size() == 3) {
                                    mView.onUploadPhotoSuccess(mImgKeys);
                                } else {
                                    uploadImg(media, 3, token);
                                }
                                break;
                            case 3:
                                mView.onForthPhotoUploadSuccess();
                                mView.onUploadPhotoSuccess(mImgKeys);
                                break;
                        }
                    } catch (JSONException e) {
                        // A reply without data.songImgKey stops the chain with finish and error.
                        e.printStackTrace();
                        if (mView != null) {
                            mView.onUploadFinish();
                            mView.onUploadError(x.app().getResources().getString(R.string.net_error));
                        }
                    }
                } else {
                    // A failed image stops the chain. Keys from earlier images stay in mImgKeys
                    // until the next uploadData clears them.
                    if (mView != null) {
                        mView.onUploadFinish();
                        mView.onUploadError(x.app().getResources().getString(R.string.net_error));
                    }
                }
            }
        }, null);
    }

    /**
     * Unlike the image flow, this sends onUploadFinish from onAfter rather than from each branch,
     * while onError and onSuccess report only the outcome.
     */
    public void uploadData(long userId, int issueType, String content, String phone, String imgNames, String phoneModel) {
        HttpUtils.feedback(userId, issueType, content, phone, imgNames, phoneModel, new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                mView.onUploadStart();
            }

            @Override
            public void onAfter(int id) {
                mView.onUploadFinish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mView.onUploadError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String response) {
                // The response carries no data, only a state and a description. A state of 1 means
                // the feedback was accepted.
                ResultWithoutData resultWithoutData = new QTJsonModel().json2NoData(response);
                if (resultWithoutData.getState() != 1) {
                    mView.onUploadError(resultWithoutData.getDescription());
                } else {
                    mView.onUploadSuccess();
                }
            }
        });
    }
}
