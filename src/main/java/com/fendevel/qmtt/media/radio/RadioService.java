package com.fendevel.qmtt.media.radio;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.fendevel.qmtt.aidl.IRadioService;
import com.fendevel.qmtt.entity.Radio;
import com.fendevel.qmtt.interfaces.IOnNotificationChangeListener;
import com.fendevel.qmtt.media.MediaControlService;

/**
 * 电台播放服务 (QMTT 旧版本)。
 * 播放由 {@link RadioControl} 用 MediaPlayer 完成, 绑定方得到 {@link IRadioService}; 服务本身同 {@link MediaControlService},
 * 另可设置/读取正在播放的电台。
 */
public class RadioService extends MediaControlService<RadioService.Control> {

    static class Control extends RadioControl implements MediaControlService.Control {
        Control(Context context, IOnNotificationChangeListener notificationListener) {
            super(context, notificationListener);
        }
    }

    @Override
    protected Control createControl() {
        return new Control(this, this);
    }

    @Override
    protected IBinder createBinder() {
        return new RadioStub();
    }

    private class RadioStub extends ServerStub implements IRadioService {

        RadioStub() {
            // 与 IRadioService.Stub 相同的描述符, IRadioService.Stub.asInterface 由它取回本接口
            attachInterface(this, "com.fendevel.qmtt.aidl.IRadioService");
        }

        @Override
        public void setPlayingRadio(Radio radio) throws RemoteException {
            mControl.setPlayingRadio(radio);
        }

        @Override
        public Radio getPlayingRadio() throws RemoteException {
            return mControl.getPlayingRadio();
        }
    }
}
