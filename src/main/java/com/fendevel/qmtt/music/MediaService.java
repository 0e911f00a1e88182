/*
 * Runs playback as an Android bound service: the AIDL stub returned from onBind forwards each call
 * to one MusicControl created in onCreate, so binding before onCreate finishes would find mMc
 * null. MusicControl gets this service as its notification listener, so its onPlay and onPause
 * callbacks rebuild a foreground ongoing notification, and onStop removes it. Buttons in that
 * notification fire broadcasts that ControlBroadcast catches and turns back into MusicControl
 * calls. The mIsPlaying flag ties the two paths together: notification building records whether
 * music was playing, and the play/pause button reads it to choose between pause and replay.
 */
package com.fendevel.qmtt.music;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.SplashActivity;
import com.fendevel.qmtt.aidl.IQMTTMediaService;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.interfaces.IOnNotificationChangeListener;

import java.util.List;

public class MediaService extends Service implements IOnNotificationChangeListener {
    /**
     * These action strings are used both in the receiver filters in onCreate and in the button
     * intents in updateNotification, so a change must be made in both places.
     */
    private final static String NEXT_BROADCAST_NAME = "com.fendevel.music.next.broadcast";
    private final static String PAUSE_BROADCAST_NAME = "com.fendevel.music.pause.broadcast";
    private final static String PRE_BROADCAST_NAME = "com.fendevel.music.pre.broadcast";
    private final static String CLOSE_BROADCAST_NAME = "com.fendevel.music.close.broadcast";
    private final static String ACTIVITY_FRONT_NAME = "com.fendevel.activity.front.broadcast";

    /**
     * Each value travels as the "FLAG" extra and doubles as the request code of the expanded
     * view's PendingIntent. The collapsed view uses 5 to 8 instead, so the two sets of codes never
     * overlap.
     */
    private final static int PAUSE_FLAG = 0x1;
    private final static int NEXT_FLAG = 0x2;
    private final static int PRE_FLAG = 0x3;
    private final static int CLOSE_FLAG = 0x4;

    private MusicPlayBroadcast mPlayBroadcast;
    private ControlBroadcast mConrolBroadcast;
    private ActivityBroadcast mActivityBroadcast;

    private RemoteViews rv;
    private RemoteViews smallRv;

    /**
     * Passed to startForeground, so each rebuild replaces the one notification instead of adding
     * another.
     */
    private int NOTIFICATION_ID = 1;
    private Bundle bundle = null;

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Written by MusicPlayBroadcast and by each notification rebuild, read by ControlBroadcast to
     * toggle. It reflects the play state as of the last rebuild or broadcast.
     */
    private boolean mIsPlaying;

