/*
 * Base for requests that have no local cache. loadFromDb returns null, so NetworkManger posts no
 * cached value and goes straight to the network, and saveCallResult ignores the body.
 */
package com.fendevel.qmtt.http;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.fendevel.qmtt.entity.ResultData;

/**
 * {@link NetworkManger} without database operation.
 */
public abstract class SimpleNetworkManager<T> extends NetworkManger<T> {

    protected SimpleNetworkManager(MutableLiveData<ResultData<T>> result) {
        super(result);
    }

    @Override
    protected void saveCallResult(@NonNull String requestType) {
    }

    @Override
    protected LiveData<T> loadFromDb() {
        return null;
    }
}
