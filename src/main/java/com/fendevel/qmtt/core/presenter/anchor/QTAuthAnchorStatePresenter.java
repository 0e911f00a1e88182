/*
 * Asks the server for a user's personal-certification state. Each call sends one request, and the
 * view gets one integer status only when the reply state is 1 or 2.
 */
package com.fendevel.qmtt.core.presenter.anchor;

import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.anchor.IAuthUserStateView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;

import java.util.HashMap;

/**
 * 申请个人认证播主的状态
 */

public class QTAuthAnchorStatePresenter {

    private IAuthUserStateView mView;

    public QTAuthAnchorStatePresenter(IAuthUserStateView view) {
        this.mView = view;
    }

    public void getUserApplyState(long userId) {
        HttpUtils.userAnchorAuthState(userId, new TokenCallback() {
            @Override
            public void onSuccess(String response) {
                ResultData<HashMap> data = new QTJsonModel().json2Object(response, HashMap.class);
                // Status is parsed from the text form of data.status. A reply with any other state
                // sends the view nothing.
                if (data.getState() == 1) {
                    mView.onGetUserAuthStateSuccess(Integer.valueOf(data.getData().get("status").toString()));
                } else if (data.getState() == 2) {
                    // State 2 is reported as status 0, not as an error.
                    mView.onGetUserAuthStateSuccess(0);
                }
            }
        });
    }
}
