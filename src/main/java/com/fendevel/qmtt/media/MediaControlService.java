package com.fendevel.qmtt.media;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.fendevel.qmtt.aidl.IQMTTMediaService;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.interfaces.IOnNotificationChangeListener;

import java.util.List;

/**
 * 电台与录音作品播放服务 (QMTT 旧版本) 的共同部分:
 * 播放由一个 {@link Control} (RadioControl / RecordControl) 用 MediaPlayer 完成, 绑定方得到 {@link IQMTTMediaService}。
 */
public abstract class MediaControlService<C extends MediaControlService.Control> extends Service
        implements IOnNotificationChangeListener {

    /**
     * RadioControl 与 RecordControl 共有的播放方法 (两者没有共同类型, 子类各用一个小的子类接上)
     */
    public interface Control {
        boolean pause();
        boolean prev();
        boolean next();
        boolean play(int pos);
        int duration();
        int position();
        boolean seekTo(int progress);
        void refreshMusicList(List<QMTTSong> musicList);
        List<QMTTSong> getMusicList();
        int getPlayState();
        int getPlayMode();
        void setPlayMode(int playMode);
        void sendBroadCast();
        void exit();
        boolean replay();
        int getCurMusicId();
        boolean playById(int id);
        QMTTSong getCurMusic();
        int getAudioSessionId();
        boolean pauseById(int id);
    }

    protected C mControl;

    private IBinder mBinder;

    /**
     * exit 后播放器已释放, 不能再用
     */
    private boolean mExited;

    protected abstract C createControl();

    /**
     * 绑定方得到的接口, 子类可换用 {@link ServerStub} 的子类
     */
    protected IBinder createBinder() {
        return new ServerStub();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mControl = createControl();
        mBinder = createBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mControl != null && !mExited) {
            mExited = true;
            mControl.exit();
        }
        super.onDestroy();
    }

    @Override
    public void onPlay(QMTTSong song) {
    }

    @Override
    public void onPause(QMTTSong song) {
    }

    @Override
    public void onStop(QMTTSong song) {
        stopForeground(true);
    }

    protected class ServerStub extends IQMTTMediaService.Stub {

        @Override
        public boolean pause() throws RemoteException {
            return mControl.pause();
        }

        @Override
        public boolean prev() throws RemoteException {
            return mControl.prev();
        }

        @Override
        public boolean next() throws RemoteException {
            return mControl.next();
        }

        @Override
        public boolean play(int position) throws RemoteException {
            return mControl.play(position);
        }

        @Override
        public int duration() throws RemoteException {
            return mControl.duration();
        }

        @Override
        public int position() throws RemoteException {
            return mControl.position();
        }

        @Override
        public boolean seekTo(int progress) throws RemoteException {
            return mControl.seekTo(progress);
        }

        @Override
        public void refreshMusicList(List<QMTTSong> musicList) throws RemoteException {
            mControl.refreshMusicList(musicList);
        }

        @Override
        public void getMusicList(List<QMTTSong> musicList) throws RemoteException {
            List<QMTTSong> music = mControl.getMusicList();
            if (music != null) {
                musicList.addAll(music);
            }
        }

        @Override
        public int getPlayState() throws RemoteException {
            return mControl.getPlayState();
        }

        @Override
        public int getPlayMode() throws RemoteException {
            return mControl.getPlayMode();
        }

        @Override
        public void setPlayMode(int playMode) throws RemoteException {
            mControl.setPlayMode(playMode);
        }

        @Override
        public void sendPlayStateBrocast() throws RemoteException {
            mControl.sendBroadCast();
        }

        @Override
        public void exit() throws RemoteException {
            if (mExited) {
                return;
            }
            mExited = true;
            mControl.exit();
            stopForeground(true);
            stopSelf();
        }

        @Override
        public boolean rePlay() throws RemoteException {
            return mControl.replay();
        }

        @Override
        public int getCurMusicId() throws RemoteException {
            return mControl.getCurMusicId();
        }

        @Override
        public boolean playById(int musicId) throws RemoteException {
            return mControl.playById(musicId);
        }

        @Override
        public QMTTSong getCurMusic() throws RemoteException {
            return mControl.getCurMusic();
        }

        @Override
        public int getAudioSessionId() throws RemoteException {
            return mControl.getAudioSessionId();
        }

        @Override
        public boolean pauseById(int musicId) throws RemoteException {
            return mControl.pauseById(musicId);
        }

        @Override
        public void updateNotification(String songName, String songType, boolean isToRevive) throws RemoteException {
            // 电台与录音不显示常驻通知
        }

        @Override
        public void cancelNotification() throws RemoteException {
            stopForeground(true);
        }
    }
}
