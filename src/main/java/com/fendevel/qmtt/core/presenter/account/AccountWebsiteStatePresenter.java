/*
 * Fetches the platforms linked to a phone's account and hands them to the view as integer website
 * codes. Only a state of 1 reaches the view.
 */
package com.fendevel.qmtt.core.presenter.account;

import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.view.account.IAccountWebsiteStateView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.http.WebService;

import java.util.List;

/**
 * 账号用户网站授权状态
 */

public class AccountWebsiteStatePresenter {

    private IAccountWebsiteStateView mView;

    public AccountWebsiteStatePresenter(IAccountWebsiteStateView view) {
        mView = view;
    }

    /**
     * 账号用户网站授权状态
     * @param phone 手机号
     */
    public void getWebsiteState(String phone) {
        WebService.websiteState(phone, null, new TokenCallback() {
            @Override
            public void onSuccess(String s) {
                // Reads the websiteList array from the response as a list of Integer; network
                // errors and any other state produce no callback.
                ResultData<List<Integer>> data = new JsonModel().json2Objects(s, Integer.class, "websiteList");
                if (data.getState() == 1) {
                    mView.onGetWebsiteStateSuccess(data.getData());
                }
            }
        });
    }

}
