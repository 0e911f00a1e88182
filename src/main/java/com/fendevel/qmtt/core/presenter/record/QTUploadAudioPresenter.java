/*
 * Uploads a recorded song to Qiniu storage in three chained steps: it fetches an upload token from
 * the server, uploads the cover image, then uploads the audio file with the song's metadata and
 * the returned image key. Each step starts the next only from its own completion callback, so they
 * always run in order and share one token. A Timer started in the token request's onBefore calls
 * onUploadTimeout after two minutes unless an error or success path cancels it first. The volatile
 * isCancelled flag is reset by uploadAudio, can be set through setCancelled, and is polled by both
 * uploads' cancellation signals. Reported progress is split so the image fills 0-30 and the audio
 * fills 30-100.
 */
package com.fendevel.qmtt.core.presenter.record;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.PointConstant;
import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.record.IUploadAudioView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.utils.DeviceUtils;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.HelpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class QTUploadAudioPresenter {

    /**
     * Receives every stage of the upload; some callbacks check it for null before use and others
     * call it directly.
     */
    private IUploadAudioView mView;

    /**
     * 上传失败的监听, 防止时间过长
     */
    private Timer mTimer;

    public QTUploadAudioPresenter(IUploadAudioView view) {
        mView = view;
    }

    /**
     * A null song produces no callback at all. The audio path is checked before the image path, so
     * a song missing both files reports only onAudioFileNotExists.
     */
    public void uploadAudio(Song song) {
        if (null != song) {
            // 先判断song对象中的相关路径是否存在, 如果不存在直接返回
            if (!FileUtils.isFileExists(song.getSongFileUrl())) {
                mView.onAudioFileNotExists();
            } else if (!FileUtils.isFileExists(song.getSongImg())) {
                mView.onAudioImgFileNotExists();
            } else {
                // Clears a cancel left from an earlier upload, since a true flag would make both
                // cancellation signals stop the new upload straight away.
                isCancelled = false;
                // 取消标记位
                getQiNiuToken(song);
            }
        }
    }

    /**
     * 获取七牛云token
     */
    private void getQiNiuToken(final Song song) {
        HttpUtils.getQiNiuToken(new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                // Each token request starts a fresh two-minute timer, replacing any earlier one;
                // it is cancelled when the upload succeeds or reports an error.
                cancelTimer();
                mTimer = new Timer();
                // 120秒后上传失败
                mTimer.schedule(new MyTimerTask(), 1000 * 60 * 2);
                mView.onUploadAudioStart();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Stopping the timer here keeps a timeout from arriving after the error. The view
                // gets finish before the error message, as on every failure path.
                cancelTimer();
                if (mView != null) {
                    mView.onUploadAudioFinish();
                    mView.onUploadAudioError(x.app().getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void onSuccess(String response) {

                // The token is read from the response's "token" field. A state of 1 means success,
                // and any other state passes the server's description to the view.
                ResultData<String> resultData = new QTJsonModel().json2Object(response, "token");
                if (mView != null) {
                    if (resultData.getState() != 1) {
                        cancelTimer();
                        mView.onUploadAudioFinish();
                        mView.onUploadAudioError(resultData.getDescription());
                    } else {
                        // The timer is left running, so it covers both uploads that follow.
                        uploadImg(resultData.getData(), song);
                    }
                }
            }
        });
    }

    /**
     * 先上传图片
     */
    private void uploadImg(final String token, final Song song) {
        UploadManager uploadManager = new UploadManager();
        // The arguments are no custom params, no mime type, CRC checking on, a progress handler
        // and a cancellation signal. The image fills 0-30, so at percent 0.5 the view gets 100 *
        // 0.5 * 0.3 = 15.
        UploadOptions uploadOptions = new UploadOptions(null, null, true, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // 因为还要上传音频, 所以图片只占用30的进度
                mView.onUploadAudioProgress(100 * percent * 0.3f);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // The field is volatile, so a setCancelled call from another thread is seen here.
                return isCancelled;
            }
        });
        uploadManager.put(song.getSongImg(), null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // The upload response must carry data.songImgKey, and that key is passed on so the
                // audio upload can refer to the image.
                if (info.isOK() && null != mView) {
                    try {
                        String songImgKey = res.getJSONObject("data").getString("songImgKey");
                        uploadAudio(token, song, songImgKey);
                    } catch (JSONException e) {
                        // A reply without data.songImgKey stops the timer and gives the view
                        // finish and error.
                        e.printStackTrace();
                        cancelTimer();
                        mView.onUploadAudioFinish();
                        mView.onUploadAudioError(x.app().getResources().getString(R.string.server_error));
                    }
                } else {
                    // A failed image upload stops the timer and records the response through
                    // uploadError. The view then gets finish and an error, and the audio is never
                    // sent.
                    cancelTimer();
                    uploadError(info);
                    mView.onUploadAudioFinish();
                    mView.onUploadAudioError(x.app().getResources().getString(R.string.server_error));
                }
            }
        }, uploadOptions);
    }

    /**
     * 此方法为上传第二步: 上传音频, 如果图片上传失败就不进行后面的操作
     *
     * @param token     七牛云token
     * @param song      要上传的音频相关对象
     * @param imgSongKey 第一步上传后返回的图片key
     */
    private void uploadAudio(String token, Song song, String imgSongKey) {
        // songTime is in milliseconds and is rounded half up to whole seconds. For example, 61499
        // gives 61, and 61500 gives 61 + 1 = 62.
        long songTimeSeconds = song.getSongTime() % 1000 < 500 ? song.getSongTime() / 1000 : song.getSongTime() / 1000 + 1;
        // 上传的key-value
        Map<String, String> map = new HashMap<>();
        // Qiniu passes entries whose keys start with "x:" on to the server as custom variables of
        // the upload.
        map.put("x:userId", String.valueOf(HelpUtils.getUser().getUserId()));
        map.put("x:songName", song.getSongName());
        map.put("x:showType", String.valueOf(song.getShowType()));
        map.put("x:description", song.getDescription());
        map.put("x:songImgKey", imgSongKey);
        map.put("x:songFileKey", "");
        map.put("x:songTime", String.valueOf(songTimeSeconds));
        map.put("x:songCategoryId", String.valueOf(song.getSongCategoryId()));
        // song对象中4个可选参数
        if (song.getTaskId() > 0) {
            // Each optional id is sent only when it is greater than zero, so a zero or negative id
            // is left out of the map.
            map.put("x:taskId", String.valueOf(song.getTaskId()));
        }
        if (song.getBookId() > 0) {
            map.put("x:bookId", String.valueOf(song.getBookId()));
        }
        if (song.getActivityId() > 0) {
            map.put("x:activityId", String.valueOf(song.getActivityId()));
        }
        if (song.getUserAlbumId() > 0) {
            map.put("x:albumId", String.valueOf(song.getUserAlbumId()));
        }
        // The audio fills 30-100 and the fraction is cut to a long. At percent 0.5 that gives 30 +
        // 35 = 65, and at 0.333 it gives 30 + 23 = 53.
        UploadOptions uploadOptions = new UploadOptions(map, null, true, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // 图片占用30的进度, 所以这里从30开始进度
                mView.onUploadAudioProgress(30 + (long) (100 * percent * 0.7f));
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isCancelled;
            }
        });
        final UploadManager uploadManager = new UploadManager();
        uploadManager.put(song.getSongFileUrl(), null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // The view gets onUploadAudioFinish before either the success or the error
                // callback.
                mView.onUploadAudioFinish();
                if (info.isOK()) {
                    // This cancels the timer but leaves mTimer set; a later cancelTimer calls
                    // cancel again, which has no further effect on a Timer.
                    if (null != mTimer) {
                        mTimer.cancel();
                    }
                    mView.onUploadAudioSuccess();
                } else {
                    cancelTimer();
                    uploadError(info);
                    mView.onUploadAudioError(x.app().getResources().getString(R.string.server_error));
                }
            }
        }, uploadOptions);
    }

    /**
     * Written by uploadAudio and setCancelled, and read by the cancellation signals on the upload
     * threads.
     */
    private volatile boolean isCancelled = false;

    public void setCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }

    /**
     * Runs on the Timer's own background thread rather than the caller's, and it only notifies the
     * view without setting isCancelled.
     */
    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            mView.onUploadTimeout();
        }
    }

    /**
     * Does nothing when no timer exists, so each failure path can call it without checking first.
     */
    private void cancelTimer() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Sends an "UploadError" event made of the user id, the response info text and the network
     * type. Nothing is sent when HelpUtils.getUser() returns null.
     */
    private void uploadError(ResponseInfo info) {
        if (HelpUtils.getUser() != null) {
            PointConstant.uPoint("UploadError",
                    HelpUtils.getUser().getUserId() + "," + info.toString() +
                    ", network:" + DeviceUtils.getNetworkType());
        }
    }
}
