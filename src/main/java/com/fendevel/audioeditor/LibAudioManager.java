package com.fendevel.audioeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fendevel.audioeditor.common.CommonConstant;
import com.fendevel.audioeditor.common.CommonThreadPool;
import com.fendevel.audioeditor.common.FileUtil;
import com.fendevel.audioeditor.common.ParameterConstant;
import com.fendevel.audioeditor.decode.DecodeEngine;
import com.fendevel.audioeditor.record.MP3Recorder;
import com.fendevel.audioeditor.ui.AudioEditActivity;
import com.fendevel.audioeditor.ui.AudioPlayActivity;
import com.fendevel.audioeditor.ui.MixAudioActivity;

import java.io.File;
import java.io.IOException;

/**
 * One recording session of the audio editor: records into storageDirectoryPath/tempVoice.mp3
 * (with its PCM beside it), reports duration and volume every 200 ms while recording, stops at the
 * maximum length, and opens the edit, play and mix screens on the recording. A cut made in the
 * edit or play screen replaces the recording, and recording then continues after the cut.
 */
public class LibAudioManager {

    private static final String TAG = "LibAudioManager";

    public static final int REQUEST_EDIT = 0x5101;
    public static final int REQUEST_PLAY = 0x5102;
    public static final int REQUEST_MIX = 0x5103;

    public enum RecordStatus {
        Idle, Recording, Pause, ReachMaxDuring, Stop
    }

    public interface OnRecordListener {
        /** seconds recorded */
        void onDurationChange(long dur);

        /** level 0..4 */
        void onVolumeChange(int volume);
    }

