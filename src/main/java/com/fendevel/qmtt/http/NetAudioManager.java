/*
 * Uploads a recorded song in three steps and reports each stage to a caller-supplied LiveData. The
 * constructor posts start and asks the server for an upload token. That token is used to put the
 * song image to Qiniu. The image key from Qiniu's reply is then sent, with the song metadata as
 * custom x: parameters, when the audio file is put with the same token. Each failure posts finish
 * and then error. The audio upload's outcome goes through a main-looper Handler, which posts
 * finish and then success(null) or error.
 */
package com.fendevel.qmtt.http;

import android.arch.lifecycle.MutableLiveData;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.MainThread;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.song.Song;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public abstract class NetAudioManager<T> {
    /**
     * Shared by every step. Each terminal path sets finish before success or error.
     */
    private final MutableLiveData<ResultData<T>> result;
    private Song song;
    /**
     * Bound to the main looper so that LiveData.setValue, which must run on the main thread, runs
     * there for the audio upload's completion, whatever thread Qiniu calls back on.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResponseInfo info = (ResponseInfo) msg.obj;
            result.setValue(ResultData.finish());
            // Only the upload status decides the outcome; the response body is ignored and success
            // carries null data.
            if (info.isOK()) {
                result.setValue(ResultData.success(null));
            } else {
                result.setValue(ResultData.error(x.app().getResources().getString(R.string.server_error)));
            }
        }
    };

    /**
     * @param song 已经封装好对象,直接使用就好了
     */
    @MainThread
    protected NetAudioManager(MutableLiveData<ResultData<T>> result, Song song) {
        this.result = result;
        this.song = song;
        // start is posted before any network call, so the constructor must run on the main thread,
        // as its annotation requires.
        result.setValue(ResultData.start());
        // Constructing the object starts the whole chain; there is no separate start method.
        requestToken();
    }

    private void requestToken() {
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                result.setValue(ResultData.finish());
                result.setValue(ResultData.error(x.app().getResources().getString(R.string.net_error)));
            }

            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                JsonModel jsonModel = new JsonModel();
                // Pulls out the token field. State 1 means a token was issued; any other state
                // uses the server's description as the error text.
                ResultData<String> resultData = jsonModel.json2Object(data, "token");
                if (resultData.getState() == 1) {
                    uploadFile(resultData.getData());
                } else {
                    result.setValue(ResultData.finish());
                    result.setValue(ResultData.error(resultData.getDescription()));
                }
            }
        };
        // getTag is called while the base constructor is still running, so a subclass cannot rely
        // on its own field initializers inside it.
        WebService.getQiNiuToken(getTag(), callback);
    }

    /**
     * 上传歌曲图片
     */
    private void uploadFile(String token) {
        UploadManager manager = uploadManager();
        // Kept so the nested completion handler can pass the same token on to the audio upload.
        final String finalToken = token;
        // Puts the local image path with a null key, leaving the object name to Qiniu and the
        // token. The JSON reply is expected to hold data.songImgKey.
        manager.put(song.getSongImg(), null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    try {
                        // A reply without the image key ends the upload with finish and error.
                        JSONObject data = res.getJSONObject("data");
                        String songImgKey = data.getString("songImgKey");
                        uploadAudio(songImgKey, finalToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result.setValue(ResultData.finish());
                        result.setValue(ResultData.error(x.app().getResources().getString(R.string.net_error)));
                    }
                } else {
                    try {
                        // qiniu runs this callback on the main thread, so setValue delivers both
                        // values in order.
                        result.setValue(ResultData.finish());
                        result.setValue(ResultData.error(x.app().getResources().getString(R.string.net_error)));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, null);
    }

    /**
     * 上传录音文件
     *
     * @param key   图片key
     */
    private void uploadAudio(String key, String token) {
        //计算时间
        long songTime = song.getSongTime();
        // Rounds milliseconds to the nearest second, half up: 2499 gives 2 and 2500 gives 3.
        if (songTime % 1000 < 500) {
            songTime = songTime / 1000;
        } else {
            songTime = songTime / 1000 + 1;
        }
        // Qiniu passes keys prefixed with x: as custom variables alongside the upload. songFileKey
        // is sent empty.
        HashMap<String, String> params = new HashMap<>();
        params.put("x:userId", String.valueOf(song.getUserId()));
        params.put("x:songName", song.getSongName());
        params.put("x:showType", String.valueOf(song.getShowType()));
        params.put("x:description", song.getDescription());
        params.put("x:songImgKey", key);
        params.put("x:songFileKey", "");
        params.put("x:songTime", String.valueOf(songTime));
        params.put("x:songCategoryId", String.valueOf(song.getSongCategoryId()));
        // Each optional link is sent only when its id is positive, so 0 or a negative id means not
        // set.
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
        // Progress is scaled into 30..100: percent 0 gives 30, 0.5 gives 65 and 1 gives 100,
        // leaving 0..30 for the earlier steps. The true argument is the CRC-check flag.
        UploadOptions options = new UploadOptions(params, null, true, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                result.setValue(ResultData.progress((int) (percent * 100 * 0.7F) + 30));
            }
        }, null);
        UploadManager manager = uploadManager();
        manager.put(song.getSongFileUrl(), null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // Forwards only the ResponseInfo; handleMessage turns it into finish plus success
                // or error on the main thread.
                Message msg = mainThreadHandler.obtainMessage();
                msg.obj = info;
                mainThreadHandler.sendMessage(msg);
            }
        }, options);
    }

    @MainThread
    protected abstract ResultData<T> onRequestSuccess(String data);

    /**
     * Tag passed with the token request.
     */
    @MainThread
    public abstract Object getTag();

    /** Qiniu's own hosts, or the upload host set as qmtt.server (the server stand-in) when there is one. */
    private static UploadManager uploadManager() {
        // When the qmtt.server system property is set, that one address replaces both the upload
        // host and its backup. Otherwise the default UploadManager configuration is used.
        String server = System.getProperty("qmtt.server");
        return server == null ? new UploadManager() : new UploadManager(new Configuration.Builder()
                .zone(new Zone(new ServiceAddress(server), new ServiceAddress(server))).build());
    }
}
