package com.fendevel.qmtt.media.music;

import android.os.Handler;

/**
 * 播放进度计时器: 开始后每隔 {@link #INTERVAL} 毫秒向 Handler 发一条 what 为 {@link #REFRESH_PROGRESS}
 * 的消息, 用来刷新进度条; stopTimer 后停止。
 */
public class MusicTimer {

    public static final int REFRESH_PROGRESS = 0x1001;
    public static final long INTERVAL = 500;

    private final Handler mHandler;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            mHandler.sendEmptyMessage(REFRESH_PROGRESS);
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public MusicTimer(Handler handler) {
        mHandler = handler;
    }

    public void startTimer() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mHandler.post(mTick);
    }

    public void stopTimer() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public boolean isRunning() {
        return mRunning;
    }
}
