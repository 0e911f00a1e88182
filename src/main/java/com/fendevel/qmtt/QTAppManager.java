/*
 * Tracks the app's open activities and registered broadcast receivers in one process-wide
 * instance, so they can be finished or unregistered together. Activities are kept in the order
 * they were added, and the last entry is treated as the top. Receivers are registered with a
 * Context when added and unregistered when removed. exit finishes every tracked activity and then
 * unregisters every receiver.
 */
package com.fendevel.qmtt;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class QTAppManager {

    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static QTAppManager instance;
    private final List<Activity> ACTIVITY_LIST;
    private final List<BroadcastReceiver> RECEIVER_LIST;

    private QTAppManager() {
        ACTIVITY_LIST = new ArrayList<>();
        RECEIVER_LIST = new ArrayList<>();
    }

    public static QTAppManager getInstance() {
        if (instance == null) {
            instance = new QTAppManager();
        }
        return instance;
    }

    /**
     * Matches by simple class name, not by class identity, so any tracked activity whose class has
     * the same simple name counts; a null class returns false.
     */
    public boolean haveActivity(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        for (Activity activity : ACTIVITY_LIST) {
            if (activity.getClass().getSimpleName().equals(clazz.getSimpleName())) {
                return true;
            }
        }
        return false;
    }

    public Activity getActivity(int pos) {
        if (pos >= ACTIVITY_LIST.size()) {
            return null;
        }
        return ACTIVITY_LIST.get(pos);
    }

    /**
     * The most recently added activity counts as the top; an empty list gives null.
     */
    public Activity getTopActivity() {
        if (ACTIVITY_LIST.size() == 0) {
            return null;
        }
        return ACTIVITY_LIST.get(ACTIVITY_LIST.size() - 1);
    }

    public int getActivitySize() {
        return ACTIVITY_LIST.size();
    }

    /**
     * Adding an activity that is already tracked does nothing, so it keeps its original position.
     */
    public void addActivity(Activity act) {
        if (!ACTIVITY_LIST.contains(act)) {
            ACTIVITY_LIST.add(act);
        }
    }

    /**
     * Besides dropping the activity from the list, this finishes it; null or untracked activities
     * are ignored.
     */
    public void removeActivity(Activity act) {
        if (act != null && ACTIVITY_LIST.contains(act)) {
            ACTIVITY_LIST.remove(act);
            act.finish();
        }
    }

    /**
     * Collects the top count activities first and removes them afterwards, because removeActivity
     * shrinks the list while indexes are read from its end. With [A, B, C] and count 2, C and B
     * are finished and A remains; a count above the size does nothing.
     */
    public void removeCountActivity(int count) {
        if (ACTIVITY_LIST.size() >= count) {
            List<Activity> activities = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                Activity activity = ACTIVITY_LIST.get(ACTIVITY_LIST.size() - 1 - i);
                activities.add(activity);
            }
            for (Activity activity : activities) {
                removeActivity(activity);
            }
        }
    }

    public void addBroadcastReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (!RECEIVER_LIST.contains(receiver)) {
            context.registerReceiver(receiver, filter);
            RECEIVER_LIST.add(receiver);
        }
    }

    public void removeAllBroadcastReceiver(Context context) {
        // iterate over a copy, removeBroadcastReceiver modifies RECEIVER_LIST
        List<BroadcastReceiver> receivers = new ArrayList<>(RECEIVER_LIST);
        for (BroadcastReceiver receiver : receivers) {
            removeBroadcastReceiver(context, receiver);
        }
    }

    /**
     * The receiver leaves the list before it is unregistered, and any exception from
     * unregisterReceiver is printed instead of thrown.
     */
    public void removeBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        try {
            if (receiver != null && RECEIVER_LIST.contains(receiver)) {
                RECEIVER_LIST.remove(receiver);
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exit(Context context) {
        List<Activity> activities = new ArrayList<>(ACTIVITY_LIST);
        for (Activity activity : activities) {
            removeActivity(activity);
        }
        removeAllBroadcastReceiver(context);
    }
}
