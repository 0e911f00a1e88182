/*
 * Presenter for publishing a recording: it stores a local recording, fetches an upload token, and
 * uploads a cover image and then an audio file through the Qiniu UploadManager, reporting each
 * step to QTRecordUploadView. saveAudio only checks and persists the song locally and announces it
 * with a local broadcast. uploadAudio sends a token and an image key, the kinds of values getToken
 * and uploadImg deliver to the view, so the steps are chained through view callbacks. Failure
 * paths report a message and call onUploadFinish, and some also log under "UploadError". Only the
 * image upload can be stopped, through the shared isCancelled flag.
 */
package com.fendevel.qmtt.main.presenter;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.URLUtil;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTPointConstant;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.view.QTRecordUploadView;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class QTRecordUploadPresenter {

    private QTRecordUploadView mView;
    /**
     * Volatile so a value written by setCancelled is visible to the cancellation signal, which the
     * upload library polls; only uploadImg wires this flag in.
     */
    private volatile boolean isCancelled = false;

    public QTRecordUploadPresenter(QTRecordUploadView recordUploadView) {
        this.mView = recordUploadView;
    }

    public boolean saveAudio(QTSong song, QTHeadView headView) {
        // The existence check applies only to local paths; a song whose file URL starts with http
        // or https skips it and goes straight to the title check.
        if (!URLUtil.isHttpsUrl(song.getSongFileUrl()) && !URLUtil.isHttpUrl(song.getSongFileUrl())) {
            File audioFile = new File(song.getSongFileUrl());
            if (!audioFile.exists()) {
                headView.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, "录音文件不存在");
                return false;
            }
        }

        // The title is required whatever the file location, and a failed check shows a failure
        // banner in the head view instead of saving.
        if (HelpTools.isStrEmpty(song.getSongName())) {
            headView.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, "请填写标题");
            return false;
        }
        // The song is saved before the broadcast goes out, so a receiver that reloads local
        // records can already find the new row.
        QTDbManager.getInstance().saveSong(song);
        //发送广播，通知新增了本地录音
        LocalBroadcastManager
                .getInstance(headView.getContext())
                .sendBroadcast(new Intent("broadcast_new_native_record"));
        return true;
    }

    public void getToken() {
        // The callback runs onBefore, then onResponse or onError, then onAfter, so the view sees a
        // start, one outcome and a finish for each token request.
        QTHttpUtils.getQiNiuToken(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                mView.onGetTokenStart();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (mView != null) {
                    QTPointConstant.uPoint("UploadError", e.getMessage());
                    mView.onGetTokenFail(x.app().getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // json2String pulls the "token" field into the result; state 1 is treated as
                // success and any other state passes the server description to the view.
                QTResultData<String> resultData = GSonHelper.json2String(response, "token");
                if (mView != null) {
                    if (resultData.getState() != 1) {
                        mView.onGetTokenFail(resultData.getDescription());
                        QTPointConstant.uPoint("UploadError", resultData.getDescription());
                    } else {
                        mView.onGetTokenSuccess(resultData.getData());
                    }
                }
            }

            @Override
            public void onAfter(int id) {
                // Runs after both success and failure, so onUploadFinish follows every token
                // request, even one that went on to succeed.
                mView.onUploadFinish();
            }
        });
    }

    public void uploadImg(String token, String imgFilePath) {
        File songImgFile = new File(imgFilePath);
        if (!songImgFile.exists()) {
            // A missing image file ends the flow at once, with no upload attempted.
            mView.onUploadFinish();
            mView.onUploadImgFail("图片文件不存在！");
        } else {
            UploadManager uploadManager = new UploadManager();
            // No custom params or MIME type, CRC checking on, progress forwarded to the view, and
            // cancellation read from isCancelled.
            UploadOptions uploadOptions = new UploadOptions(null, null, true,
                    new UpProgressHandler() {
                        @Override
                        public void progress(String key, double percent) {
                            //图片上传进度
                            mView.onUploadImgProgress(percent);
                        }
                    }, new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    return isCancelled;
                }
            });

            // No key is passed, so the stored name is left to the server side.
            uploadManager.put(imgFilePath, null, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            //res包含hash、key等信息，具体字段取决于上传策略的设置
                            if (info.isOK() && mView != null) {
                                // Success depends on the callback body holding data.songImgKey;
                                // that key is handed to the view without calling onUploadFinish,
                                // while every failure branch here does call it.
                                try {
                                    // The success path expects the callback body to hold
                                    // data.songImgKey; when that is absent the view hears of a
                                    // failure.
                                    String songImgKey = res.getJSONObject("data").getString("songImgKey");
                                    mView.onUploadImgSuccess(songImgKey);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    mView.onUploadImgFail(x.app().getResources().getString(R.string.server_error));
                                    mView.onUploadFinish();
                                }
                            } else {
                                // A non-OK response logs info.error under "UploadError" and shows
                                // the generic server-error string.
                                QTPointConstant.uPoint("UploadError", info.error);
                                mView.onUploadImgFail(x.app().getResources().getString(R.string.server_error));
                                mView.onUploadFinish();
                            }
                        }
                    }, uploadOptions);
        }
    }

    public void uploadAudio(String token, long userId, QTSong song, String songImgKey) {
        File songFile = new File(song.getSongFileUrl());
        if (!songFile.exists()) {
            mView.onUploadFinish();
            mView.onUploadAudioFail("音频文件不存在！");
        } else {
            // Milliseconds are rounded to the nearest second: 12499 ms gives 12 and 12500 ms gives
            // 13.
            long songTime = song.getSongTime() % 1000 < 500 ?
                    song.getSongTime() / 1000 : (song.getSongTime() / 1000 + 1);
            HashMap<String, String> params = new HashMap<>();
            // Keys prefixed "x:" are sent as custom upload variables next to the file.
            params.put("x:userId", String.valueOf(userId));
            params.put("x:songName", song.getSongName());
            params.put("x:showType", String.valueOf(song.getShowType()));
            params.put("x:description", song.getDescription());
            params.put("x:songImgKey", songImgKey);
            // songFileKey is always sent as an empty string.
            params.put("x:songFileKey", "");
            params.put("x:songTime", String.valueOf(songTime));
            // The task, book and activity ids are added only when greater than zero, so a zero or
            // negative id leaves the key out.
            if (song.getTaskId() > 0) {
                params.put("x:taskId", String.valueOf(song.getTaskId()));
            }
            if (song.getBookId() > 0) {
                params.put("x:bookId", String.valueOf(song.getBookId()));
            }
            if (song.getActivityId() > 0) {
                params.put("x:activityId", String.valueOf(song.getActivityId()));
            }
            // The cancellation argument is null, so setCancelled has no effect on an audio upload.
            UploadOptions uploadOptions = new UploadOptions(params, null, true,
                    new UpProgressHandler() {
                        @Override
                        public void progress(String key, double percent) {
                            mView.onUploadAudioProgress(percent);
                        }
                    }, null);

            UploadManager audioUploadManager = new UploadManager();
            audioUploadManager.put(song.getSongFileUrl(), null, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // Success only calls onUploadAudioSuccess; onUploadFinish is called on
                            // the failure path alone.
                            if (info.isOK()) {
                                mView.onUploadAudioSuccess();
                            } else {
                                QTPointConstant.uPoint("UploadError", info.error);
                                mView.onUploadAudioFail(x.app().getResources().getString(R.string.server_error));
                                mView.onUploadFinish();
                            }
                        }
                    }, uploadOptions);
        }
    }

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

}
