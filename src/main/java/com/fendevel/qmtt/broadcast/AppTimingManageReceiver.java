/*
 * Pauses the shared player and stops the timer from TimeMangerUtils when the
 * "broadcast_time_manager" broadcast arrives; broadcasts with any other action are ignored.
 */
package com.fendevel.qmtt.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendevel.qmtt.app.GlobalVar;
import com.fendevel.qmtt.utils.TimeMangerUtils;

public class AppTimingManageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("broadcast_time_manager")) {
            GlobalVar.PLAYER_MANAGER.pause();
            TimeMangerUtils.getInstance(context).stopManager();
        }
    }
}
