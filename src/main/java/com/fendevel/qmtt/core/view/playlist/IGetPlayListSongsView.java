/*
 * Callbacks for loading play list songs page by page; success gets the songs, a next-page flag and
 * a time.
 */
package com.fendevel.qmtt.core.view.playlist;

import com.fendevel.qmtt.entity.song.Song;

import java.util.List;

public interface IGetPlayListSongsView {
    void onGetPlayListSongSuccess(List<Song> data, boolean hasNextPage, long time);
    void onGetPlayListSongStart();
    void onGetPlayListSongFinish();
    void onGetPlayListSongError(String error);
}
