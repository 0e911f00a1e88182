/*
 * Handles a broadcast by closing the lock-screen activity when it is the app's top activity, then
 * opening the media activity through MusicUtils.
 */
package com.fendevel.qmtt.service.media;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendevel.qmtt.app.AppManager;
import com.fendevel.qmtt.manager.lockscreen.LockedScreenActivity;
import com.fendevel.qmtt.utils.MusicUtils;

/**
 * 实现点击通知栏进入解锁界面后的操作
 */

public class NotificationReceiver extends BroadcastReceiver {

    public NotificationReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Only the topmost activity tracked by AppManager is checked; a lock-screen activity
        // further down stays open.
        Activity lastActivity = AppManager.INSTANCE.getTopActivity();
        if (lastActivity != null && lastActivity instanceof LockedScreenActivity) {
            lastActivity.finish();
        }
        MusicUtils.toMediaActivity(context);
    }
}
