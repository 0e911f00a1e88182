package com.fendevel.qmtt.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.fendevel.qmtt.entity.Radio;

/**
 * 电台播放服务接口 (QMTT 旧版本): 在音乐播放接口之外还可设置/读取正在播放的电台;
 * 由 media.radio.RadioService 实现, radio.RadioServiceManager 调用。
 * <p>AIDL 形式的接口 (Java 写成): 服务在应用自己的进程中运行, {@link Stub#asInterface} 返回服务端的 Stub 本身。</p>
 */
public interface IRadioService extends IQMTTMediaService {

    void setPlayingRadio(Radio radio) throws RemoteException;

    Radio getPlayingRadio() throws RemoteException;

    abstract class Stub extends Binder implements IRadioService {
        private static final String DESCRIPTOR = "com.fendevel.qmtt.aidl.IRadioService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * 由 onServiceConnected 得到的 IBinder 取接口; binder 为 null 或不是本进程的 Stub 时返回 null
         */
        public static IRadioService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRadioService) {
                return (IRadioService) iin;
            }
            if (obj instanceof IRadioService) {
                return (IRadioService) obj;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
