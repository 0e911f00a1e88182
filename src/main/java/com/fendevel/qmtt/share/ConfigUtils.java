/*
 * Registers app credentials for WeChat, Sina Weibo and QQ Zone with the Umeng share library's
 * PlatformConfig.
 */
package com.fendevel.qmtt.share;

import com.umeng.socialize.PlatformConfig;

/**
 * 友盟分享——配置appid,secret
 */

public class ConfigUtils {

    public static void initConfig() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }
}
