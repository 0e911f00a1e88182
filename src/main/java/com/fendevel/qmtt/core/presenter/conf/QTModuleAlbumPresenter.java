/*
 * Loads one page of a configured module's items and turns each one into an Album for the album
 * view. getMore starts the request through HttpUtils.getStoryItems, and its anonymous
 * TokenCallback passes start, finish and error straight to the view. On success it parses the
 * "moduleItemList" array and checks the returned state, then hands the converted list, the total
 * count and the requested page back to the view.
 */
package com.fendevel.qmtt.core.presenter.conf;

import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.conf.IModuleAlbumView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.conf.StoryItem;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * <p/>
 * 频道页面列表(配置功能 album表单元）数据处理类
 */
public class QTModuleAlbumPresenter {

    /**
     * Receives every callback; set once in the constructor.
     */
    private IModuleAlbumView mView;

    public QTModuleAlbumPresenter(IModuleAlbumView mView) {
        this.mView = mView;
    }

    /**
     * pageNo is final because the anonymous callback captures it and echoes it to
     * onGetDataSuccess, so the view knows which page the list belongs to.
     */
    public void getMore(final int moduleId, final int pageNo) {

        HttpUtils.getStoryItems(moduleId, pageNo, new TokenCallback() {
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
            public void onSuccess(String response) {
                QTJsonModel jsonModel = new QTJsonModel();

                ResultData<List<StoryItem>> resultData = jsonModel.json2Objects(response, StoryItem.class, "moduleItemList");

                // Any state other than 1 is reported as a failure, even though the HTTP call
                // itself succeeded.
                if (resultData.getState() != 1) {
                    mView.onGetDataFail();
                } else {
                    mView.onGetDataSuccess(convertToAlbum(resultData.getData()), resultData.getTotalCount(), pageNo);
                }
            }
        });
    }

    /**
     * Builds one Album per item, in the same order, and an empty input gives an empty list. An
     * absent key falls back to -1 or "". containsKey only tests presence, so a key that is mapped
     * to null must not appear.
     */
    private List<Album> convertToAlbum(List<StoryItem> storyItemList) {

        List<Album> albumList = new ArrayList<>();

        for (StoryItem storyItem : storyItemList) {

            HashMap<String, Object> contentMap = storyItem.getContent();

            Album album = new Album();

            // Casting to Number rather than a fixed wrapper accepts whichever numeric type the
            // JSON parser produced; for example, an Integer 12 becomes 12L.
            album.setAlbumId(contentMap.containsKey("albumId") ? ((Number) contentMap.get("albumId")).longValue() : -1L);

            album.setAlbumName(contentMap.containsKey("albumName") ? contentMap.get("albumName").toString() : "");

            album.setAlbumImg(contentMap.containsKey("albumImg") ? contentMap.get("albumImg").toString() : "");

            album.setDescription(contentMap.containsKey("description") ? contentMap.get("description").toString() : "");

            album.setAlbumSongFilesSize(contentMap.containsKey("albumSongFilesSize") ? ((Number) contentMap.get("albumSongFilesSize")).intValue() : -1L);

            album.setAlbumSinger(contentMap.containsKey("description") ? contentMap.get("description").toString() : "");

            album.setAlbumSongFilesNum(contentMap.containsKey("albumSongFilesNum") ? ((Number) contentMap.get("albumSongFilesNum")).intValue() : -1);

            albumList.add(album);
        }

        return albumList;
    }
}
