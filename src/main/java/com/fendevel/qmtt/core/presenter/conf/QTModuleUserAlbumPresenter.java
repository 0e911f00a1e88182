/*
 * Loads one page of a module's items and maps each one to a UserAlbum. Results go to a generic
 * IPageCallbackView, not to a module-specific view. Network errors reach the view as the app's
 * net_error string, taken from resources through xUtils' application context. A state other than 1
 * reaches the view as the server's own description text. On success the view gets the converted
 * list, the total count and the requested page.
 */
package com.fendevel.qmtt.core.presenter.conf;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.common.IPageCallbackView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.conf.StoryItem;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.x;

/**
 * 用户下的专辑类
 * <p/>
 */
public class QTModuleUserAlbumPresenter {

    /**
     * A generic paging view typed to the list this presenter produces, so one view contract can
     * serve several data types.
     */
    private IPageCallbackView<List<UserAlbum>> mView;

    public QTModuleUserAlbumPresenter(IPageCallbackView<List<UserAlbum>> mView) {
        this.mView = mView;
    }

    public void getMore(int moduleId, final int pageNo) {

        HttpUtils.getStoryItems(moduleId, pageNo, new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                mView.onRequestStart();
            }

            @Override
            public void onAfter(int id) {
                mView.onRequestFinish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // No server message exists when the request itself fails, so a localized string
                // from resources is shown instead.
                mView.onRequestError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String response) {
                QTJsonModel jsonModel = new QTJsonModel();

                ResultData<List<StoryItem>> resultData = jsonModel.json2Objects(response, StoryItem.class, "moduleItemList");

                if (resultData.getState() != 1) {
                    // The server's description is passed through as is, which gives the view a
                    // reason for the rejection.
                    mView.onRequestError(resultData.getDescription());
                } else {
                    mView.onRequestSuccess(convertToAlbums(resultData.getData()), resultData.getTotalCount(), pageNo);
                }
            }
        });

    }

    /**
     * Fields are copied one by one from each item's content map. Absent numeric keys become -1 and
     * absent text becomes "". containsKey only checks that a key is present, so a key mapped to
     * null must not occur. The output keeps the order of the items.
     */
    private List<UserAlbum> convertToAlbums(List<StoryItem> storyItemList) {

        List<UserAlbum> userAlbumList = new ArrayList<>();
        for (StoryItem storyItem : storyItemList) {

            HashMap<String, Object> contentMap = storyItem.getContent();

            UserAlbum userAlbum = new UserAlbum();

            // The id is narrowed with intValue before the setter receives it. A value such as
            // 5000000000 would wrap around before it is stored.
            userAlbum.setAlbumId(contentMap.containsKey("albumId") ? ((Number) contentMap.get("albumId")).intValue() : -1L);

            userAlbum.setAlbumName(contentMap.containsKey("albumName") ? contentMap.get("albumName").toString() : "");

            userAlbum.setAlbumImg(contentMap.containsKey("albumImg") ? contentMap.get("albumImg").toString() : "");

            userAlbum.setAlbumDesc(contentMap.containsKey("albumDesc") ? contentMap.get("albumDesc").toString() : "");

            userAlbum.setUserId(contentMap.containsKey("userId") ? ((Number) contentMap.get("userId")).intValue() : -1L);

            userAlbum.setUserName(contentMap.containsKey("userName") ? contentMap.get("userName").toString() : "");

            // totalCount here is a field inside each album's content, not the page total that is
            // sent to onRequestSuccess.
            userAlbum.setTotalCount(contentMap.containsKey("totalCount") ? ((Number) contentMap.get("totalCount")).intValue() : -1);

            userAlbum.setUserImg(contentMap.containsKey("userImg") ? contentMap.get("userImg").toString() : "");

            userAlbumList.add(userAlbum);
        }

        return userAlbumList;
    }
}
