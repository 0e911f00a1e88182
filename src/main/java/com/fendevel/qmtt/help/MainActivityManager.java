/*
 * Routes the app's entry intents to the right screen: doSplashAction reads extras placed on a
 * splash intent, and doBrowserAction reads the host and query of a data URI opened from outside
 * the app. Both finish by starting one or more activities on the given context. Song, playlist,
 * album and user requests either act locally or first fetch the entity over HTTP and open its
 * screen from the async callback. All members are static and hold no state, so callers need no
 * setup beyond passing a usable Context and the incoming Intent.
 */
package com.fendevel.qmtt.help;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.activity.DisplayActivity;
import com.fendevel.qmtt.activity.WebViewActivity;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.entity.Album;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTSuggestList;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.module.album.AlbumDetailsActivity;
import com.fendevel.qmtt.module.login.LoginActivity;
import com.fendevel.qmtt.module.machine.MachineChatActivity;
import com.fendevel.qmtt.module.machine.MachineGroupsActivity;
import com.fendevel.qmtt.module.record.RecordDisplayActivity;
import com.fendevel.qmtt.module.record.RecordingActivity;
import com.fendevel.qmtt.module.ugc.UGCMainActivity;

import java.util.ArrayList;

public class MainActivityManager {
    /**
     * 处理splash动作
     */
    public static void doSplashAction(Context context, Intent intent) {
        // Each branch picks one destination: the first matching extra or key wins, and an intent
        // carrying neither bundle starts nothing.
        if (intent.hasExtra("bundle_chat")) {
            Intent intentChatMain = new Intent(context,
                    MachineGroupsActivity.class);
            Intent intentChat = new Intent(context, MachineChatActivity.class);
            // The group value is read from the nested "bundle_chat" bundle, not from the top-level
            // intent extras.
            intentChat.putExtra("intent_chat_group", intent
                    .getBundleExtra("bundle_chat").getString("intent_chat_group"));
            // startActivities shows the last intent on top and leaves the groups screen beneath
            // it, so leaving the chat returns to the group list rather than leaving the app.
            Intent[] intents = {intentChatMain, intentChat};
            context.startActivities(intents);
        } else if (intent.hasExtra("bundle_splash")) {
            Bundle bundle = intent.getBundleExtra("bundle_splash");
            // Keys are tested in a fixed order, so a bundle holding both "album_details" and
            // "music_list" opens only the album screen.
            if (bundle.containsKey("album_details")) {
                Album album = bundle.getParcelable("album_details");
                Intent myIntent = new Intent(context, AlbumDetailsActivity.class);
                myIntent.putExtra("album_details", album);
                context.startActivity(myIntent);
            } else if (bundle.containsKey("music_list")) {
                QMTTSuggestList storeList = bundle.getParcelable("music_list");
                // The playlist screen is opened from the id, name, image and description already
                // stored in the parcelled list, with no network call.
                MusicUtils.toMusicListActivity(context,
                        storeList.getPlaylistId(), storeList.getPlaylistName(),
                        storeList.getPlaylistImg(), storeList.getDescription());
            } else if (bundle.containsKey("splash_play_list_id")) {
                // A missing id yields the default -1, and that case starts no activity at all.
                int playlistID = bundle.getInt("splash_play_list_id", -1);
                if (playlistID != -1) {
                    // Unlike the "music_list" branch, the name and image here are fixed literals
                    // and the description is empty, whatever the id.
                    MusicUtils.toMusicListActivity(context, playlistID, "生日",
                            "http://img.media-host.example/pic/playlist/20150716/04e2b314-6e00-4bb9-b979-8f7ee31dbc23",
                            "");
                }
            } else if (bundle.containsKey("intent_url")) {
                Intent myIntent = new Intent(context, WebViewActivity.class);
                myIntent.putExtra("intent_url", bundle.getString("intent_url"));
                context.startActivity(myIntent);
            } else if (bundle.containsKey("intent_ugc")) {
                context.startActivity(new Intent(context, UGCMainActivity.class));
            }
        }
    }

