/*
 * Drives the feedback screen through two network steps that report to an IFeedbackView. The first
 * uploadData fetches a Qiniu upload token, then uploads the given photo paths one at a time. Each
 * completion handler starts the next upload, appends the returned key to mImgKeys and fires a
 * per-photo callback. The second uploadData posts the feedback form itself. Both report
 * onUploadStart when the request starts and onUploadError with a message on failure; the photo
 * path ends with onUploadPhotoSuccess, the form post with onUploadSuccess.
 */
package com.fendevel.qmtt.core.presenter.settings;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.view.settings.IFeedbackView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.http.WebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class FeedbackPresenter {
    /**
     * Target of every progress and result callback; set once by the constructor.
     */
    private IFeedbackView mView;
    /**
     * Keys of uploaded photos in upload order; it is cleared when a new photo upload starts.
     */
    private final List<String> mImgKeys = new ArrayList<>();

    public FeedbackPresenter(IFeedbackView view) {
        mView = view;
    }

    /**
     * Starts the photo chain: pathList must hold at least one path, because the token callback
     * begins with index 0, and at most four are uploaded.
     */
    public void uploadData(final List<String> pathList) {
        mImgKeys.clear();
        WebService.getQiNiuToken(null, new TokenCallback() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                mView.onUploadStart();
            }

            @Override
            public void onError(Response<String> response) {
                if (mView != null) {
                    mView.onUploadFinish();
                    mView.onUploadError(x.app().getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(String response) {
                // The response is parsed for its token field. State 1 is the only success state;
                // any other state ends the chain with the server's description as the error.
                ResultData<String> mResultData = new JsonModel().json2Object(response, "token");
                if (mResultData.getState() != 1) {
                    if (mView != null) {
                        mView.onUploadFinish();
                        mView.onUploadError(mResultData.getDescription());
                    }
                    return;
                }
                // One token is reused for every photo in the chain.
                uploadImg(pathList, 0, mResultData.getData());

            }
        });
    }

    /**
     * Uploads pathList[pos] and, on success, calls itself with the next index from inside the
     * completion handler, so uploads run strictly one after another. With three paths: index 0
     * fires onFirstPhotoUploadSuccess and uploads 1; index 1 fires onSecondPhotoUploadSuccess and
     * uploads 2; index 2 fires onThirdPhotoUploadSuccess and, since size is 3, passes all three
     * keys to onUploadPhotoSuccess.
     */
    private void uploadImg(final List<String> pathList, final int pos, final String token) {
        String path = pathList.get(pos);
        UploadManager uploadManager = new UploadManager();
        // No key is passed to put; the stored key is read back from the response body instead.
        uploadManager.put(path, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    try {
                        // The key comes from data.songImgKey in the upload response. Keys end up
                        // in path order because only one upload is in flight at a time.
                        String songImgKey = res.getJSONObject("data").getString("songImgKey");
                        mImgKeys.add(songImgKey);
                        switch (pos) {
                            case 0:
                                mView.onFirstPhotoUploadSuccess();
                                if (pathList.size() == 1) {
                                    mView.onUploadPhotoSuccess(mImgKeys);
                                } else {
                                    uploadImg(pathList, 1, token);
                                }


                                break;
                            case 1:
                                mView.onSecondPhotoUploadSuccess();
                                if (pathList.size() == 2) {
                                    mView.onUploadPhotoSuccess(mImgKeys);
                                } else {
                                    uploadImg(pathList, 2, token);
                                }

                                break;
                            case 2:
                                mView.onThirdPhotoUploadSuccess();
                                if (pathList.size() == 3) {
                                    mView.onUploadPhotoSuccess(mImgKeys);
                                } else {
                                    uploadImg(pathList, 3, token);
                                }

                                break;
                            // Index 3 is the last handled position, and the chain ends here
                            // whatever the list size.
                            case 3:
                                mView.onForthPhotoUploadSuccess();
                                mView.onUploadPhotoSuccess(mImgKeys);
                                break;
                        }
                    } catch (JSONException e) {
                        // A malformed response stops the chain here with onUploadFinish and
                        // onUploadError.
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
     * Posts the feedback form. onFinish closes the progress state, so the error and success
     * branches only report the outcome.
     */
    public void uploadData(long userId, int typeId, String content, String tel, String imageIds, String clientInfo) {
        WebService.feedback(userId, typeId, content, tel, imageIds, clientInfo, null, new TokenCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                mView.onUploadStart();
            }

            @Override
            public void onFinish() {
                mView.onUploadFinish();
            }

            @Override
            public void onError(Response<String> response) {
                mView.onUploadError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String response) {
                ResultWithoutData mResultData = new JsonModel().json2NoData(response);
                // Any parsed state other than 1 is a server-side rejection and surfaces its
                // description.
                if (mResultData.getState() != 1) {
                    mView.onUploadError(mResultData.getDescription());
                    return;
                }
                mView.onUploadSuccess();
            }
        });
    }
}
