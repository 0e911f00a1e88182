/*
 * Callbacks around deleting a play list, with a long id passed on success.
 */
package com.fendevel.qmtt.core.view.playlist;

public interface IDeletePlayListView {
    void onDeletePlayListSuccess(long id);
    void onDeletePlayListStart();
    void onDeletePlayListFinish();
    void onDeletePlayListError(String error);
}
