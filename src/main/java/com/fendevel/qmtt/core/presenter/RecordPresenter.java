/*
 * Drives a segmented MP3 recording screen through one int state machine, mRecordState: each user
 * action (record, cut, play/pause, next, select photo) moves the state, and dispatchStateEvent
 * reports the new state to the IRecordView. Each recording run writes its own file to mSongFiles,
 * and its duration goes to mSongTimes when it stops. Cut removes the last pair, playback walks the
 * files in order with one reused MediaPlayer, and next joins all files into one MP3 before opening
 * the upload screen. A main-looper Handler polls while recording or playing to report progress and
 * to end recording at MAX_TIME_SECONDS. onDestroy stops recording, deletes the segment files and
 * releases the player.
 */
package com.fendevel.qmtt.core.presenter;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.czt.mp3recorder.MP3Recorder;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.GlobalVar;
import com.fendevel.qmtt.core.activity.record.RecordUploadActivity;
import com.fendevel.qmtt.core.dialog.BottomMenu;
import com.fendevel.qmtt.core.dialog.ConfirmDialog;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.view.IRecordView;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.task.TaskToday;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.DateUtils;
import com.fendevel.qmtt.utils.DeviceUtils;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.HelpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.xutils.common.util.DensityUtil;

public class RecordPresenter {

    /**
     * Replaced by a new recorder for each segment in startRecording; null until the first start,
     * which onDestroy checks before stopping.
     */
    private MP3Recorder mRecorder;

    /**
     * Segment files in recording order; entry i pairs with mSongTimes entry i once that segment
     * has stopped. Names use the list size at start, so after a cut the next segment reuses the
     * freed name.
     */
    private final LinkedList<File> mSongFiles = new LinkedList<>();

    /**
     * Duration in ms of each stopped segment; the segment being recorded has no entry yet.
     */
    private final LinkedList<Long> mSongTimes = new LinkedList<>();

    public static final int MAX_TIME_SECONDS = 1200;//最长录音时间(秒)

    /**
     * Computed once from the constant above, so 1200 seconds gives "20:00".
     */
    private final String maxTime = getTime(MAX_TIME_SECONDS);

    /**
     * Wall-clock ms when the current segment started; 0 means no segment has ever started, which
     * the start-failure path and both duration getters rely on.
     */
    private long mStartTime;

    /**
     * The state values are not in step order; only equality against these constants matters.
     */
    private int mRecordState = STATE_INIT;

    public static final int STATE_INIT = 0;

    public static final int STATE_RECORDING = 1;

    public static final int STATE_FINISH = 2;

    public static final int STATE_PLAYING = 5;

    public static final int STATE_RECORD_PAUSE = 3;//录制暂停，可进行试听、下一步操作

    public static final int STATE_PLAY_PAUSE = 6;

    public static final int STATE_CUT = 4;//剪切后，不能操作下一步，只能录制或者播放

    public static final int ACTION_BGM = 4;

    /**
     * Fixed at construction, so every segment and the joined output of one presenter share this
     * 14-digit timestamp prefix.
     */
    private String mDateStr;

    private IRecordView mView;

    /**
     * Only a positive microphone check is cached; a negative result is checked again on the next
     * call.
     */
    private boolean mHasPermission;

    /**
     * Index into mSongFiles of the segment being played; dispatchStateEvent resets it for CUT,
     * FINISH, INIT and RECORDING, while both pause states keep it.
     */
    private int mPlayIndex;

    private MediaPlayer mMediaPlayer;

    public RecordPresenter(IRecordView view) {
        this.mView = view;
        GlobalVar.PLAYER_MANAGER.pause();
        // Pauses the app-wide player so its audio does not play over the recording.
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        mDateStr = mDateFormat.format(new Date());

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.reset();
        mPlayIndex = 0;
    }

