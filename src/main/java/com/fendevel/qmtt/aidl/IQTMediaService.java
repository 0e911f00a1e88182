package com.fendevel.qmtt.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.fendevel.qmtt.entity.radio.QTRadio;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.song.QTSong;
import java.util.List;

/**
 * 播放服务接口 (QT 版本): 由 media.QTMediaService 实现, QTServiceManagerImp 调用。
 * <p>AIDL 形式的接口 (Java 写成): 服务在应用自己的进程中运行, {@link Stub#asInterface} 返回服务端的 Stub 本身。</p>
 */
public interface IQTMediaService extends IInterface {

    void setRadio(QTRadio radio) throws RemoteException;

    void setSongs(List<QTSong> songs) throws RemoteException;

    void play() throws RemoteException;

    void playById(long songId) throws RemoteException;

    void playBySong(QTSong song) throws RemoteException;

    void pause() throws RemoteException;

    void next() throws RemoteException;

    void pre() throws RemoteException;

    void seekTo(int progress) throws RemoteException;

    int position() throws RemoteException;

    int duration() throws RemoteException;

    void setPlayMode(int playMode) throws RemoteException;

    int getPlayMode() throws RemoteException;

    int getPlayState() throws RemoteException;

    QTSong getSong() throws RemoteException;

    List<QTSong> getSongs() throws RemoteException;

    QTRadio getRadio() throws RemoteException;

    QTAlbum getAlbum() throws RemoteException;

    boolean hasSong(QTSong qtSong) throws RemoteException;

    void setFromSong(QTSong fromSong) throws RemoteException;

    void setAlbum(QTAlbum qtAlbum) throws RemoteException;

    QTSong getFromSong() throws RemoteException;

    void updateNotification() throws RemoteException;

    void cancelNotification() throws RemoteException;

    void exit() throws RemoteException;

    abstract class Stub extends Binder implements IQTMediaService {
        private static final String DESCRIPTOR = "com.fendevel.qmtt.aidl.IQTMediaService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * 由 onServiceConnected 得到的 IBinder 取接口; binder 为 null 或不是本进程的 Stub 时返回 null
         */
        public static IQTMediaService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IQTMediaService) {
                return (IQTMediaService) iin;
            }
            if (obj instanceof IQTMediaService) {
                return (IQTMediaService) obj;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
