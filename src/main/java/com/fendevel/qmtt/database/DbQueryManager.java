/*
 * Bridges a greenDAO async query to LiveData: the constructor posts a start state and calls
 * queryData with itself as listener. The completion callback posts finish, then either an error or
 * the result as success.
 */
package com.fendevel.qmtt.database;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.MainThread;

import com.fendevel.qmtt.entity.ResultData;

import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;

public abstract class DbQueryManager<T> implements AsyncOperationListener {

    private final MutableLiveData<ResultData<T>> result;

    @MainThread
    protected DbQueryManager(MutableLiveData<ResultData<T>> result) {
        this.result = result;
        result.setValue(ResultData.<T>start());
        // queryData runs inside this constructor, before a subclass's own field initializers, so
        // it should use only its argument and state set up by then.
        queryData(this);
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation operation) {
        if (operation.isCompleted())
            result.setValue(ResultData.<T>finish());
        if (operation.isFailed()) {
            result.setValue(ResultData.<T>error("查询失败"));
        } else if (operation.isCompletedSucessfully()) {
            T data = (T) operation.getResult();
            result.setValue(ResultData.success(data));
        }
    }

    public abstract void queryData(AsyncOperationListener listener);
}
