/*
 * Fetches a ranking's details and one page of its songs for an IMusicRankView. Both use
 * token-authorized requests parsed by JsonModel.
 */
package com.fendevel.qmtt.core.presenter;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.view.IMusicRankView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.MusicRank;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;

import java.util.List;

/**
 * 排行榜详情Presenter
 */

public class MusicRankPresenter {

    private IMusicRankView mView;

    public MusicRankPresenter(IMusicRankView view) {
        mView = view;
    }

    /**
     * 获取排行榜详情
     */
    public void getMusicRank(int id) {
        // Only onSuccess is overridden, so the view is called only when parsing yields non-null
        // data.
        HttpUtils.getMusicRankById(id, null, new TokenCallback() {
            @Override
            public void onSuccess(String response) {
                ResultData<MusicRank> resultData = new JsonModel().json2Object(response, MusicRank.class);
                if (mView != null && resultData.getData() != null) {
                    mView.onGetMusicRankSuccess(resultData.getData());
                }
            }
        });
    }

    /**
     * 获取排行榜歌曲列表
     */
    public void getMusicRankSongs(int id, final long startId) {
        // The view receives start and finish around the request, and an error on network failure
        // or a state other than 1.
        HttpUtils.getMusicRankSongs(id, startId, null, new TokenCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                mView.onGetSongsStart();
            }

            @Override
            public void onFinish() {
                mView.onGetSongFinish();
            }

            @Override
            public void onError(Response<String> response) {
                mView.onGetSongsError();
            }

            @Override
            public void onSuccess(String response) {
                ResultData<List<Song>> data = new JsonModel().json2Objects(response,
                        Song.class, "songList");
                if (mView == null) {
                    return;
                }

                if (data.getState() != 1) {
                    mView.onGetSongsError();
                    return;
                }

                // startId goes back unchanged with the song list and total count, so the view can
                // place this page.
                mView.onGetSongSuccess(data.getData(), data.getTotalCount(), startId);
            }
        });
    }

}
