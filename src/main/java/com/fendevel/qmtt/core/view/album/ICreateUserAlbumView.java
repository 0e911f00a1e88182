/*
 * Callbacks for creating a user album, giving the created album or an error message.
 */
package com.fendevel.qmtt.core.view.album;

import com.fendevel.qmtt.entity.album.UserAlbum;

public interface ICreateUserAlbumView {
    void onCreateAlbumStart();

    void onCreateAlbumFinish();

    void onCreateAlbumSuccess(UserAlbum userAlbum);

    void onCreateAlbumError(String errorMsg);
}
