package com.dorlavan.adsdk.provider;

import java.util.HashMap;

/**
 * http http header body
 * 
 */
public abstract class ContentProvider {



    /**
     * @return http 地址
     */
    public abstract String getApiAddress();

    /**
     * @return 请求body
     */
    public abstract byte[] getRequestBody();

    /**
     *
     * @return 请求头参数
     */

    public abstract HashMap getRequestParam();

}
