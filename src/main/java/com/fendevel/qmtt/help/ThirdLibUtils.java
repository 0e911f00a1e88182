package com.fendevel.qmtt.help;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bugtags.library.Bugtags;
import com.easemob.chat.EMChat;
import com.fendevel.qmtt.push.QMTTNotificationClickHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.Iterator;
import java.util.List;

/**
 * 项目中用到的第三方代码都在此处处理
 */
public class ThirdLibUtils {

    /**
     * Controls the push debug mode and the device token logging below.
     */
    public static boolean isDebug = true;

    /**
     * Umeng setup split into three stages: splash screen, Application.onCreate and the main
     * screen.
     */
    public static class Umeng {
        //应该在闪屏页做一些配置

        public static void initOnSplashActivity(Activity activity) {
            // 禁止默认的页面统计方式
            MobclickAgent.openActivityDurationTrack(false);
            //更新友盟的在线参数配置
            // (在线参数随 SDK 6 起由服务端下发, 不再需要 updateOnlineConfig)
            // Turns on log encryption after automatic page tracking is switched off and the online
            // config is refreshed.
            MobclickAgent.enableEncrypt(true);// 启用日志加密
        }

       //Application重写oncreate时调用

        public static void initOnApplication(Application application) {
            //设置推送消息回调
            PushAgent mPushAgent = PushAgent.getInstance(application);
            // Registered in Application.onCreate so that push notification clicks are handled no
            // matter which screen is open.
            mPushAgent.setNotificationClickHandler(new QMTTNotificationClickHandler());
            // 关闭错误日志统计
            MobclickAgent.setCatchUncaughtExceptions(false);
        }

       //app进入主界面后调用
        public static void initMainActivity(Activity activity) {
            // Push delivery is enabled only once the main screen is reached, not earlier.
            PushAgent mPushAgent = PushAgent.getInstance(activity);
            //启用推送服务
            mPushAgent.enable();

            if (isDebug) {
                mPushAgent.setDebugMode(true);
            }
            if (isDebug) {
                // Logs the registration id only in debug mode; it may be empty if registration has
                // not finished.
                String device_token = UmengRegistrar.getRegistrationId(activity);
                Log.v("Ace", "umeng-device_token = " + device_token);
            }
        }
    }

    public static class EaseChat {

        /**
         * 初始化环信SDK，要在Application里添加初始化代码
         * @param app
         */
        public static void initOnApplication(Application app) {
            // The current process name is looked up so that the SDK is initialised only in the
            // main process.
            int pid = android.os.Process.myPid();
            String processAppName = getAppName(app, pid);
            // 如果app启用了远程的service，此application:onCreate会被调用2次
            // 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
            // 默认的app会在以包名为默认的process name下运行，如果查到的process name不是app的process name就立即返回

            if (processAppName == null || !processAppName.equalsIgnoreCase("com.fendevel.qmtt")) {
                // 则此application::onCreate 是被service调用的，直接返回
                return;
            }

            //初始化
            EMChat.getInstance().init(app);
            /**
             * debugMode == true 时为打开，sdk 会在log里输入调试信息
             * 在做代码混淆的时候需要设置成false
             */
            EMChat.getInstance().setDebugMode(true);
        }

        /**
         * check the application process name if process name is not qualified, then we think it is a service process and we will not init SDK
         *
         * @param pID
         * @return
         */
        private static String getAppName(Application app, int pID) {
            String processName = null;
            // Returns null when no running process matches the pid, which makes the caller skip
            // initialisation.
            ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            List l = am.getRunningAppProcesses();
            Iterator i = l.iterator();
            while (i.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
                try {
                    if (info.pid == pID) {
                        processName = info.processName;
                        return processName;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return processName;
        }
    }

    public static class BugTags {
        /*
         * app在application中调用
         */

        public static void initOnApplication(Application application) {
            // Uses a placeholder key with mode 0.
            Bugtags.start("YOUR_BUGTAGS_APP_KEY", application, 0);
        }
    }
}
