/*
 * Answers two album questions for the album screen. A synchronous check tells whether an album is
 * saved as a favourite, using the local database, and an async request loads the album details.
 * The request reports start, error and success to the QTAlbumSongsView it holds.
 */
package com.fendevel.qmtt.main.presenter;

import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.view.QTAlbumSongsView;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 专辑
 */
public class QTAlbumSongsPresenter {

    private QTAlbumSongsView mView;

    public QTAlbumSongsPresenter(QTAlbumSongsView mView) {
        this.mView = mView;
    }

    /**
     * 判断专辑是否已收藏
     */
    public boolean isAlbumFav(QTAlbum album) {
        //未登录时视为未收藏
        QTUser user = HelpTools.getUser();
        if (user == null) {
            return false;
        }
        //在本地数据库中查找收藏的专辑
        QTAlbum dbAlbum = QTDbManager.getInstance().getAlbumByAlbumId(album.getAlbumId());
        return dbAlbum != null;
    }

    /**
     * 根据专辑ID获取专辑详情
     */
    public void getAlbumById(long albumId) {
        QTHttpUtils.getAlbumById(albumId, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                mView.onGetAlbumStart();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mView.onGetAlbumError();
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<QTAlbum> resultData = GSonHelper.json2Album(response);
                // A response parsed with a state other than 1 is reported as the same error as a
                // network failure.
                if (resultData.getState() != 1) {
                    mView.onGetAlbumError();
                } else {
                    mView.onGetAlbumSuccess(resultData.getData());
                }
            }
        });
    }
}
