/*
 * Shows one day's reading task and renders either a book to record or a song to play, depending on
 * the task's song status; the matching view model loads it and its observer fills the views. For a
 * song, the screen follows the global player: isRecordSong copies position and duration when the
 * player already holds the same song id. While playback runs, MyHandler calls refreshProgress
 * every 300 ms, and the BaseFragment music callbacks start or stop that loop after filtering on
 * song id. Dragging the seek bar pauses the player, seeks it and resumes it, but only when the
 * player's song is this task's song.
 */
package com.fendevel.qmtt.core.fragment.task;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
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
import com.fendevel.qmtt.core.activity.record.RecordFreeActivity;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.model.BookViewModel;
import com.fendevel.qmtt.core.model.SongViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.task.TaskToday;
import com.fendevel.qmtt.service.media.ServiceManager;
import com.fendevel.qmtt.utils.DateUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;

import java.lang.ref.WeakReference;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <pre>
 * 描述 : 任务日读书 Fragment
 *
 * </pre>
 */
@ContentView(R.layout.fragment_task_today_read)
public class TaskTodayReadFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {

    @ViewInject(R.id.task_read_today_song_img_sdv)
    private NetImageView mSongImgSdv;

    @ViewInject(R.id.task_read_today_song_name_tv)
    private TextView mSongNameTv;

    @ViewInject(R.id.task_read_today_play_iv)
    private ImageView mPlayIv;

    @ViewInject(R.id.task_read_today_song_pos_tv)
    private TextView mSongPosTv;

    @ViewInject(R.id.task_read_today_song_dur_tv)
    private TextView mSongDurTv;
    /**
     * Max and progress use the same units as the player's position and duration, so a dragged
     * value can go straight to seekTo.
     */
    @ViewInject(R.id.task_read_today_song_sb)
    // 任务歌曲播放进度条
    private SeekBar mSb;

    /**
     * Hidden until a song loads; the book path never shows it.
     */
    @ViewInject(R.id.task_read_today_done_iv)
    // 完成标识
    private ImageView mTaskDoneIv;

    @ViewInject(R.id.task_read_today_finish_tv)
    // 完成人数
    private TextView mDoneCountTv;

    /**
     * Both view models are scoped to this fragment, so their data goes when it does.
     */
    private BookViewModel mBookViewModel;

    private SongViewModel mSongViewModel;

    // 当日阅读任务
    private TaskToday mTaskToday;

    // 内容
    private Book mBook;
    // 歌曲
    private Song mSong;
    // 第几天
    private int mDay;
    // 更新进度的 Handler
    private final MyHandler myHandler = new MyHandler(this);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be created with an arguments bundle; the task may still be missing,
        // and then nothing is loaded.
        mTaskToday = getArguments().getParcelable("intent_task_today");
        // Falls back to day 1 when the argument is absent; the value is only stamped onto the
        // song.
        mDay = getArguments().getInt("task_day", 1);

        mBookViewModel = ViewModelProviders.of(this).get(BookViewModel.class);
        mBookViewModel.getBook().observe(this, mBookObs);

        mSongViewModel = ViewModelProviders.of(this).get(SongViewModel.class);
        mSongViewModel.getSong().observe(this, mSongObs);

        if (mTaskToday != null) {
            // A song status of "0" means the task's song id holds a book id. Any other status with
            // a zero id loads nothing, which leaves mBook and mSong null and makes the play button
            // do nothing.
            if ("0".equals(mTaskToday.getSongStatus())) {
                // 今日任务为录制内容
                mBookViewModel.loadBookById(mTaskToday.getSongId());
            } else if (mTaskToday.getSongId() != 0) {
                // 今日任务为播放歌曲
                mSongViewModel.loadSong(UserViewModel.getLoginUserId(), mTaskToday.getSongId());
            }
        }

