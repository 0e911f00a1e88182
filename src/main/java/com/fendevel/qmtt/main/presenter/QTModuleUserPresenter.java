/*
 * Fetches one page of story items for a module, turns each item's content into a QTUser and hands
 * the list to the user view. getMore drives the request and the view callbacks, and convertToUsers
 * does the mapping. The view therefore receives only users, together with the total count and the
 * requested page.
 */
package com.fendevel.qmtt.main.presenter;

import com.google.gson.Gson;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.conf.QTStoryItem;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.view.QTModuleUserView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 用户Module后台逻辑类
 */
public class QTModuleUserPresenter {

    private QTModuleUserView mView;

    /**
     * 构造函数
     * @param view 视图接口
     */
    public QTModuleUserPresenter(QTModuleUserView view) {
        mView = view;
    }

    /**
     * 获取更多
     * @param moduleId 模块ID
     * @param pageNo 页码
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

                // A state other than 1 is reported through onGetDataFail, the same view call a
                // transport error makes.
                if (resultData.getState() != 1) {
                    mView.onGetDataFail();
                } else {
                    mView.onGetDataSuccess(convertToUsers(resultData.getData()), resultData.getTotalCount(), pageNo);
                }
            }
        });
    }

    /**
     * QTStoryItem转QTUser
     * @param items items
     * @return List<QTUser>
     */
    private List<QTUser> convertToUsers(List<QTStoryItem> items) {
        // An empty item list gives an empty user list, and the result keeps the order of the
        // items.
        List<QTUser> users = new ArrayList<>();
        for (QTStoryItem item : items) {
            HashMap<String, Object> content = item.getContent();
            Gson gson = new Gson();
            // The content map is serialized back to JSON and parsed as QTUser. Map keys that match
            // QTUser field names fill those fields, and Gson's default parsing skips the other
            // keys.
            String userJsonStr = gson.toJson(content);
            users.add(gson.fromJson(userJsonStr, QTUser.class));
        }
        return users;
    }
}
