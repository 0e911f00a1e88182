/*
 * Drives a segmented voice recording screen: each record and pause cycle writes its own MP3
 * segment file through MP3Recorder and stores that segment's measured duration. A single state
 * field decides what each user action does next. recordEvent, cut, pauseOrPlay and selectPhoto
 * change that state, then dispatchStateEvent calls the matching view callback. For recording or
 * playing it also starts a main-looper handler loop that reports progress. Playback chains the
 * segments in order through MediaPlayer completion callbacks, and next joins the segments into one
 * MP3 to build a QTSong for the upload screen.
 */
package com.fendevel.qmtt.main.presenter;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.czt.mp3recorder.MP3Recorder;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.task.QTTaskToday;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.main.activity.record.QTRecordUploadActivity;
import com.fendevel.qmtt.main.dialog.QTBottomMenu;
import com.fendevel.qmtt.main.dialog.QTConfirmDialog;
import com.fendevel.qmtt.main.view.QTRecordView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 录歌Presenter
 */
public class QTRecordPresenter {

    // 录制状态
    public static final int STATE_INIT = 0;
    /**
     * States move between recording, pausing, playing and cutting; STATE_FINISH is entered
     * automatically once the 1200 s limit is reached.
     */
    public static final int STATE_RECORDING = 1;
    public static final int STATE_FINISH = 2;
    public static final int STATE_RECORD_PAUSE = 3;
    public static final int STATE_CUT = 4;
    public static final int STATE_PLAYING = 5;
    public static final int STATE_PLAY_PAUSE = 6;

    public static final int ACTION_BGM = 4;

    // 最长录音时间（20分钟）
    public static final int MAX_TIME_SECONDS = 1200;

    /**
     * Recorder for the running segment only; startRecording replaces it with a new instance for
     * every segment.
     */
    private MP3Recorder mRecorder;

    // 录制完成后与用户交互view
    private QTRecordView mView;

    // 是否具有录制权限
    private boolean mHasPermission;

    // 录歌文件集合
    private final LinkedList<File> mSongFiles = new LinkedList<>();

    // 单个录歌时长集合
    private final LinkedList<Long> mSongTimes = new LinkedList<>();

    /**
     * Wall-clock start of the running segment in ms; it stays 0 until the first successful start,
     * which startRecording uses to choose its fallback state.
     */
    private long mStartTime;

    // 格式化后的最大时间字符串
    private final String maxTime = getTime(MAX_TIME_SECONDS);

    // 当前录制状态
    private int mRecordState = STATE_INIT;

    // 日期字符串
    private String mDateStr;

    private MediaPlayer mMediaPlayer;
    /**
     * Index into mSongFiles of the segment being played; dispatchStateEvent resets it to 0 on
     * init, recording, finish and cut, so playback then restarts from the first segment.
     */
    private int mPlayIndex;
    /**
     * Each message is one progress tick; a tick reschedules itself only while the state is still
     * recording or playing, so any other state ends the loop.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mView != null) {
                if (mRecordState == STATE_RECORDING) { // 正在录制
                    int curTime = getRecordTotalSeconds();

                    // The limit is checked on every 100 ms tick, so a recording stops
                    // automatically within about 100 ms of reaching 1200 s and no further tick is
                    // queued.
                    if (curTime >= MAX_TIME_SECONDS){
                        mRecordState = STATE_FINISH;
                        stopRecording();
                        dispatchStateEvent();
                    }else {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(), 100);
                    }

                    if (mRecorder != null) {
                        // Volume goes to the view as a fraction of getMaxVolume, e.g. 30 of 100
                        // gives 0.3.
                        mView.onRecordListener(curTime, mRecorder.getVolume() * 1.0f / mRecorder.getMaxVolume());
                    }
                } else if (mRecordState == STATE_PLAYING) { // 正在播放
                    // Playback position in ms across all segments, cut to whole seconds, e.g. 5300
                    // ms gives 5.
                    int curTime = (int) getPlayingRecordTime() / 1000;
                    mView.onPlayListener(curTime, getRecordTotalSeconds());
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(), 500);
                }
            }
        }
    };

    /**
     * Pauses the app-wide player, fixes one timestamp prefix for all files of this session, and
     * prepares a single MediaPlayer that every playback reuses.
     */
    public QTRecordPresenter(QTRecordView qtRecordView) {
        this.mView = qtRecordView;

        // 暂停播放中的音乐
        QTApplication.PLAYER_MANAGER.pause();
        // 以录制时间生成唯一的文件名前缀
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        // Segments are named prefix_0.mp3, prefix_1.mp3 and so on, and the joined result is
        // prefix.mp3, all in QTApplication.PATH_RECORD.
        mDateStr = df.format(new Date());

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.reset();

        mPlayIndex = 0;
    }

