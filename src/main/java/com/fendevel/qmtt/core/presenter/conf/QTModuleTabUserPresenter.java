/*
 * Loads one page of users for a tab of a configured column and maps them to User objects for the
 * tab-user view. It differs from the other module presenters in its endpoint,
 * HttpUtils.getConfColumnUser, which also takes a type. The response is still parsed from
 * "moduleItemList" and accepted only when the state is 1. Each item's content is converted through
 * fastjson.
 */
package com.fendevel.qmtt.core.presenter.conf;

import com.alibaba.fastjson.JSON;
import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.conf.IModuleTabUserView;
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
 * 频道页面Tab用户（配置功能 tableuser表单元）数据处理类
 */
public class QTModuleTabUserPresenter {

    private IModuleTabUserView mView;

    public QTModuleTabUserPresenter(IModuleTabUserView mView) {
        this.mView = mView;
    }

    /**
     * moduleId and type are used only to build the request, so they do not need to be final.
     * pageNo is final because the callback captures it.
     */
    public void getMore(int moduleId, int type, final int pageNo) {

        HttpUtils.getConfColumnUser(moduleId, type, pageNo, new TokenCallback() {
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
                    // totalCount is the server's overall count, not this page's size, which lets
                    // the view work out whether more pages are left.
                    mView.onGetDataSuccess(convertToUsers(resultData.getData()), resultData.getTotalCount(), pageNo);
                }
            }
        });
    }

    private List<User> convertToUsers(List<StoryItem> storyItemList) {//StoryItem-->User
        List<User> users = new ArrayList<>();

        for (StoryItem storyItem : storyItemList) {

            HashMap<String, Object> contentMap = storyItem.getContent();//内容
            String jsonStr = JSON.toJSONString(contentMap);//contentMap转Json字符串

            // fastjson fills User properties from the keys of the same name; keys that do not
            // match leave those properties at their defaults.
            User user = JSON.parseObject(jsonStr, User.class);

            users.add(user);
        }
        return users;
    }
}
