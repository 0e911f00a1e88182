/*
 * Adds one song to a user album with a single request and maps start, finish, network error,
 * server-side failure and success to the view's callbacks.
 */
package com.fendevel.qmtt.core.presenter.album;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.view.album.IUserAlbumAddSongView;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;

import org.xutils.x;

/**
 * 歌单添加歌曲业务类
 */
public class UserAlbumAddSongPresenter {

    private IUserAlbumAddSongView mView;

    public UserAlbumAddSongPresenter(IUserAlbumAddSongView mView){
        this.mView = mView;
    }

    /**
     * 添加歌曲到歌单
     *
     * @param albumId 歌单Id
     * @param songId  歌曲Id
     */
    public void addSong(long albumId, long songId) {
        // No local checks are made; both ids are sent as given, and the view is called without a
        // null check.
        HttpUtils.addSong2UserAlbum(albumId, songId, null, new TokenCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                mView.onAddSongStart();
            }

            @Override
            public void onFinish() {
                mView.onAddSongFinish();
            }

            @Override
            public void onError(Response<String> response) {
                // No Context is passed in, so the network error text comes from the application's
                // resources.
                mView.onAddSongError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String response) {
                // Only the state and description are read; a state of 1 means success, and any
                // other state shows the server's description.
                ResultWithoutData data = new JsonModel().json2NoData(response);
                if (data.getState() != 1) {
                    mView.onAddSongError(data.getDescription());
                } else {
                    mView.onAddSongSuccess();
                }
            }
        });
    }
}
