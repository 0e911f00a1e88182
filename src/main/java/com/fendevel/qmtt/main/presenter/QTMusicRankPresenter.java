/*
 * Loads a music chart's details and the songs under it for the rank view. getMusicRank fetches the
 * chart itself and reports it only when the parsed data is non-null. getMusicRankSongs fetches
 * songs from a start ID and drives the view's start, finish, error and success callbacks. The two
 * requests do not depend on each other's results.
 */
package com.fendevel.qmtt.main.presenter;

import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.song.QTMusicRank;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.view.QTMusicRankView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 音乐排行逻辑处理类
 */
public class QTMusicRankPresenter {

    private QTMusicRankView mView;

    /**
     * 构造函数
     * @param view 接口
     */
    public QTMusicRankPresenter(QTMusicRankView view) {
        mView = view;
    }

    /**
     * 通过ID获取排行榜
     * @param rankId 排行Id
     */
    public void getMusicRank(int rankId) {
        QTHttpUtils.getMusicRankById(rankId, new StringCallback() {
            // Errors here are not passed on, so the view gets no call when the chart request
            // fails.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<QTMusicRank> resultData = GSonHelper.json2MusicRank(response);
                // A response whose data is null also produces no view call. State is not checked
                // here, unlike in the song request.
                if (mView != null && resultData.getData() != null) {
                    mView.onGetMusicRankSuccess(resultData.getData());
                }
            }
        });
    }

    /**
     * 根据排行榜ID，获该排行榜下的歌曲
     * @param rankId 排行榜ID
     * @param startId 起始ID
     */
    public void getMusicRankSongs(final int rankId, final long startId) {
        QTHttpUtils.getMusicRankSongs(rankId, startId, new StringCallback() {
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
            public void onResponse(String response, int id) {
                // The parser receives the rank ID and a fixed chart label along with the raw
                // response.
                QTResultData<List<QTSong>> res = GSonHelper.json2SongEntity(response, rankId, "榜单");
                if (mView != null) {
                    if (res.getState() != 1) {
                        mView.onGetSongsError();
                    } else {
                        // startId is handed back unchanged with the songs and the total count.
                        mView.onGetSongSuccess(res.getData(), res.getTotalCount(), startId);
                    }
                }
            }
        });
    }
}
