package com.fendevel.qmtt.utils;

import android.app.Activity;
import android.app.Application;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * 项目中用到的第三方代码: 友盟、BugTags、环信见 {@link com.fendevel.qmtt.help.ThirdLibUtils},
 * 这里另加百度统计和有赞。
 */
public class ThirdLibUtils extends com.fendevel.qmtt.help.ThirdLibUtils {

    public static class Umeng extends com.fendevel.qmtt.help.ThirdLibUtils.Umeng {
        // 闪屏页: 禁止默认的页面统计方式, 启用日志加密
        public static void initOnSplashActivity() {
            MobclickAgent.openActivityDurationTrack(false);
            MobclickAgent.enableEncrypt(true);
        }
    }

    public static class BaiDu {
        // 闪屏页: 记一次启动
        public static void initOnSplashActivity(Activity activity) {
            StatService.onEvent(activity, "app_start", activity.getClass().getSimpleName());
        }
    }

    public static class YouZan {
        private static Application sApp;

        // Application.onCreate 时调用; 有赞商城的用户同步 (YouzanSDK.syncRegisterUser) 在商城页面进行
        public static void initOnApplication(Application application) {
            sApp = application;
        }

        public static Application getApplication() {
            return sApp;
        }
    }
}
