/*
 * Removes one or more songs from a user album with a single request and forwards start, finish,
 * error and success to the view. deleteSong wraps one song in a list and delegates to deleteSongs,
 * which joins the song ids into one comma-separated string.
 */
package com.fendevel.qmtt.core.presenter.album;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.view.album.IDeleteUserAlbumSongsView;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 删除用户专辑歌曲业务类
 */
public class DeleteUserAlbumSongsPresenter {

    private IDeleteUserAlbumSongsView mView;

    public DeleteUserAlbumSongsPresenter(IDeleteUserAlbumSongsView mView){
        this.mView = mView;
    }

    /**
     * 从专辑中删除歌曲
     *
     * @param albumId  专辑Id
     * @param song 要删除的歌曲
     */
    public void deleteSong(long albumId, Song song) {
        List<Song> list = new ArrayList<>();
        list.add(song);
        deleteSongs(albumId, list);
    }

    /**
     * 从专辑中删除歌曲
     *
     * @param albumId  专辑Id
     * @param songs 要删除的歌曲
     */
    public void deleteSongs(long albumId, List<Song> songs) {
        // A null or empty list returns without any request, so the view gets no start or finish.
        if(songs == null || songs.size() == 0) {
            return;
        }

        StringBuilder builder = new StringBuilder();

        // Every id except the last is followed by a comma, and the last is appended alone. Ids 3,
        // 7, 9 give "3,7,9"; a single song gives "9".
        for(int i=0;i<songs.size()-1;i++) {
            builder.append(songs.get(i).getSongId());
            builder.append(",");
        }

        builder.append(songs.get(songs.size()-1).getSongId());

        HttpUtils.deleteSongFromUserAlbum(albumId, builder.toString(), null, new TokenCallback() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                mView.onDeleteUserAlbumSongsStart();
            }

            @Override
            public void onFinish() {
                mView.onDeleteUserAlbumSongsFinish();
            }

            @Override
            public void onError(Response<String> response) {
                // No Context is passed in, so the message comes from the application's resources.
                mView.onDeleteUserAlbumSongsError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String response) {
                // Only the state and description are read; a state of 1 means success.
                ResultWithoutData data = new JsonModel().json2NoData(response);

                if (data.getState() != 1) {
                    mView.onDeleteUserAlbumSongsError(data.getDescription());
                } else {
                    mView.onDeleteUserAlbumSongsSuccess();
                }
            }
        });
    }
}
