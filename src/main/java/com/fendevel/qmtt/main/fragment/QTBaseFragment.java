/*
 * Turns local play-state broadcasts into overridable callbacks for any fragment that extends this
 * class, and reports page start and end to the StatService and MobclickAgent analytics agents.
 * onViewCreated registers one receiver with LocalBroadcastManager. The receiver matches the intent
 * action against six fixed strings, reads an optional QTSong from the "intent_song" extra, and
 * calls one of the empty protected hooks. Subclasses override only the hooks they need, and they
 * must call super.onViewCreated because that call does the registration.
 */
package com.fendevel.qmtt.main.fragment;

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
import com.fendevel.qmtt.entity.song.QTSong;
import com.umeng.analytics.MobclickAgent;

/**
 * 备注：需要监听音频状态，只需继承此类即可
 */

public class QTBaseFragment extends Fragment {

    /**
     * Receives local play-state broadcasts; one instance per fragment, registered in onViewCreated
     * and removed in onDestroyView.
     */
    private BroadcastReceiver mMusicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The extra may be absent, and then song is null. onMusicNone and onMusicError are
            // called without it even though it is read for every action.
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This filter must list the same six actions that onReceive checks. An action added here
        // without a matching branch would be delivered and then silently dropped.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_music_pause");
        intentFilter.addAction("broadcast_music_play");
        intentFilter.addAction("broadcast_music_prepare");
        intentFilter.addAction("broadcast_music_none");
        intentFilter.addAction("broadcast_music_error");
        intentFilter.addAction("broadcast_music_completion");

        // Registration follows the view, and so does removal in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMusicReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is reported under the runtime subclass's simple name, so each subclass is
        // tracked separately, for example as "QTBookSearchFragment".
        StatService.onPageStart(getActivity(), this.getClass().getSimpleName());
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page with the same name that onResume started, so each start has a matching
        // end.
        StatService.onPageEnd(getActivity(), this.getClass().getSimpleName());
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        // This removal matches the registration in onViewCreated, so a fragment whose view is
        // destroyed and recreated holds one registration per live view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMusicReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the receiver is already removed, LocalBroadcastManager finds no entry for it and this
        // call does nothing.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMusicReceiver);
    }

    /**
     * The default hooks do nothing. The song argument comes straight from the broadcast extra and
     * may be null.
     */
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
