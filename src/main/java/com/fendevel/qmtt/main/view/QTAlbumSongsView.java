/*
 * Declares three album callbacks: a start, a success carrying one QTAlbum, and an error with no
 * message.
 */
package com.fendevel.qmtt.main.view;

import com.fendevel.qmtt.entity.song.QTAlbum;

/**
 * Get album activity view.
 *
 */
public interface QTAlbumSongsView {
    void onGetAlbumStart();
    void onGetAlbumSuccess(QTAlbum album);
    void onGetAlbumError();
}
