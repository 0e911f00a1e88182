/*
 * Removes one or more songs from a user album in a single request. deleteSong wraps one song in a
 * list and delegates to deleteSongs. deleteSongs joins the song ids into a comma-separated string
 * and sends it with the album id. The callback reports start, finish, error or the server's result
 * to the IDeleteUserAlbumSongsView given to the constructor.
 */
package com.fendevel.qmtt.core.presenter.album;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.album.IDeleteUserAlbumSongsView;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.x;

/**
 * 删除用户专辑歌曲Presenter
 */
public class QTDeleteUserAlbumSongsPresenter {
    private IDeleteUserAlbumSongsView mView;

    public QTDeleteUserAlbumSongsPresenter(IDeleteUserAlbumSongsView view) {
        this.mView = view;
    }

    /**
     * 删除单个歌曲
     *
     * @param albumId 专辑Id
     * @param song    单个歌曲
     */
    public void deleteSong(long albumId, Song song) {
        List<Song> songs = new ArrayList<>();
        songs.add(song);
        deleteSongs(albumId, songs);
    }

    /**
     * 删除多个歌曲
     *
     * @param albumId 专辑Id
     * @param songs   多对象歌曲
     */
    public void deleteSongs(long albumId, List<Song> songs) {
        // A null or empty list returns silently, with no request and no view callback.
        if (null == songs || songs.size() == 0) return;

        // All ids but the last get a trailing comma, and the last id is appended bare. For
        // example, ids 7, 9 and 12 give "7,9,12", and a single song gives just its id.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < songs.size() - 1; i++) {
            builder.append(songs.get(i).getSongId()).append(",");
        }
        builder.append(songs.get(songs.size() - 1).getSongId());

        HttpUtils.deleteSongFromUserAlbum(albumId, builder.toString(), new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                mView.onDeleteUserAlbumSongsStart();
            }

            @Override
            public void onAfter(int id) {
                mView.onDeleteUserAlbumSongsFinish();
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                mView.onDeleteUserAlbumSongsError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String response) {
                QTJsonModel jsonModel = new QTJsonModel();
                // The response holds only a state and a description. State 1 reports success, and
                // any other state passes the server's description to the error callback.
                ResultWithoutData data = jsonModel.json2NoData(response);

                if (data.getState() != 1) {
                    mView.onDeleteUserAlbumSongsError(data.getDescription());
                } else {
                    mView.onDeleteUserAlbumSongsSuccess();
                }
            }
        });
    }
}
