/*
 * Declares start, finish, fail and success callbacks for paged QTAlbum data.
 */
package com.fendevel.qmtt.main.view;

import com.fendevel.qmtt.entity.song.QTAlbum;

import java.util.List;

/**
 * Module album view.
 *
 */
public interface QTModuleAlbumView {
    void onGetDataStart();
    void onGetDataFinish();
    void onGetDataFail();
    /**
     * The page size comes before the total page count.
     */
    void onGetDataSuccess(List<QTAlbum> items, int pageSize, int totalPages);
}
