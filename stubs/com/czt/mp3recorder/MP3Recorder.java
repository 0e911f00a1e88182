// Stands in for com.czt.mp3recorder.MP3Recorder (czt Mp3Recorder, not served by any registry). No MP3 encoder
// is served, so this writes a WAV file (RIFF header, 16-bit PCM, mono, 44100 Hz) recorded from the microphone
// through android.media.AudioRecord into the file given, whatever its name says; MediaPlayer plays it as such.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MP3Recorder {

    private static final int SAMPLE_RATE = 44100;
    private static final int MAX_VOLUME = 2000;
    private static final int HEADER_SIZE = 44;

    private final File mRecordFile;
    private AudioRecord mAudioRecord;
    private volatile boolean mIsRecording;
    private volatile int mVolume;
    private Thread mThread;

    public MP3Recorder(File recordFile) {
        mRecordFile = recordFile;
    }

    /** Starts recording on a thread of its own; throws when the microphone cannot be opened. */
    public void start() throws IOException {
        if (mIsRecording) return;
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) bufferSize = SAMPLE_RATE / 5;
        try {
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
            mAudioRecord.startRecording();
        } catch (RuntimeException e) {
            release();
            throw new IOException("cannot record: " + e.getMessage(), e);
        }
        final RandomAccessFile out = new RandomAccessFile(mRecordFile, "rw");
        out.setLength(0);
        out.write(new byte[HEADER_SIZE]);
        mIsRecording = true;
        final short[] buffer = new short[bufferSize];
        mThread = new Thread("MP3Recorder") {
            @Override
            public void run() {
                long dataSize = 0;
                byte[] bytes = new byte[buffer.length * 2];
                try {
                    while (mIsRecording) {
                        int read = mAudioRecord.read(buffer, 0, buffer.length);
                        if (read <= 0) continue;
                        long sum = 0;
                        for (int i = 0; i < read; i++) {
                            sum += buffer[i] * buffer[i];
                            bytes[2 * i] = (byte) (buffer[i] & 0xff);
                            bytes[2 * i + 1] = (byte) ((buffer[i] >> 8) & 0xff);
                        }
                        mVolume = (int) Math.min(MAX_VOLUME, Math.sqrt(sum / (double) read));
                        out.write(bytes, 0, read * 2);
                        dataSize += read * 2;
                    }
                    writeHeader(out, dataSize);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                        // the file is as complete as it got
                    }
                    release();
                }
            }
        };
        mThread.start();
    }

    /** Stops recording and waits until the file is complete. */
    public void stop() {
        mIsRecording = false;
        Thread thread = mThread;
        if (thread != null) {
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        mThread = null;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    /** The loudness of the last buffer read, from 0 to getMaxVolume(). */
    public int getVolume() {
        return mVolume;
    }

    public int getMaxVolume() {
        return MAX_VOLUME;
    }

    private synchronized void release() {
        if (mAudioRecord != null) {
            try {
                if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) mAudioRecord.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }

    private static void writeHeader(RandomAccessFile out, long dataSize) throws IOException {
        int byteRate = SAMPLE_RATE * 2;
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes((int) (dataSize + 36)));
        out.writeBytes("WAVE");
        out.writeBytes("fmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        out.writeInt(Integer.reverseBytes(byteRate));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes((int) dataSize));
    }
}
