/*
 * Drives a segmented MP3 recording screen as a state machine over the STATE_ constants, telling
 * IRecordView of each change. Every start writes a new segment file through MP3Recorder, and every
 * stop appends that segment's wall-clock length to mSongTimes. A cut deletes the last entry from
 * both lists. Playback walks the segments in order on one MediaPlayer, chaining them through its
 * completion listener. A main-looper Handler polls every 100 ms while recording, enforcing the
 * 20-minute cap, and every 500 ms while playing, to report progress. next() concatenates the
 * segments into one file and opens the upload screen with a Song built from it.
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
import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.core.activity.record.RecordUploadActivity;
import com.fendevel.qmtt.core.dialog.BottomMenu;
import com.fendevel.qmtt.core.dialog.ConfirmDialog;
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

/**
 * 录音Presenter
 */
public class QTRecordPresenter {


    public static final int ACTION_BGM = 4;

    public static final int STATE_INIT = 0;            //初始状态
    public static final int STATE_RECORDING = 1;        //正在录音中
    public static final int STATE_FINISH = 2;        //录制完成
    public static final int STATE_RECORD_PAUSE = 3;    //录音暂停状态
    public static final int STATE_CUT = 4;            //切段状态
    public static final int STATE_PLAYING = 5;        //正在播放录音
    public static final int STATE_PLAY_PAUSE = 6;        //播放录音暂停

    /**
     * 1200 seconds; getTime turns it into "20:00".
     */
    public static final int MAX_TIME_SECONDS = 20 * 60;    //最大录制时长（秒）
    /**
     * Formatted once in the constructor from MAX_TIME_SECONDS.
     */
    private final String maxTime;    //最大录制时长

    /**
     * Segments in recording order; entry i is meant to match mSongTimes entry i.
     */
    private final LinkedList<File> mSongFiles = new LinkedList<>();        //录音文件列表
    /**
     * Milliseconds from start to stop of each finished segment, measured with
     * System.currentTimeMillis.
     */
    private final LinkedList<Long> mSongTimes = new LinkedList<>();        //每个音频段的时长

    private MediaPlayer mMediaPlayer;                   //播放对象
    /**
     * Set back to 0 by dispatchStateEvent for CUT, FINISH, INIT and RECORDING, and advanced by the
     * completion listener.
     */
    private int mPlayIndex;                             //当前播放的录音片段索引
    private int mRecordState = STATE_INIT;                  //当前录制状态
    /**
     * Stays 0 until the first successful start; startRecording uses that to pick INIT or
     * RECORD_PAUSE after a failure.
     */
    private long mStartTime;                            //开始录制时间
    /**
     * Fixed for the presenter's lifetime, so segment names "<date>_<n>.mp3" and the merged
     * "<date>.mp3" share one prefix.
     */
    private String mDateStr;                            //当前时间字符串，用于生成最终文件名
    private MP3Recorder mRecorder;                      //录音对象
    /**
     * Only a positive check is cached here.
     */
    private boolean mHasPermission;                     //是否有录音权限

    private IRecordView mView;

    public QTRecordPresenter(IRecordView view) {
        mView = view;
        // Pauses the app-wide player before this screen records or plays anything.
        QmttApplication.PLAYER_MANAGER.pause();
        maxTime = getTime(MAX_TIME_SECONDS);
        // 14-digit timestamp pattern with no separators, used only as a file name prefix.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        mDateStr = format.format(new Date());
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.reset();
        mPlayIndex = 0;
    }

    /**
     * Main button. The cap check runs first, so once 1200 s are recorded any press ends in FINISH
     * and calls doMainWhenFinish instead of starting a new segment. INIT and RECORD_PAUSE start
     * recording, RECORDING pauses it, and PLAYING, CUT and PLAY_PAUSE stop the player and then
     * record.
     */
    public void recordEvent() {
        if (getRecordTotalSeconds() >= MAX_TIME_SECONDS) {
            mRecordState = STATE_FINISH;
        }
        if (mRecordState == STATE_INIT) {
            //初始状态（切换到录制状态）
            mRecordState = STATE_RECORDING;
            startRecording();
        } else if (mRecordState == STATE_RECORDING) {
            //正在录制状态(切换到录制暂停状态）
            mRecordState = STATE_RECORD_PAUSE;
            // stopRecording appends this segment's length to mSongTimes.
            stopRecording();
        } else if (mRecordState == STATE_RECORD_PAUSE) {
            //录制暂停状态（切换到录制状态）
            mRecordState = STATE_RECORDING;
            startRecording();
        } else if (mRecordState == STATE_PLAYING) {
            //播放状态（切换到录制状态）
            mRecordState = STATE_RECORDING;
            stopPlayRecord();
            startRecording();
        } else if (mRecordState == STATE_CUT) {
            mRecordState = STATE_RECORDING;
            stopPlayRecord();
            startRecording();
        } else if (mRecordState == STATE_FINISH) {
            //处理录制完成状态
            mView.doMainWhenFinish();
        } else if (mRecordState == STATE_PLAY_PAUSE) {
            mRecordState = STATE_RECORDING;
            stopPlayRecord();
            startRecording();
        }
        // startRecording may have reset the state after a failure, so the view is told the state
        // as it stands now; RECORDING also starts the polling handler.
        dispatchStateEvent();
    }

