/*
 * Handles a tap on the playback notification by opening the screen that matches what
 * GlobalVar.PLAYER_MANAGER currently holds. A lock-screen activity on top is finished first, then
 * a radio takes priority over a song, and a song opens either its task screen or the media player;
 * when neither is set, nothing opens.
 */
package com.fendevel.qmtt.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendevel.qmtt.app.GlobalVar;
import com.fendevel.qmtt.core.activity.player.MediaPlayerActivity;
import com.fendevel.qmtt.core.activity.radio.RadioPlayActivity;
import com.fendevel.qmtt.core.activity.task.TaskTodayActivity;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.manager.activity.AppManager;
import com.fendevel.qmtt.manager.lockscreen.LockedScreenActivity;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity activity=AppManager.getInstance().getTopActivity();
        if (activity!=null&&activity instanceof LockedScreenActivity){
            activity.finish();
        }
        Song song = GlobalVar.PLAYER_MANAGER.getSong();
        Intent intent1 = new Intent();
        // Starting an activity from a receiver's Context, which is not an Activity, requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (GlobalVar.PLAYER_MANAGER.getRadio() != null) {
            intent1.setClass(context, RadioPlayActivity.class);
            intent1.putExtra("intent_radio", GlobalVar.PLAYER_MANAGER.getRadio());
            context.startActivity(intent1);
        } else {
            if (song != null) {
                // Only a positive task id routes to the task screen, and is_listen is true only
                // when the task type is 0.
                if (song.getTaskId() > 0) {
                    intent1.setClass(context, TaskTodayActivity.class);
                    intent1.putExtra("task_id", song.getTaskId());
                    intent1.putExtra("task_day", song.getTaskDay());
                    intent1.putExtra("is_listen", song.getTaskType() == 0);
                    context.startActivity(intent1);
                } else {
                    intent1.setClass(context, MediaPlayerActivity.class);
                    intent1.putExtra("intent_song", song);
                    context.startActivity(intent1);
                }
            }
        }
    }
}
