/*
 * Callbacks for loading all play lists as Folder items; the start callback already receives a
 * Folder list.
 */
package com.fendevel.qmtt.core.view.playlist;

import com.fendevel.qmtt.entity.user.Folder;

import java.util.List;

public interface IUserPlayListsView {
    void onGetPlayListsSuccess(List<Folder> data);
    void onGetPlayListsStart(List<Folder> list);
    void onGetPlayListsFinish();
    void onGetPlayListsError(String error);
}
