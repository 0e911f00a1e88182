/*
 * Callbacks for the start, finish, success or error of deleting songs from a user album.
 */
package com.fendevel.qmtt.core.view.album;

public interface IDeleteUserAlbumSongsView {
    void onDeleteUserAlbumSongsStart();

    void onDeleteUserAlbumSongsFinish();

    void onDeleteUserAlbumSongsSuccess();

    void onDeleteUserAlbumSongsError(String errorMsg);
}
