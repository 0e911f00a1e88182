/*
 * Loads one page of story items for a module and turns each item's content map into a QTAlbum for
 * the album view. getMore brackets the request with onGetDataStart and onGetDataFinish. It reports
 * onGetDataFail on a network error or a state other than 1, and on success hands over the
 * converted list, the server's total count and the requested page number.
 */
package com.fendevel.qmtt.main.presenter;

import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.conf.QTStoryItem;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.view.QTModuleAlbumView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class QTModuleAlbumPresenter {

    private QTModuleAlbumView mView;

    public QTModuleAlbumPresenter(QTModuleAlbumView view) {
        this.mView = view;
    }

    /**
     * pageNo is captured by the callback and returned unchanged with the results, alongside the
     * total count.
     */
    public void getMore(int moduleId, final int pageNo) {
        QTHttpUtils.getStoryItems(moduleId, pageNo, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                mView.onGetDataStart();
            }

            @Override
            public void onAfter(int id) {
                mView.onGetDataFinish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mView.onGetDataFail();
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTStoryItem>> resultData = GSonHelper.json2StoryItem(response);
                if (resultData.getState() != 1) {
                    mView.onGetDataFail();
                } else {
                    // Conversion runs only after the state check passes, so a failed page never
                    // reaches convertToAlbum.
                    mView.onGetDataSuccess(convertToAlbum(resultData.getData()),
                            resultData.getTotalCount(), pageNo);
                }
            }
        });
    }

    private List<QTAlbum> convertToAlbum(List<QTStoryItem> storyItems) {
        List<QTAlbum> albums = new ArrayList<QTAlbum>();
        // Keys missing from an item's content fall back to -1 for numbers and "" for text. Numbers
        // are read through Number, so a parsed 12.0 becomes 12; a key present with a null value
        // throws instead of falling back.
        for (QTStoryItem item : storyItems) {
            HashMap<String, Object> content = item.getContent();
            QTAlbum category = new QTAlbum();
            category.setAlbumId(
                    content.containsKey("albumId") ?
                            ((Number) content.get("albumId")).longValue() : -1);
            category.setAlbumName(content.containsKey("albumName") ?
                    content.get("albumName").toString() : "");
            category.setAlbumImg(content.containsKey("albumImg") ?
                    content.get("albumImg").toString() : "");
            category.setDescription(content.containsKey("description") ?
                    content.get("description").toString() : "");
            category.setAlbumSongFilesSize(content.containsKey("albumSongFilesSize") ?
                    ((Number) content.get("albumSongFilesSize")).intValue() : -1L);
            category.setAlbumSinger(content.containsKey("description") ?
                    content.get("description").toString() : "");
            category.setAlbumSongFilesNum(content.containsKey("albumSongFilesNum") ?
                    ((Number) content.get("albumSongFilesNum")).intValue() : -1);
            albums.add(category);
        }
        return albums;
    }
}