        // 播放进度条监听
        mSb.setOnSeekBarChangeListener(this);

    }

    // 更新进度
    public void refreshProgress() {
        // Both values come from the player in the same units, so the bar and the two labels stay
        // in step.
        int progress = GlobalVar.PLAYER_MANAGER.position();
        mSongPosTv.setText(DateUtils.formatTime(progress));
        mSb.setProgress(progress);

        int duration = GlobalVar.PLAYER_MANAGER.duration();
        mSongDurTv.setText(DateUtils.formatTime(duration));
        mSb.setMax(duration);
    }

    @Event(R.id.task_read_today_play_iv)
    private void onRecordClick(View view) {
        // The book branch is checked first, so a recording task always opens the recorder.
        if (mBook != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("intent_book", mBook);
            bundle.putParcelable("intent_task_today", mTaskToday);
            Intent intent = new Intent(getActivity(), RecordFreeActivity.class);
            // The extras are nested in a Bundle under "data", so the receiving activity must read
            // them from there.
            intent.putExtra("data", bundle);
            startActivity(intent);
        } else if (mSong != null) {
            // Toggles playback only; the icon and the progress loop change later, when the
            // player's callbacks arrive.
            MusicUtils.startOrPause(mSong);
        }
    }

    // 监听内容观察者
    private Observer<ResultData<Book>> mBookObs = new Observer<ResultData<Book>>() {
        @Override
        public void onChanged(@Nullable ResultData<Book> resultData) {

            // Only SUCCESS is handled; any other status leaves the views as they were.
            switch (resultData.getNetStatus()) {
                case SUCCESS:
                    mBook = resultData.getData();
                    mSongNameTv.setText(mBook.getBookName());
                    mSongImgSdv.setImageURI(mBook.getPressBookImg());
                    // mTaskToday is non-null here because a load only starts when the task exists.
                    mDoneCountTv.setText(mTaskToday.getCompletePersonCount() + "人已完成任务");
                    break;
            }

        }
    };

    // 监听歌曲观察者
    private Observer<ResultData<Song>> mSongObs = new Observer<ResultData<Song>>() {
        @Override
        public void onChanged(@Nullable ResultData<Song> songResultData) {

            switch (songResultData.getNetStatus()) {
                case SUCCESS:
                    mDoneCountTv.setText(mTaskToday.getCompletePersonCount() + "人已完成");

                    mSong = songResultData.getData();
                    // Stamps the task id, the day and a task type of 1 onto the song before it can
                    // be passed to MusicUtils.startOrPause.
                    mSong.setTaskId(mTaskToday.getTaskId());
                    mSong.setTaskDay(mDay);
                    mSong.setTaskType(1);

                    // 显示播放时间
                    mSongPosTv.setVisibility(View.VISIBLE);
                    mSongDurTv.setVisibility(View.VISIBLE);
                    mSongDurTv.setText(DateUtils.formatTime(mSong.getSongTime()));

                    // 显示进度条
                    mSb.setVisibility(View.VISIBLE);
                    // 显示完成标志
                    mTaskDoneIv.setVisibility(View.VISIBLE);
                    // Scales the bar to the song's own length, so it is sized even before the
                    // player has touched this song.
                    mSb.setMax((int) mSong.getSongTime());

                    mSongNameTv.setText(mSong.getSongName());
                    mSongImgSdv.setImageURI(mSong.getLargeImg());
                    mPlayIv.setImageResource(R.drawable.ic_task_play);

                    // Picks up state when the player is already on this song, e.g. after the
                    // screen is reopened mid-track.
                    isRecordSong();
                    break;
            }

        }
    };

    // 判断是否正在播放当前歌曲
    private void isRecordSong() {
        Song songInfo = GlobalVar.PLAYER_MANAGER.getSong();
        if (songInfo == null || mSong == null) {
            return;
        }
        // Ids are compared with equals, so two different song objects with the same id count as
        // the same song.
        if (songInfo.getSongId().equals(mSong.getSongId())) {
            int progress = GlobalVar.PLAYER_MANAGER.position();

            mSongDurTv.setText(DateUtils.formatTime(songInfo.getSongTime()));
            mSb.setMax((int) songInfo.getSongTime());

            mSongPosTv.setText(DateUtils.formatTime(progress));
            mSb.setProgress(progress);

            // 2 表示正在播放
            if (GlobalVar.PLAYER_MANAGER.getPlayState() == ServiceManager.STATE_PLAY) {
                mPlayIv.setImageResource(R.drawable.ic_task_pause);
                // Starts the refresh loop; each message reschedules the next one.
                myHandler.sendEmptyMessage(0);

            } else {
                mPlayIv.setImageResource(R.drawable.ic_task_play);
            }
        }
    }

    // 播放器中是否为当前歌曲
    private boolean isCurrentSong() {
        Song songInfo = GlobalVar.PLAYER_MANAGER.getSong();
        // Same id test as isRecordSong, without touching the views; the seek-bar callbacks use it
        // to ignore drags on another song.
        return songInfo != null && mSong != null && songInfo.getSongId().equals(mSong.getSongId());
    }

    /**
     * 手动拖动进度条时调用的函数
     *
     * @param seekBar
     * @param progress
     * @param fromUser
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser filters out the setProgress calls from refreshProgress, which would otherwise
        // seek the player to its own position on every tick.
        if (fromUser && isCurrentSong()) {
            GlobalVar.PLAYER_MANAGER.seekTo(progress);
            mSongPosTv.setText(DateUtils.formatTime(progress));
        }
    }

    /**
     * 拖动进度条开始时使用，暂停播放
     *
     * @param seekBar
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (isCurrentSong()) {
            GlobalVar.PLAYER_MANAGER.pause();
        }
    }

    /**
     * 拖动进度条结束时使用，继续播放
     *
     * @param seekBar
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (isCurrentSong()) {
            GlobalVar.PLAYER_MANAGER.play();
        }
    }

    @Override
    protected void onMusicPlay(Song song) {
        super.onMusicPlay(song);
        // These callbacks fire for any song the player handles, so events for other ids are
        // ignored.
        if (mSong == null || !mSong.getSongId().equals(song.getSongId())) {
            return;
        }
        mPlayIv.setImageResource(R.drawable.ic_task_pause);
        myHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onMusicPause(Song song) {
        super.onMusicPause(song);
        if (mSong == null || !mSong.getSongId().equals(song.getSongId())) {
            return;
        }
        myHandler.removeMessages(0);
        mPlayIv.setImageResource(R.drawable.ic_task_play);
    }

    @Override
    protected void onMusicPrepare(Song song) {
        super.onMusicPrepare(song);
        if (mSong == null || !mSong.getSongId().equals(song.getSongId())) {
            return;
        }
        // Only the icon changes here; the progress loop starts in onMusicPlay.
        mPlayIv.setImageResource(R.drawable.ic_task_pause);
    }

    @Override
    protected void onMusicNone() {
        super.onMusicNone();
        // No song check: any move to the empty state stops the loop and resets the icon.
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
        // Fills the bar and copies the duration text into the position label, so the display ends
        // at full length even if the last tick fell short.
        mSb.setProgress(mSb.getMax());
        mSongPosTv.setText(mSongDurTv.getText().toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending tick so the loop stops with the fragment.
        myHandler.removeMessages(0);
    }

    /**
     * Static, and holds the fragment only weakly, so queued messages do not keep a destroyed
     * fragment alive.
     */
    private static class MyHandler extends Handler {

        WeakReference<TaskTodayReadFragment> weakReference;

        MyHandler(TaskTodayReadFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TaskTodayReadFragment fragment = weakReference.get();
            // Returning without rescheduling ends the loop when the fragment is gone or being
            // removed.
            if (fragment == null || fragment.isRemoving()) {
                return;
            }
            fragment.refreshProgress();
            // Ticks every 300 ms, so the position label changes at most about three times a
            // second.
            sendEmptyMessageDelayed(0, 300);
        }
    }

}
