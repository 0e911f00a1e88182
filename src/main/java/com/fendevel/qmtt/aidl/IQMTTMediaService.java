package com.fendevel.qmtt.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.fendevel.qmtt.entity.QMTTPageSong;
import com.fendevel.qmtt.entity.QMTTSong;
import java.util.List;

/**
 * 播放服务接口 (QMTT 旧版本): 由 media.music.MediaService 与 music.MediaService 实现, media.music.ServiceManager 调用。
 * <p>AIDL 形式的接口 (Java 写成): 服务在应用自己的进程中运行, {@link Stub#asInterface} 返回服务端的 Stub 本身。</p>
 */
public interface IQMTTMediaService extends IInterface {

    boolean pause() throws RemoteException;

    boolean prev() throws RemoteException;

    boolean next() throws RemoteException;

    boolean play(int position) throws RemoteException;

    int duration() throws RemoteException;

    int position() throws RemoteException;

    boolean seekTo(int progress) throws RemoteException;

    void refreshMusicList(List<QMTTSong> musicList) throws RemoteException;

    void getMusicList(List<QMTTSong> musicList) throws RemoteException;

    int getPlayState() throws RemoteException;

    int getPlayMode() throws RemoteException;

    void setPlayMode(int playMode) throws RemoteException;

    void sendPlayStateBrocast() throws RemoteException;

    void exit() throws RemoteException;

    boolean rePlay() throws RemoteException;

    int getCurMusicId() throws RemoteException;

    boolean playById(int musicId) throws RemoteException;

    QMTTSong getCurMusic() throws RemoteException;

    int getAudioSessionId() throws RemoteException;

    boolean pauseById(int musicId) throws RemoteException;

    void updateNotification(String songName, String songType, boolean isToRevive) throws RemoteException;

    void cancelNotification() throws RemoteException;

    default void addMusicList(QMTTPageSong similarSong, int position) throws RemoteException {
        // 只有支持追加列表的服务实现它
    }

    abstract class Stub extends Binder implements IQMTTMediaService {
        private static final String DESCRIPTOR = "com.fendevel.qmtt.aidl.IQMTTMediaService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * 由 onServiceConnected 得到的 IBinder 取接口; binder 为 null 或不是本进程的 Stub 时返回 null
         */
        public static IQMTTMediaService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IQMTTMediaService) {
                return (IQMTTMediaService) iin;
            }
            if (obj instanceof IQMTTMediaService) {
                return (IQMTTMediaService) obj;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
