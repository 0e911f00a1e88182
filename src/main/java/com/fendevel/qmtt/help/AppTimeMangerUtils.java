/*
 * One shared timer for timed playback. startManager schedules a wake-up alarm that broadcasts the
 * action broadcast_time_manager after a delay, and stopManager cancels it. getDelayTime and
 * getRemainTime format the chosen delay and the time still left as mm:ss. The alarm firing does
 * not clear isRunning here; only stopManager or setRunning change it.
 */
package com.fendevel.qmtt.help;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 计时工具，为定时播放提供服务
 *
 */
public class AppTimeMangerUtils {
    /**
     * Created lazily on the first getInstance call. Later calls ignore their context argument.
     */
    private static AppTimeMangerUtils mManger;
    private PendingIntent mPi;
    private Context mContext;
    private long mDoTime;
    private boolean isRunning;
    private long mDelayTime;

    public static AppTimeMangerUtils getInstance(Context context) {
        if (mManger == null) {
            mManger = new AppTimeMangerUtils(context);
        }
        return mManger;
    }

    private AppTimeMangerUtils(Context context) {
        // Keeps the application context so the long-lived instance does not hold on to the
        // caller's activity.
        this.mContext = context.getApplicationContext();
        Intent intent = new Intent();
        intent.setAction("broadcast_time_manager");
        // The same PendingIntent is used to set and to cancel, so stopManager matches the alarm,
        // and a new start replaces the pending one.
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
        // Stores an absolute wall-clock time so getRemainTime can count down from it.
        mDoTime = System.currentTimeMillis() + delayTime;
        isRunning = true;
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, mDoTime, mPi);
    }

    public void stopManager() {
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(mPi);
        isRunning = false;
    }

    public String getDelayTime() {
        // 90500 ms gives 90 s, which shows as "01:30". Minutes are not capped, so 6000000 ms shows
        // as "100:00".
        long seconds = mDelayTime / 1000;
        long min = seconds / 60;
        long second = seconds % 60;
        return (min < 10 ? "0" + min : min) + ":" + (second < 10 ? "0" + second : second);
    }

    public String getRemainTime() {
        // Rounds up, so 59200 ms left becomes 60 s and shows as "01:00" rather than "00:59".
        double seconds = Math.ceil((mDoTime - System.currentTimeMillis()) / 1000.0);
        int min = (int) (seconds / 60.0);
        int second = (int) (seconds % 60.0);
        return (min < 10 ? "0" + min : min) + ":" + (second < 10 ? "0" + second : second);
    }
}