    public void recordEvent() {
        // Reaching the limit forces FINISH before the branches, so from any state the button then
        // only calls doMainWhenFinish; e.g. segments of 700 s and 500 s total 1200.
        if (getRecordTotalSeconds() >= MAX_TIME_SECONDS) {
            mRecordState = STATE_FINISH;
        }
        if (mRecordState == STATE_INIT) {//初始化状态
            mRecordState = STATE_RECORDING;
            startRecording();
        } else if (mRecordState == STATE_RECORDING) {//正在录制状态
            mRecordState = STATE_RECORD_PAUSE;
            stopRecording();
        } else if (mRecordState == STATE_RECORD_PAUSE) {//录制暂停状态，继续录制
            mRecordState = STATE_RECORDING;
            startRecording();
        } else if (mRecordState == STATE_PLAYING) {//播放状态
            mRecordState = STATE_RECORDING;
            stopPlayRecord();
            startRecording();
        } else if (mRecordState == STATE_CUT) {
            mRecordState = STATE_RECORDING;//前提容器里有记录
            stopPlayRecord();
            startRecording();
        } else if (mRecordState == STATE_FINISH) {
            mView.doMainWhenFinish();
        } else if (mRecordState == STATE_PLAY_PAUSE) {//播放暂停状态，继续录制
            mRecordState = STATE_RECORDING;
            stopPlayRecord();
            startRecording();
        }
        // If startRecording failed, it has already reset the state, so this dispatch reports INIT
        // or RECORD_PAUSE rather than RECORDING.
        dispatchStateEvent();
    }

    /**
     * Cutting takes two presses: the first enters CUT, the second deletes the last segment. With
     * segments of 700 s and 500 s (FINISH), two presses leave 700 s, below the limit, so the state
     * becomes RECORD_PAUSE. Presses in INIT, RECORDING or PLAYING change nothing but still
     * dispatch.
     */
    public void cut() {
        if (mRecordState == STATE_RECORD_PAUSE || mRecordState == STATE_PLAY_PAUSE || mRecordState == STATE_FINISH) {//录制暂停、播放暂停或录制完成状态
            mRecordState = STATE_CUT;//切换到剪切状态
        } else if (mRecordState == STATE_CUT) {//剪切状态
            cutLast();
            if (getRecordTotalSeconds() >= MAX_TIME_SECONDS) {
                mRecordState = STATE_FINISH;
            } else {
                mRecordState = STATE_RECORD_PAUSE;
            }
        }
        dispatchStateEvent();
    }

    /**
     * Needs the cover image file on disk first; otherwise a dialog leads to the photo menu.
     * onComplete's result is not checked, and the dispatch only repeats the unchanged state.
     */
    public void next(Activity activity, String songImgPath, boolean fromWeb, TaskToday taskToday, int activityId, Book book) {
        if (!FileUtils.isFileExists(songImgPath)) {//如果没有图片
            showNonePicDialog(activity);
        } else {
            onComplete(activity, songImgPath, fromWeb, taskToday, activityId, book);
            dispatchStateEvent();
        }
    }

    public void pauseOrPlay() {
        if (mRecordState == STATE_RECORD_PAUSE || mRecordState == STATE_FINISH) {//录音暂停状态或者录音完成状态
            // The state is dispatched before playRecord because playRecord may switch at once to
            // RECORD_PAUSE when there is nothing to play.
            mRecordState = STATE_PLAYING;
            dispatchStateEvent();
            playRecord();
        } else if (mRecordState == STATE_PLAYING) {//播放状态则暂停
            mRecordState = STATE_PLAY_PAUSE;
            mMediaPlayer.pause();
            dispatchStateEvent();
        } else if (mRecordState == STATE_PLAY_PAUSE) {
            mRecordState = STATE_PLAYING;
            // Resumes the same segment at its paused position, since PLAY_PAUSE keeps mPlayIndex.
            mMediaPlayer.start();
            dispatchStateEvent();
            mHandler.sendEmptyMessage(0);
        } else if (mRecordState == STATE_CUT) {
            mRecordState = STATE_PLAYING;
            dispatchStateEvent();
            playRecord();
        }
    }

    /**
     * Pauses what is running before the menu opens: a recording segment is stopped and its time
     * stored, and playback is paused. Other states are left as they are.
     */
    public void selectPhoto(Activity activity) {

        switch (mRecordState) {
            case STATE_RECORDING:
                mRecordState = STATE_RECORD_PAUSE;
                stopRecording();
                break;
            case STATE_PLAYING:
                mRecordState = STATE_PLAY_PAUSE;
                mMediaPlayer.pause();
                break;
        }
        dispatchStateEvent();
        showSelectPhotoMenu(activity);
    }

    /**
     * Reports through hasRecordPermission on the view rather than returning a value.
     */
    public void isHasPermission() {
        if (mHasPermission) {
            mView.hasRecordPermission(true);
        } else {
            boolean isPermission = DeviceUtils.checkMicState();
            if (isPermission) {
                mHasPermission = true;
                mView.hasRecordPermission(true);
            } else {
                mHasPermission = false;
                mView.hasRecordPermission(false);
            }
        }
    }

