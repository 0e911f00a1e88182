package com.fendevel.audioeditor.mix;

import android.os.Handler;
import android.util.Log;

import com.fendevel.audioeditor.common.CommonConstant;
import com.fendevel.audioeditor.common.ProgressListener;
import com.fendevel.audioeditor.record.VoiceConvert;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Mixes the voice with background music, both raw PCM in the editor's format. Each output sample
 * is voice * audioVolume + music * bgVolume, clipped to 16 bits; the output is as long as the
 * voice, and music that ends early counts as silence.
 */
public class MixFileManager {

    private static final String TAG = "MixFileManager";

    /**
     * mixes the first count files (the first is the voice, the others music) into
     * storageDirectoryPathMixDecode/mix_index.pcm; true when it was written
     */
    public Boolean doMix(List<String> pcmPaths, int count, int index, float audioVolume, float bgVolume) {
        String out = CommonConstant.storageDirectoryPathMixDecode + "/mix_" + index + ".pcm";
        try {
            mix(pcmPaths.subList(0, Math.min(count, pcmPaths.size())), out, audioVolume, bgVolume);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "doMix " + pcmPaths, e);
            return false;
        }
    }

    /**
     * mixes each of the cutNum voice parts (recordDecode/record_i.pcm) with the decoded music
     * (musicFile.pcm, or remainderBgMusic.pcm for a shorter last part when remainderTime > 0) and
     * encodes it to mix/mix_i.mp3, reporting i / cutNum; sends message 1 to handler at the end
     */
    public void startScan(int cutNum, int recordDuring, int stepLength, int remainderTime, float audioVolume,
                          float bgVolume, Handler handler, ProgressListener listener) {
        VoiceConvert convert = new VoiceConvert();
        for (int i = 1; i <= cutNum; i++) {
            List<String> paths = new ArrayList<String>();
            paths.add(CommonConstant.storageDirectoryPathRecordDecode + "/record_" + i + ".pcm");
            if (i == cutNum && remainderTime > 0) {
                paths.add(CommonConstant.storageDirectoryPath + "/remainderBgMusic.pcm");
            } else {
                paths.add(CommonConstant.storageDirectoryPath + "/musicFile.pcm");
            }
            if (doMix(paths, paths.size(), i, audioVolume, bgVolume)) {
                String mp3 = CommonConstant.storageDirectoryPathMix + "/mix_" + i + ".mp3";
                new File(mp3).delete();
                convert.convert(CommonConstant.storageDirectoryPathMixDecode + "/mix_" + i + ".pcm", mp3, 0);
            }
            if (listener != null) {
                listener.reportProgress((double) i / cutNum);
            }
        }
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    static void mix(List<String> paths, String outPath, float audioVolume, float bgVolume) throws IOException {
        if (paths.isEmpty()) {
            throw new IOException("nothing to mix");
        }
        File voice = new File(paths.get(0));
        if (!voice.isFile()) {
            throw new IOException("no voice file " + voice);
        }
        File out = new File(outPath);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        InputStream[] ins = new InputStream[paths.size()];
        OutputStream os = null;
        try {
            for (int i = 0; i < paths.size(); i++) {
                File f = new File(paths.get(i));
                ins[i] = f.isFile() ? new BufferedInputStream(new FileInputStream(f), 64 * 1024) : null;
            }
            os = new BufferedOutputStream(new FileOutputStream(out), 64 * 1024);
            int chunk = 8192;
            byte[] vb = new byte[chunk];
            byte[] mb = new byte[chunk];
            int n;
            while ((n = readFully(ins[0], vb, chunk)) > 1) {
                n &= ~1;
                float[] acc = new float[n / 2];
                for (int s = 0; s < acc.length; s++) {
                    acc[s] = (short) ((vb[2 * s] & 0xff) | (vb[2 * s + 1] << 8)) * audioVolume;
                }
                for (int k = 1; k < ins.length; k++) {
                    if (ins[k] == null) {
                        continue;
                    }
                    int m = readFully(ins[k], mb, n) & ~1;
                    for (int s = 0; s < m / 2; s++) {
                        acc[s] += (short) ((mb[2 * s] & 0xff) | (mb[2 * s + 1] << 8)) * bgVolume;
                    }
                }
                for (int s = 0; s < acc.length; s++) {
                    int v = Math.round(acc[s]);
                    if (v > Short.MAX_VALUE) {
                        v = Short.MAX_VALUE;
                    } else if (v < Short.MIN_VALUE) {
                        v = Short.MIN_VALUE;
                    }
                    vb[2 * s] = (byte) v;
                    vb[2 * s + 1] = (byte) (v >> 8);
                }
                os.write(vb, 0, n);
            }
        } finally {
            for (InputStream in : ins) {
                if (in != null) {
                    in.close();
                }
            }
            if (os != null) {
                os.close();
            }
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
}