    private static LibAudioManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mAudioPath = CommonConstant.storageDirectoryPath + "/tempVoice.mp3";
    private MP3Recorder mRecorder;
    private RecordStatus mStatus = RecordStatus.Idle;
    private long mMaxDuringMs = 10 * 60 * 1000L;
    private OnRecordListener mRecordListener;
    private MP3Recorder.AudioStageListener mStageListener;
    private String mBgPicturePath;

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (mStatus != RecordStatus.Recording || mRecorder == null) {
                return;
            }
            long ms = mRecorder.getDurationMs();
            if (mRecordListener != null) {
                mRecordListener.onDurationChange(ms / 1000);
                mRecordListener.onVolumeChange(Math.min(4, mRecorder.getVolume() / 1500));
            }
            if (ms >= mMaxDuringMs) {
                mStatus = RecordStatus.ReachMaxDuring;
                mRecorder.pause();
                return;
            }
            mHandler.postDelayed(this, 200);
        }
    };

    private LibAudioManager() {
    }

    public static synchronized LibAudioManager getInstance() {
        if (sInstance == null) {
            sInstance = new LibAudioManager();
        }
        return sInstance;
    }

    /** longest recording, in minutes */
    public void setMaxDuring(int minutes) {
        mMaxDuringMs = minutes * 60 * 1000L;
    }

    public void setOnRecordListener(OnRecordListener listener) {
        mRecordListener = listener;
    }

    public void setAudioStageListener(MP3Recorder.AudioStageListener listener) {
        mStageListener = listener;
        if (mRecorder != null) {
            mRecorder.setAudioStageListener(listener);
        }
    }

    public RecordStatus getRecordStatus() {
        return mStatus;
    }

    public long getRecordDuringSeconds() {
        return mRecorder == null ? 0 : mRecorder.getDurationMs() / 1000;
    }

    private MP3Recorder recorder() {
        if (mRecorder == null) {
            FileUtil.isFolder(CommonConstant.storageDirectoryPath);
            mRecorder = new MP3Recorder(new File(mAudioPath));
            mRecorder.setAudioStageListener(mStageListener);
        }
        return mRecorder;
    }

    /** starts a new recording, dropping the previous one */
    public void startRecord() throws IOException {
        MP3Recorder recorder = recorder();
        recorder.reset();
        recorder.start();
        mStatus = RecordStatus.Recording;
        mHandler.post(mTicker);
    }

    public void pauseRecord() {
        if (mRecorder != null && (mStatus == RecordStatus.Recording || mStatus == RecordStatus.ReachMaxDuring)) {
            mRecorder.pause();
            mStatus = RecordStatus.Pause;
        }
    }

    public void continueRecord() {
        if (mStatus != RecordStatus.Pause || mRecorder == null) {
            return;
        }
        if (mRecorder.getDurationMs() >= mMaxDuringMs) {
            mStatus = RecordStatus.ReachMaxDuring;
            return;
        }
        try {
            mRecorder.start();
            mStatus = RecordStatus.Recording;
            mHandler.post(mTicker);
        } catch (IOException e) {
            Log.e(TAG, "continueRecord", e);
        }
    }

    /** ends the session; the files stay for recoverMp3Record */
    public void stopRecord() {
        mHandler.removeCallbacks(mTicker);
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stop();
        }
        mRecorder = null;
        mStatus = RecordStatus.Idle;
    }

    /** takes up the recording left on disk, paused, to be continued */
    public void recoverMp3Record() {
        MP3Recorder recorder = recorder();
        if (!recorder.getPcmFile().isFile() && new File(mAudioPath).isFile()) {
            DecodeEngine.decodeMusicFile(mAudioPath, recorder.getPcmFile().getAbsolutePath(), 0, Integer.MAX_VALUE / 1000);
        }
        mStatus = recorder.getPcmFile().isFile() ? RecordStatus.Pause : RecordStatus.Idle;
    }

    /** tells the listener the recovered duration */
    public void recoverData() {
        if (mRecordListener != null) {
            mRecordListener.onDurationChange(getRecordDuringSeconds());
        }
    }

    public void enterEditActivity(String bgPicturePath, Activity activity) {
        openScreen(AudioEditActivity.class, REQUEST_EDIT, bgPicturePath, activity, null);
    }

    public void enterPlayActivity(String bgPicturePath, Activity activity) {
        openScreen(AudioPlayActivity.class, REQUEST_PLAY, bgPicturePath, activity, null);
    }

    /** opens the mix screen; the mixed result is written to audioPath, bundle goes on as "data" */
    public void enterMixActivity(String photoPath, String audioPath, Bundle bundle, Activity activity) {
        Intent extra = new Intent();
        extra.putExtra(ParameterConstant.mixResultPath, audioPath);
        if (mRecorder != null) {
            extra.putExtra(ParameterConstant.filePcmPath, mRecorder.getPcmFile().getAbsolutePath());
        }
        extra.putExtra("data", bundle);
        openScreen(MixAudioActivity.class, REQUEST_MIX, photoPath, activity, extra);
    }

    private void openScreen(Class<?> screen, int requestCode, String bgPicturePath, Activity activity, Intent extra) {
        pauseRecord();
        mBgPicturePath = bgPicturePath;
        Intent intent = new Intent(activity, screen);
        if (extra != null) {
            intent.putExtras(extra);
        }
        intent.putExtra(ParameterConstant.filePath, mAudioPath);
        intent.putExtra(ParameterConstant.recordDuring, getRecordDuringSeconds());
        intent.putExtra(ParameterConstant.bgPicturePath, bgPicturePath);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * result of the edit or play screen: 200 replaces the recording with the cut file; 300 from
     * the play screen opens the edit screen
     */
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        if (requestCode != REQUEST_EDIT && requestCode != REQUEST_PLAY) {
            return;
        }
        if (resultCode == 300 && requestCode == REQUEST_PLAY) {
            enterEditActivity(mBgPicturePath, activity);
        } else if (resultCode == 200 && data != null) {
            final String cutPath = data.getStringExtra(ParameterConstant.cutFilePath);
            final long seconds = data.getLongExtra(ParameterConstant.cutRemaiderTime, 0);
            if (cutPath == null || !new File(cutPath).isFile()) {
                return;
            }
            final MP3Recorder recorder = recorder();
            mStatus = RecordStatus.Stop;
            CommonThreadPool.getThreadPool().addFixedTask(new Runnable() {
                @Override
                public void run() {
                    String pcm = recorder.getPcmFile().getAbsolutePath();
                    DecodeEngine.decodeMusicFile(cutPath, pcm, 0, (int) seconds + 1);
                    FileUtil.copyFile(cutPath, mAudioPath);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mStatus == RecordStatus.Stop) {
                                mStatus = RecordStatus.Pause;
                            }
                            recoverData();
                        }
                    });
                }
            });
        }
    }
}
