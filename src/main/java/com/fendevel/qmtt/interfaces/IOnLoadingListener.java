package com.fendevel.qmtt.interfaces;

/**
 * 页面加载状态监听接口
 */
public interface IOnLoadingListener {

    /**
     * 开始加载时回调
     */
    void OnLoadingStart();

    /**
     * 加载成功时回调
     */
    void OnLoadingSuccess();


    /**
     * 加载失败时回调
     */
    void OnLoadingFailure();
}
