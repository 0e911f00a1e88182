package com.fendevel.qmtt.lockscreen;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * 锁屏服务：屏幕关闭的广播只能动态注册，交给{@link ScreenLockReceiver}在播放时打开锁屏播放页
 */
public class LockScreenService extends Service {

    private final ScreenLockReceiver mScreenOffReceiver = new ScreenLockReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mScreenOffReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
