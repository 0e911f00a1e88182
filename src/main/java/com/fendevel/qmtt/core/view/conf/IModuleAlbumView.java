/*
 * Loading callbacks for album lists: start and finish bracket a request, and success passes the
 * albums with a category id and page index.
 */
package com.fendevel.qmtt.core.view.conf;

import com.fendevel.qmtt.entity.album.Album;

import java.util.List;

/**
 * 模块专辑
 */

public interface IModuleAlbumView {

    void onGetDataStart();

    void onGetDataFinish();

    void onGetDataSuccess(List<Album> albumList, int categoryId, int pageIndex);

    void onGetDataFail();

}
