/*
 * Asks the server which third-party platforms the given user is bound to. It parses the
 * "websiteList" array as a list of Integer codes and passes it to IAccountWebsiteStateView.
 */
package com.fendevel.qmtt.core.presenter.account;

import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.account.IAccountWebsiteStateView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;

import java.util.List;

/**
 * 查询第三方授权状态Presenter
 */

public class QTAccountWebsiteStatePresenter {

    private IAccountWebsiteStateView mView;

    public QTAccountWebsiteStatePresenter(IAccountWebsiteStateView view) {
        this.mView = view;
    }

    /**
     * 获取用户授权状态，即与第三方绑定状态
     */
    public void getWebsiteState(String userId) {
        // Only onSuccess is overridden, so network failures produce no view callback at all.
        HttpUtils.websiteState(userId, new TokenCallback() {
            @Override
            public void onSuccess(String response) {
                ResultData<List<Integer>> result = new QTJsonModel().json2Objects(response,
                        Integer.class, "websiteList");
                // A state other than 1 is ignored silently; the view is called only with a
                // successful list.
                if (result.getState() == 1) {
                    mView.onGetWebsiteStateSuccess(result.getData());
                }
            }
        });
    }
}
