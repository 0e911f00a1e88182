/*
 * Single callback reporting which numbered shadow the player screen shows.
 */
package com.fendevel.qmtt.interfaces;

/**
 * 播放器中界面上的阴影的回调
 */

public interface IOnShadowShownListener {
    void onShadowShown(int shadowNum);
}