    public void onDestroy() {
        // Cleared first so that any Handler message still queued finds no view and stops its
        // polling loop.
        mView = null;
        if (mRecordState == STATE_RECORDING && mRecorder != null) {
            stopRecording();
        }
        // Only segment files are deleted; the joined file named mDateStr.mp3 is not in this list
        // and stays.
        FileUtils.delFiles(mSongFiles);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * PLAYING and RECORDING post message 0, which starts the Handler's polling loop. Requires
     * mView to be non-null.
     */
    private void dispatchStateEvent() {
        switch (mRecordState) {
            case STATE_PLAYING:
                mView.onStatePlaying();
                mHandler.sendEmptyMessage(0);
                break;
            case STATE_PLAY_PAUSE:
                mView.onStatePlayPause();
                break;
            case STATE_CUT:
                mView.onStateCut();
                mPlayIndex = 0;
                break;
            case STATE_FINISH:
                mView.onStateFinish();
                mPlayIndex = 0;
                break;
            case STATE_INIT:
                mView.onStateInit();
                mPlayIndex = 0;
                break;
            case STATE_RECORDING:
                mView.onStateRecording();
                mHandler.sendEmptyMessage(0);
                mPlayIndex = 0;
                break;
            case STATE_RECORD_PAUSE:
                mView.onStateRecordPause();
                break;
        }
    }

    private void startRecording() {
        try {
            // Without an SD card the method goes straight to the state reset below without calling
            // onStartRecordFail.
            if (HelpUtils.isSDCardExist()) {
                // With two segments already kept, the new file is "<mDateStr>_2.mp3" under
                // PATH_AUDIO; a leftover file of that name is deleted first.
                String pathStr = mDateStr + "_" + mSongFiles.size()
                        + ".mp3";
                final File mCurrentFile = new File(GlobalVar.PATH_AUDIO
                        + File.separator + pathStr);
                FileUtils.deleteFile(GlobalVar.PATH_AUDIO
                        + File.separator + pathStr);
                mRecorder = new MP3Recorder(mCurrentFile);
                mRecorder.start();
                // The file is added only once recording has started, so a failed start leaves
                // mSongFiles in step with mSongTimes.
                mSongFiles.addLast(mCurrentFile);
                mStartTime = System.currentTimeMillis();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mView.onStartRecordFail();
        }
        // A failed start goes back to the state before any start, or to the paused state (the
        // playback the caller stopped stays stopped), so no running segment is counted.
        mRecordState = mStartTime == 0 ? STATE_INIT : STATE_RECORD_PAUSE;
    }

    private void stopPlayRecord() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    /**
     * Duration is wall-clock time since mStartTime: a start at t and a stop at t+4500 stores 4500
     * ms.
     */
    private void stopRecording() {
        try {
            mRecorder.stop();
            mSongTimes.addLast(System.currentTimeMillis() - mStartTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays segments back to back: each completion increments mPlayIndex and calls this again.
     * With no files, or past the last one, the index goes back to 0 and the state becomes
     * RECORD_PAUSE, even when the limit was reached.
     */
    private void playRecord() {
        if (mSongFiles.size() == 0 || mPlayIndex > mSongFiles.size() - 1) {
            mPlayIndex = 0;
            mRecordState = STATE_RECORD_PAUSE;
            dispatchStateEvent();
            return;
        }
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mSongFiles.get(mPlayIndex).getAbsolutePath());
            // prepare() is synchronous, so start() runs only on a loaded file.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mPlayIndex++;
                    playRecord();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the segments were joined, the Song was built and the upload screen
     * was started.
     */
    private boolean onComplete(Activity activity, String songImgPath, boolean fromWeb, TaskToday taskToday, int activityId, Book book) {
        boolean isSuccess = false;
        if (mSongFiles.size() != 0) {
            // The joined file has no "_n" suffix, so it never collides with a segment file name.
            String targetFileStr = GlobalVar.PATH_AUDIO + File.separator + mDateStr
                    + ".mp3";
            isSuccess = combine(targetFileStr, mSongFiles);
            if (!isSuccess) {
                mView.onCombineAudioFail();
            } else {
                Song song = createRecord(activity, songImgPath, targetFileStr);
                if (song != null) {
                    Intent intent = new Intent(activity, RecordUploadActivity.class);
                    intent.putExtra("intent_song", song);
                    intent.putExtra("intent_activity_id", activityId);
                    intent.putExtra("from_web", fromWeb);
                    if (taskToday != null) {
                        song.setTaskId(taskToday.getTaskId());
                        song.setTaskDay(taskToday.getDay());
                    }
                    if (book != null) {
                        intent.putExtra("intent_book", book);
                        song.setBookId(book.getBookId());
                        song.setSongName(book.getBookName());
                    }
                    // The extras are also nested as a Bundle under "data", so the receiver can
                    // read them either way.
                    intent.putExtra("data", intent.getExtras());
                    activity.startActivity(intent);
                    isSuccess = true;
                }
            }
        }
        return isSuccess;
    }

    /**
     * Returns null and notifies the view, or shows the cover dialog, when the joined audio or the
     * image is missing. songTime is in ms from getRecordTotalMileSeconds.
     */
    private Song createRecord(Activity activity, String songImgPath, String targetFileStr) {
        Song song = null;
        User user = UserViewModel.getLoginUser();
        File recordFile = new File(targetFileStr);
        File picFile = new File(songImgPath);
        if (!FileUtils.isFileExists(targetFileStr)) {//如果没有找到音频文件
            mView.onAudioNotFound();
        } else if (!FileUtils.isFileExists(songImgPath)) {//如果没有图片
            showNonePicDialog(activity);
        } else {
            song = new Song();
            song.setAuthor(user.getNickname());
            song.setSongTime(getRecordTotalMileSeconds());
            song.setCreateTime(DateUtils.formatData("yyyy-MM-dd HH:mm:ss"));
            song.setSongImg(picFile.getAbsolutePath());
            song.setSongFileSize(recordFile.length());
            song.setSongFileUrl(recordFile.getAbsolutePath());
            song.setSource(101);
            song.setUserId(user.getUserId());
            song.setUser(user);
        }
        return song;
    }

    /**
     * The OK button opens the photo menu; the cancel label gets no listener here.
     */
    private void showNonePicDialog(Activity activity) {
        final ConfirmDialog dialog = new ConfirmDialog(activity, "您还没有上传封面图呢！",
                "美美哒封面图会让你更有人气哟", "上传封面图", "取消");
        dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
            @Override
            public void onClick() {
                showSelectPhotoMenu(activity);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A bottom-aligned menu: gallery and camera items call back into the view, and every item
     * dismisses the menu.
     */
    private void showSelectPhotoMenu(Activity activity) {
        final BottomMenu mMenu = new BottomMenu(activity);
        LayoutInflater mInflater = LayoutInflater.from(activity);

        mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View menuView = mInflater.inflate(R.layout.view_new_songs_menu, null);
        mMenu.setContentView(menuView);
        Window window = mMenu.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);
        mMenu.setFirstMenuItemInfo(R.string.improve_menu_gallery, R.drawable.improve_menu_gallery);
        mMenu.setSecondMenuItemInfo(R.string.improve_menu_take_photo, R.drawable.improve_menu_take_photo);
        mMenu.setFirstMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.onPickPhotoClick();
                mMenu.dismiss();
            }
        });
        mMenu.setSecondMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.onTakePhotoClick();
                mMenu.dismiss();
            }
        });

        mMenu.setCancelMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.dismiss();
            }
        });

        mMenu.setMenuEnabled(true, true, false, false);
        mMenu.show();
        // Padding and width are set after show(), stretching the window to the full screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtil.getScreenWidth();
        window.setAttributes(lp);

    }

    /**
     * Deletes the last segment's file from disk and drops its file and time entries; with no
     * segments left the view gets onCutNoMore.
     */
    private void cutLast() {
        if (mSongFiles.isEmpty()) {
            mView.onCutNoMore();
        } else {
            FileUtils.deleteFile(mSongFiles.getLast().getAbsolutePath());
            if (mSongFiles.size() > 0) {
                mSongFiles.removeLast();
            }
            if (mSongTimes.size() > 0) {
                mSongTimes.removeLast();
            }
        }
    }

    /**
     * 获取当前录音的总时长（秒）
     */
    public int getRecordTotalSeconds() {
        long totalTime = 0;
        for (Long time : mSongTimes) {
            totalTime += time;
        }
        long curTime = 0;
        if (mStartTime != 0 && mRecordState != STATE_RECORD_PAUSE && mRecordState != STATE_FINISH
                && mRecordState != STATE_CUT && mRecordState != STATE_PLAYING && mRecordState != STATE_PLAY_PAUSE) {
            curTime = (System.currentTimeMillis() - mStartTime);
        }
        return (int) ((totalTime + curTime) / 1000);
    }

    /**
     * 获取当前录音的总时长(毫秒)
     */
    private long getRecordTotalMileSeconds() {
        long totalTime = 0;
        for (Long time : mSongTimes) {
            totalTime += time;
        }
        long curTime = 0;
        // As in getRecordTotalSeconds, the time since the last start is added to the stored
        // segment times only while recording.
        if (mStartTime != 0 && mRecordState != STATE_RECORD_PAUSE && mRecordState != STATE_FINISH
                && mRecordState != STATE_CUT && mRecordState != STATE_PLAYING && mRecordState != STATE_PLAY_PAUSE) {
            curTime = (System.currentTimeMillis() - mStartTime);
        }
        return totalTime + curTime;
    }

    /**
     * Zero-pads to mm:ss, e.g. 75 gives "01:15"; minutes are not capped, so 6000 gives "100:00".
     */
    public String getTime(int seconds) {
        String timeStr;
        int min = seconds / 60;
        int second = seconds % 60;
        timeStr = (min < 10 ? "0" + min : min) + ":" + (second < 10 ? "0" + second : second);
        return timeStr;
    }

    /**
     * Runs on the main looper so view callbacks happen on the UI thread. Each message reposts
     * itself only while the state still matches, so a state change ends the loop.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mView != null) {
                // Polls every 100 ms while recording; at the limit it stops the segment and
                // dispatches FINISH, which posts nothing further.
                if (mRecordState == STATE_RECORDING) {
                    int curTime = getRecordTotalSeconds();
                    if (curTime >= MAX_TIME_SECONDS) {//达到录音时长
                        mRecordState = STATE_FINISH;
                        stopRecording();
                        dispatchStateEvent();
                    } else {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(), 100);
                    }
                    if (mRecorder != null) {
                        // Volume is reported as a 0–1 fraction, e.g. 1500 of a maximum 3000 gives
                        // 0.5; this still runs on the tick that reached the limit.
                        mView.onRecordListener(curTime, mRecorder.getVolume() * 1.0f / mRecorder.getMaxVolume());
                    }
                } else if (mRecordState == STATE_PLAYING) {//播放
                    // Polls every 500 ms while playing; the total is from stored segments only,
                    // since no segment is running.
                    int curTime = (int) getPlayingRecordTime() / 1000;
                    mView.onPlayListener(curTime, getRecordTotalSeconds());
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(), 500);
                }
            }
        }

    };

    public int getRecordState() {
        return mRecordState;
    }

    public String getMaxTime() {
        return maxTime;
    }

    /**
     * Returns the field itself, so changes by callers affect the cut and duration bookkeeping.
     */
    public List<Long> getSongTimes() {
        return mSongTimes;
    }

    /**
     * Adds the durations of the segments before mPlayIndex to the player position: times 4000 and
     * 6000 with index 1 and position 1500 give 5500 ms. When mPlayIndex is beyond the last stored
     * time, the loop adds nothing.
     */
    public long getPlayingRecordTime() {
        if (mSongTimes.size() == 0) {
            return 0;
        }
        int time = 0;
        for (int i = 0; i < mPlayIndex; i++) {
            if (mPlayIndex > mSongTimes.size() - 1) {
                break;
            }
            time += mSongTimes.get(i);
        }
        return time + mMediaPlayer.getCurrentPosition();
    }

    /**
     * 合并录音文件
     */
    private boolean combine(String outStr, List<File> inFiles) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        File outFile = new File(outStr);
        FileUtils.deleteFile(outStr);
        try {
            if (outFile.createNewFile()) {
                // Append mode begins from an empty file, since the output was just deleted and
                // created again.
                fos = new FileOutputStream(outStr, true);//追加
                for (int i = 0; i < inFiles.size(); i++) {
                    fis = new FileInputStream(inFiles.get(i));
                    fis.skip(2);
                    byte[] buffer = new byte[1024 * 1024];
                    int readCount = 0;
                    while ((readCount = fis.read(buffer)) != -1) {
                        fos.write(buffer, 0, readCount);
                    }
                }
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}
