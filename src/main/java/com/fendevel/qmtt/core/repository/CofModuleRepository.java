/*
 * Loads the StoryModule list for a user into a LiveData holder supplied by the caller. Each call
 * builds a NetworkBoundResource subclass that calls HttpUtils.getConfCategoryModules with the user
 * id and the repository's tag, then parses the response body as a list of StoryModule.
 */
package com.fendevel.qmtt.core.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.StoryModule;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.NetworkBoundResource;

import java.util.List;

public class CofModuleRepository
{
    /**
     * Passed unchanged as the tag argument of every request this repository issues.
     */
    private Object tag;

    public CofModuleRepository(Object tag)
    {
        this.tag = tag;
    }

    /**
     * Nothing is returned; the result reaches the caller only through data, which is handed to the
     * base class.
     */
    public void loadCategoryModules(MutableLiveData<ResultData<List<StoryModule>>> data,
            long userId)
    {
        //noinspection Convert2MethodRef,unchecked
        new NetworkBoundResource<List<StoryModule>>(data)
        {

            @Override
            protected void saveCallResult(@NonNull String json)
            {

            }

            @Override
            protected LiveData<List<StoryModule>> loadFromDb()
            {
                return null;
            }

            @Override
            protected void createCall(StringCallback callback)
            {
                HttpUtils.getConfCategoryModules(userId, tag, callback);
            }

            @Override
            protected ResultData<List<StoryModule>> onRequestSuccess(String response)
            {
                return new JsonModel().json2Objects(response, StoryModule.class);
            }
        };
    }
}
