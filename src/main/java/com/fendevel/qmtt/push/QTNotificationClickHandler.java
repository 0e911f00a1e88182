/*
 * Routes a tap on an Umeng push notification to a screen in the app. launchApp looks through the
 * message's extra map for one of several keys in a fixed order, stores what it parsed in instance
 * fields and records the chosen key in pushKey. If HelpTools reports the app as running, it opens
 * the matching activity at once. Otherwise startApp launches the app and registers a receiver;
 * when "broadcast_app_launch" arrives, onAppStartDone reads pushKey and opens the same screen, so
 * the fields must be set before startApp runs.
 */
package com.fendevel.qmtt.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.google.gson.Gson;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.entity.radio.QTRadio;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.song.QTMusicRank;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.main.activity.home.QTMainActivity;
import com.fendevel.qmtt.main.activity.library.QTAlbumSongsActivity;
import com.fendevel.qmtt.main.activity.library.QTMusicRankActivity;
import com.fendevel.qmtt.main.activity.personal.QTMyMsgBoxActivity;
import com.fendevel.qmtt.main.activity.player.QTMediaPlayerActivity;
import com.fendevel.qmtt.main.activity.radio.QTRadioActivity;
import com.fendevel.qmtt.main.activity.socialize.QTUserAttentionActivity;
import com.fendevel.qmtt.main.activity.task.QTTaskPathActivity;
import com.fendevel.qmtt.main.activity.web.QTWebViewActivity;
import com.fendevel.qmtt.media.QTServiceManagerImp;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * 自定义通知栏打开动作
 */

public class QTNotificationClickHandler extends UmengNotificationClickHandler {

    /**
     * Key of the branch launchApp chose, which onAppStartDone reads after a cold start; null means
     * only open the app.
     */
    private String pushKey;
    /**
     * The target fields are written by launchApp and read by the to* methods. They live on the
     * handler, so a later notification overwrites them.
     */
    private long singleSongId;
    private QTMusicRank storeList;
    private QTAlbum album;
    private String webUrl;
    private QTRadio radio;
    /**
     * taskType 0 becomes "is_listen" true in toTaskPathActivity.
     */
    private int taskId, taskType;
    /**
     * Holds the receiver made by the most recent startApp call.
     */
    private AppStartBroadcastReceiver startReceiver;

    @Override
    public void launchApp(Context context, UMessage msg) {
        // A null message or null extra map clears pushKey, so the deferred callback from this
        // launch opens no screen.
        if (msg != null && msg.extra != null) {
            Log.v("Ace", new Gson().toJson(msg.extra));
            // Created from the application context when not yet set, before any screen is opened.
            if (QTApplication.PLAYER_MANAGER == null) {
                QTApplication.PLAYER_MANAGER = new QTServiceManagerImp(context.getApplicationContext());
            }
            // Only the first key found is used: an extra holding both "3" and "2" opens the song.
            // A value that is not a number makes Long.valueOf throw NumberFormatException.
            if (msg.extra.containsKey("3")) {//跳转到单曲
                pushKey = "3";
                // Example: extra {"3":"1024"} gives singleSongId 1024, and the player opens with a
                // QTSong whose id is 1024.
                singleSongId = Long.valueOf(msg.extra.get("3"));
                // Opens the screen directly when the app is running; otherwise it starts the app
                // and waits for its launch broadcast.
                if (HelpTools.isBackgroundRunning(context)) {
                    toSongActivity(context);
                } else {
                    startApp(context);
                }
            } else if (msg.extra.containsKey("2")) {//跳转到歌单
                pushKey = "2";
                // The playlist id is parsed as an int, so a value beyond the int range throws
                // NumberFormatException.
                int playlistID = Integer.valueOf(msg.extra.get("2"));
                storeList = new QTMusicRank();
                storeList.setPlaylistId(playlistID);

                if (HelpTools.isBackgroundRunning(context)) {
                    toPlayListActivity(context);
                } else {
                    startApp(context);
                }
            } else if (msg.extra.containsKey("1")) {//跳转到专辑/歌手页
                pushKey = "1";
                long albumId = Long.valueOf(msg.extra.get("1"));
                album = new QTAlbum();
                album.setAlbumId(albumId);

                if (HelpTools.isBackgroundRunning(context)) {
                    toAlbumActivity(context);
                } else {
                    startApp(context);
                }
            } else if (msg.extra.containsKey("4")) {//跳转到web网页
                pushKey = "4";
                webUrl = msg.extra.get("4");

                if (HelpTools.isBackgroundRunning(context)) {
                    toWebActivity(context);
                } else {
                    startApp(context);
                }
            } else if (msg.extra.containsKey("5")) {//跳转到电台
                pushKey = "5";
                long id = Long.valueOf(msg.extra.get("5"));
                radio = new QTRadio();
                radio.setRadioId(id);

                if (HelpTools.isBackgroundRunning(context)) {
                    toRadioActivity(context);
                } else {
                    startApp(context);
                }
            } else if (msg.extra.containsKey("7")) {//跳转到任务详情
                // Key "7" only selects this branch; the task id and type come from the separate
                // extras "taskId" and "taskType". A missing one passes null to Integer.valueOf,
                // which throws NumberFormatException.
                pushKey = "7";
                taskId = Integer.valueOf(msg.extra.get("taskId"));
                taskType = Integer.valueOf(msg.extra.get("taskType"));

                if (HelpTools.isBackgroundRunning(context)) {
                    toTaskPathActivity(context);
                } else {
                    startApp(context);
                }
            } else if (msg.extra.containsKey("8")) {//跳转到首页
                // Keys "8", "9" and "10" carry no payload; only their presence matters.
                pushKey = "8";
                if (HelpTools.isBackgroundRunning(context)) {
                    toHomeActivity(context);
                } else {
                    startApp(context);
                }
            } else if (msg.extra.containsKey("9")) {//跳转到消息专区
                pushKey = "9";
                if (HelpTools.isBackgroundRunning(context)) {
                    toMessageActivity(context);
                } else {
                    startApp(context);
                }
            } else if (msg.extra.containsKey("10")) {//跳转到关注列表
                pushKey = "10";
                if (HelpTools.isBackgroundRunning(context)) {
                    toAttentionActivity(context);
                } else {
                    startApp(context);
                }
            }
        } else {
            // An extra map that holds none of the keys falls through every branch and does nothing
            // at all, leaving pushKey at its previous value.
            pushKey = null;
            startApp(context);
        }
    }

