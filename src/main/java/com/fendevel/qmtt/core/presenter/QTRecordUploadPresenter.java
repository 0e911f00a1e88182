/*
 * Checks and saves a local recording, then uploads it to Qiniu in three steps: fetch a token,
 * upload the cover image, then upload the audio file with the song's metadata as custom params.
 * The view links the steps: onGetTokenSuccess receives the token, uploadImg reports a songImgKey,
 * and uploadAudio takes that key as imgKey. All steps share a two-minute Timer, started when the
 * token request begins, and a volatile isCancelled flag that both Qiniu cancellation signals poll.
 * Progress is split so the image covers 0–30 and the audio covers 30–100.
 */
package com.fendevel.qmtt.core.presenter;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.PointConstant;
import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.IRecordUploadView;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.utils.DeviceUtils;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.widget.head.HeadView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class QTRecordUploadPresenter {
    private IRecordUploadView mView;
    /**
     * Volatile so a setCancelled call from the UI thread is seen by the upload SDK's cancellation
     * checks on other threads.
     */
    private volatile boolean isCancelled = false;
    /**
     * Holds at most one pending timeout; cancelTimer sets it back to null.
     */
    private Timer mTimer;

    public QTRecordUploadPresenter(IRecordUploadView view) {
        mView = view;
    }

    /**
     * 保存录音
     * @param song 歌曲实体
     * @return 保存是否成功
     */
    public boolean saveAudio(Song song, HeadView headView) {
        boolean b;
        // The song file may be an http(s) URL or an existing local file, but the cover image must
        // be a local file. The checks run in order (file, then image, then name), so a valid URL
        // with a missing image shows only the image message.
        if (URLUtil.isHttpsUrl(song.getSongFileUrl()) || URLUtil.isHttpUrl(song.getSongFileUrl()) || FileUtils.isFileExists(song.getSongFileUrl())) {
            if (!FileUtils.isFileExists(song.getSongImg())) {
                b = false;
                headView.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, "图片文件不存在");
            } else {
                if (!TextUtils.isEmpty(song.getSongName())) {
                    b = true;
                    // 保存到数据库
                    DbManager.getInstance().saveSong(song);
                    // 发送广播
                    LocalBroadcastManager.getInstance(headView.getContext()).sendBroadcast(new Intent("broadcast_new_native_record"));
                } else {
                    b = false;
                    headView.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, "请填写标题");
                }
            }
        } else {
            b = false;
            headView.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, "录音文件不存在");
        }
        return b;
    }

    /**
     * 获得七牛Token
     */
    public void getToken() {
        // Clears any earlier cancellation so the new uploads are not aborted at once by a stale
        // flag.
        isCancelled = false;
        HttpUtils.getQiNiuToken(new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                // 上传超时计时
                cancelTimer();
                // The old timer was cancelled just before this, so a timeout from an earlier
                // attempt cannot fire during this one.
                mTimer = new Timer();
                // The two-minute timeout (2 * 60 * 1000 = 120000 ms) starts when the token request
                // begins and spans both uploads. It is cancelled when the uploads succeed or fail.
                mTimer.schedule(new MyTimerTask(), 2 * 60 * 1000);

                mView.onGetTokenStart();
            }

            @Override
            public void onAfter(int id) {
                mView.onUploadFinish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                cancelTimer();
                if (mView != null) {
                    PointConstant.uPoint("UploadError", e.getMessage());
                    mView.onGetTokenFail(x.app().getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(String response) {
                // Pulls the "token" field out of the JSON reply into a ResultData with a state and
                // description.
                ResultData<String> resultData = new QTJsonModel().json2Object(response, "token");

                if (mView != null) {
                    // A state of 1 means the token was issued. Any other state stops the timer and
                    // shows the server's description.
                    if (resultData.getState() != 1) {
                        cancelTimer();
                        mView.onGetTokenFail(resultData.getDescription());
                        PointConstant.uPoint("UploadError", resultData.getDescription());
                    } else {
                        mView.onGetTokenSuccess(resultData.getData());
                    }
                }
            }
        });
    }

    /**
     * 上传封面图片
     * @param token token
     * @param imgFilePath 图片路径
     */
    public void uploadImg(String token, String imgFilePath) {
        if (!FileUtils.isFileExists(imgFilePath)) {
            cancelTimer();
            mView.onUploadFinish();
            mView.onUploadImgFail("图片文件不存在！");
            return;
        }

        UploadManager uploadManager = new UploadManager();
        UploadOptions options = new UploadOptions(null, null, true, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // Maps image progress onto 0–30; for example, percent 0.5 gives 15.
                mView.onUploadImgProgress(100*percent*0.3f);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // Returning true makes the SDK stop this upload, so a single setCancelled(true)
                // stops whichever upload is running.
                return isCancelled;
            }
        });
        uploadManager.put(imgFilePath, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // On success, onUploadFinish is not called here. A missing "data" or "songImgKey"
                // gives the view a failure and a finish.
                if (info.isOK() && mView != null) {
                    try {
                        // The server's reply body must hold data.songImgKey; the view passes this
                        // key on to the audio upload.
                        String songImgKey = res.getJSONObject("data").getString("songImgKey");
                        mView.onUploadImgSuccess(songImgKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        cancelTimer();
                        mView.onUploadImgFail(x.app().getResources().getString(R.string.server_error));
                        mView.onUploadFinish();
                    }
                } else {
                    cancelTimer();
                    uploadError(info);
                    // After a user cancellation the failure message is skipped, but the finish
                    // callback still runs so the view can reset.
                    if (!isCancelled) {
                        mView.onUploadImgFail(x.app().getResources().getString(R.string.server_error));
                    }
                    mView.onUploadFinish();
                }
            }
        }, options);
    }

    /**
     * 上传音频
     * @param song 歌曲实体类
     */
    public void uploadAudio(String token, long userId, Song song, String imgKey) {
        if (!FileUtils.isFileExists(song.getSongFileUrl())) {
            cancelTimer();
            mView.onUploadFinish();
            mView.onUploadAudioFail("音频文件不存在！");
            return;
        }

        // 上传音频文件
        // 将毫秒转换成整秒
        long songTime;
        // Rounds milliseconds to the nearest second: 1499 ms gives 1 s, 1500 ms gives 2 s.
        if (song.getSongTime() % 1000 < 500) {
            songTime = song.getSongTime() / 1000;
        } else {
            songTime = (song.getSongTime() / 1000) + 1;
        }

        HashMap<String, String> params = new HashMap<>();
        // 自定义Key Value (..以'x:'开头)
        params.put("x:userId", String.valueOf(userId));
        params.put("x:songName", song.getSongName());
        params.put("x:showType", String.valueOf(song.getShowType()));
        params.put("x:description", song.getDescription());
        params.put("x:songImgKey", imgKey);
        // songFileKey is always sent empty.
        params.put("x:songFileKey", "");
        params.put("x:songTime", String.valueOf(songTime));
        params.put("x:songCategoryId", String.valueOf(song.getSongCategoryId()));
        // Optional links (task, book, activity, album) are sent only when their id is positive, so
        // 0 or negative ids are left out.
        if (song.getTaskId() > 0) {
            params.put("x:taskId", String.valueOf(song.getTaskId()));
        }
        if (song.getBookId() > 0) {
            params.put("x:bookId", String.valueOf(song.getBookId()));
        }
        if (song.getActivityId() > 0) {
            params.put("x:activityId", String.valueOf(song.getActivityId()));
        }
        if (song.getUserAlbumId() > 0) {
            params.put("x:albumId", String.valueOf(song.getUserAlbumId()));
        }

        UploadOptions options = new UploadOptions(params, null, true, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // Maps audio progress onto 30–100, truncated to a long; for example, percent 0.5
                // gives 30 + 35 = 65.
                mView.onUploadAudioProgress(30 + (long)(100*percent*0.7f));
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isCancelled;
            }
        });
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(song.getSongFileUrl(), null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    // Stopping the timer here keeps onUploadTimeOut from firing after a successful
                    // upload.
                    if (mTimer != null) {
                        mTimer.cancel();
                    }

                    mView.onUploadAudioSuccess();
                } else {
                    cancelTimer();
                    uploadError(info);
                    if (!isCancelled) {
                        mView.onUploadAudioFail(x.app().getResources().getString(R.string.server_error));
                    }
                    mView.onUploadFinish();
                }
            }
        }, options);
    }

    /**
     * 设置是否取消上传
     * @param isCancelled 是否取消
     */
    public void setCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }

    /**
     * Nulling the field makes repeated calls harmless and lets getToken start a fresh Timer.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 七牛上传错误
     */
    private void uploadError(ResponseInfo info) {
        // Logged only when a user is signed in; the entry joins the user id, Qiniu's response info
        // and the network type.
        if (HelpUtils.getUser() != null) {
            PointConstant.uPoint("UploadError",
                    HelpUtils.getUser().getUserId()+","+info.toString()+", network:"+DeviceUtils.getNetworkType());
        }
    }

    // 上传超时定时器类
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own background thread, not the UI thread.
            mView.onUploadTimeOut();
        }
    }
}
