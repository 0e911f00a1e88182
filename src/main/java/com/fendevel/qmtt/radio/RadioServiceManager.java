package com.fendevel.qmtt.radio;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.fendevel.qmtt.aidl.IRadioService;
import com.fendevel.qmtt.entity.Radio;
import com.fendevel.qmtt.media.music.ServiceManager;
import com.fendevel.qmtt.media.radio.RadioService;

/**
 * 电台播放服务 ({@link RadioService}) 的管理器: 播放控制同 {@link ServiceManager},
 * 另可设置/读取正在播放的电台。
 */
public class RadioServiceManager extends ServiceManager {

    private IRadioService mRadioService;

    public RadioServiceManager(Context context) {
        super(context, RadioService.class);
    }

    @Override
    protected void onConnected(IBinder binder) {
        mRadioService = IRadioService.Stub.asInterface(binder);
    }

    @Override
    public void disConnectService() {
        super.disConnectService();
        mRadioService = null;
    }

    public void setPlayingRadio(Radio radio) {
        if (mRadioService == null) return;
        try {
            mRadioService.setPlayingRadio(radio);
        } catch (RemoteException e) {
            onRemoteError(e);
        }
    }

    public Radio getPlayingRadio() {
        if (mRadioService == null) return null;
        try {
            return mRadioService.getPlayingRadio();
        } catch (RemoteException e) {
            onRemoteError(e);
            return null;
        }
    }
}
