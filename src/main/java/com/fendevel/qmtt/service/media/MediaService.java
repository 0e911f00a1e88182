/*
 * Hosts a MediaController inside an Android service and exposes it to other processes through the
 * IMediaService AIDL interface. onCreate builds the controller and calls its registerNcBroadcast
 * before any client can bind, and onDestroy calls its destroy. onBind hands out one ServerStub,
 * and each stub method forwards its arguments and return value unchanged to the controller. The
 * controller is the only state the stub and the lifecycle methods share.
 */
package com.fendevel.qmtt.service.media;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.fendevel.qmtt.aidl.IMediaService;
import com.fendevel.qmtt.entity.radio.Radio;
import com.fendevel.qmtt.entity.song.Song;

import java.util.List;

/**
 * 媒体播放的Service，实现进程间的通信
 */

public class MediaService extends Service {

    /**
     * Created on the first onBind and reused afterwards, so every bound client talks to the same
     * stub instance.
     */
    private IBinder mBinder;
    /**
     * Set in onCreate, which Android always runs before onBind, so it is in place before any
     * remote call reaches the stub.
     */
    private MediaController mController;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // The controller gets this service as its context.
        mController = new MediaController(this);
        // Called right after construction so the controller's broadcast registration exists before
        // the first bind.
        mController.registerNcBroadcast();
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Lazy creation keeps a single stub for the whole life of the service.
        if (mBinder == null)
            mBinder = new ServerStub();

        return mBinder;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Runs after super.onDestroy; mController needs no null check because onCreate always
        // assigned it.
        mController.destroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The service returns START_NOT_STICKY, so the system does not recreate this service on
        // its own after killing it. Playback resumes only when a client binds or starts it again.
        super.onStartCommand(intent, flags, startId);
        return START_NOT_STICKY;
    }

    /**
     * AIDL stub whose methods run on binder threads in the service process, so every call reaches
     * the controller from those threads, not from the main thread; Song and Radio values and the
     * song list are marshalled across the process boundary.
     */
    private class ServerStub extends IMediaService.Stub
    {

        @Override
        public void setRadio(Radio radio) throws RemoteException
        {
            mController.setRadio(radio);
        }

        @Override
        public void play() throws RemoteException {
            mController.play();
        }

        @Override
        public void playById(long id) throws RemoteException {
            mController.playById(id);
        }

        @Override
        public void playBySongs(List<Song> songs, int index) throws RemoteException {
            // The index is passed as-is; range checks, if any, are left to the controller.
            mController.playBySongs(songs, index);
        }

        @Override
        public void pause() throws RemoteException {
            mController.pause();
        }

        @Override
        public void next() throws RemoteException {
            mController.next();
        }

        @Override
        public void pre() throws RemoteException {
            mController.pre();
        }

        @Override
        public void seekTo(int msec) throws RemoteException {
            // The value is forwarded without any conversion or clamping.
            mController.seekTo(msec);
        }

        @Override
        public int position() throws RemoteException {
            return mController.position();
        }

        @Override
        public int duration() throws RemoteException {
            return mController.duration();
        }

        @Override
        public void setPlayMode(int playMode) throws RemoteException {
            mController.setPlayMode(playMode);
        }

        @Override
        public int getPlayMode() throws RemoteException {
            return mController.getPlayMode();
        }

        @Override
        public int getPlayState() throws RemoteException
        {
            return mController.getPlayState();
        }

        @Override
        public Song getSong() throws RemoteException {
            return mController.getSong();
        }

        @Override
        public void removeSong(Song song) throws RemoteException
        {
            mController.removeSong(song);
        }

        @Override
        public void updateSong(Song song) throws RemoteException
        {
            mController.updateSong(song);
        }

        @Override
        public List<Song> getSongs() throws RemoteException {
            return mController.getSongs();
        }

        @Override
        public Radio getRadio() throws RemoteException {
            return mController.getRadio();
        }

        @Override
        public boolean hasSong(Song song) throws RemoteException {
            return mController.hasSong(song);
        }

        @Override
        public void updateNotification() throws RemoteException {
            mController.updateNotification();
        }

        @Override
        public void cancelNotification() throws RemoteException {
            mController.cancelNotification();
        }

        @Override
        public void clear() throws RemoteException {
            mController.clear();
        }

        @Override
        public void exit() throws RemoteException {
            mController.exit();
        }

        @Override
        public void setClock(long time) throws RemoteException {
            // The time value goes to the controller unchanged; getClockDeadline below reads back
            // what the controller reports.
            mController.setClock(time);
        }

        @Override
        public void closeClock() throws RemoteException {
            mController.closeClock();
        }

        @Override
        public long getClockDeadline() throws RemoteException {
            return mController.getClockDeadline();
        }
    }
}
