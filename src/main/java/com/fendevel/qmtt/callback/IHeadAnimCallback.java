/*
 * Callback contract with two hooks for starting and stopping an animation.
 */
package com.fendevel.qmtt.callback;

public interface IHeadAnimCallback {
    void startAnim();
    void stopAnim();
}
