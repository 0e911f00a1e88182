/*
 * Callbacks for adding a song to a play list: start, success with returned text, finish, error.
 */
package com.fendevel.qmtt.core.view.playlist;

public interface IAddPlayListSongView {
    void onAddPlayListSongSuccess(String data);
    void onAddPlayListSongStart();
    void onAddPlayListSongFinish();
    void onAddPlayListSongError(String error);
}
