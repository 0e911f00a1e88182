package com.fendevel.qmtt.app;

import android.app.Activity;
import android.content.Context;

/**
 * Activity管理类: 单例 INSTANCE, 与 {@link com.fendevel.qmtt.manager.activity.AppManager}
 * 共用同一个 Activity 栈。
 */
public enum AppManager {

    INSTANCE;

    private com.fendevel.qmtt.manager.activity.AppManager stack() {
        return com.fendevel.qmtt.manager.activity.AppManager.getInstance();
    }

    public Activity getActivity(int pos) {
        return stack().getActivity(pos);
    }

    public Activity getTopActivity() {
        return stack().getTopActivity();
    }

    public int getActivitySize() {
        return stack().getActivitySize();
    }

    public void addActivity(Activity activity) {
        stack().addActivity(activity);
    }

    public void removeActivity(Activity activity) {
        stack().removeActivity(activity);
    }

    public void finishActivity(Class<? extends Activity> activity) {
        stack().finishActivity(activity);
    }

    public String getCurProcessName(Context context) {
        return stack().getCurProcessName(context);
    }
}
