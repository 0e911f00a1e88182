/*
 * Loads a music chart for IMusicRankView. getMusicRank fetches the chart's details, and
 * getMusicRankSongs fetches one page of its songs. Both use HttpUtils with TokenCallback handlers
 * whose responses QTJsonModel parses. The song request brackets its result with onGetSongsStart
 * and onGetSongFinish around either the success callback or the error callback.
 */
package com.fendevel.qmtt.core.presenter;

import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.IMusicRankView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.MusicRank;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.utils.MusicUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Summary: 音乐排行榜Presenter
 */

public class QTMusicRankPresenter {
    private IMusicRankView mView;

    public QTMusicRankPresenter(IMusicRankView view) {
        mView = view;
    }

    /**
     * 获取音乐排行详细信息,如名称
     *
     * @param rankId
     */
    public void getMusicRank(int rankId) {
        HttpUtils.getMusicRankById(rankId, new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onSuccess(String response) {
                // Parsed without a key. The view is called whenever data is present, whatever the
                // state field holds, and request errors are ignored.
                ResultData<MusicRank> resultData = new QTJsonModel().json2Object(response, MusicRank.class);
                if (mView != null && resultData.getData() != null) {
                    mView.onGetMusicRankSuccess(resultData.getData());
                }
            }
        });
    }

    /**
     * 获取音乐排行榜对应的歌曲集合
     *
     * @param rankId
     * @param startId
     */
    public void getMusicRankSongs(final int rankId, final long startId) {
        // startId goes into the request and is handed back unchanged to onGetSongSuccess along
        // with the total count.
        HttpUtils.getMusicRankSongs(rankId, startId, new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                mView.onGetSongsStart();
            }

            @Override
            public void onAfter(int id) {
                mView.onGetSongFinish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mView.onGetSongsError();
            }

            @Override
            public void onSuccess(String response) {
                ResultData<List<Song>> data = new QTJsonModel().json2Objects(response, Song.class,
                        "songList");
                // Songs are tagged with the chart id and the group name before the state check, so
                // tagging also happens on responses that end in onGetSongsError.
                MusicUtils.addGroup(data.getData(), rankId, "榜单", null);
                if (mView != null) {
                    if (data.getState() != 1) {
                        mView.onGetSongsError();
                    } else {
                        mView.onGetSongSuccess(data.getData(), data.getTotalCount(), startId);
                    }
                }
            }
        });
    }
}
