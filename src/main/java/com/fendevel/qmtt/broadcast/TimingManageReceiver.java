/*
 * Handles the timer broadcast by pausing playback through the application's shared playing-service
 * manager and then stopping the time manager singleton.
 */
package com.fendevel.qmtt.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.help.AppTimeMangerUtils;

public class TimingManageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Acts only on the action string that names this receiver, so other intents routed here do
        // nothing.
        if (intent.getAction().equals("com.fendevel.qmtt.broadcast.TimingManageReceiver")) {
            QMTTApplication.mPlayingServiceManager.pause();
            AppTimeMangerUtils.getInstance(context).stopManager();
        }
    }
}
