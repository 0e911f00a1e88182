package com.fendevel.audioeditor.record;

import android.util.Log;

import com.fendevel.audioeditor.common.CommonConstant;
import com.fendevel.audioeditor.common.WavUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * Turns a raw PCM file of the editor's format (CommonConstant) into an MP3 file with the LAME
 * encoder port (jump3r), 128 kbit/s mono. Where that encoder cannot run (it needs
 * javax.sound.sampled, which Android lacks) the samples are written as a WAV file instead, which
 * the players and the editor read as well.
 */
public class VoiceConvert {

    private static final String TAG = "VoiceConvert";

    public static final int RESULT_OK = 0;
    public static final int RESULT_NO_INPUT = -1;
    public static final int RESULT_FAILED = -2;

    /** returns RESULT_OK when the output was written */
    public int convert(String pcmPath, String outPath, int bufferSize) {
        File pcm = new File(pcmPath);
        if (!pcm.isFile()) {
            return RESULT_NO_INPUT;
        }
        File out = new File(outPath);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try {
            encodeMp3(pcm, out, Math.max(bufferSize, 4096));
            return RESULT_OK;
        } catch (LinkageError e) {
            Log.w(TAG, "no MP3 encoder here, writing WAV: " + e);
        } catch (Exception e) {
            Log.e(TAG, "encode " + pcmPath, e);
        }
        try {
            writeWav(pcm, out);
            return RESULT_OK;
        } catch (IOException e) {
            Log.e(TAG, "wav " + pcmPath, e);
            return RESULT_FAILED;
        }
    }

    private static void encodeMp3(File pcm, File out, int bufferSize) throws IOException {
        AudioFormat format = new AudioFormat(CommonConstant.SampleRate, 16, CommonConstant.Channels, true, false);
        LameEncoder encoder = new LameEncoder(format, 128, LameEncoder.CHANNEL_MODE_MONO,
                LameEncoder.QUALITY_MIDDLE, false);
        InputStream in = new BufferedInputStream(new FileInputStream(pcm), 64 * 1024);
        OutputStream os = new BufferedOutputStream(new FileOutputStream(out), 64 * 1024);
        try {
            int chunk = encoder.getPCMBufferSize();
            byte[] buffer = new byte[chunk];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            int n;
            while ((n = readFully(in, buffer)) > 0) {
                int len = n - (n & 1);
                int encoded = encoder.encodeBuffer(buffer, 0, len, mp3);
                if (encoded > 0) {
                    os.write(mp3, 0, encoded);
                }
            }
            int encoded = encoder.encodeFinish(mp3);
            if (encoded > 0) {
                os.write(mp3, 0, encoded);
            }
        } finally {
            encoder.close();
            in.close();
            os.close();
        }
    }

    /** writes the raw samples of pcm behind a WAV header */
    public static void writeWav(File pcm, File out) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(pcm), 64 * 1024);
        OutputStream os = new BufferedOutputStream(new FileOutputStream(out), 64 * 1024);
        try {
            long length = pcm.length() & ~1L;
            os.write(WavUtil.header(CommonConstant.SampleRate, CommonConstant.Channels, length));
            byte[] buffer = new byte[64 * 1024];
            long left = length;
            int n;
            while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                os.write(buffer, 0, n);
                left -= n;
            }
        } finally {
            in.close();
            os.close();
        }
    }

    private static int readFully(InputStream in, byte[] b) throws IOException {
        int off = 0;
        while (off < b.length) {
            int n = in.read(b, off, b.length - off);
            if (n < 0) {
                break;
            }
            off += n;
        }
        return off;
    }
}
