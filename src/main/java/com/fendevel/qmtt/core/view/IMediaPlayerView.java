/*
 * Callbacks for a media player screen: song deletion, download state, following a book, loading
 * related songs, praise toggling, play cycle mode, and taps on each menu entry.
 */
package com.fendevel.qmtt.core.view;

import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.song.Song;

import java.util.List;

public interface IMediaPlayerView {

    void onDeleteSongSuccess(Song song);

    /**
     * Reports, by song id, whether that song is downloaded.
     */
    void onSongDownload(long songId, boolean isDownload);

    void onAddAttentionSuccess();

    void onDeleteAttentionSuccess();

    void onAttentionFail(String msg);

    void onGetBookSuccess(Book book);

    void onIsAttention(boolean isAttention);

    void onPlayCycle(int type);

    void onGetCorrelationSongsSuccess(List<Song> list);

    //------------------以下为点赞相关接口---------------------

    void onPraiseAdd();

    void onPraiseCancel();

    //------------------以下为菜单相关接口---------------------

    void onMenuDownloadClick();

    void onMenuShareClick();

    void onMenuPlayListClick();

    void onMenuAudioEditClick();

    void onMenuAudioClick();

    void onMenuDeleteClick();

    void onMenuAlbumClick(); // 查看所属专辑

}
