/*
 * Asks the server for a user's anchor-authentication state and hands it to the view as an int: the
 * data's "status" value on state 1, or 0 on state 2.
 */
package com.fendevel.qmtt.core.presenter.anchor;

import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.view.anchor.IAuthUserStateView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;

import java.util.HashMap;

public class AuthAnchorStatePresenter {
    private IAuthUserStateView mView;

    public AuthAnchorStatePresenter(IAuthUserStateView view) {
        mView = view;
    }

    public void getUserApplyState(long userId) {
        HttpUtils.userAnchorAuthState(userId, null, new TokenCallback() {
            @Override
            public void onSuccess(String response) {
                // The data is parsed as a plain map. Any state other than 1 or 2 calls nothing on
                // the view. For example, state 1 with a status of "2" reports 2.
                ResultData<HashMap> resultData = new JsonModel().json2Object(response, HashMap.class);
                if (resultData.getState() == 1) {
                    mView.onGetUserAuthStateSuccess(Integer.valueOf(resultData.getData().get("status").toString()));
                } else if (resultData.getState() == 2) {
                    mView.onGetUserAuthStateSuccess(0);
                }
            }
        });
    }
}
