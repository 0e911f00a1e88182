package com.fendevel.qmtt.lockscreen;

import android.content.BroadcastReceiver;

/**
 * 锁屏服务（QMTT 旧版本）：屏幕关闭的广播交给{@link ScreenLockReceiver}在播放时打开锁屏播放页；
 * 注册与注销同 {@link com.fendevel.qmtt.manager.lockscreen.LockScreenService}
 */
public class LockScreenService extends com.fendevel.qmtt.manager.lockscreen.LockScreenService {

    @Override
    protected BroadcastReceiver createScreenOffReceiver() {
        return new ScreenLockReceiver();
    }
}
