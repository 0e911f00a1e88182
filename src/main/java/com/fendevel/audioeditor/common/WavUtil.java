package com.fendevel.audioeditor.common;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * RIFF/WAVE files holding 16-bit PCM: reading the header (format and where the samples are) and
 * writing a canonical 44-byte header.
 */
public class WavUtil {

    public static class Info {
        public int sampleRate;
        public int channels;
        public int bitsPerSample;
        public long dataOffset;
        public long dataLength;

        public int bytesPerSecond() {
            return sampleRate * channels * bitsPerSample / 8;
        }

        public long durationMs() {
            int bps = bytesPerSecond();
            return bps == 0 ? 0 : dataLength * 1000 / bps;
        }
    }

    /** true when the file starts with "RIFF....WAVE" */
    public static boolean isWav(File file) {
        if (file == null || !file.isFile() || file.length() < 12) {
            return false;
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            try {
                byte[] head = new byte[12];
                raf.readFully(head);
                return head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                        && head[8] == 'W' && head[9] == 'A' && head[10] == 'V' && head[11] == 'E';
            } finally {
                raf.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /** walks the chunks to "fmt " and "data"; only PCM (format 1) is accepted */
    public static Info readInfo(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            byte[] id = new byte[4];
            raf.readFully(id);
            if (!"RIFF".equals(new String(id, "US-ASCII"))) {
                throw new IOException("not a RIFF file: " + file);
            }
            raf.skipBytes(4);
            raf.readFully(id);
            if (!"WAVE".equals(new String(id, "US-ASCII"))) {
                throw new IOException("not a WAVE file: " + file);
            }
            Info info = new Info();
            boolean haveFmt = false;
            while (raf.getFilePointer() + 8 <= raf.length()) {
                raf.readFully(id);
                String chunk = new String(id, "US-ASCII");
                long size = readIntLE(raf) & 0xffffffffL;
                long start = raf.getFilePointer();
                if ("fmt ".equals(chunk)) {
                    int format = readShortLE(raf);
                    info.channels = readShortLE(raf);
                    info.sampleRate = readIntLE(raf);
                    raf.skipBytes(6);
                    info.bitsPerSample = readShortLE(raf);
                    if (format != 1 && format != 0xfffe) {
                        throw new IOException("unsupported WAVE format " + format);
                    }
                    haveFmt = true;
                } else if ("data".equals(chunk)) {
                    if (!haveFmt) {
                        throw new IOException("data before fmt in " + file);
                    }
                    info.dataOffset = start;
                    info.dataLength = Math.min(size, raf.length() - start);
                    if (info.bitsPerSample != 16) {
                        throw new IOException("only 16-bit PCM is supported, got " + info.bitsPerSample);
                    }
                    return info;
                }
                raf.seek(start + size + (size & 1));
            }
            throw new IOException("no data chunk in " + file);
        } finally {
            raf.close();
        }
    }

    /** 44-byte header of a 16-bit PCM file with dataLength bytes of samples */
    public static byte[] header(int sampleRate, int channels, long dataLength) {
        byte[] h = new byte[44];
        int byteRate = sampleRate * channels * 2;
        put(h, 0, "RIFF");
        putInt(h, 4, (int) (36 + dataLength));
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, channels);
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        putShort(h, 32, channels * 2);
        putShort(h, 34, 16);
        put(h, 36, "data");
        putInt(h, 40, (int) dataLength);
        return h;
    }

    private static void put(byte[] b, int off, String s) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    private static int readIntLE(RandomAccessFile raf) throws IOException {
        int b0 = raf.read(), b1 = raf.read(), b2 = raf.read(), b3 = raf.read();
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

    private static int readShortLE(RandomAccessFile raf) throws IOException {
        int b0 = raf.read(), b1 = raf.read();
        return b0 | (b1 << 8);
    }
}
