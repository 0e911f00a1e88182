/*
 * Re-declares MediaPlayer's buffering-percent callback under the app's own listener type.
 */
package com.fendevel.qmtt.interfaces;

import android.media.MediaPlayer;

/**
 * 缓冲更新接口类
 */
public interface IOnBufferingUpdateListener extends MediaPlayer.OnBufferingUpdateListener {
    @Override
    void onBufferingUpdate(MediaPlayer mp, int percent);
}