    /**
     * 切割
     */
    public void cut() {
        // Cutting takes two presses: from a paused or finished state the first press only enters
        // CUT, and a press while in CUT deletes the last segment. In RECORDING, PLAYING or INIT
        // nothing changes, but the view is sent the current state again.
        if (mRecordState == STATE_RECORD_PAUSE ||
                mRecordState == STATE_PLAY_PAUSE ||
                mRecordState == STATE_FINISH) {
            //录制暂停状态或录制播放暂停状态
            //切换到切割状态
            mRecordState = STATE_CUT;
        } else if (mRecordState == STATE_CUT) {
            //切割状态下执行切割
            cutLast();
            // Removing a segment normally brings the total under the cap and returns to
            // RECORD_PAUSE; FINISH remains only if 1200 s are still reached.
            if (getRecordTotalSeconds() >= MAX_TIME_SECONDS) {
                mRecordState = STATE_FINISH;
            } else {
                mRecordState = STATE_RECORD_PAUSE;
            }
        }
        dispatchStateEvent();
    }

    /**
     * 下一步，合成音频文件
     *
     * @param activity
     * @param songImg
     */
    public void next(Activity activity, String songImg, boolean isFromWeb, TaskToday todayTask, int activityId, Book book) {
        // Without a cover image the dialog offers the photo menu, and nothing is merged.
        if (!FileUtils.isFileExists(songImg)) {
            showNonePicDialog(activity);
        } else {
            onComplete(activity, songImg, isFromWeb, todayTask, activityId, book);
            // onComplete does not change mRecordState, so this re-sends the current state to the
            // view.
            dispatchStateEvent();
        }
    }

    /**
     * 播放/暂停操作（开始进行播放/暂停播放）
     */
    public void pauseOrPlay() {
        // The view hears PLAYING before playback begins. Playback starts at mPlayIndex, which is 0
        // after recording, finishing or cutting.
        if (mRecordState == STATE_RECORD_PAUSE || mRecordState == STATE_FINISH) {
            //录音暂停状态、录音结束状态，进行录音播放
            mRecordState = STATE_PLAYING;
            dispatchStateEvent();
            playRecord();
        } else if (mRecordState == STATE_PLAYING) {
            //播放状态，进行暂停播放
            mRecordState = STATE_PLAY_PAUSE;
            mMediaPlayer.pause();
            dispatchStateEvent();
        } else if (mRecordState == STATE_PLAY_PAUSE) {
            //暂停播放状态，恢复播放
            mRecordState = STATE_PLAYING;
            // Resumes the same segment at its paused position; polling had stopped because the
            // handler reschedules only while PLAYING.
            mMediaPlayer.start();
            dispatchStateEvent();     //更新播放暂停状态
            //记录总时长需要显示
            mHandler.sendEmptyMessage(0);
        } else if (mRecordState == STATE_CUT) {
            mRecordState = STATE_PLAYING;
            dispatchStateEvent();
            //切割状态，进行继续播放
            playRecord();
        }
    }

