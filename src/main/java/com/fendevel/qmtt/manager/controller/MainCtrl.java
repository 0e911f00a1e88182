/*
 * Routes launch intents to screens. doSplashAction reads a bundle stored under "bundle_splash" and
 * opens at most one target, checking its keys in a fixed order. doBrowserAction passes a data Uri
 * that has a host to UriPresenter.
 */
package com.fendevel.qmtt.manager.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;

import com.fendevel.qmtt.core.activity.library.MusicRankActivity;
import com.fendevel.qmtt.core.presenter.UriPresenter;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.album.MusicRank;
import com.fendevel.qmtt.utils.ActivityUtils;

/**
 * 处理启动Activity的动作类
 */
public class MainCtrl {
    /**
     * APP闪屏的启动动作
     * 需要传递的参数  Bundle bundle
     * 键值对  bundle_splash  bundle
     */
    public void doSplashAction(Context context, Intent mIntent) {
        // Without a "bundle_splash" extra, nothing is started.
        if (mIntent.hasExtra("bundle_splash")) {
            Bundle mBundle = mIntent.getBundleExtra("bundle_splash");
            // The keys are checked in order and only the first match acts, so a bundle holding
            // both "intent_album" and "intent_url" opens only the album.
            if (mBundle.containsKey("intent_album")) {
                Album mAlbum = mBundle.getParcelable("intent_album");
                // If the key is present but its album is null, nothing starts and the later keys
                // are not tried.
                if (mAlbum != null) {
                    mAlbum.toActivity(context);
                }
            } else if (mBundle.containsKey("intent_music_rank")) {
                Intent mMusicIntent = new Intent(context, MusicRankActivity.class);
                // The cast selects the putExtra(String, Parcelable) overload, and the value is
                // passed on as read.
                mMusicIntent.putExtra("intent_music_rank", (Parcelable) mBundle.getParcelable("intent_music_rank"));
                context.startActivity(mMusicIntent);
            } else if (mBundle.containsKey("splash_play_list_id")) {
                MusicRank mMusicRank = new MusicRank();
                // A missing or non-int value gives playlist id -1; the name and image are fixed
                // values for this entry.
                mMusicRank.setPlaylistId(mBundle.getInt("splash_play_list_id", -1));
                mMusicRank.setPlaylistName("生日");
                mMusicRank.setPlaylistImg("http://img.cdn.example/pic/playlist/20150716/04e2b314-6e00-4bb9-b979-8f7ee31dbc23");
                context.startActivity(new Intent(context, MusicRankActivity.class).putExtra("intent_music_rank", mMusicRank));
            } else if (mBundle.containsKey("intent_url")) {
                // The web view is given an empty title.
                ActivityUtils.toWebViewActivity(context, mBundle.getString("intent_url"), "");
            }
        }
    }

    /**
     * APP浏览器的启动动作
     * 解析Intent携带的Uri
     */
    public void doBrowserAction(FragmentActivity mActivity, Intent mIntent) {
        Uri uri = mIntent.getData();
        if (uri != null) {
            String host = uri.getHost();
            // A Uri without a host is ignored, and then the intent's action is left unchanged.
            if (host != null) {
                UriPresenter mUriPresenter = new UriPresenter(mActivity, uri);
                mUriPresenter.parseUri();
                // 此处一定要做清除
                mIntent.setAction(null);
            }
        }
    }
}
