/*
 * Shows one daily task as either a book to record or a song to play, chosen by the task's song
 * status. The book path fetches the book and sends a play tap to the recording activity. The song
 * path fetches the song, shows a seek bar and controls the app-wide player in
 * QTApplication.PLAYER_MANAGER. Both network callbacks fill mBook or mSong later, so a play tap
 * does nothing until a fetch has succeeded. While this song is playing, MyHandler reruns
 * refreshProgress every 300 ms. The player callbacks below start that loop on play and stop it on
 * pause, none, error, completion and destroy.
 */
package com.fendevel.qmtt.main.fragment.task;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.task.QTTaskToday;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.book.QTRecordingBookActivity;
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

/**
 * 任务模块-今日阅读/录制
 */
@ContentView(R.layout.fragment_task_today_read)
public class QTTaskTodayReadFragment extends QTBaseFragment implements SeekBar.OnSeekBarChangeListener {
    @ViewInject(R.id.task_read_today_song_img_sdv)
    private SimpleDraweeView mSongImgSdv;
    @ViewInject(R.id.task_read_today_song_name_tv)
    private TextView mSongNameTv;
    @ViewInject(R.id.task_read_today_finish_tv)
    private TextView mDoneCountTv;
    @ViewInject(R.id.task_read_today_song_pos_tv)
    private TextView mSongPosTv;
    @ViewInject(R.id.task_read_today_song_dur_tv)
    private TextView mSongDurTv;
    @ViewInject(R.id.task_read_today_song_sb)
    private SeekBar mSb;
    @ViewInject(R.id.task_read_today_done_iv)
    private ImageView mTaskDoneIv;
    @ViewInject(R.id.task_read_today_play_iv)
    private ImageView mPlayIv;

    /**
     * Comes from the fragment arguments. For a given task only one of mBook or mSong is requested,
     * so the other stays null.
     */
    private QTTaskToday mTaskToday;
    private QTBook mBook;
    private QTSong mSong;
    // 静态Handler类，通过弱引用持有Fragment，避免内存泄露
    private final MyHandler myHandler = new MyHandler(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must not be null here, or this line throws. If the parcelable is missing,
        // nothing is fetched and the play button does nothing.
        mTaskToday = getArguments().getParcelable("intent_task_today");

        if (mTaskToday != null) {
            // Only the exact string "0" picks the book path. Any other value, null included, picks
            // the song path.
            if ("0".equals(mTaskToday.getSongStatus())) {
                // 阅读漫画
                getBookByBookId();
            } else {
                // 录制歌曲
                getSongBySongId();
            }
        }

        mSb.setOnSeekBarChangeListener(this);
    }

    /**
     * 有漫画时跳转至录制页面，否则播放/暂停歌曲
     */
    @Event(R.id.task_read_today_play_iv)
    private void onRecordClick(View view) {
        // The book is checked first. If neither fetch has succeeded yet, because it is pending or
        // failed, the tap is ignored.
        if (mBook != null) {
            Intent intent = new Intent(getActivity(), QTRecordingBookActivity.class);
            intent.putExtra("intent_book", mBook);
            intent.putExtra("intent_task_today", mTaskToday);
            startActivity(intent);
        } else if (mSong != null) {
            // Wraps the song in a one-item list, so this song is the whole queue handed to the
            // player.
            ArrayList<QTSong> songs = new ArrayList<>();
            songs.add(mSong);
            MusicUtils.startOrPausePlay(songs, mSong);
        }
    }

