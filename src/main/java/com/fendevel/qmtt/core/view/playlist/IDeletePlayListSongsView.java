/*
 * Callbacks for deleting songs from a play list; success carries no data, errors a message.
 */
package com.fendevel.qmtt.core.view.playlist;

public interface IDeletePlayListSongsView {
    void onDeletePlayListSongsSuccess();
    void onDeletePlayListSongsStart();
    void onDeletePlayListSongsFinish();
    void onDeletePlayListSongsError(String error);
}
