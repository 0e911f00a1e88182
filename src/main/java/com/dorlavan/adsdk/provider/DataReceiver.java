package com.dorlavan.adsdk.provider;

import com.dorlavan.adsdk.error.ADError;

/**
 * Called in this order per attempt: reset, write once per chunk, read, then getError and getData.
 * disconnect may come at any point, including more than once.
 */
public interface DataReceiver<T> {

    /**
     * start receive，例如创建一个ByteBuffer
     */
    void reset();

    /**
     * receive bytes
     * 
     * @param buffer  字节
     * @param length 有效长度
     */
    void write(byte[] buffer, int length);

    /**
     * receive end
     */
    void read();

    /**
     * release resource
     */
    void disconnect();

    /**
     * @return 错误信息回调
     */
    ADError getError();

    /**
     * @return 数据对象
     */
    T getData();
}
