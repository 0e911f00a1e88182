/*
 * Hosts the player as an Android bound service: on creation it builds one QTMediaController and
 * registers its broadcast receiver, and every client that binds gets a binder that passes each
 * IQTMediaService call straight to that controller. The controller lives as long as the service
 * instance, so all bound clients share one playlist, play state and play mode. The broadcast
 * registration made in onCreate is undone in onDestroy. QTServiceManagerImp binds here with
 * BIND_AUTO_CREATE, which creates the service on the first bind.
 */
package com.fendevel.qmtt.media;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.fendevel.qmtt.aidl.IQTMediaService;
import com.fendevel.qmtt.entity.radio.QTRadio;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.song.QTSong;

import java.util.List;

/**
 * Player播放服务
 */

public class QTMediaService extends Service {

    /**
     * Single binder handed to every bind request; created lazily in onBind and kept for the life
     * of the service.
     */
    private IBinder mBinder;
    /**
     * Holds all playback state; assigned in onCreate, which Android runs before onBind, so the
     * stub never sees it unset.
     */
    private QTMediaController mController;

    @Override
    public void onCreate() {
        super.onCreate();
        mController = new QTMediaController(this);
        // Paired with the unregister call in onDestroy, so the receiver lives exactly as long as
        // this service instance.
        mController.registerNcBroadcast();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Reuses the existing stub, so repeated binds get the same binder object and the same
        // controller behind it.
        if (mBinder == null) {
            mBinder = new ServerStub();
        }
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate; nothing else of the controller is released in
        // this method.
        mController.unregisterNcBroadcast();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns START_NOT_STICKY, so a started service killed by the system is not recreated on
        // its own.
        super.onStartCommand(intent, flags, startId);
        return Service.START_NOT_STICKY;
    }

    /**
     * Binder-side implementation of the AIDL interface; each method is a one-line pass-through to
     * mController and adds no checks of its own, so what happens on null or unknown arguments is
     * decided entirely by the controller.
     */
    private class ServerStub extends IQTMediaService.Stub {
        @Override
        public void setRadio(QTRadio radio) throws RemoteException {
            mController.setRadio(radio);
        }

        @Override
        public void setSongs(List<QTSong> songs) throws RemoteException {
            mController.setSongs(songs);
        }

        @Override
        public void play() throws RemoteException {
            mController.play();
        }

        @Override
        public void playById(long songId) throws RemoteException {
            mController.playById(songId);
        }

        @Override
        public void playBySong(QTSong song) throws RemoteException {
            mController.playBySong(song);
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
        public void seekTo(int progress) throws RemoteException {
            mController.seekTo(progress);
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
        public int getPlayState() throws RemoteException {
            return mController.getPlayState();
        }

        @Override
        public QTSong getSong() throws RemoteException {
            return mController.getSong();
        }

        @Override
        public List<QTSong> getSongs() throws RemoteException {
            return mController.getSongs();
        }

        @Override
        public QTRadio getRadio() throws RemoteException {
            return mController.getRadio();
        }

        @Override
        public QTAlbum getAlbum() throws RemoteException {
            return mController.getAlbum();
        }

        @Override
        public boolean hasSong(QTSong qtSong) throws RemoteException {
            return mController.hasSong(qtSong);
        }

        @Override
        public void setFromSong(QTSong fromSong) throws RemoteException {
            mController.setFromSong(fromSong);
        }

        @Override
        public void setAlbum(QTAlbum qtAlbum) throws RemoteException {
            mController.setAlbum(qtAlbum);
        }

        @Override
        public QTSong getFromSong() throws RemoteException {
            return mController.getFromSong();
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
        public void exit() throws RemoteException {
            // Only passes the request to the controller; this method does not stop the service or
            // drop bound clients itself.
            mController.exit();
        }
    }
}
