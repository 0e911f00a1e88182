/*
 * Registers app keys and secrets for WeChat, Sina Weibo and QQ Zone with the Umeng PlatformConfig
 * through one static initConfig call; the Weibo entry also takes a callback URL.
 */
package com.fendevel.qmtt.manager.share;

import com.umeng.socialize.PlatformConfig;

/**
 * 友盟分享SDK所需要配置的appKey和appSecrect，自行在各个平台申请
 */

public class ConfigUtils {

    public static void initConfig() {
        /**
         * 微信分享
         */
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        /**
         * 新浪微博分享
         */
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com");
        /**
         * QQ分享
         */
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }
}
