/*
 * Sends launch intents to the app's screens. doSplashAction reads a bundle_splash bundle and opens
 * an album, a ranking list, a fixed birthday playlist or a web page. doBrowserAction reads the
 * host of the intent's data URI. It opens the main, web, login, user or recording screens
 * directly, and passes song, playlist and album hosts to private helpers. Those helpers either
 * download the item after a login check or open it. Each handled branch then clears the intent's
 * action, so a later check of the same Intent finds no action.
 */
package com.fendevel.qmtt.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTConstant;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.song.QTMusicRank;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.book.QTRecordingBookActivity;
import com.fendevel.qmtt.main.activity.home.QTMainActivity;
import com.fendevel.qmtt.main.activity.library.QTAlbumSongsActivity;
import com.fendevel.qmtt.main.activity.library.QTMusicRankActivity;
import com.fendevel.qmtt.main.activity.login.QTLoginActivity;
import com.fendevel.qmtt.main.activity.personal.QTUserHomeActivity;
import com.fendevel.qmtt.main.activity.record.QTRecordingActivity;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.xutils.x;

/**
 * 首页操作器
 */
public class QTMainCtrl {
    /**
     * 闪屏页面操作
     */
    public void doSplashAction(Context context, Intent intent) {
        // Nothing happens without the extra. Keys are tested in the order album, music rank,
        // playlist id, url, so a bundle that carries several acts only on the first one found.
        if(intent.hasExtra("bundle_splash")){
            Bundle bundle = intent.getBundleExtra("bundle_splash");
            if (bundle.containsKey("intent_album")) {
                // 跳转专辑
                Intent myIntent = new Intent(context, QTAlbumSongsActivity.class);
                // The cast selects the putExtra(String, Parcelable) overload for the generic value
                // that getParcelable returns.
                myIntent.putExtra("intent_album", (Parcelable) bundle.getParcelable("intent_album"));
                context.startActivity(myIntent);
            } else if (bundle.containsKey("intent_music_rank")) {
                // 跳转排行榜
                Intent myIntent = new Intent(context, QTMusicRankActivity.class);
                myIntent.putExtra("intent_music_rank", (Parcelable) bundle.getParcelable("intent_music_rank"));
                context.startActivity(myIntent);
            } else if (bundle.containsKey("splash_play_list_id")) {
                // 跳转歌单
                // 生日歌单
                QTMusicRank rank = new QTMusicRank();
                // A missing id becomes -1. The name and image are set here, so the splash bundle
                // only needs to carry the playlist id.
                rank.setPlaylistId(bundle.getInt("splash_play_list_id", -1));
                rank.setPlaylistName("生日");
                rank.setPlaylistImg("http://img.media.example/pic/playlist/20150716/04e2b314-6e00-4bb9-b979-8f7ee31dbc23");
                Intent myIntent = new Intent(context, QTMusicRankActivity.class);
                myIntent.putExtra("intent_music_rank", rank);
                context.startActivity(myIntent);
            } else if (bundle.containsKey("intent_url")) {
                // 跳转WebView
                HelpTools.toWebViewActivity(context, bundle.getString("intent_url"));
            }
        }
    }

