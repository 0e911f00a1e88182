package com.fendevel.audioeditor.cut.soundfile;

import com.fendevel.audioeditor.common.CommonConstant;
import com.fendevel.audioeditor.decode.DecodeEngine;

import java.io.File;
import java.io.IOException;

/**
 * Loudness outline of an audio file (MP3 or WAV) for drawing its waveform: the file is decoded
 * and cut into frames of SAMPLES_PER_FRAME samples at the editor's rate; each frame's gain is its
 * RMS level (0..32767).
 */
public class CheapSoundFile {

    public interface ProgressListener {
        /** fraction of the file read so far; returning false stops the loading */
        boolean reportProgress(double fractionComplete);
    }

    public static final int SAMPLES_PER_FRAME = 1152;

    private final File file;
    private int[] frameGains = new int[0];
    private int numFrames = 0;

    private CheapSoundFile(File file) {
        this.file = file;
    }

    /**
     * loads the file; null when it does not exist or the listener stopped the loading; throws when
     * it is not readable audio
     */
    public static CheapSoundFile create(String fileName, final ProgressListener progressListener) throws IOException {
        File f = new File(fileName);
        if (!f.isFile()) {
            return null;
        }
        final CheapSoundFile sound = new CheapSoundFile(f);
        final boolean[] stopped = {false};
        long durationMs = Math.max(1, DecodeEngine.durationMs(f));
        sound.frameGains = new int[(int) (durationMs * CommonConstant.SampleRate / 1000 / SAMPLES_PER_FRAME) + 2];
        DecodeEngine.decode(f, 0, 0, new DecodeEngine.PcmConsumer() {
            private double sum = 0;
            private int inFrame = 0;

            @Override
            public void accept(short[] samples, int count) {
                for (int i = 0; i < count; i++) {
                    sum += (double) samples[i] * samples[i];
                    if (++inFrame == SAMPLES_PER_FRAME) {
                        sound.addFrame((int) Math.sqrt(sum / inFrame));
                        sum = 0;
                        inFrame = 0;
                    }
                }
            }
        }, new com.fendevel.audioeditor.common.ProgressListener() {
            @Override
            public boolean reportProgress(double fractionComplete) {
                if (progressListener != null && !progressListener.reportProgress(fractionComplete)) {
                    stopped[0] = true;
                    return false;
                }
                return true;
            }
        });
        return stopped[0] ? null : sound;
    }

    private void addFrame(int gain) {
        if (numFrames == frameGains.length) {
            int[] bigger = new int[frameGains.length * 2 + 16];
            System.arraycopy(frameGains, 0, bigger, 0, numFrames);
            frameGains = bigger;
        }
        frameGains[numFrames++] = gain;
    }

    public File getFile() {
        return file;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int getSampleRate() {
        return CommonConstant.SampleRate;
    }

    public long getDurationMs() {
        return (long) numFrames * SAMPLES_PER_FRAME * 1000 / CommonConstant.SampleRate;
    }
}