    /**
     * 处理网页进入动作
     */
    public static void doBrowserAction(Context context, Intent intent) {
        // The URI host selects the category and the query supplies the details, e.g. a data URI
        // with host "song" and query action=open&id=42 reaches doSongAction(context, "open", 42).
        // An intent with no data does nothing and keeps its action.
        Uri uri = intent.getData();
        if (uri != null) {
            String type = uri.getHost();
            if (type.equalsIgnoreCase("hall")) {
                Intent myIntent = new Intent(context, UGCMainActivity.class);
                context.startActivity(myIntent);
                // Clearing the action on the caller's intent means later checks of that same
                // intent no longer see the original action.
                intent.setAction(null);

            } else if (type.equalsIgnoreCase("activity")) {
                Intent myIntent = new Intent(context, WebViewActivity.class);
                // The page address comes from the "url" query parameter and is passed on
                // unchanged; a URI without it passes null.
                myIntent.putExtra("intent_url",
                        uri.getQueryParameter("url"));
                context.startActivity(myIntent);
                intent.setAction(null);

            } else if (type.equalsIgnoreCase("login")) {
                Intent myIntent = new Intent(context, LoginActivity.class);
                context.startActivity(myIntent);
                intent.setAction(null);
            } else if (type.equalsIgnoreCase("user")) {
                // The action is cleared only when the id is numeric, so a non-numeric or missing
                // id leaves the intent untouched.
                String idStr = uri.getQueryParameter("id");
                if (HelpTools.isNumeric(idStr)) {
                    int id = Integer.valueOf(idStr);
                    toUserHomePage(context, id);
                    intent.setAction(null);
                }
            } else {
                // Any other host ends here, and this branch always clears the action, even when
                // the host, id or action is unrecognised.
                int id;
                String actionName;
                String idStr;
                if (!HelpTools.isStrEmpty(type)) {
                    actionName = uri.getQueryParameter("action");
                    // A missing action becomes the empty string, which matches neither "download"
                    // nor "open", so the handler called below does nothing instead of failing on
                    // null.
                    if (actionName == null) {
                        actionName = "";
                    }
                    idStr = uri.getQueryParameter("id");
                    if (HelpTools.isNumeric(idStr)) {
                        id = Integer.valueOf(idStr);
                        if (type.equalsIgnoreCase("song")) {
                            doSongAction(context, actionName, id);
                        } else if (type.equalsIgnoreCase("playlist")) {
                            doPlaylistAction(context, actionName, id);
                        } else if (type.equalsIgnoreCase("album")) {
                            doAlbumAction(context, actionName, id);
                        } else if (type.equalsIgnoreCase("audio")) {
                            // Audio ignores the action parameter and always opens the recording
                            // screen with the id as its extra.
                            Intent intentRecord = new Intent(context, RecordingActivity.class);
                            intentRecord.putExtra("intent_activity_id", id);
                            context.startActivity(intentRecord);
                        }
                    }
                }
                intent.setAction(null);
            }
        }
    }

