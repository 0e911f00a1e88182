/*
 * Fetches anchor authentication status for a user or for an organization and reduces the response
 * to an Integer status code in ResultData. Both methods parse the body as a generic map, copy
 * state and description across, and read the status only on success.
 */
package com.fendevel.qmtt.core.repository;

import android.arch.lifecycle.MutableLiveData;

import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.http.SimpleNetworkManager;
import com.fendevel.qmtt.http.WebService;

import java.util.HashMap;

public class AnchorAuthRepository {
    private Object tag;

    public AnchorAuthRepository(Object tag) {
        this.tag = tag;
    }

    public void requestAnchorState(MutableLiveData<ResultData<Integer>> data, final long userId) {
        new SimpleNetworkManager<Integer>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                WebService.userAnchorAuthState(userId, tag, callback);
            }

            @Override
            protected ResultData<Integer> onRequestSuccess(String response) {
                // The body is read as a HashMap, so only its status entry needs to be known.
                ResultData<HashMap> data = new JsonModel().json2Object(response, HashMap.class);
                ResultData<Integer> resultData = new ResultData<>();
                resultData.setState(data.getState());
                resultData.setDescription(data.getDescription());
                // Only state 1 sets data. The status entry is turned to text and parsed, so a
                // status of 2 becomes Integer 2. Any other state leaves data unset, so callers
                // must check state before reading it.
                switch (data.getState()) {
                    case 1:
                        resultData.setData(Integer.valueOf(data.getData().get("status").toString()));
                        break;
                }
                return resultData;
            }
        };
    }

    public void requestOrganizationStateState(MutableLiveData<ResultData<Integer>> data, final long orgId) {
        new SimpleNetworkManager<Integer>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                WebService.organizationAnchorAuthState(orgId, tag, callback);
            }

            @Override
            protected ResultData<Integer> onRequestSuccess(String response) {
                // Applies the same reduction as requestAnchorState to the organization endpoint.
                ResultData<HashMap> data = new JsonModel().json2Object(response, HashMap.class);
                ResultData<Integer> resultData = new ResultData<>();
                resultData.setState(data.getState());
                resultData.setDescription(data.getDescription());
                switch (data.getState()) {
                    case 1:
                        resultData.setData(Integer.valueOf(data.getData().get("status").toString()));
                        break;
                }
                return resultData;
            }
        };
    }
}
