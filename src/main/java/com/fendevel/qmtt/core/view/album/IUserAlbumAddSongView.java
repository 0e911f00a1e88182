/*
 * Callbacks for adding a song to an album: start, finish, success or error.
 */
package com.fendevel.qmtt.core.view.album;

public interface IUserAlbumAddSongView {
    void onAddSongStart();

    void onAddSongFinish();

    void onAddSongSuccess();

    void onAddSongError(String errorMsg);
}
