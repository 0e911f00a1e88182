/*
 * Requests one page of background-music songs for recording, parses the list from the songList
 * field and delivers it to the caller's LiveData through a SimpleNetworkManager.
 */
package com.fendevel.qmtt.core.repository;

import android.arch.lifecycle.MutableLiveData;

import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.http.SimpleNetworkManager;
import com.fendevel.qmtt.http.WebService;

import java.util.List;

public class BgmRepository {
    private Object tag;

    public BgmRepository(Object tag) {
        this.tag = tag;
    }

    /**
     * pageNo is passed unchanged, and the repository's tag goes with the request.
     */
    public void requestBgmSongs(MutableLiveData<ResultData<List<Song>>> data, final int pageNo) {
        new SimpleNetworkManager<List<Song>>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getRecordBgm(pageNo, tag, callback);
            }

            @Override
            protected ResultData<List<Song>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, Song.class, "songList");
            }
        };
    }
}