    private class MusicPlayBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action counts; when PLAY_STATE_NAME is missing the -1 default falls to the
            // not-playing branch.
            if (intent.getAction().equals("com.fendevel.music.broadcast")) {
                int playState = intent.getIntExtra("PLAY_STATE_NAME", -1);

                // Any state other than MPS_PLAYING, paused or stopped alike, clears the flag.
                switch (playState) {
                    case Constant.MPS_PLAYING:
                        mIsPlaying = true;
                        break;
                    default:
                        mIsPlaying = false;
                        break;
                }
            }
        }
    }

    private class ControlBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the extra is missing, -1 matches no case, so the broadcast is ignored.
            int flag = intent.getIntExtra("FLAG", -1);
            switch (flag) {
                // One button serves both play and pause: if playing it pauses, otherwise it
                // resumes through replay.
                case PAUSE_FLAG:
                    if (mIsPlaying) {
                        mMc.pause();
                    } else {
                        mMc.replay();
                    }
                    break;
                case NEXT_FLAG:
                    mMc.next();
                    break;
                case PRE_FLAG:
                    mMc.prev();
                    break;
                case CLOSE_FLAG:
                    mMc.stop();
                    break;
            }
        }
    }

    private class ActivityBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks up to 100 running tasks and sets flag when any task's top activity belongs to
            // this package.
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);
            
            boolean flag = false;
            for (ActivityManager.RunningTaskInfo rti : runningTaskInfos) {
            	if (rti.topActivity.getPackageName().equals(context.getPackageName())) {
            		flag = true;
            	}
            }
            // If the app tracks a top activity and one of its tasks is running, SplashActivity
            // opens with TASK_ON_HOME; otherwise BROUGHT_TO_FRONT is used. Both need NEW_TASK
            // because the start comes from a receiver context, not from an activity.
            if (QMTTApplication.getTopActivity() != null && flag) {
                Intent i = new Intent(context, SplashActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                
            } else {
                Intent notificationIntent = new Intent(context, SplashActivity.class);
                notificationIntent.addFlags(
                        Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(notificationIntent);
            }
        }
    }

    private MusicControl mMc;
    @Override
    public void onCreate() {
        super.onCreate();
        // The service is passed twice, as the Context and as the listener for play, pause and stop
        // events. mMc must exist before the receivers below are registered, because they call it.
        mMc = new MusicControl(this, this);

        mConrolBroadcast = new ControlBroadcast();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(PAUSE_BROADCAST_NAME);
        iFilter.addAction(NEXT_BROADCAST_NAME);
        iFilter.addAction(PRE_BROADCAST_NAME);
        iFilter.addAction(CLOSE_BROADCAST_NAME);

        // The four actions share one receiver, which tells them apart by the FLAG extra rather
        // than by action.
        registerReceiver(mConrolBroadcast, iFilter);

        mActivityBroadcast = new ActivityBroadcast();
        IntentFilter mfilter = new IntentFilter();
        mfilter.addAction(ACTIVITY_FRONT_NAME);

        registerReceiver(mActivityBroadcast, mfilter);
    }

    /**
     * One binder instance is handed to every client that binds.
     */
    private final IBinder mBinder = new ServerStub();

    @SuppressLint("NewApi")
    private void updateNotification(String songName, String songType, boolean isRadio) {
        // Tapping the notification reopens the class of the current top activity, so
        // QMTTApplication.getTopActivity() must be non-null whenever a notification is built.
        Intent notificationIntent = new Intent(
                getApplicationContext(), QMTTApplication.getTopActivity().getClass());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same tap intent on each rebuild and
        // refreshes its contents.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv = new RemoteViews(getPackageName(), R.layout.notification);
        NotificationCompat.Builder nb = new NotificationCompat.Builder(this);
        final Notification notification;

        // Below API 16 there is no expanded view, so the notification is built by hand with only
        // the collapsed layout. From 16 on, the builder is used and both layouts are attached.
        if (Build.VERSION.SDK_INT < 16) {
            smallRv = new RemoteViews(getPackageName(), R.layout.notification_small);
            notification = new Notification();
            notification.icon = R.drawable.nc_image;
            notification.tickerText = songName;
            notification.contentIntent = pendingIntent;
            notification.contentView = smallRv;

            smallRv.setTextViewText(R.id.nc_small_song_name, songName);
            smallRv.setTextViewText(R.id.nc_small_song_type, songType);
            // Radio mode shows the previous button greyed out, and further down no click intent is
            // bound to it.
            if (isRadio) {
                smallRv.setImageViewResource(R.id.nc_small_control_prev, R.drawable.nc_prev_disable);
            } else {
                smallRv.setImageViewResource(R.id.nc_small_control_prev, R.drawable.nc_prev);
            }
            // The button shows pause while playing and play otherwise. mIsPlaying is updated at
            // the same moment so the next tap matches the icon shown.
            if (mMc.getPlayState() == Constant.MPS_PLAYING) {
                smallRv.setImageViewResource(R.id.nc_small_control_play_pause, R.drawable.nc_pause);
                mIsPlaying = true;
            } else {
                smallRv.setImageViewResource(R.id.nc_small_control_play_pause, R.drawable.nc_play);
                mIsPlaying = false;
            }

        } else {
            // Both views are rebuilt on each call, so text, icons and click bindings from an
            // earlier song are not carried over.
            rv = new RemoteViews(getPackageName(), R.layout.notification);
            smallRv = new RemoteViews(getPackageName(), R.layout.notification_small);
            notification = nb.setContentTitle(songName).setContentText(songType)
                    .setSmallIcon(R.drawable.nc_image)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.nc_image)).build();
            // rv is the expanded layout and smallRv the collapsed one. On API below 16, rv is
            // never attached, so its bindings below have no visible effect there.
            notification.bigContentView = rv;
            notification.contentView = smallRv;

            smallRv.setTextViewText(R.id.nc_small_song_name, songName);
            smallRv.setTextViewText(R.id.nc_small_song_type, songType);
            if (isRadio) {
                smallRv.setImageViewResource(R.id.nc_small_control_prev, R.drawable.nc_prev_disable);
            } else {
                smallRv.setImageViewResource(R.id.nc_small_control_prev, R.drawable.nc_prev);
            }
            if (mMc.getPlayState() == Constant.MPS_PLAYING) {
                smallRv.setImageViewResource(R.id.nc_small_control_play_pause, R.drawable.nc_pause);
                mIsPlaying = true;
            } else {
                smallRv.setImageViewResource(R.id.nc_small_control_play_pause, R.drawable.nc_play);
                mIsPlaying = false;
            }

            rv.setTextViewText(R.id.nc_song_name, songName);
            rv.setTextViewText(R.id.nc_song_type, songType);
            if (isRadio) {
                rv.setImageViewResource(R.id.nc_control_prev, R.drawable.nc_prev_disable);
            } else {
                rv.setImageViewResource(R.id.nc_control_prev, R.drawable.nc_prev);
            }
            if (mMc.getPlayState() == Constant.MPS_PLAYING) {
                rv.setImageViewResource(R.id.nc_control_play_pause, R.drawable.nc_pause);
                mIsPlaying = true;
            } else {
                rv.setImageViewResource(R.id.nc_control_play_pause, R.drawable.nc_play);
                mIsPlaying = false;
            }
        }
        // Ongoing keeps the notification from being swiped away; removal goes through
        // cancelNotification.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        // 暂停intent
        final Intent iPause = new Intent(PAUSE_BROADCAST_NAME);
        iPause.putExtra("FLAG", PAUSE_FLAG);
        // With flag 0, an existing PendingIntent with the same request code and intent is returned
        // as it is. This works because the extras never change between rebuilds.
        PendingIntent piPause = PendingIntent.getBroadcast(this, PAUSE_FLAG,
                iPause, 0);
        rv.setOnClickPendingIntent(R.id.nc_control_play_pause, piPause);

        // next intent
        final Intent iNext = new Intent(NEXT_BROADCAST_NAME);
        iNext.putExtra("FLAG", NEXT_FLAG);
        PendingIntent piNext = PendingIntent.getBroadcast(this, NEXT_FLAG,
                iNext, 0);
        rv.setOnClickPendingIntent(R.id.nc_control_next, piNext);

        // pre intent
        if (!isRadio) {
            final Intent ipre = new Intent(PRE_BROADCAST_NAME);
            ipre.putExtra("FLAG", PRE_FLAG);
            PendingIntent prePIntent = PendingIntent.getBroadcast(this, PRE_FLAG, ipre, 0);
            rv.setOnClickPendingIntent(R.id.nc_control_prev, prePIntent);
        }

        // close
        final Intent iClose = new Intent(CLOSE_BROADCAST_NAME);
        iClose.putExtra("FLAG", CLOSE_FLAG);
        PendingIntent piClose = PendingIntent.getBroadcast(this, CLOSE_FLAG,
                iClose, 0);
        rv.setOnClickPendingIntent(R.id.nc_close, piClose);

        // smallRv holds the collapsed view on every API level, so its buttons are bound here.
        if (smallRv != null) {

            // 暂停intent
            final Intent smallPlayPause = new Intent(PAUSE_BROADCAST_NAME);
            smallPlayPause.putExtra("FLAG", PAUSE_FLAG);
            // Request codes 5 to 8 keep these collapsed-view intents apart from the expanded
            // view's 1 to 4.
            PendingIntent smallPausePIntent = PendingIntent.getBroadcast(this,
                    5, smallPlayPause, 0);
            smallRv.setOnClickPendingIntent(R.id.nc_small_control_play_pause,
                    smallPausePIntent);

            // next intent
            final Intent smallIntent = new Intent(NEXT_BROADCAST_NAME);
            smallIntent.putExtra("FLAG", NEXT_FLAG);
            PendingIntent smallNextPIntent = PendingIntent.getBroadcast(this,
                    6, smallIntent, 0);
            smallRv.setOnClickPendingIntent(R.id.nc_small_control_next,
                    smallNextPIntent);

            // pre intent
            if (!isRadio) {
                final Intent mPre = new Intent(PRE_BROADCAST_NAME);
                mPre.putExtra("FLAG", PRE_FLAG);
                PendingIntent prePIntent = PendingIntent.getBroadcast(this, 7, mPre, 0);
                smallRv.setOnClickPendingIntent(R.id.nc_small_control_prev, prePIntent);
            }
            // close
            final Intent smallIClose = new Intent(CLOSE_BROADCAST_NAME);
            smallIClose.putExtra("FLAG", CLOSE_FLAG);
            PendingIntent smallPIClose = PendingIntent.getBroadcast(this, 8,
                    smallIClose, 0);
            smallRv.setOnClickPendingIntent(R.id.nc_small_close, smallPIClose);
        }

        // Promotes the service to the foreground and shows or replaces the notification under
        // NOTIFICATION_ID.
        startForeground(NOTIFICATION_ID, notification);
    }

    private void cancelNotification() {
        // Passing true removes the notification as the service leaves the foreground; the service
        // itself keeps running.
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Each method forwards straight to mMc and returns its result unchanged, apart from
     * getMusicList, exit and the two notification calls.
     */
    private class ServerStub extends IQMTTMediaService.Stub {

        @Override
        public boolean pause() throws RemoteException {

            return mMc.pause();
        }

        @Override
        public boolean prev() throws RemoteException {

            return mMc.prev();
        }

        @Override
        public boolean next() throws RemoteException {

            return mMc.next();
        }

        @Override
        public boolean play(int pos) throws RemoteException {

            return mMc.play(pos);
        }

        @Override
        public int duration() throws RemoteException {

            return mMc.duration();
        }

        @Override
        public int position() throws RemoteException {

            return mMc.position();
        }

        @Override
        public boolean seekTo(int progress) throws RemoteException {

            return mMc.seekTo(progress);
        }

        @Override
        public void refreshMusicList(List<QMTTSong> musicList)
                throws RemoteException {

            mMc.refreshMusicList(musicList);
        }

        @Override
        public void getMusicList(List<QMTTSong> musicList)
                throws RemoteException {

            // Appends every song to the caller's list without clearing it first, so a list that is
            // not empty ends up with the old entries followed by the current ones.
            List<QMTTSong> music = mMc.getMusicList();
            for (QMTTSong m : music) {
                musicList.add(m);
            }
        }

        @Override
        public int getPlayState() throws RemoteException {

            return mMc.getPlayState();
        }

        @Override
        public int getPlayMode() throws RemoteException {

            return mMc.getPlayMode();
        }

        @Override
        public void setPlayMode(int playMode) throws RemoteException {

            mMc.setPlayMode(playMode);
        }

        @Override
        public void sendPlayStateBrocast() throws RemoteException {

            mMc.sendBroadCast();
        }

        @Override
        public void exit() throws RemoteException {
            // The notification is removed first, then the service asks to be stopped, and finally
            // MusicControl shuts down its own playback.
            cancelNotification();
            stopSelf();
            mMc.exit();
        }

        @Override
        public boolean rePlay() throws RemoteException {

            return mMc.replay();
        }

        @Override
        public int getCurMusicId() throws RemoteException {

            return mMc.getCurMusicId();
        }

        @Override
        public boolean playById(int id) throws RemoteException {

            return mMc.playById(id);
        }

        @Override
        public QMTTSong getCurMusic() throws RemoteException {

            return mMc.getCurMusic();
        }

        @Override
        public int getAudioSessionId() throws RemoteException {

            return mMc.getAudioSessionId();
        }

        @Override
        public boolean pauseById(int id) throws RemoteException {

            return mMc.pauseById(id);
        }

        @Override
        public void updateNotification(String songName, String songType, boolean isRadio) throws RemoteException {

            // Runs on the calling thread, so the same top-activity requirement as the private
            // method applies here.
            MediaService.this.updateNotification(songName, songType, isRadio);
        }

        @Override
        public void cancelNotification() throws RemoteException {

            MediaService.this.cancelNotification();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The return value comes from Service's default onStartCommand.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each receiver is unregistered only if it was created, so a null field is skipped rather
        // than passed to unregisterReceiver.
        if (mConrolBroadcast != null) {
            unregisterReceiver(mConrolBroadcast);
        }
        if (mActivityBroadcast != null) {
            unregisterReceiver(mActivityBroadcast);
        }
        if (mPlayBroadcast != null) {
            unregisterReceiver(mPlayBroadcast);
        }
        // Reuses the stop callback to drop the notification and foreground state. onStop ignores
        // the song it is given.
        this.onStop(mMc.getCurMusic());
    }

    @Override
    public void onPlay(QMTTSong song) {
        updateNotification(song.getSongName(), song.getSongTypeName(), false);
    }

    @Override
    public void onPause(QMTTSong song) {
        updateNotification(song.getSongName(), song.getSongTypeName(), false);
    }

    @Override
    public void onStop(QMTTSong song) {
        // Stopping playback removes the notification but leaves the service running.
        cancelNotification();
    }
}
