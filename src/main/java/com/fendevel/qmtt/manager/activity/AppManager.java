/*
 * Holds one lazily created list of activities, shared across the process, in the order they were
 * added. It supports lookup by position or by top, finishing one by class, and removing and
 * finishing a given one. It also finds the current process name by matching its pid against the
 * running app processes.
 */
package com.fendevel.qmtt.manager.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理类
 */
public class AppManager {

    private static AppManager instance;

    /**
     * Index 0 is the oldest entry and the last index is the top; addActivity keeps each activity
     * at most once.
     */
    private final List<Activity> ACTIVITY_LIST = new ArrayList<>();

    private AppManager() {

    }

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 根据位置获取到Activity
     *
     * @param pos 位置
     * @return
     */
    public Activity getActivity(int pos) {
        // Only the upper bound is checked: with three entries, pos 3 gives null and pos 2 gives
        // the most recently added.
        return pos >= ACTIVITY_LIST.size() ? null : ACTIVITY_LIST.get(pos);
    }

    public Activity getTopActivity() {
        return ACTIVITY_LIST.size() == 0 ? null : ACTIVITY_LIST.get(ACTIVITY_LIST.size() - 1);
    }


    public int getActivitySize() {
        return ACTIVITY_LIST.size();
    }

    /**
     * 移除掉栈中的ACTIVITY
     *
     * @param activity
     */
    public void removeActivity(Activity activity) {
        if (activity != null && ACTIVITY_LIST.contains(activity)) {
            ACTIVITY_LIST.remove(activity);
            activity.finish();
        }
    }

    /**
     * 根据ACTIVITY类关闭第一个匹配的activity
     *
     * @param activity
     */
    public void finishActivity(Class<? extends Activity> activity) {
        for (int i = 0; i < ACTIVITY_LIST.size(); i++) {
            Activity tempActivity = ACTIVITY_LIST.get(i);
            // The class must match exactly, so a subclass instance does not match; the activity
            // found is finished but stays in ACTIVITY_LIST.
            if (tempActivity.getClass() == activity) {
                tempActivity.finish();
                break;
            }
        }
    }

    /**
     * 增加ACTIVITY
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        if (!ACTIVITY_LIST.contains(activity)) {
            ACTIVITY_LIST.add(activity);
        }
    }

    /**
     * 获取当前进程名称
     *
     * @param context 上下文
     * @return
     */
    public String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        // Returned when no running process has this pid.
        return "";
    }
}