    /**
     * Intent唤醒
     * action的取值:
     * addFriend	:添加好友并打开个人信息页(user)
     * open		:打开指定的歌曲、歌单、专辑
     * download	:下载指定的歌曲、歌单、专辑
     */
    public void doBrowserAction(Context context, Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String host = uri.getHost();
            if (host != null) {
                // Hosts are compared ignoring case, so HALL and hall take the same branch. The
                // static view selector is set before QTMainActivity starts.
                if (host.equalsIgnoreCase("hall")) {
                    QTConstant.MAIN_ACTIVITY_SHOW_VIEW = QTConstant.MAIN_ACTIVITY_UGC_VIEW;
                    Intent myIntent = new Intent(context, QTMainActivity.class);
                    context.startActivity(myIntent);

                    intent.setAction(null);
                } else if (host.equalsIgnoreCase("activity")) {
                    // If there is no url query parameter, toWebViewActivity receives null.
                    HelpTools.toWebViewActivity(context, uri.getQueryParameter("url"));

                    intent.setAction(null);
                } else if (host.equalsIgnoreCase("login")) {
                    Intent webIntent = new Intent(context, QTLoginActivity.class);
                    context.startActivity(webIntent);

                    intent.setAction(null);
                } else if (host.equalsIgnoreCase("user")) {
                    // 获取Action
                    String action = uri.getQueryParameter("action");
                    // 获取Id
                    long userId;
                    try {
                        // A missing or non-numeric id makes Long.valueOf throw
                        // NumberFormatException. The method then returns without starting a screen
                        // and without clearing the intent's action.
                        userId = Long.valueOf(uri.getQueryParameter("id"));
                    } catch (NumberFormatException e) {
                        return;
                    }
                    QTUser user = new QTUser();
                    user.setUserId(userId);

                    Intent myIntent = new Intent(context, QTUserHomeActivity.class);
                    // Only the addFriend action is passed on; any other action, or none, just
                    // opens the user's home page.
                    if("addFriend".equals(action)){
                        myIntent.putExtra("action", "addFriend");
                    }
                    myIntent.putExtra("intent_user", user);
                    context.startActivity(myIntent);

                    intent.setAction(null);
                } else {
                    // 获取Action
                    String action = uri.getQueryParameter("action");
                    // An empty string lets the helpers call equalsIgnoreCase without a null check.
                    // An empty action matches neither download nor open, so the helper does
                    // nothing.
                    if (action == null) {
                        action = "";
                    }
                    String idStr = uri.getQueryParameter("id");
                    int id = -1;
                    // The id stays -1 when it is absent, empty or the literal text null (in any
                    // case). For example, id=12 gives 12.
                    if(!TextUtils.isEmpty(idStr) && !idStr.equalsIgnoreCase("null")){
                        id = Integer.valueOf(idStr);
                    }
                    if (host.equalsIgnoreCase("song")) {
                        doSongAction(context, action, id);
                    } else if (host.equalsIgnoreCase("playlist")) {
                        doPlaylistAction(context, action, id);
                    } else if (host.equalsIgnoreCase("album")) {
                        doAlbumAction(context, action, id);
                    } else if (host.equalsIgnoreCase("audio")) {
                        // With no bookId the general recording screen opens; otherwise a QTBook
                        // built from the parsed bookId goes to the book recording screen.
                        String bookId = uri.getQueryParameter("bookId");
                        
                        Intent myIntent = new Intent();
                        // 跳转指定的课本
                        if (TextUtils.isEmpty(bookId)) {
                        	myIntent.setClass(context, QTRecordingActivity.class);
						} else {
							QTBook book = new QTBook(Integer.valueOf(bookId));
                            myIntent.setClass(context,QTRecordingBookActivity.class);
                            myIntent.putExtra("intent_book", book);
						}
                        // The activity id extra is added only when the link gave one, but from_web
                        // is always set.
                        if(id != -1) {
                            myIntent.putExtra("intent_activity_id", id);
                        }
                        myIntent.putExtra("from_web", true);
                        context.startActivity(myIntent);
                    }
                    // Reached by every host in this branch, including unknown ones, so their
                    // action is cleared even though nothing opens.
                    intent.setAction(null);
                }
            }
        }
    }

    /**
     * 歌曲操作:下载或打开指定的歌曲
     */
    private void doSongAction(final Context context, String action, long songId) {
    		// A download only starts once checkIsLogin passes with the login_for_download message.
    		// A song that is already recorded as downloaded only shows a toast.
    		if (action.equalsIgnoreCase("download")) {
    			//下载指定的歌曲
                // 判断是否登录
                if(HelpTools.checkIsLogin(context, context.getResources().getString(R.string.login_for_download))){
                    if(QTDbManager.getInstance().isSongDownloaded(songId)){
                        Toast.makeText(context, "该歌曲已经下载", Toast.LENGTH_SHORT).show();
                    } else {
                        // The new QTSong carries only its id when it is handed to
                        // MusicUtils.downloadSong.
                        QTSong song = new QTSong();
                        song.setSongId(songId);
                        // 下载歌曲
                        MusicUtils.downloadSong(song);
                    }
                }

    		} else if(action.equalsIgnoreCase("open")) {
                // The song details are fetched asynchronously. Both callbacks show toasts through
                // x.app() rather than the context that was passed in.
                QTHttpUtils.getSongById(songId, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(x.app(), "获取歌曲信息失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // 获取歌曲信息
                        QTResultData<QTSong> songRes = GSonHelper.json2Song(response, -1, "网页");
                        // State 1 counts as success; any other state shows the description from
                        // the parsed result.
                        if (songRes.getState() == 1) {
                            QTSong song = songRes.getData();
                            // 跳转歌曲
                            toSongActivity(context, song);
                        } else {
                            Toast.makeText(x.app(), songRes.getDescription(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    		}
    }
    
    /**
     * 歌单操作:下载或打开指定的歌单
     */
    private void doPlaylistAction(Context context, String action, int playlistId) {
		if (action.equalsIgnoreCase("download")) {
			// 下载指定歌单
            // 判断是否登录
            if(HelpTools.checkIsLogin(context, context.getResources().getString(R.string.login_for_download))){
                MusicUtils.downloadPlaylist(context, playlistId);
            }

		} else if (action.equalsIgnoreCase("open")){
			//打开指定歌单
            QTMusicRank rank = new QTMusicRank();
            rank.setPlaylistId(playlistId);
            Intent myIntent = new Intent(context, QTMusicRankActivity.class);
            myIntent.putExtra("intent_music_rank", rank);
            context.startActivity(myIntent);
		}
	}
    
    /**
     * 专辑操作
     */
    private void doAlbumAction(Context context, String action, long albumId) {
    	if (action.equalsIgnoreCase("download")) {
			//下载指定专辑
            // 判断是否登录
            if(HelpTools.checkIsLogin(context, context.getResources().getString(R.string.login_for_download))){
                MusicUtils.downloadAlbum(context, albumId);
            }
    	} else if(action.equalsIgnoreCase("open")) {
			//打开指定专辑
            QTAlbum album = new QTAlbum();
            album.setAlbumId(albumId);

            Intent myIntent = new Intent(context, QTAlbumSongsActivity.class);
            myIntent.putExtra("intent_album", album);
            context.startActivity(myIntent);
		}
	}
    
    /**
     * 跳转歌曲播放界面
     */
    private void toSongActivity(Context context, QTSong song) {
        // The fetched song is passed to MusicUtils.playSong together with a new, empty ArrayList.
        MusicUtils.playSong(context, new ArrayList<QTSong>(), song);
    }
}
