/*
 * Fragment version of the base activity's music and analytics hooks. The music receiver is
 * registered in onViewCreated, unregistered in onDestroyView and asked to unregister again in
 * onDestroy, so it only drives hooks while a view exists. Unlike the activity, the completion hook
 * receives the song. Only page start and end go to Baidu stat and Umeng, and nothing is sent to
 * Bugtags or AppManager.
 */
package com.fendevel.qmtt.core.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.fendevel.qmtt.callback.IHeadAnimCallback;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.MusicUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {

    private BroadcastReceiver mMusicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Song song = intent.getParcelableExtra("intent_song");
            // The song comes from the "intent_song" extra and may be null for actions that carry
            // none.
            if ("broadcast_music_pause".equals(action)) onMusicPause(song);
            else if ("broadcast_music_play".equals(action)) onMusicPlay(song);
            else if ("broadcast_music_prepare".equals(action)) onMusicPrepare(song);
            else if ("broadcast_music_none".equals(action)) onMusicNone();
            else if ("broadcast_music_error".equals(action)) onMusicError();
            else if ("broadcast_music_completion".equals(action)) onMusicCompletion(song);
        }
    };

    /**
     * Stays null until setHeadAnimCallBack. Each hook checks it, so a fragment without a header
     * animation receives the broadcasts and nothing happens.
     */
    private IHeadAnimCallback mAnimCallback;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_music_pause");
        intentFilter.addAction("broadcast_music_play");
        intentFilter.addAction("broadcast_music_prepare");
        intentFilter.addAction("broadcast_music_none");
        intentFilter.addAction("broadcast_music_error");
        intentFilter.addAction("broadcast_music_completion");
        // Registered per view creation and unregistered in onDestroyView, so the view steps must
        // stay paired. getActivity() must be non-null at this point.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMusicReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the runtime subclass name and must match the onPageEnd call in onPause.
        StatService.onPageStart(getActivity(), getClass().getSimpleName());
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), getClass().getSimpleName());
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super.onDestroyView means no hook runs once the view is being torn
        // down.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMusicReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters once more at destroy, which relies on getActivity() still returning the host
        // here.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMusicReceiver);
    }

    /**
     * Reads MusicUtils.isPlaying once so the new callback shows the current state before any
     * broadcast arrives.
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

    protected void onMusicPrepare(Song song) {
        if (mAnimCallback != null) mAnimCallback.stopAnim();
    }

    protected void onMusicNone() {
        if (mAnimCallback != null) mAnimCallback.stopAnim();
    }

    protected void onMusicError() {
        if (mAnimCallback != null) mAnimCallback.stopAnim();
    }

    protected void onMusicCompletion(Song song) {
        if (mAnimCallback != null) mAnimCallback.stopAnim();
    }

}
