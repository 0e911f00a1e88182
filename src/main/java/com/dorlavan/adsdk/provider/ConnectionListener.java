package com.dorlavan.adsdk.provider;

import com.dorlavan.adsdk.error.ADError;

/**
 * http 连接回调
 * 
 */
public interface ConnectionListener {
    /**
     * 请求闭合回调
     */
    void onFinish(ADHttpConnection conn, ADError error, Object t);
}
