/*
 * Declares callbacks for a song lookup, praise, download, play mode, related songs, menu clicks,
 * the song's book, deletion and attention state.
 */
package com.fendevel.qmtt.main.view;

import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.entity.song.QTSong;

import java.util.List;

/**
 * Mediaplayer view.
 *
 */
public interface QTMediaPlayerView {
    void onGetSongSuccess(QTSong song);
    void onGetSongFail(String info);
    /**
     * onSongPraise reports a state as a boolean, whereas onPraiseAdd and onPraiseCancel report a
     * change with no arguments.
     */
    void onSongPraise(boolean isPraised);
    void onPraiseAdd();
    void onPraiseCancel();
    /**
     * The song id is a long, paired with its download state.
     */
    void onSongDownload(long songId, boolean isDownloaded);
    /**
     * The play mode arrives as a bare int.
     */
    void onPlayCycle(int currentMode);
    void onGetCorrelationSongsSuccess(List<QTSong> songs);
    void onMenuFindClick();
    void onMenuDownClickClick();
    void onMenuShareClick();
    void onMenuDeleteClick();

    void onGetBookSuccess(QTBook book);

    void onDeleteSongSuccess(QTSong song);

    void onIsAttention(boolean isAttention);

    void onAddAttentionSuccess();

    void onDeleteAttentionSuccess();

    /**
     * Adding and deleting attention share this single failure callback, which carries a message
     * string.
     */
    void onAttentionFail(String info);
}
