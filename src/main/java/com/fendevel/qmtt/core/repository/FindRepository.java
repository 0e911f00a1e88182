/*
 * Requests discovery lists of songs and users for a given user. Each method creates an anonymous
 * SimpleNetworkManager that makes one WebService call and parses the reply with JsonModel. The
 * parse names the JSON field that holds the list, either "songList" or "userList". The song feeds
 * are paged by page number, except the attention feed, which takes a maxSongId instead.
 */
package com.fendevel.qmtt.core.repository;

import android.arch.lifecycle.MutableLiveData;

import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.SimpleNetworkManager;
import com.fendevel.qmtt.http.WebService;

import java.util.List;

/**
 * * 发现Repository
 *
 */
public class FindRepository {
    private Object tag;

    public FindRepository(Object tag) {
        this.tag = tag;
    }

    /**
     * pageNo is passed straight through; paging state is kept by the caller, not here.
     */
    public void requestAudios(MutableLiveData<ResultData<List<Song>>> data, long userId, int pageNo) {
        new SimpleNetworkManager<List<Song>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getFindAudios(userId, pageNo, tag, callback);
            }

            @Override
            protected ResultData<List<Song>> onRequestSuccess(String resultStr) {
                JsonModel jsonModel = new JsonModel();
                // All three song requests read the same "songList" field, so they share one reply
                // shape and one parse.
                return jsonModel.json2Objects(resultStr, Song.class, "songList");
            }
        };
    }

    public void requestRecommendAudios(MutableLiveData<ResultData<List<Song>>> data, long userId, int pageNo) {
        new SimpleNetworkManager<List<Song>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getHomeRecommendSong(userId, pageNo, tag, callback);
            }

            @Override
            protected ResultData<List<Song>> onRequestSuccess(String resultStr) {
                JsonModel jsonModel = new JsonModel();
                return jsonModel.json2Objects(resultStr, Song.class, "songList");
            }
        };
    }

    /**
     * Paged by maxSongId rather than a page number; the caller supplies that id for each batch it
     * asks for.
     */
    public void requestAttentionAudios(MutableLiveData<ResultData<List<Song>>> data, long userId, long maxSongId) {
        new SimpleNetworkManager<List<Song>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getHomeTimelineV2(userId, maxSongId, tag, callback);
            }

            @Override
            protected ResultData<List<Song>> onRequestSuccess(String resultStr) {
                JsonModel jsonModel = new JsonModel();
                return jsonModel.json2Objects(resultStr, Song.class, "songList");
            }
        };
    }

    /**
     * Found users and suggested users share the "userList" reply field but come from different
     * endpoints.
     */
    public void requestUsers(MutableLiveData<ResultData<List<User>>> data, long userId) {
        new SimpleNetworkManager<List<User>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getFindUsers(userId, tag, callback);
            }

            @Override
            protected ResultData<List<User>> onRequestSuccess(String resultStr) {
                JsonModel jsonModel = new JsonModel();
                return jsonModel.json2Objects(resultStr, User.class, "userList");
            }
        };
    }

    public void requestAttentionUsers(MutableLiveData<ResultData<List<User>>> data, long userId) {
        new SimpleNetworkManager<List<User>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                // Unlike every other request in these repositories, the tag passed here is this
                // manager instance, not the repository's tag field.
                WebService.getSuggestUsers(userId, this, callback);
            }

            @Override
            protected ResultData<List<User>> onRequestSuccess(String resultStr) {
                JsonModel jsonModel = new JsonModel();
                return jsonModel.json2Objects(resultStr, User.class, "userList");
            }
        };
    }
}
