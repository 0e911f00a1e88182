/*
 * Broadcast receiver that opens the lock-screen player only while music is playing. The activity
 * is started with FLAG_ACTIVITY_NEW_TASK because a receiver's context is not an activity.
 */
package com.fendevel.qmtt.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.media.QTServiceManager;

public class QTScreenLockReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (QTApplication.PLAYER_MANAGER.getPlayState() != QTServiceManager.STATE_PLAY) return;

        Intent screenIntent = new Intent(context, QTLockedScreenActivity.class);
        screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(screenIntent);
    }


}
