/*
 * Callback that receives the media service once its connection completes.
 */
package com.fendevel.qmtt.interfaces;

import com.fendevel.qmtt.aidl.IQMTTMediaService;

/**
 * 音乐服务连接完成回调
 */
public interface IOnServiceConnectComplete {
    void onServiceConnectComplete(IQMTTMediaService mediaService);
}
