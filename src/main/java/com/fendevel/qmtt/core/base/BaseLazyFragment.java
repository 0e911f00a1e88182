package com.fendevel.qmtt.core.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * 懒加载的Fragment：视图创建后调用 initViewsAndData，第一次对用户可见时调用 onFirstUserVisible
 */
public abstract class BaseLazyFragment extends BaseFragment {

    private boolean mIsPrepared;
    private boolean mIsFirstVisible = true;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewsAndData();
        mIsPrepared = true;
        if (getUserVisibleHint()) {
            dispatchFirstVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mIsPrepared) {
            dispatchFirstVisible();
        }
    }

    private void dispatchFirstVisible() {
        if (mIsFirstVisible) {
            mIsFirstVisible = false;
            onFirstUserVisible();
        }
    }

    /**
     * 视图创建后初始化控件与数据
     */
    protected abstract void initViewsAndData();

    /**
     * 第一次对用户可见，加载数据
     */
    protected abstract void onFirstUserVisible();
}
