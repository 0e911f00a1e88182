package com.fendevel.audioeditor.decode;

import android.os.Handler;

import com.fendevel.audioeditor.common.CommonConstant;
import com.fendevel.audioeditor.common.CommonThreadPool;
import com.fendevel.audioeditor.common.ProgressListener;

/**
 * Decodes a recording in parts of stepLength seconds (the last one runs to recordDuring + 1 s)
 * into recordDecode/record_i.pcm, on a worker thread; reports i / cutNum and sends message 1 to
 * the handler when all parts are done.
 */
public class AudioDecodeToPcm {

    public void startDecode(final String audioPath, final int cutNum, final int recordDuring, final int stepLength,
                            final Handler handler, final ProgressListener listener) {
        CommonThreadPool.getThreadPool().addFixedTask(new Runnable() {
            @Override
            public void run() {
                for (int i = 1; i <= cutNum; i++) {
                    int start = (i - 1) * stepLength;
                    int end = i == cutNum ? recordDuring + 1 : i * stepLength;
                    DecodeEngine.decodeMusicFile(audioPath,
                            CommonConstant.storageDirectoryPathRecordDecode + "/record_" + i + ".pcm", start, end);
                    if (listener != null) {
                        listener.reportProgress((double) i / cutNum);
                    }
                }
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }
}
