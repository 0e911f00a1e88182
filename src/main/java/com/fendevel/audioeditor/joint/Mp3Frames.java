package com.fendevel.audioeditor.joint;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * The MPEG audio layer III frames of an MP3 file: where each frame is and when it plays. A leading
 * ID3v2 tag, a trailing ID3v1 tag and a Xing/Info header frame are left out, so copying frames
 * gives a clean stream. Used to cut and join MP3 files without re-encoding.
 */
public class Mp3Frames {

    private static final int[][] BITRATES = {
            // MPEG-1 layer III
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0},
            // MPEG-2 / 2.5 layer III
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0}};
    private static final int[][] SAMPLE_RATES = {
            {11025, 12000, 8000}, // MPEG 2.5
            {0, 0, 0},
            {22050, 24000, 16000}, // MPEG 2
            {44100, 48000, 32000}}; // MPEG 1

    public static class Frame {
        public long offset;
        public int size;
        public double startMs;
        public double durationMs;
    }

    public final List<Frame> frames = new ArrayList<Frame>();
    public int sampleRate;
    public int channels;
    public int samplesPerFrame;
    private final File file;

    private Mp3Frames(File file) {
        this.file = file;
    }

    public double durationMs() {
        if (frames.isEmpty()) {
            return 0;
        }
        Frame last = frames.get(frames.size() - 1);
        return last.startMs + last.durationMs;
    }

    /** reads the file's frames; IOException when it holds no MP3 frame */
    public static Mp3Frames scan(File file) throws IOException {
        Mp3Frames result = new Mp3Frames(file);
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            long length = raf.length();
            if (length >= 128) {
                byte[] tag = new byte[3];
                raf.seek(length - 128);
                raf.readFully(tag);
                if (tag[0] == 'T' && tag[1] == 'A' && tag[2] == 'G') {
                    length -= 128;
                }
            }
            long pos = 0;
            byte[] h = new byte[10];
            raf.seek(0);
            if (length >= 10) {
                raf.readFully(h);
                if (h[0] == 'I' && h[1] == 'D' && h[2] == '3') {
                    int size = ((h[6] & 0x7f) << 21) | ((h[7] & 0x7f) << 14) | ((h[8] & 0x7f) << 7) | (h[9] & 0x7f);
                    pos = 10 + size + ((h[5] & 0x10) != 0 ? 10 : 0);
                }
            }
            double time = 0;
            byte[] head = new byte[4];
            boolean first = true;
            while (pos + 4 <= length) {
                raf.seek(pos);
                raf.readFully(head);
                int[] parsed = parseHeader(head);
                if (parsed == null) {
                    pos++;
                    continue;
                }
                int size = parsed[0];
                if (pos + size > length) {
                    break;
                }
                if (first) {
                    first = false;
                    result.sampleRate = parsed[1];
                    result.samplesPerFrame = parsed[2];
                    result.channels = parsed[3];
                    if (isInfoFrame(raf, pos, size)) {
                        pos += size;
                        continue;
                    }
                }
                Frame f = new Frame();
                f.offset = pos;
                f.size = size;
                f.startMs = time;
                f.durationMs = parsed[2] * 1000.0 / parsed[1];
                time += f.durationMs;
                result.frames.add(f);
                pos += size;
            }
        } finally {
            raf.close();
        }
        if (result.frames.isEmpty()) {
            throw new IOException("no MP3 frames in " + file);
        }
        return result;
    }

    /** {frame size, sample rate, samples per frame, channels} of a layer III header, or null */
    static int[] parseHeader(byte[] b) {
        int h = ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
        if ((h & 0xffe00000) != 0xffe00000) {
            return null;
        }
        int version = (h >> 19) & 3;
        int layer = (h >> 17) & 3;
        int bitrateIndex = (h >> 12) & 0xf;
        int rateIndex = (h >> 10) & 3;
        int padding = (h >> 9) & 1;
        int mode = (h >> 6) & 3;
        if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return null;
        }
        int sampleRate = SAMPLE_RATES[version][rateIndex];
        int bitrate = BITRATES[version == 3 ? 0 : 1][bitrateIndex] * 1000;
        int samples = version == 3 ? 1152 : 576;
        int size = (samples / 8) * bitrate / sampleRate + padding;
        return new int[]{size, sampleRate, samples, mode == 3 ? 1 : 2};
    }

    private static boolean isInfoFrame(RandomAccessFile raf, long pos, int size) throws IOException {
        byte[] data = new byte[Math.min(size, 64)];
        raf.seek(pos);
        raf.readFully(data);
        for (int i = 4; i + 4 <= data.length; i++) {
            if ((data[i] == 'X' && data[i + 1] == 'i' && data[i + 2] == 'n' && data[i + 3] == 'g')
                    || (data[i] == 'I' && data[i + 1] == 'n' && data[i + 2] == 'f' && data[i + 3] == 'o')) {
                return true;
            }
        }
        return false;
    }

    /** writes the frames starting in [startMs, endMs) to out; returns how many were written */
    public int copyRange(OutputStream out, double startMs, double endMs) throws IOException {
        int count = 0;
        InputStream in = new FileInputStream(file);
        try {
            long at = 0;
            byte[] buffer = new byte[4096];
            for (Frame f : frames) {
                if (f.startMs < startMs || f.startMs >= endMs) {
                    continue;
                }
                long skip = f.offset - at;
                while (skip > 0) {
                    long n = in.skip(skip);
                    if (n <= 0) {
                        throw new IOException("short file " + file);
                    }
                    skip -= n;
                }
                int left = f.size;
                while (left > 0) {
                    int n = in.read(buffer, 0, Math.min(left, buffer.length));
                    if (n < 0) {
                        throw new IOException("short file " + file);
                    }
                    out.write(buffer, 0, n);
                    left -= n;
                }
                at = f.offset + f.size;
                count++;
            }
        } finally {
            in.close();
        }
        return count;
    }
}
