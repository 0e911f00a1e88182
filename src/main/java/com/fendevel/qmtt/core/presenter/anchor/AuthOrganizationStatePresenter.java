/*
 * Asks the server for an organization's anchor-authentication state and hands it to the view as an
 * int: the data's "status" value when the state is 1, or 0 when the state is 2.
 */
package com.fendevel.qmtt.core.presenter.anchor;

import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.view.anchor.IAuthOrganizationStateView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;

import java.util.HashMap;

public class AuthOrganizationStatePresenter {
    private IAuthOrganizationStateView mView;

    public AuthOrganizationStatePresenter(IAuthOrganizationStateView view) {
        mView = view;
    }

    public void getOrganizationApplyState(long organizationId) {
        HttpUtils.organizationAnchorAuthState(organizationId, null, new TokenCallback() {
            @Override
            public void onSuccess(String response) {
                // The data is parsed as a plain map, so "status" is read by key and converted
                // through its string form. A response with any state other than 1 or 2 leaves the
                // view uncalled.
                ResultData<HashMap> resultData = new JsonModel().json2Object(response, HashMap.class);
                if (resultData.getState() == 1) {
                    mView.onGetOrganizationAuthStateSuccess(Integer.valueOf(resultData.getData().get("status").toString()));
                } else if (resultData.getState() == 2) {
                    mView.onGetOrganizationAuthStateSuccess(0);
                }
            }
        });
    }
}
