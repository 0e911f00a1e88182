package com.fendevel.qmtt.utils;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.bugtags.library.Bugtags;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

/**
 * 项目中用到的第三方代码 (友盟、BugTags、百度统计、有赞); 旧版本的同名类见 help.ThirdLibUtils
 */
public class ThirdLibUtils {

    /**
     * 推送调试模式与设备 token 日志
     */
    public static boolean isDebug = true;

    public static class Umeng {
        // 闪屏页: 禁止默认的页面统计方式, 启用日志加密
        public static void initOnSplashActivity() {
            MobclickAgent.openActivityDurationTrack(false);
            MobclickAgent.enableEncrypt(true);
        }

        public static void initOnSplashActivity(Activity activity) {
            initOnSplashActivity();
        }

        // Application.onCreate 时调用: 关闭错误日志统计 (推送点击按友盟默认方式处理)
        public static void initOnApplication(Application application) {
            PushAgent.getInstance(application);
            MobclickAgent.setCatchUncaughtExceptions(false);
        }

        // 进入主界面后启用推送服务
        public static void initMainActivity(Activity activity) {
            PushAgent mPushAgent = PushAgent.getInstance(activity);
            mPushAgent.enable();
            if (isDebug) {
                mPushAgent.setDebugMode(true);
                Log.v("Ace", "umeng-device_token = " + UmengRegistrar.getRegistrationId(activity));
            }
        }
    }

    public static class BugTags {
        public static void initOnApplication(Application application) {
            Bugtags.start("YOUR_BUGTAGS_APP_KEY", application, 0);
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
