package com.fendevel.qmtt.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.fendevel.qmtt.entity.radio.Radio;
import com.fendevel.qmtt.entity.song.Song;
import java.util.List;

/**
 * 播放服务接口 (core 版本): 由 service.media.MediaService 实现, ServiceManagerImp 调用。
 * <p>AIDL 形式的接口 (Java 写成): 服务在应用自己的进程中运行, {@link Stub#asInterface} 返回服务端的 Stub 本身。</p>
 */
public interface IMediaService extends IInterface {

    void setRadio(Radio radio) throws RemoteException;

    void play() throws RemoteException;

    void playById(long id) throws RemoteException;

    void playBySongs(List<Song> songs, int index) throws RemoteException;

    void pause() throws RemoteException;

    void next() throws RemoteException;

    void pre() throws RemoteException;

    void seekTo(int msec) throws RemoteException;

    int position() throws RemoteException;

    int duration() throws RemoteException;

    void setPlayMode(int playMode) throws RemoteException;

    int getPlayMode() throws RemoteException;

    int getPlayState() throws RemoteException;

    Song getSong() throws RemoteException;

    void removeSong(Song song) throws RemoteException;

    void updateSong(Song song) throws RemoteException;

    List<Song> getSongs() throws RemoteException;

    Radio getRadio() throws RemoteException;

    boolean hasSong(Song song) throws RemoteException;

    void updateNotification() throws RemoteException;

    void cancelNotification() throws RemoteException;

    void clear() throws RemoteException;

    void exit() throws RemoteException;

    void setClock(long time) throws RemoteException;

    void closeClock() throws RemoteException;

    long getClockDeadline() throws RemoteException;

    abstract class Stub extends Binder implements IMediaService {
        private static final String DESCRIPTOR = "com.fendevel.qmtt.aidl.IMediaService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * 由 onServiceConnected 得到的 IBinder 取接口; binder 为 null 或不是本进程的 Stub 时返回 null
         */
        public static IMediaService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMediaService) {
                return (IMediaService) iin;
            }
            if (obj instanceof IMediaService) {
                return (IMediaService) obj;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
