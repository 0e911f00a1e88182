/*
 * Uploads a recorded song in three chained steps and reports each stage through one
 * MutableLiveData. The constructor posts start and calls requestToken. The token from the server
 * feeds uploadFile, which sends the song image. The image key from that response feeds
 * uploadAudio, which sends the audio file with the song's metadata attached. Each handled failure
 * posts finish followed by an error, and the last step posts finish followed by success or error,
 * so observers see finish before the outcome.
 */
package com.fendevel.qmtt.http;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.MainThread;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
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

public abstract class NetAudioBoundResource<T>
{
    /**
     * 获取Tag
     *
     * @return Object
     */
    @MainThread
    public abstract Object getTag();

    /**
     * Receives start, progress, finish and the final success or error; it is the only channel back
     * to the caller.
     */
    private final MutableLiveData<ResultData<T>> result;

    /**
     * Supplies the image path, the audio path, the duration and the metadata sent in the last
     * step.
     */
    private Song song;

    @MainThread
    protected NetAudioBoundResource(MutableLiveData<ResultData<T>> result, Song song)
    {
        this.result = result;
        this.song = song;

        // start is posted before any request begins, so it comes before the finish that each path
        // ends with.
        result.setValue(ResultData.start());
        requestToken();
    }

    /**
     * 1.请求Token
     */
    private void requestToken()
    {
        HttpUtils.getQiNiuToken(getTag(), new StringCallback()
        {
            @Override
            public void onError(Response<String> response)
            {
                super.onError(response);

                result.setValue(ResultData.finish());
                result.setValue(
                        ResultData.error(x.app().getResources().getString(R.string.net_error)));
            }

            @Override
            public void onSuccess(Response<String> response)
            {
                ResultData<String> resultData =
                        new JsonModel().json2Object(response.body(), "token");
                // Only state 1 counts as success; any other state ends the chain with the server's
                // description as the error text.
                if (resultData.getState() != 1)
                {
                    result.setValue(ResultData.finish());
                    result.setValue(ResultData.error(resultData.getDescription()));
                } else
                {
                    uploadFile(resultData.getData());
                }
            }
        });
    }

    /**
     * 2.上传文件
     *
     * @param token 七牛Token
     */
    private void uploadFile(final String token)
    {
        UploadManager uploadManager = new UploadManager();
        // The image goes first because the audio upload needs the key returned for it.
        uploadManager.put(song.getSongImg(), null, token, new UpCompletionHandler()
        {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res)
            {
                if (info.isOK())
                {
                    try
                    {
                        // The key is read from data.songImgKey in the upload response and passed
                        // on with the same token, which is reused for the second upload.
                        String imgKey = res.getJSONObject("data").getString("songImgKey");
                        uploadAudio(imgKey, token);
                    } catch (JSONException e)
                    {
                        // A malformed response stops the chain here with finish and error.
                        e.printStackTrace();
                        result.setValue(ResultData.finish());
                        result.setValue(
                                ResultData.error(
                                        x.app().getResources().getString(R.string.net_error)));
                    }
                } else
                {
                    result.setValue(ResultData.finish());
                    result.setValue(
                            ResultData.error(
                                    x.app().getResources().getString(R.string.net_error)));
                }
            }
        }, null);
    }

    /**
     * 3. 上传音频文件
     *
     * @param imgKey 封面key
     * @param token  七牛Token
     */
    private void uploadAudio(final String imgKey, String token)
    {
        long durationSeconds;
        // Rounds songTime divided by 1000 to the nearest whole number, with halves going up: 61499
        // gives 61 and 61500 gives 62.
        if (song.getSongTime() % 1000 < 500)
        {
            durationSeconds = song.getSongTime() / 1000;
        } else
        {
            durationSeconds = song.getSongTime() / 1000 + 1;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("x:userId", String.valueOf(song.getUserId()));
        params.put("x:songName", song.getSongName());
        params.put("x:showType", String.valueOf(song.getShowType()));
        params.put("x:description", song.getDescription());
        params.put("x:songImgKey", imgKey);
        params.put("x:songFileKey", "");
        params.put("x:songTime", String.valueOf(durationSeconds));
        params.put("x:songCategoryId", String.valueOf(song.getSongCategoryId()));
        // Each optional id is added only when it is positive, so a value of 0 leaves that
        // parameter out of the upload.
        if (song.getTaskId() > 0)
        {
            params.put("x:taskId", String.valueOf(song.getTaskId()));
        }
        if (song.getBookId() > 0)
        {
            params.put("x:bookId", String.valueOf(song.getBookId()));
        }
        if (song.getActivityId() > 0)
        {
            params.put("x:activityId", String.valueOf(song.getActivityId()));
        }
        if (song.getUserAlbumId() > 0)
        {
            params.put("x:albumId", String.valueOf(song.getUserAlbumId()));
        }

        UploadOptions options =
                new UploadOptions(params, null, true, new UpProgressHandler()
                {
                    @Override
                    public void progress(String key, double percent)
                    {
                        // Maps the upload percent onto progress values from 30 upward: percent 0
                        // gives 30, and percent 0.5 gives 64 rather than 65, because 0.7f widens
                        // to slightly less than 0.7 and the int cast truncates.
                        result.setValue(
                                ResultData.progress(
                                        30 + (int) (100.0 * percent * 0.7f)));
                    }
                }, null);

        UploadManager uploadManager = new UploadManager();
        uploadManager.put(song.getSongFileUrl(), null, token, new UpCompletionHandler()
        {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response)
            {
                // finish is posted first in both branches, and success carries no data.
                result.setValue(ResultData.finish());
                if (info.isOK())
                {
                    result.setValue(ResultData.success(null));
                } else
                {
                    result.setValue(
                            ResultData.error(
                                    x.app().getResources().getString(R.string.server_error)));
                }
            }
        }, options);
    }

    /**
     * 构建网络请求成功返回的数据
     *
     * @return ResultData<T>
     */
    @MainThread
    protected abstract ResultData<T> onRequestSuccess(String response);
}
