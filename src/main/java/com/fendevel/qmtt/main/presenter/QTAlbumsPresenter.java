/*
 * Loads one page of albums for a category, starting from maxAlbumId, and reports the whole request
 * cycle to a QTAlbumsView. The view gets start, then error or success, and finally finish.
 */
package com.fendevel.qmtt.main.presenter;

import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.view.QTAlbumsView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 专辑列表
 */
public class QTAlbumsPresenter {

    private QTAlbumsView mView;

    public QTAlbumsPresenter(QTAlbumsView mView) {
        this.mView = mView;
    }

    public void getAlbums(int categoryId, final long maxAlbumId) {
        QTHttpUtils.getAlbums(categoryId, maxAlbumId, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                mView.onGetAlbumsStart();
            }

            // The HTTP library calls onAfter once the request ends, so the view is told it
            // finished after both errors and successes.
            @Override
            public void onAfter(int id) {
                mView.onGetAlbumsFinish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mView.onGetAlbumsError();
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTAlbum>> resultData = GSonHelper.json2Albums(response);
                if (resultData.getState() != 1) {
                    mView.onGetAlbumsError();
                } else {
                    // Gives back the maxAlbumId that was requested, along with the server's total
                    // count, so the view can tell which page the albums belong to.
                    mView.onGetAlbumsSuccess(resultData.getData(), maxAlbumId, resultData.getTotalCount());
                }
            }
        });
    }
}
