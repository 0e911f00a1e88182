package com.fendevel.qmtt.media.music;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.fendevel.qmtt.aidl.IQMTTMediaService;
import com.fendevel.qmtt.entity.QMTTPageSong;
import com.fendevel.qmtt.entity.QMTTSong;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐播放服务 ({@link MediaService}) 的管理器: connectService 启动并绑定服务, 之后的调用都转给服务;
 * 服务未连上时调用什么也不做, 返回基类的默认值。
 */
public class ServiceManager extends BaseServiceManager {

    private static final String TAG = "ServiceManager";

    protected final Context mContext;
    private final Class<? extends Service> mServiceClass;
    private IQMTTMediaService mService;
    private boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = IQMTTMediaService.Stub.asInterface(binder);
            onConnected(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    public ServiceManager(Context context) {
        this(context, MediaService.class);
    }

    protected ServiceManager(Context context, Class<? extends Service> serviceClass) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mServiceClass = serviceClass;
    }

    /**
     * 启动并绑定播放服务
     */
    public boolean connectService() {
        if (mBound) {
            return true;
        }
        Intent intent = new Intent(mContext, mServiceClass);
        mContext.startService(intent);
        mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        return mBound;
    }

    /**
     * 解除绑定 (服务本身继续运行, 直到 exit)
     */
    public void disConnectService() {
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }
        mService = null;
    }

    public boolean isConnected() {
        return mService != null;
    }

    /**
     * 连上服务后调用, 子类可取得自己的接口
     */
    protected void onConnected(IBinder binder) {
    }

    protected void onRemoteError(RemoteException e) {
        Log.w(TAG, "media service call failed", e);
    }

    @Override
    public void refreshMusicList(List<QMTTSong> musicList) {
        if (mService == null) return;
        try {
            mService.refreshMusicList(musicList);
        } catch (RemoteException e) {
            onRemoteError(e);
        }
    }

    @Override
    public void addMusicList(QMTTPageSong similarSong, int position) {
        if (mService == null) return;
        try {
            mService.addMusicList(similarSong, position);
        } catch (RemoteException e) {
            onRemoteError(e);
        }
    }

    @Override
    public List<QMTTSong> getMusicList() {
        if (mService == null) return null;
        List<QMTTSong> list = new ArrayList<>();
        try {
            mService.getMusicList(list);
        } catch (RemoteException e) {
            onRemoteError(e);
        }
        return list;
    }

    @Override
    public boolean play(int position) {
        if (mService == null) return false;
        try {
            return mService.play(position);
        } catch (RemoteException e) {
            onRemoteError(e);
            return false;
        }
    }

    @Override
    public boolean playById(int id) {
        if (mService == null) return false;
        try {
            return mService.playById(id);
        } catch (RemoteException e) {
            onRemoteError(e);
            return false;
        }
    }

    @Override
    public boolean pauseById(int id) {
        if (mService == null) return false;
        try {
            return mService.pauseById(id);
        } catch (RemoteException e) {
            onRemoteError(e);
            return false;
        }
    }

    @Override
    public boolean rePlay() {
        if (mService == null) return false;
        try {
            return mService.rePlay();
        } catch (RemoteException e) {
            onRemoteError(e);
            return false;
        }
    }

    @Override
    public boolean pause() {
        if (mService == null) return false;
        try {
            return mService.pause();
        } catch (RemoteException e) {
            onRemoteError(e);
            return false;
        }
    }

    @Override
    public boolean prev() {
        if (mService == null) return false;
        try {
            return mService.prev();
        } catch (RemoteException e) {
            onRemoteError(e);
            return false;
        }
    }

    @Override
    public boolean next() {
        if (mService == null) return false;
        try {
            return mService.next();
        } catch (RemoteException e) {
            onRemoteError(e);
            return false;
        }
    }

    @Override
    public int getAudioSessionId() {
        if (mService == null) return -1;
        try {
            return mService.getAudioSessionId();
        } catch (RemoteException e) {
            onRemoteError(e);
            return -1;
        }
    }

    @Override
    public boolean seekTo(int progress) {
        if (mService == null) return false;
        try {
            return mService.seekTo(progress);
        } catch (RemoteException e) {
            onRemoteError(e);
            return false;
        }
    }

    @Override
    public int position() {
        if (mService == null) return 0;
        try {
            return mService.position();
        } catch (RemoteException e) {
            onRemoteError(e);
            return 0;
        }
    }

    @Override
    public int duration() {
        if (mService == null) return 0;
        try {
            return mService.duration();
        } catch (RemoteException e) {
            onRemoteError(e);
            return 0;
        }
    }

    @Override
    public int getPlayState() {
        if (mService == null) return 0;
        try {
            return mService.getPlayState();
        } catch (RemoteException e) {
            onRemoteError(e);
            return 0;
        }
    }

    @Override
    public void setPlayMode(int mode) {
        if (mService == null) return;
        try {
            mService.setPlayMode(mode);
        } catch (RemoteException e) {
            onRemoteError(e);
        }
    }

    @Override
    public int getPlayMode() {
        if (mService == null) return 0;
        try {
            return mService.getPlayMode();
        } catch (RemoteException e) {
            onRemoteError(e);
            return 0;
        }
    }

    @Override
    public int getCurMusicId() {
        if (mService == null) return -1;
        try {
            return mService.getCurMusicId();
        } catch (RemoteException e) {
            onRemoteError(e);
            return -1;
        }
    }

    @Override
    public QMTTSong getCurMusic() {
        if (mService == null) return null;
        try {
            return mService.getCurMusic();
        } catch (RemoteException e) {
            onRemoteError(e);
            return null;
        }
    }

    @Override
    public void sendBroadcast() {
        if (mService == null) return;
        try {
            mService.sendPlayStateBrocast();
        } catch (RemoteException e) {
            onRemoteError(e);
        }
    }

    @Override
    public void updateNotification(String songName, String songType, boolean isToRevive) {
        if (mService == null) return;
        try {
            mService.updateNotification(songName, songType, isToRevive);
        } catch (RemoteException e) {
            onRemoteError(e);
        }
    }

    @Override
    public void cancelNotification() {
        if (mService == null) return;
        try {
            mService.cancelNotification();
        } catch (RemoteException e) {
            onRemoteError(e);
        }
    }

    /**
     * 停止播放并关闭服务
     */
    public void exit() {
        if (mService == null) return;
        try {
            mService.exit();
        } catch (RemoteException e) {
            onRemoteError(e);
        }
        disConnectService();
    }
}
