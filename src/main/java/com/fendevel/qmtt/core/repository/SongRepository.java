/*
 * Handles single songs: fetching one, finding goods linked to a song or an album, marking and
 * unmarking favorites, sharing audio, and editing or deleting a user's uploaded audio. Most
 * methods pair a WebService call with a JsonModel parse inside an anonymous SimpleNetworkManager.
 * Sharing instead hands the whole Song to a NetAudioManager and supplies only the parse and the
 * tag. Results go back through the MutableLiveData given by the caller, and actions whose payload
 * carries nothing useful parse it as a plain Object.
 */
package com.fendevel.qmtt.core.repository;

import android.arch.lifecycle.MutableLiveData;

import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.mall.Goods;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.http.NetAudioManager;
import com.fendevel.qmtt.http.SimpleNetworkManager;
import com.fendevel.qmtt.http.WebService;

import java.util.List;

public class SongRepository {
    /**
     * Passed to each WebService call, and returned from getTag for the audio upload.
     */
    private Object tag;

    public SongRepository(Object tag) {
        this.tag = tag;
    }

    public void requestSong(MutableLiveData<ResultData<Song>> data, final long userId, final long songId) {
        new SimpleNetworkManager<Song>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getSongById(userId, songId, SongRepository.this.tag, callback);
            }

            @Override
            protected ResultData<Song> onRequestSuccess(String response) {
                // The song is parsed from the top level of the reply, with no key.
                return new JsonModel().json2Object(response, Song.class);
            }
        };
    }

    /**
     * 查询关联商品
     *
     * @param data   返回数据
     * @param songId 音频Id
     */
    public void requestSongGoods(final MutableLiveData<ResultData<List<Goods>>> data, final long songId) {
        new SimpleNetworkManager<List<Goods>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getSongGoods(songId, SongRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<Goods>> onRequestSuccess(String response) {
                // Goods linked to a single song are read under prodList.
                return new JsonModel().json2Objects(response, Goods.class, "prodList");
            }
        };
    }

    /**
     * 查询专辑关联商品
     *
     * @param data    返回数据
     * @param userId  用户Id
     * @param albumId 专辑Id
     */
    public void requestXmlyGoods(final MutableLiveData<ResultData<List<Goods>>> data, final long userId, final long albumId) {
        new SimpleNetworkManager<List<Goods>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                // Album-linked goods use a separate endpoint that also needs userId, yet come back
                // under the same prodList key as requestSongGoods.
                WebService.getXmlyGoods(userId, albumId, SongRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<Goods>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, Goods.class, "prodList");
            }
        };
    }

    /**
     * 收藏歌曲
     *
     * @param data     返回数据
     * @param userId   用户Id
     * @param songId 歌曲Id
     */
    public void requestFavSong(final MutableLiveData<ResultData<Object>> data, final long userId, final long songId) {
        // Adding a favorite; the reply is parsed as a plain Object, so only its status matters.
        new SimpleNetworkManager<Object>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.addFavoriteSong(userId, songId, SongRepository.this.tag, callback);
            }

            @Override
            protected ResultData<Object> onRequestSuccess(String response) {
                return new JsonModel().json2Object(response, Object.class);
            }
        };
    }

    /**
     * 取消收藏歌曲
     *
     * @param data     返回数据
     * @param userId   用户Id
     * @param songId 歌曲Id
     */
    public void requestFavSongCancel(final MutableLiveData<ResultData<Object>> data, final long userId, final long songId) {
        // Mirror of requestFavSong with the same arguments, calling the delete endpoint instead.
        new SimpleNetworkManager<Object>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.deleteFavoriteSong(userId, songId, SongRepository.this.tag, callback);
            }

            @Override
            protected ResultData<Object> onRequestSuccess(String response) {
                return new JsonModel().json2Object(response, Object.class);
            }
        };
    }

    /**
     * 分享音频
     * @param data 返回数据
     * @param song 目标音频
     */
    public void requestUploadSong(final MutableLiveData<ResultData<Object>> data, final Song song) {
        // No createCall is written here: NetAudioManager receives the Song itself, and this
        // subclass supplies only response parsing and the tag through getTag.
        new NetAudioManager<Object>(data, song) {
            @Override
            protected ResultData<Object> onRequestSuccess(String response) {
                return new JsonModel().json2Object(response, Object.class);
            }

            @Override
            public Object getTag() {
                return SongRepository.this.tag;
            }
        };
    }

    /**
     * 编辑歌曲
     *
     * @param data   返回数据
     */
    public void requestEditSong(final MutableLiveData<ResultData<Object>> data, final Song song) {
        new SimpleNetworkManager<Object>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                // Only id, name, category id, show type and description are sent; any other field
                // changed on the Song is not part of this request.
                WebService.editRecord(song.getSongId(), song.getSongName(), song.getSongCategoryId(), song.getShowType(), song.getDescription(), SongRepository.this.tag, callback);
            }

            @Override
            protected ResultData<Object> onRequestSuccess(String response) {
                return new JsonModel().json2Object(response, Object.class);
            }
        };
    }

    /**
     * 删除我分享的音频
     *
     * @param data        返回数据
     * @param userId      用户Id
     * @param songId 音频Id
     */
    public void requestDelUserAudio(final MutableLiveData<ResultData<Object>> data, final long userId, final long songId) {
        new SimpleNetworkManager<Object>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                // Removes audio the user shared, not a favorite; unmarking a favorite goes through
                // requestFavSongCancel.
                WebService.deleteUserSong(userId, songId, SongRepository.this.tag, callback);
            }

            @Override
            protected ResultData<Object> onRequestSuccess(String response) {
                return new JsonModel().json2Object(response, Object.class);
            }
        };
    }
}
