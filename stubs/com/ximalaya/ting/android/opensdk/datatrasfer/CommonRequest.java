// Stand-in for the Ximalaya open SDK's requests (com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest):
// the Ximalaya service is not there, so each call answers through IDataCallBack.onError.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.Map;

public class CommonRequest {
    private static final int ERROR_UNAVAILABLE = 604;

    public static void getAlbumList(Map<String, String> params, IDataCallBack<AlbumList> callBack) {
        fail("getAlbumList", callBack);
    }

    public static void getBatch(Map<String, String> params, IDataCallBack<BatchAlbumList> callBack) {
        fail("getBatch", callBack);
    }

    public static void batchGetPaidAlbum(Map<String, String> params, IDataCallBack<BatchAlbumList> callBack) {
        fail("batchGetPaidAlbum", callBack);
    }

    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callBack) {
        fail("getTracks", callBack);
    }

    public static void getPaidTrackByAlbum(Map<String, String> params, IDataCallBack<TrackList> callBack) {
        fail("getPaidTrackByAlbum", callBack);
    }

    private static void fail(final String call, final IDataCallBack<?> callBack) {
        if (callBack == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(ERROR_UNAVAILABLE, "Ximalaya service unavailable: " + call);
            }
        });
    }
}
