/*
 * Client-side proxy for the playback service: the constructor binds to QTMediaService, and once
 * the asynchronous connection callback arrives every QTServiceManager call is relayed over the
 * IQTMediaService binder. Until mService is set, each method does nothing or returns a fixed
 * default (0, null, false, an empty list, STATE_NONE or MPM_LIST_LOOP_PLAY). A RemoteException is
 * printed and then handled the same way, so callers never receive an exception from the remote
 * side. The first connection also fills QTApplication.PLAYER_MANAGER if it is still null. A few
 * methods retry the bind when disconnected, but the retry can only help later calls.
 */
package com.fendevel.qmtt.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.aidl.IQTMediaService;
import com.fendevel.qmtt.entity.radio.QTRadio;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.song.QTSong;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放管理自身类
 */

public class QTServiceManagerImp implements QTServiceManager {

    /**
     * Context used for every bindService call; held for the whole life of this object.
     */
    private final Context mContext;
    /**
     * Remote binder proxy; null until onServiceConnected runs, which is why every call checks it
     * first.
     */
    private IQTMediaService mService;
    /**
     * Latest connection callback; each initConnection call replaces it with a new instance and
     * binds again.
     */
    private ServiceConnection mConn;

    public QTServiceManagerImp(Context context) {
        mContext = context;
        initConnection();
    }

    /**
     * Binding is asynchronous: bindService returns at once and mService is only set later in
     * onServiceConnected, so a method that calls this and then reads mService still sees null on
     * that same call.
     */
    private void initConnection() {
        mConn = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                // Rebinds with a fresh connection when the service goes away; mService keeps its
                // old proxy until the new onServiceConnected replaces it.
                initConnection();
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IQTMediaService.Stub.asInterface(service);
                // Creates the shared manager only on the first connection; that new instance runs
                // its own constructor and so binds once more with its own connection.
                if (QTApplication.PLAYER_MANAGER == null) {
                    QTApplication.PLAYER_MANAGER = new QTServiceManagerImp(mContext);
                }
            }
        };
        Intent service = new Intent(mContext, QTMediaService.class);
        // BIND_AUTO_CREATE starts QTMediaService if it is not already running, so its onCreate
        // runs before onBind.
        mContext.bindService(service, mConn, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void setRadio(QTRadio radio) {
        // Retries binding when not connected, but because binding is asynchronous the check below
        // still fails on this call, and this radio is dropped unless the connection was already
        // up.
        if (mService == null) {
            initConnection();
        }
        try {
            if (mService != null) {
                mService.setRadio(radio);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSongs(List<QTSong> songList) {
        // Same pattern as setRadio: a missing connection triggers a rebind, but this song list is
        // dropped.
        if (mService == null) {
            initConnection();
        }
        try {
            if (mService != null) {
                mService.setSongs(songList);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<QTSong> getSongs() {
        // Starts from a new ArrayList, so callers get a list they can modify, and an empty one
        // when disconnected or after a RemoteException.
        List<QTSong> songList = new ArrayList<>();
        try {
            if (mService != null) {
                songList.addAll(mService.getSongs());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return songList;
    }

    @Override
    public void play() {
        try {
            if (mService != null) {
                mService.play();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playBySong(QTSong qtSong) {
        try {
            if (mService != null) {
                mService.playBySong(qtSong);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playById(long songId) {
        try {
            if (mService != null) {
                mService.playById(songId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setFromSong(QTSong fromSong){
        try {
            if (mService != null) {
                mService.setFromSong(fromSong);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAlbum(QTAlbum qtAlbum){
        try {
            if (mService != null) {
                mService.setAlbum(qtAlbum);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    };

    @Override
    public QTSong getFromSong() {
        QTSong song = null;
        try {
            if (mService != null) {
                song = mService.getFromSong();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return song;
    }

    @Override
    public void pause() {
        try {
            if (mService != null) {
                mService.pause();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void next() {
        try {
            if (mService != null) {
                mService.next();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pre() {
        try {
            if (mService != null) {
                mService.pre();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void seekTo(int progress) {
        try {
            if (mService != null) {
                mService.seekTo(progress);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int position() {
        try {
            // The only getter that retries binding; while disconnected it still returns 0 on this
            // call.
            if (mService == null) {
                initConnection();
            }
            if (mService != null) {
                return mService.position();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int duration() {
        try {
            if (mService != null) {
                return mService.duration();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setPlayMode(int playMode) {
        try {
            if (mService != null) {
                mService.setPlayMode(playMode);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getPlayMode() {
        try {
            if (mService != null) {
                return mService.getPlayMode();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Fallback when disconnected or when the call fails; callers cannot tell it apart from a
        // real list-loop setting.
        return MPM_LIST_LOOP_PLAY;
    }

    @Override
    public int getPlayState() {
        try {
            if (mService != null) {
                return mService.getPlayState();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // STATE_NONE (-1) lies outside the other state constants (0 to 5), so callers can tell a
        // missing connection from any reported state.
        return STATE_NONE;
    }

    @Override
    public QTSong getSong() {
        try {
            if (mService != null) {
                return mService.getSong();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public QTRadio getRadio() {
        try {
            if (mService != null) {
                return mService.getRadio();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public QTAlbum getAlbum() {
        try {
            if (mService != null) {
                return mService.getAlbum();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean hasSong(QTSong qtSong) {
        try {
            if (mService != null) {
                return mService.hasSong(qtSong);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // While disconnected an unknown answer reads as the song not being in the list.
        return false;
    }

    @Override
    public void updateNotification() {
        try {
            if (mService != null) {
                mService.updateNotification();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelNotification() {
        try {
            if (mService != null) {
                mService.cancelNotification();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exit() {
        try {
            if (mService != null) {
                // Only passes exit on; this object stays bound and keeps mService, so later calls
                // still go to the same binder.
                mService.exit();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
