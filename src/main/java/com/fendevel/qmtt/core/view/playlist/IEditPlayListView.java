/*
 * Callbacks around editing a play list: start, success, finish and error with a message.
 */
package com.fendevel.qmtt.core.view.playlist;

public interface IEditPlayListView {
    void onEditPlayListSuccess();
    void onEditPlayListStart();
    void onEditPlayListFinish();
    void onEditPlayListError(String error);
}
