package com.fendevel.audioeditor.joint;

import android.util.Log;

import com.fendevel.audioeditor.common.WavUtil;
import com.fendevel.audioeditor.cut.logic.Mp3CutLogic;
import com.fendevel.audioeditor.decode.DecodeEngine;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cutting and joining of audio files. MP3 files are joined frame by frame; WAV files of one format
 * are joined sample by sample; any other mix is decoded and joined as a WAV in the editor's
 * format.
 */
public class OperationMP3Util {

    private static final String TAG = "OperationMP3Util";

    /** keeps [startMs, endMs) of src in dst; false when it fails */
    public static boolean clip(String src, String dst, int startMs, int endMs) {
        try {
            new Mp3CutLogic(new File(src)).generateNewMp3ByTime(dst, startMs, endMs);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "clip " + src, e);
            return false;
        }
    }

    /** keeps [startSecond, endSecond) of src in dst; false when it fails */
    public static boolean cutMp3(String src, String dst, int startSecond, int endSecond) {
        return clip(src, dst, startSecond * 1000, endSecond * 1000);
    }

    /** joins the files in order into outPath */
    public static void splicePcm(List<String> paths, String outPath) throws IOException {
        List<File> files = new ArrayList<File>();
        for (String p : paths) {
            files.add(new File(p));
        }
        join(files, new File(outPath));
    }

    /** src repeated times times into outPath; returns outPath, or null when it fails */
    public static String spliceRepeatMp3(String src, int times, String outPath) {
        try {
            join(Collections.nCopies(Math.max(1, times), new File(src)), new File(outPath));
            return outPath;
        } catch (IOException e) {
            Log.e(TAG, "spliceRepeatMp3 " + src, e);
            return null;
        }
    }

    private static void join(List<File> files, File out) throws IOException {
        if (files.isEmpty()) {
            throw new IOException("nothing to join");
        }
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        boolean allWav = true;
        boolean allMp3 = true;
        for (File f : files) {
            if (!f.isFile()) {
                throw new IOException("no such file " + f);
            }
            boolean wav = WavUtil.isWav(f);
            allWav &= wav;
            allMp3 &= !wav;
        }
        if (allMp3) {
            joinMp3(files, out);
        } else if (allWav && sameFormat(files)) {
            joinWav(files, out);
        } else {
            joinDecoded(files, out);
        }
    }

    private static void joinMp3(List<File> files, File out) throws IOException {
        OutputStream os = new BufferedOutputStream(new FileOutputStream(out), 64 * 1024);
        try {
            for (File f : files) {
                Mp3Frames.scan(f).copyRange(os, 0, Double.MAX_VALUE);
            }
        } finally {
            os.close();
        }
    }

    private static boolean sameFormat(List<File> files) throws IOException {
        WavUtil.Info first = WavUtil.readInfo(files.get(0));
        for (File f : files) {
            WavUtil.Info info = WavUtil.readInfo(f);
            if (info.sampleRate != first.sampleRate || info.channels != first.channels) {
                return false;
            }
        }
        return true;
    }

    private static void joinWav(List<File> files, File out) throws IOException {
        long total = 0;
        List<WavUtil.Info> infos = new ArrayList<WavUtil.Info>();
        for (File f : files) {
            WavUtil.Info info = WavUtil.readInfo(f);
            infos.add(info);
            total += info.dataLength;
        }
        OutputStream os = new BufferedOutputStream(new FileOutputStream(out), 64 * 1024);
        try {
            os.write(WavUtil.header(infos.get(0).sampleRate, infos.get(0).channels, total));
            byte[] buffer = new byte[64 * 1024];
            for (int i = 0; i < files.size(); i++) {
                RandomAccessFile in = new RandomAccessFile(files.get(i), "r");
                try {
                    in.seek(infos.get(i).dataOffset);
                    long left = infos.get(i).dataLength;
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
                }
            }
        } finally {
            os.close();
        }
    }

    private static void joinDecoded(List<File> files, File out) throws IOException {
        File pcm = new File(out.getAbsolutePath() + ".pcm");
        final OutputStream os = new BufferedOutputStream(new FileOutputStream(pcm), 64 * 1024);
        try {
            for (File f : files) {
                DecodeEngine.decode(f, 0, 0, new DecodeEngine.PcmConsumer() {
                    @Override
                    public void accept(short[] s, int n) throws IOException {
                        for (int i = 0; i < n; i++) {
                            os.write(s[i]);
                            os.write(s[i] >> 8);
                        }
                    }
                }, null);
            }
        } finally {
            os.close();
        }
        try {
            com.fendevel.audioeditor.record.VoiceConvert.writeWav(pcm, out);
        } finally {
            pcm.delete();
        }
    }
}
