/*
 * Callbacks for editing an album: start, finish, success or error message.
 */
package com.fendevel.qmtt.core.view.album;

public interface IEditUserAlbumView {
    void onEditAlbumStart();

    void onEditAlbumFinish();

    void onEditAlbumSuccess();

    void onEditAlbumError(String errorMsg);
}
