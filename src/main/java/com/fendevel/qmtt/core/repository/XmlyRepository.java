/*
 * Builds string parameter maps for the imported audio open SDK's CommonRequest calls: album lists
 * by category, batches of free or paid albums by id, and the tracks of a free or paid album.
 * Results go straight to the caller's IDataCallBack, and nothing is cached or kept between calls.
 */
package com.fendevel.qmtt.core.repository;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.HashMap;
import java.util.Map;

public class XmlyRepository {

    /**
     * Every number is turned into a string because the SDK call takes a Map of String to String;
     * page is sent as given.
     */
    public void requestFreeAlbums(int categoryId, int calcDimension, int page, IDataCallBack<AlbumList> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("category_id", String.valueOf(categoryId));
        map.put("calc_dimension", String.valueOf(calcDimension));
        map.put("page", String.valueOf(page));
        CommonRequest.getAlbumList(map, callBack);
    }

    /**
     * albumIds is sent unchanged as the ids value, so the caller supplies the full id list in the
     * form the SDK expects.
     */
    public void requestFreeAlbums(String albumIds, IDataCallBack<BatchAlbumList> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("ids", albumIds);
        CommonRequest.getBatch(map, callBack);
    }

    public void requestPayAlbums(String albumIds, IDataCallBack<BatchAlbumList> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("ids", albumIds);
        CommonRequest.batchGetPaidAlbum(map, callBack);
    }

    /**
     * sort is passed through without checking.
     */
    public void requestFreeAlbumTracks(long albumId, String sort, int page, IDataCallBack<TrackList> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("album_id", String.valueOf(albumId));
        map.put("sort", sort);
        map.put("page", String.valueOf(page));
        CommonRequest.getTracks(map, callBack);
    }

    /**
     * Takes the same parameters as the free track request; only the SDK call differs.
     */
    public void requestPayAlbumTracks(long albumId, String sort, int page, IDataCallBack<TrackList> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("album_id", String.valueOf(albumId));
        map.put("sort", sort);
        map.put("page", String.valueOf(page));
        CommonRequest.getPaidTrackByAlbum(map, callBack);
    }
}
