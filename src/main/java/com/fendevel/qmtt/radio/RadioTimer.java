package com.fendevel.qmtt.radio;

import android.os.Handler;

import com.fendevel.qmtt.media.music.MusicTimer;

/**
 * 电台播放进度计时器, 同 {@link MusicTimer}。
 */
public class RadioTimer extends MusicTimer {

    public RadioTimer(Handler handler) {
        super(handler);
    }
}
