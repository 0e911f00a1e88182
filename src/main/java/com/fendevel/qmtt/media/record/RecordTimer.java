package com.fendevel.qmtt.media.record;

import android.os.Handler;

import com.fendevel.qmtt.media.music.MusicTimer;

/**
 * 录音播放进度计时器, 同 {@link MusicTimer}。
 */
public class RecordTimer extends MusicTimer {

    public RecordTimer(Handler handler) {
        super(handler);
    }
}
