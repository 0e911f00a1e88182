/*
 * Handles a notification click. It first closes the lock-screen activity if that is on top, then
 * opens a detail screen for what the player manager currently holds. A radio opens the radio
 * screen. A song with a positive task id opens the task screen, and any other song opens the
 * player screen. If there is neither a radio nor a song, nothing is started.
 */
package com.fendevel.qmtt.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendevel.qmtt.QTAppManager;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.constant.QTConstant;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.lockscreen.QTLockedScreenActivity;
import com.fendevel.qmtt.main.activity.player.QTMediaPlayerActivity;
import com.fendevel.qmtt.main.activity.radio.QTRadioActivity;
import com.fendevel.qmtt.main.activity.task.QTTaskTodayActivity;

/**
 * 点击通知中的播放按钮 点击播放歌曲回到详情
 */
public class QTNotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 关闭锁屏界面
        Activity activity = QTAppManager.getInstance().getTopActivity();

        if (activity != null && activity instanceof QTLockedScreenActivity) {
            activity.finish();
        }
        QTSong song = QTApplication.PLAYER_MANAGER.getSong();
        Intent i = new Intent();
        // NEW_TASK is required because the receiver's Context is not an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 判断是否是电台跳转电台详情，否则跳转歌曲详情
        if (QTApplication.PLAYER_MANAGER.getRadio() != null) {
            i.setClass(context, QTRadioActivity.class);
            i.putExtra(QTConstant.INTENT_RADIO, QTApplication.PLAYER_MANAGER.getRadio());
            context.startActivity(i);
        } else if (song != null) {
            if (song.getTaskId() > 0) {
                // 任务
                i.setClass(context, QTTaskTodayActivity.class);
                i.putExtra("task_id", song.getTaskId());
                i.putExtra("task_day", song.getTaskDay());
                // is_listen is true only when the task type is 0.
                i.putExtra("is_listen", song.getTaskType() == 0);
                context.startActivity(i);
            } else {
                i.setClass(context, QTMediaPlayerActivity.class);
                i.putExtra(QTConstant.INTENT_SONG, song);
                context.startActivity(i);
            }
        }
    }
}
