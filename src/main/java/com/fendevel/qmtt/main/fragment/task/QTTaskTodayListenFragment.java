/*
 * Drives the single song of today's listening task, whose data arrives in the "intent_task_today"
 * argument. The song is fetched by id over HTTP. On success it is tagged with the task id and day,
 * shown, and synced with the shared player if the player already holds it. While that song plays,
 * a handler polls the player every 300 ms to move the seek bar. Play starts the polling, and
 * pause, none, error, completion and destroy stop it. A local broadcast,
 * "broadcast_task_listen_done", shows the done mark and share entry when its song carries this
 * task's id. Dragging the seek bar pauses the player, seeks, and on release resumes or starts the
 * task song.
 */
package com.fendevel.qmtt.main.fragment.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.task.QTTaskToday;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.task.QTTaskTodayActivity;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.media.QTServiceManager;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_task_today_listen)
public class QTTaskTodayListenFragment extends QTBaseFragment implements SeekBar.OnSeekBarChangeListener {
    @ViewInject(R.id.task_listen_today_song_img_sdv)
    private SimpleDraweeView mSongImgSdv;

    @ViewInject(R.id.task_listen_today_song_name_tv)
    private TextView mSongNameTv;

    @ViewInject(R.id.task_listen_today_play_iv)
    private ImageView mPlayIv;

    @ViewInject(R.id.task_listen_today_done_iv)
    private ImageView mTaskDoneIv;

    @ViewInject(R.id.task_listen_today_song_pos_tv)
    private TextView mSongPosTv;

    @ViewInject(R.id.task_listen_today_song_sb)
    private SeekBar mSb;

    @ViewInject(R.id.task_listen_today_song_dur_tv)
    private TextView mSongDurTv;

    @ViewInject(R.id.task_listen_today_finish_tv)
    private TextView mDoneCountTv;

    private QTTaskToday mTaskToday;
    private QTSong mSong;

    /**
     * The handler holds the fragment only through a weak reference, so a pending message does not
     * keep the fragment alive.
     */
    private final MyHandler myHandler = new MyHandler(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTaskToday = getArguments().getParcelable("intent_task_today");

        // The request is asynchronous, so mSong stays null until a successful response. Every
        // play, seek and callback path checks for that.
        getSongBySongId();
        mSb.setOnSeekBarChangeListener(this);
        // Registered here and unregistered in onDestroy, so finish broadcasts are handled for the
        // fragment's whole life.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, new IntentFilter("broadcast_task_listen_done"));

        // A song status of "1" puts the screen in its finished state right away, without waiting
        // for a broadcast.
        if ("1".equals(mTaskToday.getSongStatus())) {
            onTaskFinish();
        }
        mDoneCountTv.setText(mTaskToday.getCompletePersonCount() + "人已完成");
    }

    /**
     * Copies the player's state into the views, but only when the player's current song has the
     * task song's id. The bar max comes from the song's stored length, and polling starts if it is
     * already playing.
     */
    private void isTaskSong() {
        QTSong song = QTApplication.PLAYER_MANAGER.getSong();
        if (song == null || mSong == null) return;
        if (!song.getSongId().equals(mSong.getSongId())) return;

        int curPos = QTApplication.PLAYER_MANAGER.position();
        mSongDurTv.setText(HelpTools.formatPlayTime(song.getSongTime()));
        mSb.setMax((int) song.getSongTime());

        mSongPosTv.setText(HelpTools.formatPlayTime(curPos));
        mSb.setProgress(curPos);

        // 2: playing
        if (QTApplication.PLAYER_MANAGER.getPlayState() == QTServiceManager.STATE_PLAY) {
            mPlayIv.setImageResource(R.drawable.ic_task_pause);
            // Message code 0 is the only one used, so removeMessages(0) elsewhere stops the
            // polling loop.
            myHandler.sendEmptyMessage(0);
        } else {
            mPlayIv.setImageResource(R.drawable.ic_task_play);
        }
    }

    /**
     * The done mark is shown even when the fragment is detached. The share entry needs the host
     * activity, which is cast to QTTaskTodayActivity.
     */
    private void onTaskFinish() {
        mTaskDoneIv.setVisibility(View.VISIBLE);
        if (getActivity() == null) return;
        ((QTTaskTodayActivity) getActivity()).showShare();
    }

