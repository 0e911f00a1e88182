package com.fendevel.audioeditor.cut.logic;

import com.fendevel.audioeditor.common.WavUtil;
import com.fendevel.audioeditor.joint.Mp3Frames;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Cuts a time range out of an audio file into a new file of the same kind: an MP3 keeps the
 * frames that start inside the range (no re-encoding), a WAV keeps the samples of the range.
 */
public class Mp3CutLogic {

    private final File source;

    public Mp3CutLogic(File source) {
        this.source = source;
    }

    /**
     * writes [startMs, endMs) of the source to outPath (an end past the source's end stops at
     * the end); throws when the source cannot be read or the range holds no audio
     */
    public void generateNewMp3ByTime(String outPath, long startMs, long endMs) throws Exception {
        if (!source.isFile()) {
            throw new IOException("no such file " + source);
        }
        if (endMs <= startMs) {
            throw new IllegalArgumentException("empty range " + startMs + ".." + endMs);
        }
        File out = new File(outPath);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        if (WavUtil.isWav(source)) {
            cutWav(out, startMs, endMs);
        } else {
            cutMp3(out, startMs, endMs);
        }
    }

    private void cutMp3(File out, long startMs, long endMs) throws IOException {
        Mp3Frames frames = Mp3Frames.scan(source);
        OutputStream os = new BufferedOutputStream(new FileOutputStream(out), 64 * 1024);
        int count;
        try {
            count = frames.copyRange(os, startMs, endMs);
        } finally {
            os.close();
        }
        if (count == 0) {
            out.delete();
            throw new IOException("no audio between " + startMs + " and " + endMs + " ms in " + source);
        }
    }

    private void cutWav(File out, long startMs, long endMs) throws IOException {
        WavUtil.Info info = WavUtil.readInfo(source);
        int frameBytes = info.channels * 2;
        long totalFrames = info.dataLength / frameBytes;
        long from = Math.min(totalFrames, startMs * info.sampleRate / 1000);
        long to = Math.min(totalFrames, endMs * info.sampleRate / 1000);
        if (to <= from) {
            throw new IOException("no audio between " + startMs + " and " + endMs + " ms in " + source);
        }
        long length = (to - from) * frameBytes;
        RandomAccessFile in = new RandomAccessFile(source, "r");
        OutputStream os = new BufferedOutputStream(new FileOutputStream(out), 64 * 1024);
        try {
            os.write(WavUtil.header(info.sampleRate, info.channels, length));
            in.seek(info.dataOffset + from * frameBytes);
            byte[] buffer = new byte[64 * 1024];
            long left = length;
            while (left > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    break;
                }
                os.write(buffer, 0, n);
                left -= n;
            }
        } finally {
            in.close();
            os.close();
        }
    }
}