    /**
     * 录歌事件
     */
    public void recordEvent() {
        // Once 1200 s are recorded the state is forced to FINISH, so this press moves on to the
        // next step instead of starting another segment.
        if (getRecordTotalSeconds() >= MAX_TIME_SECONDS) {
            mRecordState = STATE_FINISH;
        }
        if (mRecordState == STATE_INIT) { // 初始状态 录制
            mRecordState = STATE_RECORDING;
            startRecording();
        } else if (mRecordState == STATE_RECORDING) { // 正在录制 暂停
            mRecordState = STATE_RECORD_PAUSE;
            stopRecording();
        } else if (mRecordState == STATE_RECORD_PAUSE) { // 暂停中 继续录制
            mRecordState = STATE_RECORDING;
            startRecording();
        } else if (mRecordState == STATE_PLAYING) { // 正在播放 录制
            // Every way back into recording from a playback or cut state first stops the
            // MediaPlayer so both cannot run at once.
            mRecordState = STATE_RECORDING;
            stopPlayRecord();
            startRecording();
        } else if (mRecordState == STATE_CUT) { // 剪切状态 录制
            mRecordState = STATE_RECORDING;
            stopPlayRecord();
            startRecording();
        } else if (mRecordState == STATE_FINISH) { // 到最长时间自动停止的，点录制时，下一步
            mView.doMainWhenFinish();
        } else if (mRecordState == STATE_PLAY_PAUSE) { // 播放暂停 录制
            mRecordState = STATE_RECORDING;
            stopPlayRecord();
            startRecording();
        }

        // Dispatch runs after startRecording, so if the start failed and the state was rolled
        // back, the view shows the rolled-back state.
        dispatchStateEvent();
    }

