/*
 * Base activity that keeps each screen in step with the music player and with analytics. onCreate
 * registers a local broadcast receiver for six music actions, and onDestroy unregisters it. The
 * receiver reads the "intent_song" extra and hands each action to an overridable onMusic hook. By
 * default these hooks start the head animation callback on play and stop it on every other action.
 * Between onCreate and onDestroy the activity is also listed in AppManager, and each resume and
 * pause is reported to Umeng, Baidu stat and Bugtags, with the simple class name as the page name.
 */
package com.fendevel.qmtt.core.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.baidu.mobstat.StatService;
import com.bugtags.library.Bugtags;
import com.fendevel.qmtt.app.AppManager;
import com.fendevel.qmtt.callback.IHeadAnimCallback;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.MusicUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseActivity extends AppCompatActivity {

    /**
     * The song extra may be null. The none, error and completion actions ignore it, and actions
     * that match no branch are dropped.
     */
    private BroadcastReceiver mMusicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Song song = intent.getParcelableExtra("intent_song");
            if ("broadcast_music_pause".equals(action)) onMusicPause(song);
            else if ("broadcast_music_play".equals(action)) onMusicPlay(song);
            else if ("broadcast_music_prepare".equals(action)) onMusicPrepare(song);
            else if ("broadcast_music_none".equals(action)) onMusicNone();
            else if ("broadcast_music_error".equals(action)) onMusicError();
            else if ("broadcast_music_completion".equals(action)) onMusicCompletion();
        }
    };

    /**
     * Null until setHeadAnimCallBack is called, so every hook checks it before use.
     */
    private IHeadAnimCallback mAnimCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();

        AppManager.INSTANCE.addActivity(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_music_pause");
        intentFilter.addAction("broadcast_music_play");
        intentFilter.addAction("broadcast_music_prepare");
        intentFilter.addAction("broadcast_music_none");
        intentFilter.addAction("broadcast_music_error");
        intentFilter.addAction("broadcast_music_completion");
        // This registration pairs with the unregister in onDestroy, and that call must stay there
        // or the receiver keeps calling hooks on a dead activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMusicReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name comes from the runtime subclass, so onPageStart and onPageEnd in onPause
        // name the same page.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        StatService.onPageStart(this, getClass().getSimpleName());
        StatService.onResume(this);
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        StatService.onPageEnd(this, getClass().getSimpleName());
        StatService.onPause(this);
        Bugtags.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMusicReceiver);

        AppManager.INSTANCE.removeActivity(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception from Bugtags is swallowed so that touch events always reach
        // super.dispatchTouchEvent.
        try {
            Bugtags.onDispatchTouchEvent(this, ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Broadcasts report only changes that happen after registration, so the current state is read
     * once from MusicUtils.isPlaying to start or stop the new callback. Passing null detaches it.
     */
    protected void setHeadAnimCallBack(IHeadAnimCallback animCallBack) {
        mAnimCallback = animCallBack;
        if (mAnimCallback != null) {
            if (MusicUtils.isPlaying()) mAnimCallback.startAnim();
            else mAnimCallback.stopAnim();
        }
    }

    protected void onMusicPlay(Song song) {
        if (mAnimCallback != null) mAnimCallback.startAnim();
    }

    protected void onMusicPause(Song song) {
        if (mAnimCallback != null) mAnimCallback.stopAnim();
    }

    /**
     * Preparing a song counts as not playing, and the animation starts only when the later play
     * broadcast arrives.
     */
    protected void onMusicPrepare(Song song) {
        if (mAnimCallback != null) mAnimCallback.stopAnim();
    }

    protected void onMusicNone() {
        if (mAnimCallback != null) mAnimCallback.stopAnim();
    }

    protected void onMusicError() {
        if (mAnimCallback != null) mAnimCallback.stopAnim();
    }

    protected void onMusicCompletion() {
        if (mAnimCallback != null) mAnimCallback.stopAnim();
    }

}
