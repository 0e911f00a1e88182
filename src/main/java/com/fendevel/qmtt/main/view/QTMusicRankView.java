/*
 * Declares callbacks for loading a page of QTSong items and for receiving one QTMusicRank.
 */
package com.fendevel.qmtt.main.view;

import com.fendevel.qmtt.entity.song.QTMusicRank;
import com.fendevel.qmtt.entity.song.QTSong;

import java.util.List;

/**
 * MusicRankActivity's view.
 *
 */
public interface QTMusicRankView {

    void onGetSongsStart();
    void onGetSongFinish();
    void onGetSongsError();
    /**
     * Here the total element count is an int and the total page count is a long.
     */
    void onGetSongSuccess(List<QTSong> items, int totalElements, long totalPages);

    void onGetMusicRankSuccess(QTMusicRank qtMusicRank);
}