    /**
     * 删除最后一段录歌片段
     */
    public void cut() {
        // Cutting takes two presses: the first only enters STATE_CUT, the second deletes the last
        // segment and returns to FINISH if the remaining total is still at least 1200 s, otherwise
        // to RECORD_PAUSE.
        if (mRecordState == STATE_RECORD_PAUSE || mRecordState == STATE_PLAY_PAUSE || mRecordState == STATE_FINISH) {
            mRecordState = STATE_CUT;
        } else if (mRecordState == STATE_CUT) {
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
     * 合并音频文件 创建完成
     */
    public void next(Activity activity, String selectPhotoPath, boolean fromWeb, QTTaskToday taskToday, int activityId, QTBook book) {

        // A cover photo is required before joining; a missing path or missing file shows the
        // prompt dialog and nothing is joined.
        if (TextUtils.isEmpty(selectPhotoPath) || !(new File(selectPhotoPath)).exists()) {
            showNonePicDialog(activity);
            return;
        }

        // The boolean result is ignored here; onComplete reports its failures through view
        // callbacks.
        onComplete(activity, selectPhotoPath, fromWeb, taskToday, activityId, book);

        dispatchStateEvent();
    }

    /**
     * 播放或暂停
     */
    public void pauseOrPlay() {
        // Dispatch comes before playRecord because playRecord may find no segment and switch back
        // to RECORD_PAUSE with its own dispatch, which must be the last one.
        if (mRecordState == STATE_RECORD_PAUSE || mRecordState == STATE_FINISH) {
            mRecordState = STATE_PLAYING;
            dispatchStateEvent();
            playRecord();
        } else if (mRecordState == STATE_PLAYING) {
            mRecordState = STATE_PLAY_PAUSE;
            mMediaPlayer.pause();
            dispatchStateEvent();
        } else if (mRecordState == STATE_PLAY_PAUSE) {
            mRecordState = STATE_PLAYING;
            mMediaPlayer.start();
            dispatchStateEvent();
            // Resuming restarts the progress ticks, which stopped when the pause state was
            // entered.
            mHandler.sendEmptyMessage(0);
        } else if (mRecordState == STATE_CUT){
            mRecordState = STATE_PLAYING;
            dispatchStateEvent();
            playRecord();
        }
    }

    /**
     * 选择封面图片
     */
    public void selectPhoto(Activity activity) {
        // Only an active recording or playback is paused; every other state is left as is, and the
        // photo menu is shown in all cases.
        switch (mRecordState) {
            case STATE_RECORDING: // 正在录制 暂停录制 选择图片
                mRecordState = STATE_RECORD_PAUSE;
                stopRecording();
                break;
            case STATE_PLAYING: // 正在播放 暂停播放 选择图片
                mRecordState = STATE_PLAY_PAUSE;
                mMediaPlayer.pause();
                break;
        }
        dispatchStateEvent();
        showSelectPhotoMenu(activity);
    }

    /**
     * 是否具有录音权限
     */
    public void isHasPermission() {

        // A granted result is cached, so the probe runs again only while permission has not been
        // confirmed.
        if (mHasPermission) {
            mView.hasRecordPermission(true);
            return;
        }

        // Permission is probed by actually starting a 44100 Hz stereo 16-bit microphone
        // AudioRecord; it counts as granted only if the recording state is reached. An exception
        // leaves the flag false, and the finally block releases the AudioRecord.
        int sampleRateInHz = 44100;
        int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int audioSource = MediaRecorder.AudioSource.MIC;

        AudioRecord audioRecord = null;
        try {
            int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
            audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSize);
            audioRecord.startRecording();
            mHasPermission = audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            audioRecord.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
        mView.hasRecordPermission(mHasPermission);
    }

    /**
     * Clearing the view first stops the handler ticks, which do nothing without a view. Segment
     * files are deleted, but the joined prefix.mp3 is left on disk.
     */
    public void onDestroy() {
        mView = null;
        if (mRecordState == STATE_RECORDING) {
            stopRecording();
        }

        for (File file : mSongFiles) {
            if (file.exists()) {
                file.delete();
            }
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 根据状态更新UI
     */
    private void dispatchStateEvent() {

        // The states that reset mPlayIndex make the next playback start at segment 0; the
        // recording and playing states also start the progress ticks.
        switch (mRecordState) {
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
            case STATE_PLAYING:
                mView.onStatePlaying();
                mHandler.sendEmptyMessage(0);
                break;
            case STATE_PLAY_PAUSE:
                mView.onStatePlayPause();
                break;
            case STATE_FINISH:
                mView.onStateFinish();
                mPlayIndex = 0;
                break;
            case STATE_CUT:
                mView.onStateCut();
                mPlayIndex = 0;
                break;
        }
    }

    /**
     * 开始录制
     */
    private void startRecording() {

        try {
            // Without external storage nothing is recorded and no file is added: the start fails
            // as below.
            if (HelpTools.isSDCardExist()) {

                // The index is the current segment count, e.g. with two segments listed the new
                // file is prefix_2.mp3; after a cut the same name is reused, so a leftover file is
                // deleted first.
                String tempStr = mDateStr + "_" + mSongFiles.size() + ".mp3";
                File recordFile = new File(QTApplication.PATH_RECORD + File.separator + tempStr);
                if (recordFile.exists()) {
                    recordFile.delete();
                }
                mRecorder = new MP3Recorder(recordFile);
                mRecorder.start();
                // The file is listed only once the recorder has started, so a failed start leaves
                // mSongFiles in step with mSongTimes.
                mSongFiles.addLast(recordFile);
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
     * 暂停录制
     */
    private void stopRecording() {
        try {
            // Stores this segment's wall-clock length, e.g. stopping 4300 ms after the start adds
            // 4300; if stop throws, no duration is added.
            mRecorder.stop();
            mSongTimes.addLast(System.currentTimeMillis() - mStartTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playRecord() {

        // Running past the last segment ends playback, e.g. with 3 segments index 3 resets to 0
        // and returns to RECORD_PAUSE.
        if (mSongFiles.size() == 0 || mPlayIndex > mSongFiles.size() - 1) {
            mPlayIndex = 0;
            mRecordState = STATE_RECORD_PAUSE;
            dispatchStateEvent();
            return;
        }
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mSongFiles.get(mPlayIndex).getAbsolutePath());
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            // Each completion advances to the next segment and calls playRecord again, so the
            // segments play back to back as one take.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mPlayIndex++;
                    playRecord();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the upload screen was started; with no segments nothing is joined and
     * it returns false without a callback.
     */
    private boolean onComplete(Activity activity, String selectPhotoPath, boolean fromWeb, QTTaskToday taskToday, int activityId, QTBook book) {

        QTSong song = null;
        if (mSongFiles.size() != 0) {
            String songStr = QTApplication.PATH_RECORD + File.separator + mDateStr + ".mp3";
            boolean isSuccess = combine(songStr, mSongFiles);

            if (!isSuccess) {
                mView.onCombineAudioFail();
                return false;
            }

            // createRecord returns null after reporting a missing audio or photo file itself, so
            // no screen is opened.
            song = createRecord(activity, selectPhotoPath, songStr);
        }

        if (song != null) {
            // The song and the caller's context travel as extras; the task and book are added only
            // when present.
            Intent intent = new Intent(activity, QTRecordUploadActivity.class);
            intent.putExtra("intent_song", song);
            intent.putExtra("intent_activity_id", activityId);
            intent.putExtra("from_web", fromWeb);
            if (taskToday != null) {
                intent.putExtra("intent_task_today", taskToday);
            }
            if (book != null) {
                intent.putExtra("intent_book", book);
            }
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * 创建QTSong类
     */
    private QTSong createRecord(Activity activity, String selectPhotoPath, String songStr) {
        // Builds the song only when both the joined audio and the photo exist, checking audio
        // first; its length comes from the summed segment durations, not from the joined file.
        QTSong song = null;
        QTUser user = HelpTools.getUser();

        File sourceAudio = new File(songStr);
        File photoFile = new File(selectPhotoPath);

        if (!sourceAudio.exists()) {
            mView.onAudioNotFound();
        } else if (!photoFile.exists()) {
            showNonePicDialog(activity);
        } else {

            song = new QTSong();

            song.setAuthor(user.getNickname());
            song.setSongTime(getRecordTotalMileSeconds());

            String createTime = HelpTools.formatData("yyyy-MM-dd HH:mm:ss");
            song.setCreateTime(createTime);
            song.setSongImg(photoFile.getAbsolutePath());
            song.setSongFileSize(sourceAudio.length());
            song.setSongFileUrl(sourceAudio.getAbsolutePath());
            song.setSource(101);
            song.setUserId(user.getUserLongId());
            song.setUser(user);
        }
        return song;
    }

    /**
     * 没选封面的操作框
     */
    private void showNonePicDialog(final Activity activity) {
        // The OK action leads into the same photo menu that selectPhoto opens.
        final QTConfirmDialog dialog = new QTConfirmDialog(activity, "您还没有上传封面图呢！",
                "美美哒封面图会让你更有人气哟", "上传封面图", "取消");
        dialog.setOnOkClickListener(new QTConfirmDialog.OnOkClickListener() {
            @Override
            public void onClick() {
                showSelectPhotoMenu(activity);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 选择封面的操作框
     */
    private void showSelectPhotoMenu(Activity activity) {

        // A bottom sheet with gallery and camera items enabled; each item forwards to the view and
        // dismisses the menu.
        final QTBottomMenu mMenu = new QTBottomMenu(activity);
        LayoutInflater mInflater = LayoutInflater.from(activity);

        mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));
        final Window window = mMenu.getWindow();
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

        // After show(), the padding is cleared and the window is set to the screen width from the
        // first element of getPhoneWidthAndHeight.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = HelpTools.getPhoneWidthAndHeight(activity)[0];
        window.setAttributes(lp);
    }

    /**
     * 删除最后录制片段
     */
    private void cutLast() {

        // With nothing recorded the view is told there is nothing left to cut.
        if (mSongFiles.isEmpty()) {
            mView.onCutNoMore();
            return;
        }

        // The last file and the last duration are removed together so mSongFiles and mSongTimes
        // stay index-aligned for playback positions; the file is also deleted from disk.
        File deleteFile = mSongFiles.getLast();
        if (mSongFiles.size() > 0) {
            mSongFiles.removeLast();
        }

        if (mSongTimes.size() > 0) {
            mSongTimes.removeLast();
        }

        if (deleteFile.exists()) {
            deleteFile.delete();
        }
    }

    /**
     * 获取所有录制的MP3时长总和
     */
    public int getRecordTotalSeconds() {

        // The running segment counts only when mStartTime is set and the state is neither paused,
        // finished, cut nor playing. For example, segments of 4300 and 2800 ms plus 1500 ms
        // running give 8600 ms, returned as 8.
        long totalRecordTime = 0;
        for (Long time : mSongTimes) {
            totalRecordTime += time;
        }
        long curRecordTime = 0;
        if (mStartTime != 0 && mRecordState != STATE_RECORD_PAUSE && mRecordState != STATE_FINISH
                && mRecordState != STATE_CUT && mRecordState != STATE_PLAYING && mRecordState != STATE_PLAY_PAUSE) {
            curRecordTime = System.currentTimeMillis() - mStartTime;
        }
        return (int) ((totalRecordTime + curRecordTime) / 1000);
    }

    /**
     * 获取所有录制的MP3时长总和（精确到毫秒）
     */
    private long getRecordTotalMileSeconds() {

        // Same sum as getRecordTotalSeconds without the cut to seconds; createRecord stores it as
        // the song length.
        long totalRecordTime = 0;
        for (Long time : mSongTimes) {
            totalRecordTime += time;
        }

        long curRecordTime = 0;
        // As in getRecordTotalSeconds, the running segment counts only while recording.
        if (mStartTime != 0 && mRecordState != STATE_RECORD_PAUSE && mRecordState != STATE_FINISH
                && mRecordState != STATE_CUT && mRecordState != STATE_PLAYING && mRecordState != STATE_PLAY_PAUSE) {
            curRecordTime = System.currentTimeMillis() - mStartTime;
        }
        return totalRecordTime + curRecordTime;
    }

    /**
     * 格式化时间
     */
    public String getTime(int recordTime) {
        // Zero-pads both parts, e.g. 1200 gives "20:00" and 65 gives "01:05".
        int min = recordTime / 60;
        int sec = recordTime % 60;

        String minStr = min < 10 ? "0" + min : min + "";
        String secStr = sec < 10 ? "0" + sec : sec + "";
        return minStr + ":" + secStr;
    }

    public int getRecordState() {
        return this.mRecordState;
    }

    public String getMaxTime() {
        return maxTime;
    }

    /**
     * 得到所有歌曲时长的集合
     */
    public List<Long> getSongTimes() {
        // Returns the live list that stopRecording and cutLast change, not a copy.
        return mSongTimes;
    }

    /**
     * 获取当前播放的时长
     */
    public long getPlayingRecordTime() {
        // Position is the stored lengths of the segments before mPlayIndex plus the MediaPlayer
        // position in the current one, e.g. 4300 + 1000 = 5300 while one second into the second
        // segment.
        long curPlayingTime = 0;
        if (mSongTimes.size() == 0) {
            return 0;
        }

        int totalRecordTime = 0;
        for (int i = 0; i < mPlayIndex; i++) {
            if (mPlayIndex <= mSongTimes.size() - 1) {
                totalRecordTime += mSongTimes.get(i);
            }
        }
        curPlayingTime = totalRecordTime + mMediaPlayer.getCurrentPosition();

        return curPlayingTime;
    }

    /**
     * Joins segments by appending their raw bytes in list order into a freshly created file; it
     * returns false if the file cannot be created or any read or write fails.
     */
    private boolean combine(String outPut, List<File> fileArray) {

        boolean outputOpened = false;
        boolean inputOpened = false;

        FileOutputStream fos = null;
        FileInputStream fis = null;

        try {
            File outFile = new File(outPut);
            if (outFile.exists()) outFile.delete();

            boolean isCreate = outFile.createNewFile();
            if (!isCreate) return false;

            // Append mode on the new, empty file lets every segment's bytes follow the previous
            // one.
            fos = new FileOutputStream(outPut, true);
            outputOpened = true;
            int i = 0;
            while (i < fileArray.size()) {
                fis = new FileInputStream(fileArray.get(i));
                inputOpened = true;
                // 跳过每个片段开头的2个字节
                fis.skip(2);

                // A 1 MB buffer is allocated for each segment and copied through until end of
                // file.
                byte[] buffer = new byte[1024 * 1024];
                int len;

                while ((len = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fis.close();
                i++;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The flags record which streams were ever opened, so only those are closed here.
            if (inputOpened) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputOpened) {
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
