/*
 * Callback that receives the radio service once its connection completes.
 */
package com.fendevel.qmtt.interfaces;

import com.fendevel.qmtt.aidl.IRadioService;

/**
 * 广播 音乐服务连接完成回调
 */
public interface IOnRadioServiceConnectComplete {
    void onServiceConnectComplete(IRadioService radioService);
}
