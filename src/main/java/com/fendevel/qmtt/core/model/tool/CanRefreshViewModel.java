/*
 * Holds one LiveData boolean flag, true at creation, that callers read and set to decide whether a
 * refresh should run.
 */
package com.fendevel.qmtt.core.model.tool;

import android.arch.lifecycle.MutableLiveData;

import com.fendevel.qmtt.core.base.BaseViewModel;

/**
 * 配置是否需要刷新ViewModel
 */

public class CanRefreshViewModel extends BaseViewModel {

    private MutableLiveData<Boolean> mCanRefresh;

    public CanRefreshViewModel() {
        mCanRefresh = new MutableLiveData<>();
        mCanRefresh.setValue(true);
    }

    /**
     * 判断是否需要刷新
     */
    public boolean canRefresh() {
        // Unboxing here cannot meet null, because the constructor stores true and the setter takes
        // only a primitive boolean.
        return mCanRefresh.getValue();
    }

    /**
     * 设置是否需要刷新
     */
    public void setCanRefresh(boolean can) {
        mCanRefresh.setValue(can);
    }

}
