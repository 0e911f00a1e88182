/*
 * Fetches music rank data from the server and delivers it to the caller's MutableLiveData. Each
 * method builds an anonymous SimpleNetworkManager with two parts. createCall issues the WebService
 * request with this repository's tag. onRequestSuccess turns the response text into a ResultData
 * through JsonModel.
 */
package com.fendevel.qmtt.core.repository;

import android.arch.lifecycle.MutableLiveData;

import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.MusicRank;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.http.SimpleNetworkManager;
import com.fendevel.qmtt.http.WebService;

import java.util.List;

public class MusicRankRepository {
    /**
     * Handed to every WebService call made here; set once by the constructor and never changed.
     */
    private Object tag;

    public MusicRankRepository(Object tag) {
        this.tag = tag;
    }

    /**
     * 获取排行榜歌曲
     *
     * @param data       排行榜歌曲数据
     * @param playlistId 排行榜Id
     * @param maxSongId  最大歌曲Id
     */
    public void requestMusicRankSongs(final MutableLiveData<ResultData<List<Song>>> data, final int playlistId, final long maxSongId) {
        // No reference to the manager is kept: the method returns right after constructing it, and
        // the outcome reaches the caller only through data.
        new SimpleNetworkManager<List<Song>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getMusicRankSongs(playlistId, maxSongId, MusicRankRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<Song>> onRequestSuccess(String response) {
                // Reads the song list from the songList key of the response; maxSongId was
                // forwarded unchanged, so paging is decided by the server.
                return new JsonModel().json2Objects(response, Song.class, "songList");
            }
        };
    }

    /**
     * 获取排行榜信息
     *
     * @param data   排行榜数据
     * @param rankId 排行榜Id
     */
    public void requestMusicRank(final MutableLiveData<ResultData<MusicRank>> data, final int rankId) {
        new SimpleNetworkManager<MusicRank>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getMusicRankById(rankId, MusicRankRepository.this.tag, callback);
            }

            @Override
            protected ResultData<MusicRank> onRequestSuccess(String response) {
                return new JsonModel().json2Object(response, MusicRank.class);
            }
        };
    }
}
