/*
 * Fetches the newest app version from the server and parses the reply into an AppVersion wrapped
 * in a ResultData. It works through a NetworkManger bound to the caller's live data. Nothing is
 * cached locally: saveCallResult is empty and loadFromDb returns null.
 */
package com.fendevel.qmtt.core.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.AppVersion;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.NetworkManger;

public class AppVersionRepository {

    private Object tag;

    public AppVersionRepository(Object tag) {
        this.tag = tag;
    }

    public void getVersion(MutableLiveData<ResultData<AppVersion>> mutableLiveData) {
        new NetworkManger<AppVersion>(mutableLiveData) {
            @Override
            protected void saveCallResult(@NonNull String item) {

            }

            @Override
            protected LiveData<AppVersion> loadFromDb() {
                return null;
            }

            @Override
            protected void createCall(StringCallback stringCallback) {
                // Uses the tag given to the constructor, so every request made by this repository
                // instance carries the same tag.
                HttpUtils.getAppNewestVersion(AppVersionRepository.this.tag, stringCallback);
            }

            @Override
            protected ResultData<AppVersion> onRequestSuccess(String result) {
                return new JsonModel().json2Object(result, AppVersion.class);
            }
        };
    }
}