    @Event(R.id.task_listen_today_play_iv)
    private void onPlayClick(View v) {
        // The task song is passed as a one-song list, so only this song is queued.
        if (mSong != null) {
            ArrayList<QTSong> songs = new ArrayList<>();
            songs.add(mSong);
            MusicUtils.startOrPausePlay(songs, mSong);
        }
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        super.onMusicPlay(song);
        // Player callbacks for any other song are ignored, so this screen reflects only the task
        // song.
        if (mSong == null || !mSong.getSongId().equals(song.getSongId())) return;
        mPlayIv.setImageResource(R.drawable.ic_task_pause);
        myHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onMusicPause(QTSong song) {
        super.onMusicPause(song);
        if (mSong == null || !mSong.getSongId().equals(song.getSongId())) return;
        myHandler.removeMessages(0);
        mPlayIv.setImageResource(R.drawable.ic_task_play);
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        super.onMusicPrepare(song);
        if (mSong == null || !mSong.getSongId().equals(song.getSongId())) return;
        // Prepare switches the icon early but does not start polling. Polling begins in
        // onMusicPlay.
        mPlayIv.setImageResource(R.drawable.ic_task_pause);
    }

    @Override
    protected void onMusicNone() {
        super.onMusicNone();
        myHandler.removeMessages(0);
        mPlayIv.setImageResource(R.drawable.ic_task_play);
    }

    @Override
    protected void onMusicError() {
        super.onMusicError();
        myHandler.removeMessages(0);
        mPlayIv.setImageResource(R.drawable.ic_task_play);
    }

    @Override
    protected void onMusicCompletion(QTSong song) {
        super.onMusicCompletion(song);
        if (mSong == null || song == null) return;
        if (!song.getSongId().equals(mSong.getSongId())) return;
        myHandler.removeMessages(0);
        mPlayIv.setImageResource(R.drawable.ic_task_play);

        // On completion the bar snaps to its max and the position text copies the duration text,
        // so both read as fully played.
        mSb.setProgress(mSb.getMax());
        mSongPosTv.setText(mSongDurTv.getText().toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        myHandler.removeMessages(0);
    }

    /**
     * Position always comes from the player. The max and duration are replaced only when the
     * player reports a duration above 0, so the stored song length stays until the player knows
     * the real one.
     */
    public void refreshProgress() {
        int curPos = QTApplication.PLAYER_MANAGER.position();
        mSongPosTv.setText(HelpTools.formatPlayTime(curPos));
        mSb.setProgress(curPos);

        int duration = QTApplication.PLAYER_MANAGER.duration();
        if (duration > 0) {
            mSongDurTv.setText(HelpTools.formatPlayTime(duration));
            mSb.setMax(duration);
        }
    }

    private static class MyHandler extends Handler {
        WeakReference<QTTaskTodayListenFragment> weakReference;

        MyHandler(QTTaskTodayListenFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QTTaskTodayListenFragment fragment = weakReference.get();
            // The loop stops once the fragment is collected or being removed. Otherwise it
            // re-posts itself 300 ms later, about three updates a second, until message 0 is
            // removed.
            if (fragment == null || fragment.isRemoving()) return;
            fragment.refreshProgress();

            sendEmptyMessageDelayed(0, 300);
        }
    }

    private void getSongBySongId() {
        QTHttpUtils.getSongById(mTaskToday.getSongId(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // Only a state of 1 is treated as success. Any other result leaves mSong null and
                // the views unfilled.
                QTResultData<QTSong> resultData = GSonHelper.json2Song(response, -1, null);
                if (resultData.getState() == 1) {
                    mSong = resultData.getData();
                    // The task id and day are attached to the song so that a later finish
                    // broadcast carrying this song can be matched at the task-id check below.
                    mSong.setTaskId(mTaskToday.getTaskId());
                    mSong.setTaskDay(mTaskToday.getDay());
                    mSongNameTv.setText(mSong.getSongName());
                    mSongImgSdv.setImageURI(mSong.getLargeImg());
                    // isTaskSong runs only after mSong is set, so a song that was already playing
                    // is picked up as soon as the fetch completes.
                    mSongDurTv.setText(HelpTools.formatPlayTime(mSong.getSongTime()));

                    isTaskSong();
                }
            }
        });
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("broadcast_task_listen_done")) {
                QTSong song = intent.getParcelableExtra("intent_song");
                if (mTaskToday == null || song == null) return;
                if (mTaskToday.getTaskId() == song.getTaskId()) {
                    onTaskFinish();
                }
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek the player. Programmatic setProgress calls from refreshProgress
        // report fromUser as false and are skipped.
        if (fromUser) {
            QTApplication.PLAYER_MANAGER.seekTo(progress);
            mSongPosTv.setText(HelpTools.formatPlayTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Playback is paused for the whole drag, so only the final seek position matters.
        QTApplication.PLAYER_MANAGER.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release, the player resumes if it holds no song or the task song has not loaded yet.
        // If it holds another song, the task song is started instead. If it already holds the task
        // song, playback resumes at the new position.
        QTSong song = QTApplication.PLAYER_MANAGER.getSong();
        // song == null 意味着没有播放,直接调用play()
        if (song == null || mSong == null) {
            QTApplication.PLAYER_MANAGER.play();
        } else {
            if (!mSong.getSongId().equals(song.getSongId())) {
                ArrayList<QTSong> songs = new ArrayList<>();
                songs.add(mSong);
                MusicUtils.startOrPausePlay(songs, mSong);
            } else {
                QTApplication.PLAYER_MANAGER.play();
            }
        }
    }
}
