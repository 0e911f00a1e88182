package com.fendevel.qmtt.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.fendevel.qmtt.QTAppManager;
import com.fendevel.qmtt.entity.song.QTSong;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 备注：需要监听音频状态，只需继承此类即可
 */
public class QTBaseActivity extends AppCompatActivity {

    private BroadcastReceiver mMusicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            QTSong song = intent.getParcelableExtra("intent_song");
            if ("broadcast_music_pause".equals(action)) {
                onMusicPause(song);
            } else if ("broadcast_music_play".equals(action)) {
                onMusicPlay(song);
            } else if ("broadcast_music_prepare".equals(action)) {
                onMusicPrepare(song);
            } else if ("broadcast_music_none".equals(action)) {
                onMusicNone();
            } else if ("broadcast_music_error".equals(action)) {
                onMusicError();
            } else if ("broadcast_music_completion".equals(action)) {
                onMusicCompletion(song);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // before AppCompat installs its own factory, which this one hands every other tag to
        LayoutInflaterCompat.setFactory2(getLayoutInflater(), new QTViewFactory(getDelegate()));
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        QTAppManager.getInstance().addActivity(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_music_pause");
        intentFilter.addAction("broadcast_music_play");
        intentFilter.addAction("broadcast_music_prepare");
        intentFilter.addAction("broadcast_music_none");
        intentFilter.addAction("broadcast_music_error");
        intentFilter.addAction("broadcast_music_completion");
        LocalBroadcastManager.getInstance(this).registerReceiver(mMusicReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        StatService.onPageStart(this, getClass().getSimpleName());
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        StatService.onPageEnd(this, getClass().getSimpleName());
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMusicReceiver);
        QTAppManager.getInstance().removeActivity(this);
    }

    protected void onMusicPlay(QTSong song) {
    }

    protected void onMusicPause(QTSong song) {
    }

    protected void onMusicPrepare(QTSong song) {
    }

    protected void onMusicNone() {
    }

    protected void onMusicError() {
    }

    protected void onMusicCompletion(QTSong song) {
    }
}
