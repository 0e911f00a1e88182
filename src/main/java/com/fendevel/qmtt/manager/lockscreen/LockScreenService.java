package com.fendevel.qmtt.manager.lockscreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.service.media.ServiceManager;

/**
 * 锁屏服务：屏幕关闭时如果正在播放，则打开锁屏播放页。
 * 屏幕关闭的广播只能动态注册；旧版本与 QT 版本的锁屏服务继承本类，只换用各自的接收者（{@link #createScreenOffReceiver}）
 */
public class LockScreenService extends Service {

    private BroadcastReceiver mScreenOffReceiver;

    /**
     * 屏幕关闭时收到广播的接收者
     */
    protected BroadcastReceiver createScreenOffReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (GlobalVar.PLAYER_MANAGER != null
                        && GlobalVar.PLAYER_MANAGER.getPlayState() == ServiceManager.STATE_PLAY) {
                    Intent lockIntent = new Intent(context, LockedScreenActivity.class);
                    lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(lockIntent);
                }
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mScreenOffReceiver = createScreenOffReceiver();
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
