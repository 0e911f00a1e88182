/*
 * Asks the server for a user's organization-certification state. Each call passes the view one
 * integer status, but only when the reply state is 1 or 2.
 */
package com.fendevel.qmtt.core.presenter.anchor;

import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.anchor.IAuthOrganizationStateView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;

import java.util.HashMap;

/**
 * 申请机构认证播主状态
 */

public class QTAuthOrganizationStatePresenter {

    private IAuthOrganizationStateView mView;

    public QTAuthOrganizationStatePresenter(IAuthOrganizationStateView view) {
        this.mView = view;
    }

    public void getOrganizationApplyState(long userId) {
        HttpUtils.organizationAnchorAuthState(userId, new TokenCallback() {
            @Override
            public void onSuccess(String response) {
                ResultData<HashMap> data = new QTJsonModel().json2Object(response, HashMap.class);
                // Status is parsed from the text form of data.status. A reply with any other state
                // sends the view nothing.
                if (data.getState() == 1) {
                    mView.onGetOrganizationAuthStateSuccess(Integer.valueOf(data.getData().get("status").toString()));
                } else if (data.getState() == 2) {
                    // State 2 is reported to the view as status 0, not as an error.
                    mView.onGetOrganizationAuthStateSuccess(0);
                }
            }
        });
    }
}