    /**
     * 请求漫画数据
     */
    private void getBookByBookId() {
        // The book id is read from getSongId, the same field the song path uses. Errors are
        // ignored, so the view keeps its layout defaults.
        QTHttpUtils.getBookById(mTaskToday.getSongId(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<QTBook> resultData = GSonHelper.json2CartoonBook(response);
                // Only state 1 counts as success. Any other state leaves mBook null, so taps stay
                // ignored.
                if (resultData.getState() == 1) {
                    mBook = resultData.getData();
                    mSongNameTv.setText(mBook.getBookName());
                    mSongImgSdv.setImageURI(mBook.getPressBookImg());
                    mDoneCountTv.setText(mTaskToday.getCompletePersonCount() + "人已完成任务");
                }
            }
        });
    }

    /**
     * 请求歌曲数据
     */
    private void getSongBySongId() {
        // An id of 0 skips the request entirely, so the seek bar, times and done icon stay hidden.
        if (mTaskToday.getSongId() != 0) {
            QTHttpUtils.getSongById(mTaskToday.getSongId(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    QTResultData<QTSong> resultData = GSonHelper.json2Song(response, -1, "");
                    if (resultData.getState() == 1) {
                        mDoneCountTv.setText(mTaskToday.getCompletePersonCount() + "人已完成");
                        mSong = resultData.getData();
                        // Tags the song with the task id, the day and type 1 before it can reach
                        // the player through onRecordClick.
                        mSong.setTaskId(mTaskToday.getTaskId());
                        mSong.setTaskDay(mTaskToday.getDay());
                        mSong.setTaskType(1);
                        mSongPosTv.setVisibility(View.VISIBLE);
                        mSongDurTv.setVisibility(View.VISIBLE);
                        mSongDurTv.setText(HelpTools.formatPlayTime(mSong.getSongTime()));
                        mSb.setVisibility(View.VISIBLE);
                        mTaskDoneIv.setVisibility(View.VISIBLE);
                        // This max comes from the song's own time. If the player is already on
                        // this song, isRecordSong and refreshProgress overwrite it with player
                        // values.
                        mSb.setMax((int) mSong.getSongTime());
                        mSongNameTv.setText(mSong.getSongName());
                        mSongImgSdv.setImageURI(mSong.getLargeImg());
                        mPlayIv.setImageResource(R.drawable.ic_task_play);

                        // Called only after mSong is set, because isRecordSong compares against
                        // it. This covers a song that was already playing before the view opened.
                        isRecordSong();
                    }
                }
            });
        }
    }

    /**
     * 当前播放的是这首歌时，同步播放进度和状态
     */
    private void isRecordSong() {
        QTSong song = QTApplication.PLAYER_MANAGER.getSong();
        if (song != null && mSong != null) {
            // Songs are matched by id, not by reference, so a copy of this song held by the player
            // still matches.
            if (song.getSongId().equals(mSong.getSongId())) {
                int pos = QTApplication.PLAYER_MANAGER.position();
                mSongDurTv.setText(HelpTools.formatPlayTime(song.getSongTime()));
                mSb.setMax((int) song.getSongTime());
                mSongPosTv.setText(HelpTools.formatPlayTime(pos));
                mSb.setProgress(pos);

                if (QTApplication.PLAYER_MANAGER.getPlayState() == QTServiceManager.STATE_PLAY) {
                    mPlayIv.setImageResource(R.drawable.ic_task_pause);
                    // Starts the refresh loop. Each handled message schedules the next one.
                    myHandler.sendEmptyMessage(0);
                } else {
                    mPlayIv.setImageResource(R.drawable.ic_task_play);
                }
            }
        }
    }

    /**
     * Gates the seek bar listeners, so dragging never seeks or pauses a different song that the
     * player may hold.
     */
    private boolean isCurrentSong() {
        QTSong song = QTApplication.PLAYER_MANAGER.getSong();
        return song != null && mSong != null && song.getSongId().equals(mSong.getSongId());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // refreshProgress calls setProgress, which also fires this callback with fromUser false.
        // That case is ignored, so polling never triggers a seek.
        if (fromUser && isCurrentSong()) {
            QTApplication.PLAYER_MANAGER.seekTo(progress);
            mSongPosTv.setText(HelpTools.formatPlayTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pauses while the thumb is dragged so playback doesn't move under it. onStopTrackingTouch
        // then calls play on release.
        if (isCurrentSong()) {
            QTApplication.PLAYER_MANAGER.pause();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (isCurrentSong()) {
            QTApplication.PLAYER_MANAGER.play();
        }
    }

    /**
     * 刷新进度信息
     */
    public void refreshProgress() {
        // Reads both position and duration from the player rather than from mSong. It runs every
        // 300 ms while the loop is active, and also resets the seek bar max each time.
        int pos = QTApplication.PLAYER_MANAGER.position();
        mSongPosTv.setText(HelpTools.formatPlayTime(pos));
        mSb.setProgress(pos);

        int dur = QTApplication.PLAYER_MANAGER.duration();
        mSongDurTv.setText(HelpTools.formatPlayTime(dur));
        mSb.setMax(dur);
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        super.onMusicPlay(song);

        // Only events for this task's song change the button. Play also restarts the refresh loop.
        if (mSong != null && mSong.getSongId().equals(song.getSongId())) {
            mPlayIv.setImageResource(R.drawable.ic_task_pause);
            myHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onMusicPause(QTSong song) {
        super.onMusicPause(song);

        if (mSong != null && mSong.getSongId().equals(song.getSongId())) {
            // Removing what 0 drops the pending step, which ends the loop.
            myHandler.removeMessages(0);
            mPlayIv.setImageResource(R.drawable.ic_task_play);
        }
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        super.onMusicPrepare(song);

        if (mSong != null && mSong.getSongId().equals(song.getSongId())) {
            // Shows the pause icon as soon as this song is preparing. The refresh loop only starts
            // in onMusicPlay.
            mPlayIv.setImageResource(R.drawable.ic_task_pause);
        }
    }

    @Override
    protected void onMusicNone() {
        super.onMusicNone();
        // Unlike the song-specific callbacks, none and error stop the loop and reset the icon
        // whatever song they concern.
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
        if (mSong != null && song != null && song.getSongId().equals(mSong.getSongId())) {
            myHandler.removeMessages(0);
            mPlayIv.setImageResource(R.drawable.ic_task_play);
            // Snaps the bar to its max and copies the duration text into the position text. The
            // display then shows the full length instead of the last polled position, which is up
            // to 300 ms behind.
            mSb.setProgress(mSb.getMax());
            mSongPosTv.setText(mSongDurTv.getText().toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending step, so no refresh runs against a destroyed view.
        myHandler.removeMessages(0);
    }

    /**
     * Static, and holds the fragment only weakly, so pending messages don't keep the fragment
     * alive.
     */
    private static class MyHandler extends Handler {
        WeakReference<QTTaskTodayReadFragment> weakReference;

        MyHandler(QTTaskTodayReadFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QTTaskTodayReadFragment fragment = weakReference.get();
            // Each message refreshes the view and then queues the next one 300 ms later. The loop
            // runs until removeMessages(0) is called, the fragment is being removed, or the
            // fragment has been garbage-collected.
            if (fragment != null && !fragment.isRemoving()) {
                fragment.refreshProgress();
                this.sendEmptyMessageDelayed(0, 300);
            }
        }
    }

}
