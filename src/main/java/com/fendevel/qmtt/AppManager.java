/*
 * Keeps a process-wide list of activities in the order they were added, used as a stack whose top
 * is the last element, and a list of broadcast receivers registered through it. Callers add
 * activities and receivers; each removal method both drops the entry and finishes the activity or
 * unregisters the receiver. exit() runs both removals over everything tracked, and the single
 * instance is reached through getInstance().
 */
package com.fendevel.qmtt;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Activity以及监听广播的管理类，应用程序退出等统一处理
 * </p>
 */
public class AppManager {
    /**
     * 私有化构造函数
     */
    private AppManager() {

    }

    private static AppManager instance;

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 所有Activity的列表
     */
    private final List<Activity> ACTIVITY_LIST = new ArrayList<Activity>();

    /**
     * 所有BroadcastReceiver的列表
     */
    private final List<BroadcastReceiver> RECEIVER_LIST = new ArrayList<BroadcastReceiver>();

    /**
     * 有该Activity返回为真否则返回为假
     * <p>
     * ————————————————我是分割线————————————————
     *
     * @param cls Activity唯一标识
     * @return 查询结果
     */
    public boolean haveActivity(Class<?> cls) {
        // A null cls returns false without scanning.
        boolean flag = false;
        if (cls != null) {
            for (Activity activity : ACTIVITY_LIST) {
                // Matches by simple class name rather than by Class identity, so a tracked class
                // with the same simple name in another package also counts as present.
                if (activity.getClass().getSimpleName().equals(cls.getSimpleName())) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 获取出入到Activity栈的位置上
     * <p>
     * ————————————————我是分割线————————————————
     *
     * @param pos 位置
     * @return 该位置的Activity
     */
    public Activity getActivity(int pos) {
        // Positions count from the bottom, where 0 is the first activity added; a pos at or past
        // the size returns null.
        return pos >= ACTIVITY_LIST.size() ? null : ACTIVITY_LIST.get(pos);
    }

    /**
     * 获取Activity栈顶
     * <p>
     * ————————————————我是分割线————————————————
     *
     * @return Activity栈顶
     */
    public Activity getTopActivity() {
        // The last element is the top; an empty list gives null instead of throwing.
        return ACTIVITY_LIST.size() == 0 ? null : ACTIVITY_LIST.get(ACTIVITY_LIST.size() - 1);
    }

    /**
     * 获取Activity当前栈长度
     * <p>
     * ————————————————我是分割线————————————————
     *
     * @return Activity栈长度
     */

    public int getActivitySize() {
        return ACTIVITY_LIST.size();
    }

    /**
     * 添加Activity
     * <p>
     * ———————————————— 我是分割线————————————————
     *
     * @param activity Activity
     */
    public void addActivity(Activity activity) {
        // Adding an activity that is already tracked does nothing, so each activity appears once
        // in the list.
        if (!ACTIVITY_LIST.contains(activity)) {
            ACTIVITY_LIST.add(activity);
        }
    }

    /**
     * 移除Activity并finish
     * <p>
     * ———————————————— 我是分割线————————————————
     *
     * @param activity Activity
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            // Activities that are not tracked are neither removed nor finished.
            if (ACTIVITY_LIST.contains(activity)) {
                ACTIVITY_LIST.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 根据需求退出最上层的几个Activity
     * <p>
     * ———————————————— 我是分割线————————————————
     *
     * @param context Context
     * @param count   退出的数量
     */
    public void removeCountActivity(Context context, int count) {
        // If count exceeds the number of tracked activities, nothing is removed at all. Example:
        // with 5 activities and count 2, indices 4 and 3 are collected, top first.
        if (ACTIVITY_LIST.size() >= count) {
            // Targets are gathered first because removeActivity shrinks ACTIVITY_LIST, which would
            // shift the indices computed from size() - 1 - i.
            List<Activity> removeActivities = new ArrayList<Activity>();
            for (int i = 0; i < count; i++) {
                Activity activity = ACTIVITY_LIST
                        .get(ACTIVITY_LIST.size() - 1 - i);
                removeActivities.add(activity);
            }
            for (Activity activity : removeActivities) {
                removeActivity(activity);
            }
        }
    }

    /**
     * 增加BroadcastReceiver监听
     * <p>
     * ———————————————— 我是分割线————————————————
     *
     * @param context   Context
     * @param receiver  BroadcastReceiver
     * @param action    IntentFilter
     */
    public void addBroadcastReceiver(Context context, BroadcastReceiver receiver, IntentFilter action) {
        // A receiver that is already tracked is not registered again, and the IntentFilter passed
        // on the repeated call is ignored.
        if (!RECEIVER_LIST.contains(receiver)) {
            context.registerReceiver(receiver, action);
            RECEIVER_LIST.add(receiver);
        }
    }

    /**
     * 移除全部BroadcastReceiver
     * <p>
     * ———————————————— 我是分割线————————————————
     *
     * @param context Context
     */
    public void removeAllBroadcastReceiver(Context context) {
        // 遍历副本，removeBroadcastReceiver会修改原列表
        for (BroadcastReceiver receiver : new ArrayList<BroadcastReceiver>(RECEIVER_LIST)) {
            removeBroadcastReceiver(context, receiver);
        }
    }

    /**
     * 移除BroadcastReceiver并注销
     * <p>
     * ———————————————— 我是分割线————————————————
     *
     * @param context  Context
     * @param receiver BroadcastReceiver
     */
    public void removeBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        // Any exception is caught and printed; because the receiver leaves the list before
        // unregistering, it stays dropped even if unregisterReceiver throws.
        try {
            if (receiver != null) {
                if (RECEIVER_LIST.contains(receiver)) {
                    RECEIVER_LIST.remove(receiver);
                    context.unregisterReceiver(receiver);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 程序退出
     * <p>
     * ———————————————— 我是分割线————————————————
     *
     * @param context
     */
    public void exit(Context context) {
        // 遍历副本，removeActivity会修改原列表
        for (Activity activity : new ArrayList<Activity>(ACTIVITY_LIST)) {
            // Finishes activities bottom first, in the order they were added, and then unregisters
            // every tracked receiver with the given context.
            removeActivity(activity);
        }
        removeAllBroadcastReceiver(context);
    }


}
