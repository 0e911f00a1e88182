/*
 * Loads one page of a module's items and maps each one to a User for the user view. getMore
 * forwards start, finish and error to the view, parses "moduleItemList" on success, and accepts
 * the result only when the state is 1. It then sends the converted users, the total count and the
 * page number back to the view. Each conversion round-trips the item's content map through
 * fastjson.
 */
package com.fendevel.qmtt.core.presenter.conf;

import com.alibaba.fastjson.JSON;
import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.conf.IModuleUserView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.StoryItem;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * <p/>
 * 频道页面用户数据（配置功能 user表单元）处理类
 */
public class QTModuleUserPresenter {

    private IModuleUserView mView;

    public QTModuleUserPresenter(IModuleUserView mView) {
        this.mView = mView;
    }

    public void getMore(final int moduleId, final int pageNo) {

        // Unlike the tab-user presenter, this uses the general getStoryItems endpoint, which takes
        // no type.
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

                if (resultData.getState() != 1) {
                    mView.onGetDataFail();
                } else {
                    mView.onGetDataSuccess(convertToUsers(resultData.getData()), resultData.getTotalCount(), pageNo);
                }
            }
        });

    }

    /**
     * Returns one User per item, in the same order; an empty item list gives an empty result.
     */
    private List<User> convertToUsers(List<StoryItem> storyItemList) {
        List<User> users = new ArrayList<>();

        for (StoryItem storyItem : storyItemList) {

            HashMap<String, Object> contentMap = storyItem.getContent();//内容
            String userJsonStr = JSON.toJSONString(contentMap);

            // Each User property is filled from the map key of the same name. Properties whose
            // keys are absent keep their default values.
            User user = JSON.parseObject(userJsonStr, User.class);

            users.add(user);
        }

        return users;
    }
}
