/*
 * Requests one page of events for a user and parses the "activityList" array of the reply into
 * Activity objects. The work goes through a NetworkManger built around the caller's live data. No
 * local store is used: saveCallResult does nothing and loadFromDb returns null.
 */
package com.fendevel.qmtt.core.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.Activity;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.NetworkManger;

import java.util.List;

public class ActivityRepository {

    private Object tag;

    public ActivityRepository(Object tag) {
        this.tag = tag;
    }

    /**
     * The tag passed to HttpUtils.getEvents is this method's parameter, which shadows the field
     * set in the constructor. As a result, that field is not read anywhere in this class.
     */
    public void requestActivities(MutableLiveData<ResultData<List<Activity>>> mutableLiveData, final long userId, final long pageNo, final Object tag) {
        new NetworkManger<List<Activity>>(mutableLiveData) {
            @Override
            protected void saveCallResult(@NonNull String response) {

            }

            @Override
            protected LiveData<List<Activity>> loadFromDb() {
                return null;
            }

            @Override
            protected void createCall(StringCallback stringCallback) {
                HttpUtils.getEvents(userId, pageNo, tag, stringCallback);
            }

            @Override
            protected ResultData<List<Activity>> onRequestSuccess(String result) {
                return new JsonModel().json2Objects(result, Activity.class, "activityList");
            }
        };
    }
}
