/*
 * Runs music playback in a bound service and keeps a foreground notification with player controls.
 * Clients call the AIDL stub ServerStub, which hands nearly every call to the MusicControl mMc.
 * mMc is built with this service as its IOnNotificationChangeListener, so onPlay and onPause
 * rebuild the notification and onStop removes it. Buttons in the notification send broadcasts
 * carrying a FLAG extra. ControlBroadcast, registered in onCreate, turns these into pause or
 * replay, next, prev or stop on mMc, using mIsPlaying (set each time the notification is built) to
 * choose between pause and replay.
 */
package com.fendevel.qmtt.media.music;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.fendevel.qmtt.AppManager;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.SplashActivity;
import com.fendevel.qmtt.aidl.IQMTTMediaService;
import com.fendevel.qmtt.broadcast.NotificationClickReceiver;
import com.fendevel.qmtt.entity.QMTTPageSong;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.interfaces.IOnNotificationChangeListener;

import java.util.Iterator;
import java.util.List;

/**
 * Function: 音频播放service
 */
public class MediaService extends Service implements IOnNotificationChangeListener {

    /**
     * ACTIVITY_FRONT_NAME is handled by ActivityBroadcast; the other four actions are sent by the
     * notification buttons and handled by ControlBroadcast.
     */
    private final static String ACTIVITY_FRONT_NAME = "com.fendevel.activity.front.broadcast";
    private final static String PAUSE_BROADCAST_NAME = "com.fendevel.music.pause.broadcast";
    private final static String NEXT_BROADCAST_NAME = "com.fendevel.music.next.broadcast";
    private final static String PRE_BROADCAST_NAME = "com.fendevel.music.pre.broadcast";
    private final static String CLOSE_BROADCAST_NAME = "com.fendevel.music.close.broadcast";

    /**
     * These are the values of the "FLAG" extra and also the PendingIntent request codes; the small
     * layout adds 4, so PAUSE_FLAG gives code 1 for the large view and 5 for the small one.
     */
    private final static int PAUSE_FLAG = 1;
    private final static int NEXT_FLAG = 2;
    private final static int PRE_FLAG = 3;
    private final static int CLOSE_FLAG = 4;

    /**
     * The same id is passed to startForeground on every rebuild, so each call replaces the single
     * notification instead of adding another.
     */
    private final int NOTIFICATION_ID = 1;

    /**
     * On API 16+ rv is the expanded layout; on older devices rv is the small layout and smallRv
     * points at that same object.
     */
    private RemoteViews rv;
    private RemoteViews smallRv;

    private MusicControl mMc;

    private MusicPlayBroadcast mPlayBroadcast;

    private ControlBroadcast mControlBroadcast;

    private ActivityBroadcast mActivityBroadcast;

    /**
     * Records whether mMc was playing when the notification was last built; ControlBroadcast reads
     * it to decide whether the play/pause button pauses or resumes.
     */
    private boolean mIsPlaying;
    private Bundle bundle = null;

