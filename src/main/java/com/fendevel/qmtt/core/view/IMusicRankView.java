package com.fendevel.qmtt.core.view;

import com.fendevel.qmtt.entity.album.MusicRank;
import com.fendevel.qmtt.entity.song.Song;

import java.util.List;

/**
 * View callbacks for a music rank's details and its paged song list, with the page number and
 * total count on success.
 */
public interface IMusicRankView {
    /**
     * 获取音乐榜信息成功
     *
     * @param musicRank
     */
    void onGetMusicRankSuccess(MusicRank musicRank);

    /**
     * 开始获取音乐榜歌曲
     */
    void onGetSongsStart();

    /**
     * 完成获取音乐榜歌曲
     */
    void onGetSongFinish();

    /**
     * 获取音乐榜歌曲失败
     */
    void onGetSongsError();

    /**
     * 获取音乐榜歌曲成功
     *
     * @param songs
     * @param page
     * @param total
     */
    void onGetSongSuccess(List<Song> songs, int page, long total);

}
