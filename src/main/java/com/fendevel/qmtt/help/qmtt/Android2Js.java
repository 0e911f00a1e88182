package com.fendevel.qmtt.help.qmtt;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.activity.WebViewActivity;
import com.fendevel.qmtt.entity.QMTTPageSong;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.help.qmtt.GSonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页与 Android 通信 (QMTT 旧版本的 {@link WebViewActivity}): 作为 "QMTTJSInterface" 交给 h5 页面,
 * 播放由 QMTTApplication 的播放管理完成
 */
public class Android2Js {

    private final WebViewActivity mActivity;
    private final WebView mWebView;
    private final Handler mHandler;

    public Android2Js(WebViewActivity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
        mHandler = new Handler();
    }

    /**
     * 用户信息; 未登录时 state 为 20015
     */
    @JavascriptInterface
    public String getUserInfo() {
        ResultData<QMTTUser> results = new ResultData<>();
        QMTTUser user = HelpTools.getUser(mActivity);
        if (user == null) {
            results.setState(20015);
            results.setDescription("用户未登录！");
        } else {
            results.setState(1);
            results.setDescription("用户已登录");
            results.setData(user);
        }
        return new Gson().toJson(results, new TypeToken<ResultData<QMTTUser>>() {
        }.getType());
    }

    @JavascriptInterface
    public boolean toPlayingActivity() {
        return MusicUtils.toPlayingActivity(mActivity, null);
    }

    @JavascriptInterface
    public void finish() {
        mActivity.finish();
    }

    @JavascriptInterface
    public boolean isPlaying() {
        return MusicUtils.isPlaying();
    }

    /**
     * 以网页给出的歌曲列表播放其中 id 为 songId 的歌
     */
    @JavascriptInterface
    public void setMusicList(String jsonStr, int songId) {
        ResultData<QMTTPageSong> songs = GSonHelper.json2SongEntity(jsonStr, -1, "网页");
        if (songs.getState() == 1 && songs.getData() != null && songs.getData().getSongList() != null) {
            List<QMTTSong> list = new ArrayList<>(songs.getData().getSongList());
            int pos = MusicUtils.seekPosInListById(list, songId);
            if (pos != -1) {
                MusicUtils.playSong(mActivity, list, list.get(pos));
            }
        }
    }

    @JavascriptInterface
    public void pause() {
        if (QMTTApplication.mPlayingServiceManager != null) {
            QMTTApplication.mPlayingServiceManager.pause();
        }
    }

    /**
     * 通知网页当前播放歌曲的 ID (没有时为 -1)
     */
    public void executeJSSongId() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mActivity.isFinishing() || mWebView == null) return;
                int songId = -1;
                if (QMTTApplication.mPlayingServiceManager != null
                        && QMTTApplication.mPlayingServiceManager.getCurMusic() != null) {
                    songId = QMTTApplication.mPlayingServiceManager.getCurMusic().getSongId();
                }
                mWebView.loadUrl("javascript:switchMusic(" + songId + ")");
            }
        });
    }
}