    /**
     * Does nothing while AppManager reports zero activities. isToRevive greys out the prev button
     * and leaves it with no click intent; false gives the normal icon and a prev broadcast. Ends
     * in startForeground.
     */
    @SuppressLint("NewApi")
    private void updateNotification(String songName, String songType, boolean isToRevive) {
        if (AppManager.getInstance().getActivitySize() == 0) {
            return;
        }
        // Tapping the notification body sends a broadcast to NotificationClickReceiver; request
        // code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its extras.
        Intent intent = new Intent(getApplicationContext(),
                NotificationClickReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(
                getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The branch below assigns rv again, so the value set here is always replaced.
        rv = new RemoteViews(getPackageName(), R.layout.notification);

        Notification notification;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // API 16+ builds through NotificationCompat and fills both the expanded and small layouts
        // with the same name, type, prev and play/pause state.
        if (Build.VERSION.SDK_INT >= 16) {
            rv = new RemoteViews(getPackageName(), R.layout.notification);
            smallRv = new RemoteViews(getPackageName(), R.layout.notification_small);
            notification = builder.setContentTitle(songName)
                    .setContentText(songType).setSmallIcon(R.drawable.nc_image).setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(pi).build();
            // Swaps the builder's default content view for the custom small layout.
            notification.contentView = smallRv;

            smallRv.setTextViewText(R.id.nc_small_song_name, songName);
            smallRv.setTextViewText(R.id.nc_small_song_type, songType);
            if (isToRevive) {
                smallRv.setImageViewResource(R.id.nc_small_control_prev, R.drawable.nc_prev_disable);
            } else {
                smallRv.setImageViewResource(R.id.nc_small_control_prev, R.drawable.nc_prev);
            }
            // The play/pause icon and mIsPlaying both come from mMc's current state, not from
            // which listener callback started the rebuild.
            if (mMc.getPlayState() == Constant.MPS_PLAYING) {
                smallRv.setImageViewResource(R.id.nc_small_control_play_pause, R.drawable.nc_pause);
                mIsPlaying = true;
            } else {
                smallRv.setImageViewResource(R.id.nc_small_control_play_pause, R.drawable.nc_play);
                mIsPlaying = false;
            }
            rv.setTextViewText(R.id.nc_song_name, songName);
            rv.setTextViewText(R.id.nc_song_type, songType);
            if (isToRevive) {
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
        } else {
            // Pre-16 path: only the small layout exists; aliasing smallRv to rv makes the
            // nc_small_* click intents set further down apply to this same view.
            rv = new RemoteViews(getPackageName(), R.layout.notification_small);
            smallRv = rv;
            notification = new Notification();
            notification.icon = R.drawable.nc_image;
            notification.tickerText = songName;
            notification.contentIntent = pi;
            notification.contentView = rv;
            rv.setTextViewText(R.id.nc_small_song_name, songName);
            rv.setTextViewText(R.id.nc_small_song_type, songType);
            if (isToRevive) {
                rv.setImageViewResource(R.id.nc_small_control_prev, R.drawable.nc_prev_disable);
            } else {
                rv.setImageViewResource(R.id.nc_small_control_prev, R.drawable.nc_prev);
            }
            if (mMc.getPlayState() == Constant.MPS_PLAYING) {
                rv.setImageViewResource(R.id.nc_small_control_play_pause, R.drawable.nc_pause);
                mIsPlaying = true;
            } else {
                rv.setImageViewResource(R.id.nc_small_control_play_pause, R.drawable.nc_play);
                mIsPlaying = false;
            }
        }
        // 设置为常驻通知
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        // 为播放暂停/下一首/前一首/关闭按钮添加按钮实现
        // 暂停播放按钮
        Intent pauseIntent = new Intent(PAUSE_BROADCAST_NAME);
        // The FLAG extra tells ControlBroadcast which button was pressed; with flags 0, an
        // existing matching PendingIntent is reused as it is.
        pauseIntent.putExtra("FLAG", PAUSE_FLAG);
        PendingIntent pausePIntent = PendingIntent.getBroadcast(this,
                PAUSE_FLAG, pauseIntent, 0);
        // Binds the nc_control_* ids of rv.
        rv.setOnClickPendingIntent(R.id.nc_control_play_pause, pausePIntent);
        // 下一首按钮
        Intent nextIntent = new Intent(NEXT_BROADCAST_NAME);
        nextIntent.putExtra("FLAG", NEXT_FLAG);
        PendingIntent nextPIntent = PendingIntent.getBroadcast(this, NEXT_FLAG,
                nextIntent, 0);

        rv.setOnClickPendingIntent(R.id.nc_control_next, nextPIntent);

        // 上一首按钮
        if (!isToRevive) {
            // Runs only when isToRevive is false, so a disabled prev button gets no click intent.
            Intent preIntent = new Intent(PRE_BROADCAST_NAME);
            preIntent.putExtra("FLAG", PRE_FLAG);
            PendingIntent prePIntent = PendingIntent.getBroadcast(this,
                    PRE_FLAG, preIntent, 0);
            rv.setOnClickPendingIntent(R.id.nc_control_prev, prePIntent);
        }


        // 关闭notification按钮
        Intent closeIntent = new Intent(CLOSE_BROADCAST_NAME);
        closeIntent.putExtra("FLAG", CLOSE_FLAG);
        PendingIntent closePIntent = PendingIntent.getBroadcast(this,
                CLOSE_FLAG, closeIntent, 0);
        rv.setOnClickPendingIntent(R.id.nc_close, closePIntent);


        // Both branches above assign smallRv, so this block runs on every call and wires the
        // nc_small_* buttons with request codes 5 to 8.
        if (smallRv != null) {
            Intent smallPauseIntent = new Intent(PAUSE_BROADCAST_NAME);
            smallPauseIntent.putExtra("FLAG", PAUSE_FLAG);
            PendingIntent smallPIntent = PendingIntent.getBroadcast(this,
                    PAUSE_FLAG + 4, smallPauseIntent, 0);
            smallRv.setOnClickPendingIntent(R.id.nc_small_control_play_pause, smallPIntent);
            Intent smallNextIntent = new Intent(NEXT_BROADCAST_NAME);
            smallNextIntent.putExtra("FLAG", NEXT_FLAG);
            PendingIntent smallNextPIntent = PendingIntent.getBroadcast(this,
                    NEXT_FLAG + 4, smallNextIntent, 0);
            smallRv.setOnClickPendingIntent(R.id.nc_small_control_next, smallNextPIntent);
            if (!isToRevive) {
                Intent smallPreIntent = new Intent(PRE_BROADCAST_NAME);
                smallPreIntent.putExtra("FLAG", PRE_FLAG);
                PendingIntent smallPrePIntent = PendingIntent.getBroadcast(this,
                        PRE_FLAG + 4, smallPreIntent, 0);
                smallRv.setOnClickPendingIntent(R.id.nc_small_control_prev, smallPrePIntent);
            }
            Intent smallCloseIntent = new Intent(CLOSE_BROADCAST_NAME);
            smallCloseIntent.putExtra("FLAG", CLOSE_FLAG);
            PendingIntent smallClosePIntent = PendingIntent.getBroadcast(this,
                    CLOSE_FLAG + 4, smallCloseIntent, 0);
            smallRv.setOnClickPendingIntent(R.id.nc_small_close, smallClosePIntent);
        }
        // Posts or replaces the notification under NOTIFICATION_ID and puts the service in the
        // foreground.
        this.startForeground(NOTIFICATION_ID, notification);
    }


    private void cancelNotification() {
        // Passing true removes the notification along with leaving the foreground state; the
        // service itself keeps running.
        stopForeground(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service serves both as the Context and as the notification listener for
        // MusicControl.
        mMc = new MusicControl(MediaService.this, this);
        mControlBroadcast = new ControlBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PAUSE_BROADCAST_NAME);
        filter.addAction(NEXT_BROADCAST_NAME);
        filter.addAction(PRE_BROADCAST_NAME);
        filter.addAction(CLOSE_BROADCAST_NAME);
        // Each receiver registered here is unregistered in onDestroy; registration and
        // unregistration must stay paired.
        registerReceiver(mControlBroadcast, filter);

        mActivityBroadcast = new ActivityBroadcast();
        IntentFilter activityFilter = new IntentFilter();
        activityFilter.addAction(ACTIVITY_FRONT_NAME);
        registerReceiver(mActivityBroadcast, activityFilter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same stub instance.
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The result comes from the base Service, whose default return is START_STICKY, so the
        // system may recreate the service after killing it.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mControlBroadcast != null) {
            unregisterReceiver(mControlBroadcast);
        }
        if (mActivityBroadcast != null) {
            unregisterReceiver(mActivityBroadcast);
        }
        if (mPlayBroadcast != null) {
            unregisterReceiver(mPlayBroadcast);
        }
        // Removes the notification on teardown; onStop ignores the song argument.
        onStop(mMc.getCurMusic());
    }

    @Override
    public void onPlay(QMTTSong song) {
        // onPlay and onPause both rebuild the same notification with prev enabled; only mMc's play
        // state changes the play/pause icon.
        updateNotification(song.getSongName(), song.getSongTypeName(), false);
    }

    @Override
    public void onPause(QMTTSong song) {
        updateNotification(song.getSongName(), song.getSongTypeName(), false);
    }

    @Override
    public void onStop(QMTTSong song) {
        cancelNotification();
    }


    private final IBinder mBinder = new ServerStub();

    /**
     * Each method forwards to mMc or to the service's own notification methods and adds no state
     * of its own.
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
        public boolean play(int position) throws RemoteException {
            return mMc.play(position);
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
            // Appends to the caller's list without clearing it first; mMc.getMusicList() must not
            // return null here, or the loop throws.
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
            // The notification is removed first; stopSelf only asks for a stop, and onDestroy
            // later runs onStop, which cancels the notification a second time.
            cancelNotification();
            MediaService.this.stopSelf();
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
        public boolean playById(int musicId) throws RemoteException {
            return mMc.playById(musicId);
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
        public boolean pauseById(int musicId) throws RemoteException {
            return mMc.pauseById(musicId);
        }

        @Override
        public void updateNotification(String songName, String songType,
                                       boolean isToReivive) throws RemoteException {
            // Lets clients rebuild the notification directly, for example with isToRevive true to
            // disable prev.
            MediaService.this.updateNotification(songName, songType,
                    isToReivive);
        }

        @Override
        public void cancelNotification() throws RemoteException {
            MediaService.this.cancelNotification();

        }

        @Override
        public void addMusicList(QMTTPageSong similarSong, int position)
                throws RemoteException {
            mMc.addMusicList(similarSong, position);
        }

    }

    /**
     * The bundle starts as null and is only ever read and written through this getter and setter.
     */
    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * 音乐播放状态广播接收
     */
    private class MusicPlayBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only this action is handled; any PLAY_STATE_NAME other than MPS_PLAYING, including a
            // missing extra (-1), clears mIsPlaying.
            if (intent.getAction().equals("com.fendevel.music.broadcast")) {
                int playState = intent.getIntExtra(
                        "PLAY_STATE_NAME", -1);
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
            // A missing FLAG gives -1, which matches no case, so the broadcast is ignored.
            int flag = intent.getIntExtra("FLAG", -1);
            switch (flag) {
                case PAUSE_FLAG:
                    // mIsPlaying reflects the state when the notification was last built, so one
                    // button both pauses and resumes.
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
            boolean flag = false;
            ActivityManager am = (ActivityManager) context
                    .getSystemService(ACTIVITY_SERVICE);
            // Looks at up to 100 tasks and sets flag if the top activity of any of them belongs to
            // this package.
            List<RunningTaskInfo> taskList = am.getRunningTasks(100);
            Iterator<RunningTaskInfo> it = taskList.iterator();
            while (it.hasNext()) {
                RunningTaskInfo rti = it.next();
                if (rti.topActivity.getPackageName().equals(
                        context.getPackageName())) {
                    flag = true;
                }
            }
            // Both branches open SplashActivity; FLAG_ACTIVITY_NEW_TASK is needed to start an
            // activity from a receiver's Context. TASK_ON_HOME is used when this app has a top
            // activity and a running task, and BROUGHT_TO_FRONT is used otherwise.
            if (AppManager.getInstance().getTopActivity() != null && flag) {
                Intent resultIntent = new Intent(context, SplashActivity.class);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                context.startActivity(resultIntent);
            } else {
                Intent resultIntent = new Intent(context, SplashActivity.class);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                context.startActivity(resultIntent);
            }
        }

    }
}
