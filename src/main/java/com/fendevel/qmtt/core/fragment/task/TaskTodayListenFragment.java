/*
 * Runs one day's listening task: it loads the task's song through SongViewModel, shows its name,
 * cover and length, and plays, pauses and seeks it through the shared GlobalVar.PLAYER_MANAGER.
 * onActivityCreated reads the TaskToday and day from the arguments, registers with EventBus,
 * observes the view model and then requests the song; onChanged stores it and, if the player
 * already holds that song, syncs the bar and icon. Player callbacks from BaseFragment switch the
 * play icon and start or stop MyHandler, which polls the player position every 300 ms. A song
 * status of "1" at start, or a listen-done event for the same task id, shows the done mark and
 * asks TaskTodayActivity to show sharing.
 */
package com.fendevel.qmtt.core.fragment.task;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.activity.task.TaskTodayActivity;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.event.LessonTaskEvent;
import com.fendevel.qmtt.core.model.SongViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.task.TaskToday;
import com.fendevel.qmtt.service.media.ServiceManager;
import com.fendevel.qmtt.utils.DateUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 每天的听歌任务，或者是每天的听歌附加任务
 */
@ContentView(R.layout.fragment_task_today_listen)
public class TaskTodayListenFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener, Observer<ResultData<Song>> {
    @ViewInject(R.id.task_listen_today_done_iv)
    private ImageView mTaskDoneIv;          //任务完成
    @ViewInject(R.id.task_listen_today_song_img_sdv)
    private NetImageView mSongImgSdv;       //歌曲图片
    @ViewInject(R.id.task_listen_today_song_name_tv)
    private TextView mSongNameTv;           //歌曲名称
    @ViewInject(R.id.task_listen_today_song_dur_tv)
    private TextView mSongDurTv;            //歌曲时长
    @ViewInject(R.id.task_listen_today_song_pos_tv)
    private TextView mSongPosTv;            //歌曲进度
    @ViewInject(R.id.task_listen_today_finish_tv)
    private TextView mDoneCountTv;          //完成的人数
    /**
     * Its max and progress use the same units as the player's position and duration, because both
     * are read straight from PLAYER_MANAGER.
     */
    @ViewInject(R.id.task_listen_today_song_sb)
    private SeekBar mSb;
    @ViewInject(R.id.task_listen_today_play_iv)
    private ImageView mPlayIv;              //播放按钮

    private TaskToday mTaskToday;   //任务对象
    private Song mSong;             //该任务中的歌曲
    private int mDay;               //任务天数
    /**
     * Scoped to this fragment by ViewModelProviders.of(this).
     */
    private SongViewModel mViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroy; events arrive in onLessonTaskEvent on the main
        // thread.
        EventBus.getDefault().register(this);

        // mTaskToday is used below without a null check, so this argument is required; a missing
        // day falls back to 1.
        mTaskToday = getArguments().getParcelable("intent_task_today");
        mDay = getArguments().getInt("task_day", 1);
        mViewModel = ViewModelProviders.of(this).get(SongViewModel.class);
        // Registers this fragment both as the lifecycle owner and as the observer, so loaded
        // results come to onChanged.
        mViewModel.getSong().observe(this, this);

        mSb.setOnSeekBarChangeListener(this);
        // Comparing from the literal side means a null status counts as not done, with no
        // exception.
        if ("1".equals(mTaskToday.getSongStatus())) {
            onTaskFinish();
        }

