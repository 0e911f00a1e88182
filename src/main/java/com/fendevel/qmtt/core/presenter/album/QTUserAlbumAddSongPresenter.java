/*
 * Adds a single song to a user album with one request carrying the album id and song id, and
 * reports start, finish, network error, server error or success to the IUserAlbumAddSongView given
 * to the constructor.
 */
package com.fendevel.qmtt.core.presenter.album;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.album.IUserAlbumAddSongView;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.x;

/**
 * 用户专辑添加歌曲Presenter
 */
public class QTUserAlbumAddSongPresenter {
    private IUserAlbumAddSongView mView;

    public QTUserAlbumAddSongPresenter(IUserAlbumAddSongView view) {
        this.mView = view;
    }

    /**
     * 添加单个歌曲进专辑
     *
     * @param albumId 专辑Id
     * @param songId  单个歌曲Id
     */
    public void addSong(long albumId, long songId) {
        // The ids are sent as given, with no local check. Unlike deletion, adding takes one song
        // per request, so adding several songs needs several calls.
        HttpUtils.addSong2UserAlbum(albumId, songId, new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                mView.onAddSongStart();
            }

            @Override
            public void onAfter(int id) {
                mView.onAddSongFinish();
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                mView.onAddSongError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String response) {
                QTJsonModel jsonModel = new QTJsonModel();
                // Only state and description come back. State 1 calls onAddSongSuccess, any other
                // state shows the server's description, and network failures show the net_error
                // string.
                ResultWithoutData data = jsonModel.json2NoData(response);

                if (data.getState() != 1) {
                    mView.onAddSongError(data.getDescription());
                } else {
                    mView.onAddSongSuccess();
                }
            }
        });
    }

}