    private void toRadioActivity(Context context) {
        Intent intent = new Intent(context, QTRadioActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the given context may not be an Activity, and
        // Android requires this flag when starting an activity from one. Every to* method sets it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent_radio", radio);
        context.startActivity(intent);
    }

    private void toSongActivity(Context context) {
        QTSong song = new QTSong();
        song.setSongId(singleSongId);

        Intent intent = new Intent(context, QTMediaPlayerActivity.class);
        intent.putExtra("intent_song", song);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    private void toPlayListActivity(Context context) {
        Intent intent = new Intent(context, QTMusicRankActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent_music_rank", storeList);

        context.startActivity(intent);
    }

    private void toAlbumActivity(Context context) {
        Intent intent = new Intent(context, QTAlbumSongsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent_album", album);
        context.startActivity(intent);
    }

    private void toWebActivity(Context context) {
        Intent i = new Intent(context, QTWebViewActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("intent_url", webUrl);
        context.startActivity(i);
    }

    private void toTaskPathActivity(Context context) {
        Intent i = new Intent(context, QTTaskPathActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Example: taskType 0 sends true; taskType 1 sends false.
        i.putExtra("is_listen", taskType == 0);
        i.putExtra("task_id", taskId);
        context.startActivity(i);
    }

    private void toHomeActivity(Context context) {
        Intent i = new Intent(context, QTMainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    private void toMessageActivity(Context context) {
        Intent i = new Intent(context, QTMyMsgBoxActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    private void toAttentionActivity(Context context) {
        // With no logged-in user, no screen is opened and nothing is reported.
        if (HelpTools.getUser() != null) {
            Intent i = new Intent(context, QTUserAttentionActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("intent_user", HelpTools.getUser());
            context.startActivity(i);
        }
    }

    /**
     * A non-static inner class, so onReceive can reach the handler's pushKey and target fields.
     */
    class AppStartBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // After the first launch broadcast it removes itself, so the deferred screen opens
            // once. It unregisters through the application context because that is where startApp
            // registered it.
            if (intent.getAction().equals("broadcast_app_launch")) {
                onAppStartDone(context);
                context.getApplicationContext().unregisterReceiver(this);
            }
        }
    }

    /**
     * Uses the same key strings that launchApp assigns to pushKey; a new destination needs a
     * branch in both methods.
     */
    private void onAppStartDone(Context context) {
        if (pushKey != null) {
            if (pushKey.equals("1")) {//跳转到专辑/歌手页
                toAlbumActivity(context);
            } else if (pushKey.equals("2")) {//跳转到歌单
                toPlayListActivity(context);
            } else if (pushKey.equals("5")) {//跳转到电台
                toRadioActivity(context);
            } else if (pushKey.equals("3")) {//跳转到单曲
                toSongActivity(context);
            } else if (pushKey.equals("4")) {//跳转到web网页
                toWebActivity(context);
            } else if (pushKey.equals("7")) {//跳转到任务详情
                toTaskPathActivity(context);
            } else if (pushKey.equals("8")) {//跳转到首页
                toHomeActivity(context);
            } else if (pushKey.equals("9")) {//跳转到消息专区
                toMessageActivity(context);
            } else if (pushKey.equals("10")) {//跳转到关注列表
                toAttentionActivity(context);
            }
        }
    }

    private void startApp(Context context) {
        // Gets this app's own launcher intent from the package manager.
        Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(context.getApplicationInfo().packageName);
        context.startActivity(mainIntent);

        // A failed registration is printed and swallowed; the app still starts, but the deferred
        // screen never opens.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("broadcast_app_launch");
            startReceiver = new AppStartBroadcastReceiver();
            context.getApplicationContext().registerReceiver(startReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