    /**
     * 执行歌曲相关动作
     *
     * @param actionName 动作名称
     * @param id         歌曲ID
     */
    private static void doSongAction(final Context context, String actionName,
                                     final int id) {
        // Downloads require a logged-in user; checkIsLogin receives the login_for_download message
        // to show when the user is not logged in.
        if (actionName.equalsIgnoreCase("download")) { // 下载
            if (HelpTools.checkIsLogin(context, context.getResources().getString(R.string.login_for_download))) {
                // A song already recorded as downloaded in the local database only shows a toast
                // and is not queued again.
                if (DBManager.getInstance(context).checkIsDownload(id)) {
                    Toast.makeText(context, "该歌曲已经下载", Toast.LENGTH_SHORT).show();
                } else {
                    MusicUtils.downloadSong(context, id);
                }
            }
        } else if (actionName.equalsIgnoreCase("open")) { // 跳转
            // The song is fetched asynchronously, and navigation happens later inside the
            // callback, after this method has returned.
            HttpUtils.getSongById(id, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String arg0) {
                    super.onSuccess(arg0);
                    // GSonHelper.json2Song is given -1 and the fixed label "网页" along with the
                    // response text; a state of 1 counts as success.
                    ResultData<QMTTSong> songRes = GSonHelper.json2Song(arg0, -1, "网页");
                    if (songRes.getState() == 1) {
                        QMTTSong song = songRes.getData();
                        toSongActivity(context, song);
                    } else {
                        // Any other state shows the description text returned in the result.
                        Toast.makeText(context, songRes.getDescription(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {
                    super.onFailure(arg0, arg1);
                    Toast.makeText(context, "获取歌曲信息失败", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * 执行榜单相关动作
     *
     * @param actionName 动作名称
     * @param id         榜单ID
     */
    private static void doPlaylistAction(final Context context,
                                         String actionName, final int id) {
        // Unlike songs, playlist downloads are not checked against the local database before
        // MusicUtils.downloadPlaylist runs.
        if (actionName.equalsIgnoreCase("download")) { // 下载
            if (HelpTools.checkIsLogin(context, context.getResources().getString(R.string.login_for_download))) {
                MusicUtils.downloadPlaylist(context, id);
            }
        } else if (actionName.equalsIgnoreCase("open")) { // 跳转
            HttpUtils.getPlayListByID(id, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String arg0) {
                    super.onSuccess(arg0);
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic ResultData<QMTTSuggestList> type that Gson
                    // needs, which a plain class literal cannot carry.
                    ResultData<QMTTSuggestList> result = gson.fromJson(arg0,
                            new TypeToken<ResultData<QMTTSuggestList>>() {
                            }.getType());
                    // A state other than 1 is dropped with no message, unlike the song path.
                    if (result.getState() == 1) {
                        QMTTSuggestList storeList = result.getData();
                        MusicUtils.toMusicListActivity(context,
                                storeList.getPlaylistId(),
                                storeList.getPlaylistName(),
                                storeList.getPlaylistImg(),
                                storeList.getDescription());
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {
                    super.onFailure(arg0, arg1);
                    Toast.makeText(context, "获取榜单信息失败", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * 执行专辑相关动作
     *
     * @param actionName 动作名称
     * @param id         专辑ID
     */
    private static void doAlbumAction(final Context context, String actionName,
                                      final int id) {
        // Album downloads share the login gate but skip any local already-downloaded check.
        if (actionName.equalsIgnoreCase("download")) { // 下载
            if (HelpTools.checkIsLogin(context, context.getResources().getString(R.string.login_for_download))) {
                MusicUtils.downloadAlbum(context, id);
            }
        } else if (actionName.equalsIgnoreCase("open")) { // 跳转
            HttpUtils.getAlbumById(id, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String arg0) {
                    super.onSuccess(arg0);
                    // As with playlists, a non-success state opens nothing and shows nothing; only
                    // a transport failure reaches onFailure.
                    ResultData<Album> albumRes = GSonHelper.json2Album(arg0);
                    if (albumRes.getState() == 1) {
                        Album album = albumRes.getData();
                        // The fetched Album is passed under the same "album_details" key that
                        // doSplashAction uses, so both routes open AlbumDetailsActivity the same
                        // way.
                        Intent intent = new Intent(context,
                                AlbumDetailsActivity.class);
                        intent.putExtra("album_details", album);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {
                    super.onFailure(arg0, arg1);
                    Toast.makeText(context, "获取专辑信息失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 跳转查看歌曲界面
     */
    private static void toSongActivity(Context context, QMTTSong song) {
        // The target activity depends on the song's source, so the intent's class is set inside
        // each branch instead of in the constructor.
        Intent intent = new Intent();
        ArrayList<QMTTSong> songList = new ArrayList<>();
        songList.add(song);
        // For user-sourced songs the record service's list is replaced with this single song and
        // playback starts by id before RecordDisplayActivity opens, so playback begins before the
        // screen is shown.
        if (song.getSource() == QMTTSong.SOURCE_USER) {
            QMTTApplication.mRecordServiceManager.refreshMusicList(songList);
            QMTTApplication.mRecordServiceManager.playById(song.getSongId());
            intent.setClass(context, RecordDisplayActivity.class);
            intent.putExtra("intent_record", song);
        } else {
            intent.setClass(context, DisplayActivity.class);
            Bundle b = new Bundle();
            // Other songs go to DisplayActivity as a one-item list plus the current song, so the
            // list and the current item are the same entry; play_state is always 2 here.
            b.putParcelableArrayList("display_list", songList);
            b.putParcelable("current_display", song);
            b.putInt("play_state", 2);
            intent.putExtras(b);
        }
        context.startActivity(intent);
    }

    /**
     * 跳转个人界面
     */
    private static void toUserHomePage(final Context context, int userId) {
        // When the requested id equals the logged-in user's id, the locally stored user is shown
        // directly and no request is made.
        if ((HelpTools.getUser(context) != null) && HelpTools.getUserID(context) == userId) {
            MusicUtils.toHomePageActivity(context, HelpTools.getUser(context));
        } else {
            // Only success is handled: a failed request or a state other than 1 leaves the user on
            // the current screen with no message.
            HttpUtils.getUserInfo(userId, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    ResultData<QMTTUser> resultData = GSonHelper.json2User(s);
                    if (resultData.getState() == 1) {
                        MusicUtils.toHomePageActivity(context, resultData.getData());
                    }
                }
            });
        }
    }
}
