/*
 * Declares start, finish, error and success callbacks for loading pages of QTAlbum items.
 */
package com.fendevel.qmtt.main.view;

import com.fendevel.qmtt.entity.song.QTAlbum;

import java.util.List;

/**
 * Get albums view.
 *
 */
public interface QTAlbumsView {

    void onGetAlbumsStart();

    void onGetAlbumsFinish();

    void onGetAlbumsError();

    /**
     * Success gives the total page count as a long and the current page as an int.
     */
    void onGetAlbumsSuccess(List<QTAlbum> items, long totalPages, int page);
}
