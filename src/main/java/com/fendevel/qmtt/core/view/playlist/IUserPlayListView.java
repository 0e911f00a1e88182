/*
 * Callbacks for loading one play list, delivered as a Folder on success.
 */
package com.fendevel.qmtt.core.view.playlist;

import com.fendevel.qmtt.entity.user.Folder;

public interface IUserPlayListView {
    void onGetPlayListSuccess(Folder folder);
    void onGetPlayListStart();
    void onGetPlayListFinish();
    void onGetPlayListError(String error);
}
