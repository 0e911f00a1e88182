package com.fendevel.audioeditor.record;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fendevel.audioeditor.common.CommonConstant;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records the microphone (CommonConstant's PCM format) into a raw PCM file beside the target
 * (target + ".pcm"), appending across pause and resume, and writes the MP3 (VoiceConvert) of all
 * that was recorded whenever recording pauses or stops. Stage changes are reported on the main
 * thread.
 */
public class MP3Recorder {

    private static final String TAG = "MP3Recorder";

    public interface AudioStageListener {
        void recording();

        void recordPause();

        void recordStop();
    }

    private final File mTarget;
    private final File mPcmFile;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AudioStageListener mStageListener;
    private AudioRecord mAudioRecord;
    private Thread mThread;
    private volatile boolean mRecording = false;
    private volatile int mVolume = 0;

    public MP3Recorder(File target) {
        mTarget = target;
        mPcmFile = new File(target.getAbsolutePath() + ".pcm");
    }

    public void setAudioStageListener(AudioStageListener listener) {
        mStageListener = listener;
    }

    public File getPcmFile() {
        return mPcmFile;
    }

    public File getTarget() {
        return mTarget;
    }

    public boolean isRecording() {
        return mRecording;
    }

    /** milliseconds recorded so far */
    public long getDurationMs() {
        return mPcmFile.length() * 1000 / CommonConstant.BytesPerSecond;
    }

    /** RMS level of the latest buffer, 0..getMaxVolume() */
    public int getVolume() {
        return mVolume;
    }

    public int getMaxVolume() {
        return 32767;
    }

    /** drops what was recorded before */
    public void reset() {
        mPcmFile.delete();
        mTarget.delete();
    }

    /** starts or resumes recording, appending to the PCM file */
    public synchronized void start() throws IOException {
        if (mRecording) {
            return;
        }
        if (mPcmFile.getParentFile() != null) {
            mPcmFile.getParentFile().mkdirs();
        }
        int minBuffer = AudioRecord.getMinBufferSize(CommonConstant.SampleRate, CommonConstant.ChannelConfigIn,
                CommonConstant.Audio_Format);
        final int bufferSize = Math.max(minBuffer, CommonConstant.BytesPerSecond / 10);
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, CommonConstant.SampleRate,
                CommonConstant.ChannelConfigIn, CommonConstant.Audio_Format, bufferSize);
        final OutputStream out = new BufferedOutputStream(new FileOutputStream(mPcmFile, true), 64 * 1024);
        mAudioRecord.startRecording();
        mRecording = true;
        final AudioRecord record = mAudioRecord;
        mThread = new Thread("MP3Recorder") {
            @Override
            public void run() {
                short[] buffer = new short[bufferSize / 2];
                byte[] bytes = new byte[bufferSize];
                try {
                    while (mRecording) {
                        int n = record.read(buffer, 0, buffer.length);
                        if (n <= 0) {
                            continue;
                        }
                        double sum = 0;
                        for (int i = 0; i < n; i++) {
                            sum += (double) buffer[i] * buffer[i];
                            bytes[2 * i] = (byte) buffer[i];
                            bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
                        }
                        mVolume = (int) Math.sqrt(sum / n);
                        out.write(bytes, 0, n * 2);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "write " + mPcmFile, e);
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // nothing
                    }
                }
            }
        };
        mThread.start();
        notifyStage(0);
    }

    /** pauses and writes the MP3 of what was recorded */
    public void pause() {
        if (halt()) {
            encode();
            notifyStage(1);
        }
    }

    /** ends recording and writes the MP3 of what was recorded */
    public void stop() {
        halt();
        encode();
        notifyStage(2);
    }

    private synchronized boolean halt() {
        if (!mRecording) {
            return false;
        }
        mRecording = false;
        try {
            mAudioRecord.stop();
        } catch (IllegalStateException e) {
            Log.w(TAG, "stop: " + e);
        }
        try {
            mThread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mAudioRecord.release();
        mAudioRecord = null;
        mThread = null;
        mVolume = 0;
        return true;
    }

    /** writes the target from the PCM file */
    public void encode() {
        if (mPcmFile.isFile()) {
            new VoiceConvert().convert(mPcmFile.getAbsolutePath(), mTarget.getAbsolutePath(), 0);
        }
    }

    private void notifyStage(final int stage) {
        final AudioStageListener listener = mStageListener;
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stage == 0) {
                    listener.recording();
                } else if (stage == 1) {
                    listener.recordPause();
                } else {
                    listener.recordStop();
                }
            }
        });
    }
}