        //显示完成人数
        mDoneCountTv.setText(mTaskToday.getCompletePersonCount() + "人已完成");
        // Sends the load request last; its result comes back through onChanged.
        getSongBySongId();
    }

    /**
     * Syncs the views with the player only when the player's current song has the same id as the
     * task song; if either song is null or the ids differ, nothing changes.
     */
    private void isTaskSong() {
        Song cur = GlobalVar.PLAYER_MANAGER.getSong();
        if (cur == null || mSong == null) {
            return;
        }
        if (!cur.getSongId().equals(mSong.getSongId())) {
            return;
        }

        int pos = GlobalVar.PLAYER_MANAGER.position();

        mSongDurTv.setText(DateUtils.formatTime(cur.getSongTime()));    //获取时长
        // The song length is cast to int for the bar's max.
        mSb.setMax((int) cur.getSongTime());
        mSongPosTv.setText(DateUtils.formatTime(pos));                  //当前进度
        mSb.setProgress(pos);

        // 2: 正在播放
        if (GlobalVar.PLAYER_MANAGER.getPlayState() == ServiceManager.STATE_PLAY) {
            // Starts the MyHandler polling loop so the bar follows playback.
            mPlayIv.setImageResource(R.drawable.ic_task_pause);
            myHandler.sendEmptyMessage(0);
        } else {
            mPlayIv.setImageResource(R.drawable.ic_task_play);
        }
    }

    /**
     * 任务完成回调
     */
    private void onTaskFinish() {
        // The done mark appears; the host must be a TaskTodayActivity, because the cast below
        // assumes it.
        mTaskDoneIv.setVisibility(View.VISIBLE);
        if (getActivity() != null) {
            ((TaskTodayActivity) getActivity()).showShare();
        }
    }

    @Event(R.id.task_listen_today_play_iv)
    private void onPlayClick(View view) {
        if (mSong != null) {
            // Hands the song to MusicUtils.startOrPause; the icon is changed by the player
            // callbacks below, not here.
            MusicUtils.startOrPause(mSong);
        }
    }

    @Override
    protected void onMusicPlay(Song song) {
        super.onMusicPlay(song);
        // Each song callback compares ids, so another song playing elsewhere does not change this
        // screen.
        if (mSong != null && mSong.getSongId().equals(song.getSongId())) {
            mPlayIv.setImageResource(R.drawable.ic_task_pause);
            myHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onMusicPause(Song song) {
        super.onMusicPause(song);
        if (mSong != null && mSong.getSongId().equals(song.getSongId())) {
            myHandler.removeMessages(0);
            mPlayIv.setImageResource(R.drawable.ic_task_play);
        }
    }

    @Override
    protected void onMusicPrepare(Song song) {
        super.onMusicPrepare(song);
        if (mSong != null && mSong.getSongId().equals(song.getSongId())) {
            // Shows the pause icon early while the song prepares; polling starts only in
            // onMusicPlay.
            mPlayIv.setImageResource(R.drawable.ic_task_pause);
        }
    }

    @Override
    protected void onMusicNone() {
        super.onMusicNone();
        // These callbacks carry no song, so they stop polling and reset the icon whatever was
        // playing.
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
    protected void onMusicCompletion(Song song) {
        super.onMusicCompletion(song);
        if (mSong == null || song == null || !song.getSongId().equals(mSong.getSongId())) {
            return;
        }
        myHandler.removeMessages(0);
        mPlayIv.setImageResource(R.drawable.ic_task_play);
        // On completion the bar jumps to its max and the position text copies the duration text,
        // so the end shows in full even if the last poll came just before it.
        mSb.setProgress(mSb.getMax());
        mSongPosTv.setText(mSongDurTv.getText().toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the pending poll message so the loop does not run after the fragment is
        // destroyed.
        myHandler.removeMessages(0);
        myHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessonTaskEvent(LessonTaskEvent event) {
        switch (event.getEventType()) {
            case LessonTaskEvent.EVENT_LISTEN_DONE:
                Song song = event.getSong();
                if (mTaskToday == null || song == null) {
                    return;
                }
                // Only a listen-done event whose song belongs to this task id marks it done;
                // events for other tasks are ignored.
                if (mTaskToday.getTaskId() == song.getTaskId()) {
                    onTaskFinish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 更新进度，由Handler调用
     */
    public void refreshProgress() {
        // Called by MyHandler on each poll; the duration is applied only when positive, so until
        // the player reports a length the previous max stays.
        int pos = GlobalVar.PLAYER_MANAGER.position();
        mSongPosTv.setText(DateUtils.formatTime(pos));
        mSb.setProgress(pos);

        int dur = GlobalVar.PLAYER_MANAGER.duration();
        if (dur > 0) {
            mSongDurTv.setText(DateUtils.formatTime(dur));
            mSb.setMax(dur);
        }
    }

    //handler管理
    private final MyHandler myHandler = new MyHandler(this);

    /**
     * Static with a WeakReference so queued messages do not hold the fragment. Each message
     * refreshes the views and posts the next one 300 ms later, until removeMessages(0) clears it
     * or the fragment is gone.
     */
    private static class MyHandler extends Handler {
        WeakReference<TaskTodayListenFragment> weakReference;

        MyHandler(TaskTodayListenFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TaskTodayListenFragment fragment = weakReference.get();
            // When the fragment has been collected or is being removed, nothing is posted again
            // and the loop ends.
            if (fragment != null && !fragment.isRemoving()) {
                fragment.refreshProgress();
                sendEmptyMessageDelayed(0, 300);
            }
        }
    }

    private void getSongBySongId() {
        // Loads by the logged-in user's id and the song id stored in the task.
        mViewModel.loadSong(UserViewModel.getLoginUserId(), mTaskToday.getSongId());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by refreshProgress also calls this with fromUser false; only drags by the
        // user seek, so polling does not feed back into the player.
        if (fromUser) {
            GlobalVar.PLAYER_MANAGER.seekTo(progress);
            mSongPosTv.setText(DateUtils.formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Playback pauses while the thumb is dragged and resumes in onStopTrackingTouch.
        GlobalVar.PLAYER_MANAGER.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Song cur = GlobalVar.PLAYER_MANAGER.getSong();
        // If the player holds a different song than the task song, that current song goes through
        // MusicUtils.startOrPause; otherwise the player just resumes.
        if (mSong != null && cur != null && !mSong.getSongId().equals(cur.getSongId())) {
            MusicUtils.startOrPause(cur);
        } else {
            GlobalVar.PLAYER_MANAGER.play();
        }
    }

    @Override
    public void onChanged(@Nullable ResultData<Song> songResultData) {
        // Only SUCCESS updates the views; any other status leaves them as they are.
        switch (songResultData.getNetStatus()) {
            case SUCCESS:
                mSong = songResultData.getData();
                // Tags the loaded song with this task's id and day so it carries which task and
                // day it belongs to.
                mSong.setTaskId(mTaskToday.getTaskId());
                mSong.setTaskDay(mDay);
                mSongNameTv.setText(mSong.getSongName());
                mSongImgSdv.setImageURI(mSong.getLargeImg());
                mSongDurTv.setText(DateUtils.formatTime(mSong.getSongTime()));
                // If the player already holds this song, the bar, times and icon are brought up to
                // date at once.
                isTaskSong();
                break;
            default:
                break;
        }
    }
}
