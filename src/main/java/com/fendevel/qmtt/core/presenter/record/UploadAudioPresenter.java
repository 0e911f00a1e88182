/*
 * Uploads a recorded song to Qiniu storage in two steps, first the cover image and then the audio
 * file, after fetching an upload token from the app server. Progress is reported on one scale: the
 * image fills 0 to 30 and the audio fills 30 to 100. A Timer started with the token request calls
 * onUploadTimeout after two minutes unless a success or an error cancels it. The shared volatile
 * isCancelled flag, set through setCancelled, is polled by the cancellation signals of both
 * uploads.
 */
package com.fendevel.qmtt.core.presenter.record;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.PointConstant;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.view.record.IUploadAudioView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.utils.DeviceUtils;
import com.fendevel.qmtt.utils.FileUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class UploadAudioPresenter {
    private IUploadAudioView mView;
    private Timer mTimer;
    /**
     * Read by the UpCancellationSignal of each upload and written by setCancelled. It is volatile
     * so a write from any thread is seen by the uploader's reads. uploadAudio(Song) resets it to
     * false at the start of each run.
     */
    private volatile boolean isCancelled = false;

    public UploadAudioPresenter(IUploadAudioView view) {
        mView = view;
    }

    /**
     * Both local files are checked before any network call. A null song is ignored without telling
     * the view. A missing audio file is reported ahead of a missing image, and only when both
     * files exist is the flag cleared and the token requested.
     */
    public void uploadAudio(Song song) {
        if (song == null) {
            return;
        }
        if (!FileUtils.isFileExists(song.getSongFileUrl())) {
            mView.onAudioFileNotExists();
            return;
        }
        if (!FileUtils.isFileExists(song.getSongImg())) {
            mView.onAudioImgFileNotExists();
            return;
        }
        isCancelled = false;
        getQiNiuToken(song);
    }

    private void getQiNiuToken(final Song song) {
        HttpUtils.getQiNiuToken(null, new TokenCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // Starts the two-minute timeout together with the token request. A finished upload
                // or a reported error cancels it, and a new run replaces any earlier timer.
                cancelTimer();
                mTimer = new Timer();
                mTimer.schedule(new MyTimerTask(), 2 * 60 * 1000);
                mView.onUploadAudioStart();
            }

            @Override
            public void onError(Response<String> response) {
                cancelTimer();
                if (mView != null) {
                    mView.onUploadAudioFinish();
                    mView.onUploadAudioError(x.app().getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void onSuccess(String response) {
                // Reads the "token" field as the data. On state 1 the chain moves on to the image
                // upload with the timer still running. Any other state ends the run and uses the
                // server's description as the error text.
                ResultData<String> resultData = new JsonModel().json2Object(response, "token");
                if (mView != null) {
                    if (resultData.getState() == 1) {
                        uploadImg(resultData.getData(), song);
                    } else {
                        cancelTimer();
                        mView.onUploadAudioFinish();
                        mView.onUploadAudioError(resultData.getDescription());
                    }
                }
            }
        });
    }

    private void uploadImg(final String token, final Song song) {
        UploadManager uploadManager = new UploadManager();
        // The image upload carries no custom params. It shares the isCancelled flag with the audio
        // upload, so one setCancelled(true) stops whichever step is running.
        UploadOptions options = new UploadOptions(null, null, true,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        // Maps image progress onto 0 to 30. For example, percent 0.5 gives 0.5 *
                        // 100 * 0.3 = 15.
                        mView.onUploadAudioProgress(percent * 100 * 0.3f);
                    }
                }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isCancelled;
            }
        });
        uploadManager.put(song.getSongImg(), null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // If the response lacks "data" or "songImgKey", the view gets finish and error,
                // and the chain stops.
                if (info.isOK() && mView != null) {
                    try {
                        JSONObject data = response.getJSONObject("data");
                        // The stored image's key comes back in the response body and is passed on
                        // as x:songImgKey with the audio upload.
                        String songImgKey = data.getString("songImgKey");
                        UploadAudioPresenter.this.uploadAudio(token, song, songImgKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        cancelTimer();
                        mView.onUploadAudioFinish();
                        mView.onUploadAudioError(x.app().getResources().getString(R.string.server_error));
                    }
                } else { //封面上传失败直接失败回退
                    cancelTimer();
                    uploadError(info);
                    mView.onUploadAudioFinish();
                    mView.onUploadAudioError(x.app().getResources().getString(R.string.server_error));
                }
            }
        }, options);
    }

    private void uploadAudio(final String token, Song song, String songImgKey) {
        // Converts songTime to whole units of 1000, rounding half up on the remainder. For
        // example, 2499 gives 2 and 2500 gives 3.
        final long seconds = (song.getSongTime() % 1000) < 500 ? (song.getSongTime() / 1000) : ((song.getSongTime() / 1000) + 1);
        // The "x:"-prefixed params go to Qiniu as custom variables, so the song's metadata travels
        // with the audio file. x:songFileKey is always sent empty.
        HashMap<String, String> params = new HashMap<>();
        params.put("x:userId", String.valueOf(UserViewModel.getLoginUser().getUserId()));
        params.put("x:songName", song.getSongName());
        params.put("x:showType", String.valueOf(song.getShowType()));
        params.put("x:description", song.getDescription());
        params.put("x:songImgKey", songImgKey);
        params.put("x:songFileKey", "");
        params.put("x:songTime", String.valueOf(seconds));
        params.put("x:songCategoryId", String.valueOf(song.getSongCategoryId()));
        // Each optional link is sent only when its id is positive. A zero or negative id leaves
        // that key out.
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
        UploadOptions options = new UploadOptions(params, null, true,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        // Maps audio progress onto 30 to 100, and the long cast drops any
                        // fraction. For example, percent 0.5 gives 30 + 35 = 65.
                        mView.onUploadAudioProgress(30 + (long) (percent * 100 * 0.7f));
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
                // Finish is reported first on both outcomes, before either the success or the
                // error callback.
                mView.onUploadAudioFinish();
                if (info.isOK()) {
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    mView.onUploadAudioSuccess();
                } else {
                    cancelTimer();
                    uploadError(info);
                    mView.onUploadAudioError(x.app().getResources().getString(R.string.server_error));
                }
            }
        }, options);
    }

    /**
     * Passing true makes the cancellation signals of both uploads report cancelled. The next
     * uploadAudio(Song) sets it back to false.
     */
    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

    /**
     * Cancels the timer and drops it so the timeout task cannot fire. It does nothing when no
     * timer exists.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Records the failed upload's ResponseInfo together with the user id and network type through
     * PointConstant.uPoint. Nothing is recorded when no user is logged in.
     */
    private void uploadError(ResponseInfo info) {
        if (UserViewModel.getLoginUser() != null) {
            PointConstant.uPoint("UploadError", UserViewModel.getLoginUser().getUserId() + "," + info.toString() + ", network:" + DeviceUtils.getNetworkType());
        }
    }

    /**
     * Runs on the Timer's own background thread, not the main thread. It only notifies the view
     * and does not set isCancelled, so it does not stop the upload.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            mView.onUploadTimeout();
        }
    }
}
