/*
 * Exposes one ranking's details and its song list as two LiveData streams, each created on first
 * use, and forwards load requests to a MusicRankRepository built with this view model. Each getter
 * must be called before its load method, because the load passes the field as it stands and it
 * stays null until created.
 */
package com.fendevel.qmtt.core.model;

import android.arch.lifecycle.MutableLiveData;

import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.MusicRankRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.MusicRank;
import com.fendevel.qmtt.entity.song.Song;

import java.util.List;

public class MusicRankViewModel extends BaseViewModel {
    private MusicRankRepository mRepo;
    //获取声音列表
    private MutableLiveData<ResultData<List<Song>>> mSongs = null;
    //获取排行榜信息
    private MutableLiveData<ResultData<MusicRank>> mMusicRank = null;

    public MusicRankViewModel() {
        mRepo = new MusicRankRepository(this);
    }

    public MutableLiveData<ResultData<List<Song>>> getSongs() {
        if (mSongs == null) {
            mSongs = new MutableLiveData<>();
        }
        return mSongs;
    }

    /**
     * 获取排行榜信息
     *
     * @return
     */
    public MutableLiveData<ResultData<MusicRank>> getMusicRank() {
        if (mMusicRank == null) {
            mMusicRank = new MutableLiveData<>();
        }
        return mMusicRank;
    }

    /**
     * 加载排行榜信息
     *
     * @param rankId
     */
    public void loadMusicRank(int rankId) {
        // Results go into the stream that getMusicRank returns.
        mRepo.requestMusicRank(mMusicRank, rankId);
    }

    /**
     * 根据排行榜id获取音频列表
     *
     * @param playlistId
     * @param maxSongId
     */
    public void loadMusicRankSongs(int playlistId, long maxSongId) {
        // Songs are paged by the largest song id already loaded, not by a page number.
        mRepo.requestMusicRankSongs(mSongs, playlistId, maxSongId);
    }
}
