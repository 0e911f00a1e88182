/*
 * Process-wide singleton that sets one wake-up alarm broadcasting broadcast_time_manager after a
 * chosen delay, and formats the delay and the time left as mm:ss. startManager records the delay
 * and absolute due time and sets the alarm; stopManager cancels it. isRunning is a plain flag set
 * by start and cleared by stop or setRunning; nothing here clears it when the alarm fires.
 */
package com.fendevel.qmtt.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class TimeMangerUtils {

    private static TimeMangerUtils mManger;

    private final Context mContext;
    private final PendingIntent mPi;

    private boolean isRunning;

    private long mDelayTime;
    private long mDoTime;

    public static TimeMangerUtils getInstance(Context context) {
        if (mManger == null) {
            mManger = new TimeMangerUtils(context);
        }
        return mManger;
    }

    private TimeMangerUtils(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();

        Intent intent = new Intent();
        intent.setAction("broadcast_time_manager");

        // The same request code and intent give an equal PendingIntent, so cancel in stopManager
        // matches the alarm set earlier.
        mPi = PendingIntent.getBroadcast(mContext, 0, intent, 0);
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    public void startManager(long delayTime) {
        mDelayTime = delayTime;
        mDoTime = System.currentTimeMillis() + delayTime;

        isRunning = true;

        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // set replaces an earlier alarm for an equal PendingIntent, so restarting reschedules
        // instead of adding a second alarm.
        am.set(AlarmManager.RTC_WAKEUP, mDoTime, mPi);
    }

    public void stopManager() {
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(mPi);

        isRunning = false;
    }

    public String getDelayTime() {

        // Integer division truncates: 125500 ms gives 125 s, which is 2 min 5 s, shown as 02:05.
        long seconds = mDelayTime / 1000;
        long min = seconds / 60;
        long second = seconds % 60;

        return (min < 10 ? "0" + min : min) + ":" + (second < 10 ? "0" + second : second);
    }

    public String getRemainTime() {

        // Rounding up counts a partial second as whole: 61200 ms left gives 62 s, shown as 01:02.
        double seconds = Math.ceil((mDoTime - System.currentTimeMillis()) / 1000d);

        int min = (int) (seconds / 60);
        int second = (int) (seconds % 60);

        return (min < 10 ? "0" + min : min) + ":" + (second < 10 ? "0" + second : second);
    }

}
