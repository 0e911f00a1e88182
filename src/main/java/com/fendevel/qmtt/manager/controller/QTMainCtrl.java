/*
 * Routes a MainActivity launch intent either to a screen named in splash extras or to a URI
 * handler. doSplashAction reads the "bundle_splash" bundle and acts on the first key it finds,
 * starting AlbumSongsActivity, MusicRankActivity with a passed or freshly built MusicRank, or a
 * web view. doBrowserAction hands an intent's data URI that has a host to QTUriPresenter and then
 * clears the intent action.
 */
package com.fendevel.qmtt.manager.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.fendevel.qmtt.core.activity.album.AlbumSongsActivity;
import com.fendevel.qmtt.core.activity.album.MusicRankActivity;
import com.fendevel.qmtt.core.presenter.QTUriPresenter;
import com.fendevel.qmtt.entity.song.MusicRank;
import com.fendevel.qmtt.utils.HelpUtils;

/**
 * Description: MainActivity自定义逻辑
 */
public class QTMainCtrl {

    /**
     * 处理Splash分支逻辑
     *
     * @param context 上下文
     * @param intent  启动Intent
     */
    public void doSplashAction(Context context, Intent intent) {
        if (intent.hasExtra("bundle_splash")) {
            Bundle bundle = intent.getBundleExtra("bundle_splash");
            // Keys are tested in a fixed order, so a bundle holding both "intent_album" and
            // "intent_music_rank" opens only the album screen; a bundle with none of the four keys
            // starts nothing.
            if (bundle.containsKey("intent_album")) {
                Intent myIntent = new Intent(context, AlbumSongsActivity.class);
                // The cast selects the Parcelable overload of putExtra for the generic
                // getParcelable result.
                myIntent.putExtra("intent_album", (Parcelable) bundle.getParcelable("intent_album"));
                context.startActivity(myIntent);
            } else if (bundle.containsKey("intent_music_rank")) {
                Intent myIntent = new Intent(context, MusicRankActivity.class);
                myIntent.putExtra("intent_music_rank", (Parcelable) bundle.getParcelable("intent_music_rank"));
                context.startActivity(myIntent);
            } else if (bundle.containsKey("splash_play_list_id")) {
                MusicRank mr = new MusicRank();
                // A missing or non-int value falls back to -1 as the playlist id.
                mr.setPlaylistId(bundle.getInt("splash_play_list_id", -1));
                mr.setPlaylistName("生日");
                mr.setPlaylistImg("http://img.media.example/pic/playlist/20150716/04e2b314-6e00-4bb9-b979-8f7ee31dbc23");
                Intent myIntent = new Intent(context, MusicRankActivity.class);
                myIntent.putExtra("intent_music_rank", mr);
                context.startActivity(myIntent);
            } else if (bundle.containsKey("intent_url")) {
                HelpUtils.toWebViewActivity(context, bundle.getString("intent_url"));
            }
        }
    }

    /**
     * 处理Browser分支逻辑
     *
     * @param context 上下文
     * @param intent  启动Intent
     */
    public void doBrowserAction(Context context, Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String host = uri.getHost();
            if (host != null) {
                QTUriPresenter presenter = new QTUriPresenter(context, uri);
                presenter.parseUri();
                // The action is cleared only after a URI with a host was given to the presenter;
                // an intent without data or host is left unchanged.
                intent.setAction(null);
            }
        }
    }
}
