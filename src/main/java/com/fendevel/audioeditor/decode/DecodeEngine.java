package com.fendevel.audioeditor.decode;

import android.util.Log;

import com.fendevel.audioeditor.common.CommonConstant;
import com.fendevel.audioeditor.common.ProgressListener;
import com.fendevel.audioeditor.common.WavUtil;
import com.fendevel.audioeditor.joint.Mp3Frames;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Decodes WAV (16-bit PCM) and MP3 files into the editor's PCM format (CommonConstant: 44100 Hz
 * mono 16-bit little-endian): channels are averaged and the rate converted by linear
 * interpolation.
 */
public class DecodeEngine {

    private static final String TAG = "DecodeEngine";

    /** receives decoded samples in the editor's format */
    public interface PcmConsumer {
        void accept(short[] samples, int count) throws IOException;
    }

    /**
     * decodes src from startSecond to endSecond into the raw PCM file dst; returns the
     * milliseconds written, 0 when nothing could be decoded
     */
    public static long decodeMusicFile(String src, String dst, int startSecond, int endSecond) {
        File out = new File(dst);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(out), 64 * 1024);
            final OutputStream sink = os;
            long samples = decode(new File(src), startSecond * 1000L, endSecond * 1000L, new PcmConsumer() {
                private byte[] bytes = new byte[0];

                @Override
                public void accept(short[] s, int n) throws IOException {
                    if (bytes.length < n * 2) {
                        bytes = new byte[n * 2];
                    }
                    for (int i = 0; i < n; i++) {
                        bytes[i * 2] = (byte) s[i];
                        bytes[i * 2 + 1] = (byte) (s[i] >> 8);
                    }
                    sink.write(bytes, 0, n * 2);
                }
            }, null);
            return samples * 1000L / CommonConstant.SampleRate;
        } catch (Exception e) {
            Log.e(TAG, "decodeMusicFile " + src, e);
            return 0;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // nothing
                }
            }
        }
    }

    /** length of a WAV or MP3 file in milliseconds */
    public static long durationMs(File src) throws IOException {
        if (WavUtil.isWav(src)) {
            return WavUtil.readInfo(src).durationMs();
        }
        return (long) Mp3Frames.scan(src).durationMs();
    }

    /**
     * decodes [startMs, endMs) of src (endMs <= 0 means to the end) into consumer; returns the
     * number of samples delivered. The listener gets the fraction done; returning false stops.
     */
    public static long decode(File src, long startMs, long endMs, PcmConsumer consumer, ProgressListener listener)
            throws IOException {
        if (WavUtil.isWav(src)) {
            return decodeWav(src, startMs, endMs, consumer, listener);
        }
        return decodeMp3(src, startMs, endMs, consumer, listener);
    }

    private static long decodeWav(File src, long startMs, long endMs, PcmConsumer consumer, ProgressListener listener)
            throws IOException {
        WavUtil.Info info = WavUtil.readInfo(src);
        int frameBytes = info.channels * 2;
        long totalFrames = info.dataLength / frameBytes;
        long from = Math.min(totalFrames, startMs * info.sampleRate / 1000);
        long to = endMs > 0 ? Math.min(totalFrames, endMs * info.sampleRate / 1000) : totalFrames;
        Converter converter = new Converter(info.sampleRate, consumer);
        InputStream in = new BufferedInputStream(new FileInputStream(src), 64 * 1024);
        try {
            skipFully(in, info.dataOffset + from * frameBytes);
            byte[] buffer = new byte[4096 * frameBytes];
            short[] mono = new short[4096];
            long left = to - from;
            while (left > 0) {
                int want = (int) Math.min(4096, left);
                int got = readFully(in, buffer, want * frameBytes) / frameBytes;
                if (got <= 0) {
                    break;
                }
                for (int i = 0; i < got; i++) {
                    int sum = 0;
                    for (int c = 0; c < info.channels; c++) {
                        int o = i * frameBytes + c * 2;
                        sum += (short) ((buffer[o] & 0xff) | (buffer[o + 1] << 8));
                    }
                    mono[i] = (short) (sum / info.channels);
                }
                converter.write(mono, got);
                left -= got;
                if (listener != null && !listener.reportProgress(1.0 - (double) left / Math.max(1, to - from))) {
                    break;
                }
            }
        } finally {
            in.close();
        }
        return converter.delivered;
    }

    private static long decodeMp3(File src, long startMs, long endMs, PcmConsumer consumer, ProgressListener listener)
            throws IOException {
        Mp3Frames frames = Mp3Frames.scan(src);
        double total = frames.durationMs();
        double end = endMs > 0 ? Math.min(endMs, total) : total;
        InputStream in = new BufferedInputStream(new FileInputStream(src), 64 * 1024);
        Bitstream bitstream = new Bitstream(in);
        Decoder decoder = new Decoder();
        Converter converter = null;
        short[] mono = new short[0];
        double time = 0;
        try {
            while (time < end) {
                Header header = bitstream.readFrame();
                if (header == null) {
                    break;
                }
                double frameMs = header.ms_per_frame();
                if (time + frameMs <= startMs) {
                    // frames before the range still pass the decoder, so the bit reservoir is right
                    decoder.decodeFrame(header, bitstream);
                    bitstream.closeFrame();
                    time += frameMs;
                    continue;
                }
                SampleBuffer output = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                bitstream.closeFrame();
                int channels = output.getChannelCount();
                if (converter == null) {
                    converter = new Converter(output.getSampleFrequency(), consumer);
                }
                short[] pcm = output.getBuffer();
                int frames_ = output.getBufferLength() / channels;
                if (mono.length < frames_) {
                    mono = new short[frames_];
                }
                for (int i = 0; i < frames_; i++) {
                    int sum = 0;
                    for (int c = 0; c < channels; c++) {
                        sum += pcm[i * channels + c];
                    }
                    mono[i] = (short) (sum / channels);
                }
                int first = 0;
                if (time < startMs) {
                    first = (int) ((startMs - time) * output.getSampleFrequency() / 1000);
                }
                int last = frames_;
                if (time + frameMs > end) {
                    last = (int) Math.min(frames_, (end - time) * output.getSampleFrequency() / 1000);
                }
                if (last > first) {
                    if (first > 0) {
                        System.arraycopy(mono, first, mono, 0, last - first);
                    }
                    converter.write(mono, last - first);
                }
                time += frameMs;
                if (listener != null && !listener.reportProgress(Math.min(1.0, time / Math.max(1, end)))) {
                    break;
                }
            }
        } catch (javazoom.jl.decoder.JavaLayerException e) {
            throw new IOException("cannot decode " + src + ": " + e.getMessage());
        } finally {
            try {
                bitstream.close();
            } catch (Exception e) {
                // nothing
            }
        }
        return converter == null ? 0 : converter.delivered;
    }

    private static void skipFully(InputStream in, long n) throws IOException {
        while (n > 0) {
            long s = in.skip(n);
            if (s <= 0) {
                if (in.read() < 0) {
                    return;
                }
                s = 1;
            }
            n -= s;
        }
    }

    private static int readFully(InputStream in, byte[] b, int len) throws IOException {
        int off = 0;
        while (off < len) {
            int n = in.read(b, off, len - off);
            if (n < 0) {
                break;
            }
            off += n;
        }
        return off;
    }

    /** linear-interpolating rate conversion to CommonConstant.SampleRate, carried across chunks */
    static class Converter {
        private final double step;
        private final PcmConsumer consumer;
        private final boolean same;
        private double pos = 0;
        private short prev;
        private boolean havePrev = false;
        private short[] out = new short[0];
        private short[] joined = new short[0];
        long delivered = 0;

        Converter(int srcRate, PcmConsumer consumer) {
            this.step = (double) srcRate / CommonConstant.SampleRate;
            this.same = srcRate == CommonConstant.SampleRate;
            this.consumer = consumer;
        }

        void write(short[] in, int n) throws IOException {
            if (n <= 0) {
                return;
            }
            if (same) {
                consumer.accept(in, n);
                delivered += n;
                return;
            }
            int len = havePrev ? n + 1 : n;
            if (joined.length < len) {
                joined = new short[len];
            }
            if (havePrev) {
                joined[0] = prev;
                System.arraycopy(in, 0, joined, 1, n);
            } else {
                System.arraycopy(in, 0, joined, 0, n);
            }
            int max = (int) ((len - pos) / step) + 2;
            if (out.length < max) {
                out = new short[max];
            }
            int count = 0;
            while (pos + 1 < len) {
                int i = (int) pos;
                double frac = pos - i;
                out[count++] = (short) Math.round(joined[i] * (1 - frac) + joined[i + 1] * frac);
                pos += step;
            }
            pos -= (len - 1);
            prev = joined[len - 1];
            havePrev = true;
            if (count > 0) {
                consumer.accept(out, count);
                delivered += count;
            }
        }
    }
}
