/*
 * Client-side proxy that binds to MediaService and forwards each ServiceManager call across the
 * AIDL interface. The constructor starts an asynchronous bind; until onServiceConnected stores the
 * binder, mService is null and every method does nothing or returns a fallback: 0, STATE_NONE,
 * MPM_LIST_LOOP_PLAY, null, false or an empty list. A RemoteException is printed and swallowed,
 * which yields the same fallbacks. Once connected, GlobalVar.PLAYER_MANAGER is filled if it is
 * still empty.
 */
package com.fendevel.qmtt.service.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.fendevel.qmtt.aidl.IMediaService;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.entity.radio.Radio;
import com.fendevel.qmtt.entity.song.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * ServiceManager 的实现类，绑定了后台服务
 */

public class ServiceManagerImp implements ServiceManager, ServiceConnection {

    /**
     * Used both to build the bind intent and to construct the instance stored in GlobalVar.
     */
    private final Context mContext;
    /**
     * Null until onServiceConnected and again after a disconnect; every method checks it before
     * calling.
     */
    private IMediaService mService;

    public ServiceManagerImp(Context context) {
        mContext = context;
        // bindService returns before the connection exists, so calls made right after construction
        // find mService null and are silently dropped.
        start();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder)
    {
        // asInterface gives the local stub when the service is in the same process and a binder
        // proxy otherwise.
        mService = IMediaService.Stub.asInterface(iBinder);
        // The global receives a new ServiceManagerImp, not this one; that instance's constructor
        // calls start and binds on its own, and this happens only while the global is null.
        if (GlobalVar.PLAYER_MANAGER == null) {
            GlobalVar.PLAYER_MANAGER = new ServiceManagerImp(mContext);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName)
    {
        // mService is cleared only after exit returns without a RemoteException.
        try {
            if (mService != null){
                mService.exit();
                mService = null;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void start()
    {
        Intent intent = new Intent(mContext, MediaService.class);
        // BIND_AUTO_CREATE makes the system create MediaService if it is not running; this
        // connection then receives onServiceConnected.
        mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void setRadio(Radio radio)
    {
        try
        {
            if (mService != null)
                mService.setRadio(radio);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public List<Song> getSongs()
    {
        // A new list owned by the caller, left empty when unbound or when the remote call fails.
        List<Song> songs = new ArrayList<>();

        try
        {
            if (mService != null)
                songs.addAll(mService.getSongs());
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }

        return songs;
    }

    @Override
    public void play()
    {
        try {
            if (mService != null)
                mService.play();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playBySongs(List<Song> songs, int pos)
    {
        try {
            if (mService != null)
                mService.playBySongs(songs, pos);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playById(long id) {
        try {
            if (mService != null)
                mService.playById(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeSong(Song song)
    {
        try {
            if (mService != null)
                mService.removeSong(song);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateSong(Song song)
    {
        try {
            if (mService != null)
                mService.updateSong(song);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        try {
            if (mService != null)
                mService.pause();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void next() {
        try {
            if (mService != null)
                mService.next();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pre() {
        try {
            if (mService != null)
                mService.pre();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void seekTo(int time) {
        try {
            if (mService != null)
                mService.seekTo(time);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int position() {
        try {
            if (mService != null)
                return mService.position();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Also returned when unbound or on failure, so callers cannot tell this from a real
        // position of zero.
        return 0;
    }

    @Override
    public int duration() {
        try {
            if (mService != null)
                return mService.duration();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setPlayMode(int playMode) {
        try {
            if (mService != null)
                mService.setPlayMode(playMode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getPlayMode() {
        try {
            if (mService != null)
                return mService.getPlayMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Falls back to list-loop mode (0), the first play mode in ServiceManager.
        return MPM_LIST_LOOP_PLAY;
    }

    @Override
    public int getPlayState() {

        try {
            if (mService != null)
                return mService.getPlayState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // STATE_NONE is -1, which sets not-connected apart from the controller's own states 0 to
        // 5.
        return STATE_NONE;
    }

    @Override
    public Song getSong() {

        try {
            if (mService != null)
                return mService.getSong();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Callers must handle null, which covers both no current song and no connection.
        return null;
    }

    @Override
    public Radio getRadio()
    {
        try {
            if (mService != null)
                return mService.getRadio();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean hasSong(Song song)
    {
        try {
            if (mService != null)
                return mService.hasSong(song);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // false also means the check could not be made.
        return false;
    }

    @Override
    public void updateNotification()
    {
        try {
            if (mService != null)
                mService.updateNotification();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelNotification()
    {
        try {
            if (mService != null)
                mService.cancelNotification();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clear()
    {
        try {
            if (mService != null)
                mService.clear();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exit()
    {
        try {
            // Forwards exit only; the binding stays in place and mService keeps its value.
            if (mService != null)
                mService.exit();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setClock(long time) {
        try {
            if (mService != null)
                mService.setClock(time);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeClock()
    {
        try {
            if (mService != null)
                mService.closeClock();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getClockDeadline()
    {
        try {
            if (mService != null)
                return mService.getClockDeadline();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // A deadline of 0 is returned when unbound or on failure.
        return 0;
    }
}