    /**
     * 选择图片
     *
     * @param activity
     */
    public void selectPhoto(Activity activity) {
        // Recording or playback is paused before the photo menu opens; any other state is left
        // unchanged.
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
     * 获取是否有录音权限
     */
    public void isHasPermission() {
        // A failed mic check is not cached, so it runs again on the next call.
        if (mHasPermission) {
            mView.hasRecordPermission(true);
        } else {
            boolean check = DeviceUtils.checkMicState();
            if (check) {
                mHasPermission = true;
                mView.hasRecordPermission(true);
            } else {
                mHasPermission = false;
                mView.hasRecordPermission(false);
            }
        }
    }

    /**
     * 销毁
     */
    public void onDestroy() {
        // Clearing mView first makes queued handler messages do nothing, since handleMessage
        // checks it. The segment files are deleted, but the merged output is not in mSongFiles and
        // stays on disk.
        mView = null;
        if (mRecordState == STATE_RECORDING) {
            stopRecording();
        }
        FileUtils.delFiles(mSongFiles);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Maps the state to one view callback. mPlayIndex is reset to 0 for CUT, FINISH, INIT and
     * RECORDING so the next playback starts at the first segment, and the pause states keep it so
     * playback can resume. PLAYING and RECORDING post a message that starts the polling loop.
     */
    private void dispatchStateEvent() {
        switch (mRecordState) {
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
            case STATE_PLAYING:
                mView.onStatePlaying();

                mHandler.sendEmptyMessage(0);
                break;
            case STATE_PLAY_PAUSE:
                mView.onStatePlayPause();
                break;
            case STATE_RECORD_PAUSE:
                mView.onStateRecordPause();
                break;
            case STATE_RECORDING:
                mView.onStateRecording();
                mHandler.sendEmptyMessage(0);
                mPlayIndex = 0;
                break;
        }
    }

    /**
     * Each message schedules the next only while the state is still RECORDING (every 100 ms) or
     * PLAYING (every 500 ms); in any other state the chain ends.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mView != null) {
                if (mRecordState == STATE_RECORDING) {
                    // Reaching 1200 s stops the recorder and moves to FINISH, and no further
                    // message is scheduled; the view still gets this last progress update.
                    int curTime = getRecordTotalSeconds();
                    if (curTime >= MAX_TIME_SECONDS) {
                        mRecordState = STATE_FINISH;
                        stopRecording();
                        dispatchStateEvent();
                    } else {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(), 100);// 每100毫秒执行一次
                    }
                    if (mRecorder != null) {
                        // Both values are cast to float so the ratio keeps its fraction, e.g. 30
                        // and 100 give 0.3.
                        mView.onRecordListener(curTime, (float) mRecorder.getVolume() / (float) mRecorder.getMaxVolume());
                    }
                } else if (mRecordState == STATE_PLAYING) {
                    // Milliseconds are truncated to whole seconds, e.g. 61500 gives 61.
                    int playTime = (int) getPlayingRecordTime() / 1000;
                    mView.onPlayListener(playTime, getRecordTotalSeconds());
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(), 500);// 每500毫秒执行一次
                }
            }
        }
    };

    /**
     * 开始录制
     */
    private void startRecording() {
        try {
            // Without an SD card nothing is recorded and onStartRecordFail is not called; control
            // falls through to the state reset below.
            if (HelpUtils.isSDCardExist()) {
                // The index is the current segment count, e.g. the third segment gets "_2". After
                // a cut the count drops and the next segment reuses the deleted segment's name, so
                // any leftover file of that name is removed first.
                String name = mDateStr + "_" + mSongFiles.size() + ".mp3";                        //音频段的文件名
                File file = new File(QmttApplication.PATH_AUDIO + File.separator + name);
                FileUtils.deleteFile(QmttApplication.PATH_AUDIO + File.separator + name);        //删除同名文件
                mRecorder = new MP3Recorder(file);
                mRecorder.start();
                // The file is listed only once the recorder has started, so a failed start or a
                // missing SD card leaves mSongFiles in step with mSongTimes.
                mSongFiles.addLast(file);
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

    /**
     * 停止播放
     */
    private void stopPlayRecord() {
        // Stop only; playRecord calls reset() before the player is used again.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    /**
     * 停止录制
     */
    private void stopRecording() {
        try {
            // The length is appended only if stop() does not throw.
            mRecorder.stop();
            mSongTimes.addLast(System.currentTimeMillis() - mStartTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放指定段录音
     */
    private void playRecord() {
        //播放完毕执行的方法
        if (mSongFiles.size() == 0 || mPlayIndex > mSongFiles.size() - 1) {
            mPlayIndex = 0;
            mRecordState = STATE_RECORD_PAUSE;
            dispatchStateEvent();
        } else {
            String filePath = mSongFiles.get(mPlayIndex).getAbsolutePath();
            try {
                // reset() is needed before setDataSource because the player may be stopped or
                // finished from an earlier segment; prepare() blocks until the file is ready.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(filePath);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                // Each completion advances the index and calls playRecord again, so segments play
                // back to back until the end branch above.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mPlayIndex++;
                        playRecord();
                    }
                });
            } catch (IOException e) {
                // On an IOException the error is only printed and the state stays PLAYING.
                e.printStackTrace();
            }
        }
    }

    /**
     * 点击完成录音之后操作
     *
     * @param activity
     * @param songImg
     * @return
     */
    private boolean onComplete(Activity activity, String songImg, boolean isFromWeb, TaskToday todayTask, int activityId, Book book) {
        // With no segments it returns false and the view gets no callback; next() ignores the
        // return value.
        if (mSongFiles.size() == 0) {
            return false;
        }
        Song record = null;

        //合成音频，合并后的音频放置于默认目录下，并且以当前时间为文件名
        String outPath = QmttApplication.PATH_AUDIO + File.separator + mDateStr + ".mp3";
        boolean success = combine(outPath, mSongFiles);
        if (!success) {
            mView.onCombineAudioFail();
            return false;
        } else {
            record = createRecord(activity, songImg, outPath);
        }
        // A null record means createRecord has already told the view about the missing file or
        // shown the cover dialog.
        if (record != null) {
            Intent intent = new Intent(activity, RecordUploadActivity.class);
            intent.putExtra("intent_song", record);
            intent.putExtra("intent_activity_id", activityId);
            intent.putExtra("from_web", isFromWeb);
            // Task and book extras are added only when non-null; song, activity id and from_web
            // are always sent.
            if (todayTask != null) {
                intent.putExtra("intent_task_today", todayTask);
            }
            if (book != null) {
                intent.putExtra("intent_book", book);
            }
            activity.startActivity(intent);

            return true;

        } else {
            return false;
        }
    }

    /**
     * Returns null if the merged audio or the image is missing. The user is used without a null
     * check, so a logged-in user is required. The song length is total milliseconds and the file
     * size is the merged file's length.
     */
    private Song createRecord(Activity activity, String songImg, String audioPath) {
        Song song = null;
        User user = HelpUtils.getUser();
        File audio = new File(audioPath);
        File image = new File(songImg);
        if (!FileUtils.isFileExists(audioPath)) {
            mView.onAudioNotFound();
        } else if (!FileUtils.isFileExists(songImg)) {
            showNonePicDialog(activity);
        } else {
            song = new Song();
            song.setAuthor(user.getNickname());
            song.setSongTime(getRecordTotalMileSeconds());
            song.setCreateTime(DateUtils.formatData("yyyy-MM-dd HH:mm:ss"));
            song.setSongImg(image.getAbsolutePath());
            song.setSongFileSize(audio.length());
            song.setSongFileUrl(audio.getAbsolutePath());
            song.setSource(101);
            song.setUserId(user.getUserId());
            song.setUser(user);
        }
        return song;
    }

    private void showNonePicDialog(final Activity activity) {
        // OK opens the photo menu and then dismisses the dialog.
        final ConfirmDialog dialog = new ConfirmDialog(activity, "您还没有上传封面图呢！", "美美哒封面图会让你更有人气哟", "上传封面图", "取消");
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
     * 显示选择照片菜单
     */
    private void showSelectPhotoMenu(final Activity activity) {
        // Bottom sheet with a gallery item and a camera item; each forwards to the matching view
        // callback and then dismisses.
        final BottomMenu mMenu = new BottomMenu(activity);
        LayoutInflater mInflater = LayoutInflater.from(activity);
        mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));
        final Window window = mMenu.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);

        mMenu.setFirstMenuItemInfo(R.string.improve_menu_gallery, R.drawable.improve_menu_gallery);
        mMenu.setSecondMenuItemInfo(R.string.improve_menu_take_photo, R.drawable.improve_menu_take_photo);
        //相册选择
        mMenu.setFirstMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.onPickPhotoClick();
                mMenu.dismiss();
            }
        });

        //相机选择
        mMenu.setSecondMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.onTakePhotoClick();
                mMenu.dismiss();
            }
        });

        //取消菜单按钮监听
        mMenu.setCancelMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.dismiss();
            }
        });

        //使菜单项可用
        mMenu.setMenuEnabled(true, true, false, false);
        mMenu.show();
        // After show(), the window padding is cleared and its width set to the screen width, so
        // the menu spans the bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtil.getScreenWidth();
        window.setAttributes(lp);
    }

    /**
     * 切割(删掉上一段录制的乐段)
     */
    private void cutLast() {
        // With nothing left to cut, only the view is told; cut() still moves to RECORD_PAUSE or
        // FINISH afterwards.
        if (mSongFiles.isEmpty()) {
            mView.onCutNoMore();
        } else {
            // Deletes the last segment's file, then drops the last entry of both lists; the size
            // checks cover mSongTimes being shorter.
            FileUtils.deleteFile(mSongFiles.getLast().getAbsolutePath());
            if (mSongFiles.size() > 0)
                mSongFiles.removeLast();
            if (mSongTimes.size() > 0)
                mSongTimes.removeLast();
        }
    }

    /**
     * 获取总共录制时长
     *
     * @return
     */
    public int getRecordTotalSeconds() {
        // Adds the finished segments to the running segment, which counts only in RECORDING (or
        // INIT with mStartTime set). E.g. 30000 + 45500 ms finished plus 12000 ms running gives
        // 87500 ms, truncated to 87 s.
        long totalTime = 0;
        for (long time : mSongTimes)
            totalTime += time;
        long curTime = 0;
        if (mStartTime != 0 && mRecordState != STATE_RECORD_PAUSE &&
                mRecordState != STATE_FINISH &&
                mRecordState != STATE_CUT &&
                mRecordState != STATE_PLAYING &&
                mRecordState != STATE_PLAY_PAUSE) {
            curTime = System.currentTimeMillis() - mStartTime;
        }
        return (int) ((totalTime + curTime) / 1000);
    }

    private long getRecordTotalMileSeconds() {
        long totalMileTime = 0;
        for (long time : mSongTimes) {
            totalMileTime += time;
        }

        long curMileTime = 0;
        // Like getRecordTotalSeconds, running time is counted only while recording.
        if (mStartTime != 0 && mRecordState != STATE_RECORD_PAUSE &&
                mRecordState != STATE_FINISH &&
                mRecordState != STATE_CUT &&
                mRecordState != STATE_PLAYING &&
                mRecordState != STATE_PLAY_PAUSE) {
            curMileTime = System.currentTimeMillis() - mStartTime;
        }

        return totalMileTime + curMileTime;
    }

    /**
     * @param seconds
     * @return 时间格式化
     */
    public String getTime(int seconds) {
        int m = seconds / 60;
        int s = seconds % 60;
        // Zero-pads both parts, e.g. 65 gives "01:05" and 1200 gives "20:00"; minutes are not
        // capped at 59.
        return (m < 10 ? ("0" + m) : m) + ":" + (s < 10 ? ("0" + s) : s);
    }

    public int getRecordState() {
        return mRecordState;
    }

    public String getMaxTime() {
        return maxTime;
    }

    /**
     * Returns the live list, so callers see later stops and cuts.
     */
    public List<Long> getSongTimes() {
        return mSongTimes;
    }

    /**
     * 获取当前播放的录音时间
     *
     * @return
     */
    public long getPlayingRecordTime() {
        // Sums the full lengths of the segments before mPlayIndex and adds the position in the
        // current one. E.g. index 2 with segments of 30000 and 45000 ms and position 5000 gives
        // 80000. If the index is past the last recorded length, no earlier segments are added.
        if (mSongTimes.size() == 0) return 0;
        int recordTime = 0;
        for (int i = 0; i < mPlayIndex && mPlayIndex <= mSongTimes.size() - 1; i++) {
            recordTime += mSongTimes.get(i);
        }
        recordTime += mMediaPlayer.getCurrentPosition();
        return recordTime;
    }

    /**
     * 合并音频文件
     *
     * @param outFilePath 合并成功的文件路径
     * @param filePaths   合并的文件
     * @return
     */
    private boolean combine(String outFilePath, final List<File> filePaths) {
        // Any existing output is deleted and recreated empty. Each segment is then appended in
        // list order, minus its first two bytes. If createNewFile returns false or an IOException
        // occurs, the result is false, and the partly written output is left on disk.
        boolean flag = false;
        File saveFile = new File(outFilePath);

        FileInputStream fis = null;
        FileOutputStream fos = null;
        //先删除已存在的输出文件
        FileUtils.deleteFile(outFilePath);
        try {
            boolean isCreate = saveFile.createNewFile();
            if (isCreate) {
                fos = new FileOutputStream(outFilePath, true);
                for (int i = 0; i < filePaths.size(); i++) {
                    fis = new FileInputStream(filePaths.get(i));
                    fis.skip(2);//跳过文件中头两个字节
                    byte[] buf = new byte[1024 * 1024];
                    int len = -1;
                    while ((len = fis.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    // Each segment stream is closed after copying; finally closes the last one
                    // again in case an exception left it open.
                    fis.close();
                }
                flag = true;
            } else {
                flag = false;
            }
        } catch (IOException e) {
            flag = false;
            e.printStackTrace();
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
        return flag;
    }
}
