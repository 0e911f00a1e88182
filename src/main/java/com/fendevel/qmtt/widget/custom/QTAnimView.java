/*
 * Starts, stops and positions a frame animation held as this ImageView's drawable. Each control
 * method reads the current drawable and acts only when it is an AnimationDrawable; with any other
 * drawable, or none, the call does nothing. The isRunning flag records the last start or stop
 * issued through this view.
 */
package com.fendevel.qmtt.widget.custom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class QTAnimView extends ImageView {

    /**
     * Set by startDisplayAnimation and cleared by stopDisplayAnimation; setSelection halts the
     * drawable but leaves this flag unchanged.
     */
    private boolean isRunning;

    private Context mContext;

    public QTAnimView(Context context) {
        super(context);
        mContext = context;
    }

    public QTAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public QTAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * 设置动画从哪一帧位置开始播放
     *
     * @param pos
     */
    public void setSelection(int pos) {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {

            final AnimationDrawable animDrawable = (AnimationDrawable) drawable;

            // Playback is halted before the frame is chosen, so frame pos stays on screen instead
            // of being replaced by the next scheduled frame.
            if (animDrawable.isRunning()) {
                animDrawable.stop();
            }

            animDrawable.selectDrawable(pos);
        }
    }

    /**
     * 开始播放动画
     */
    public void startDisplayAnimation() {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {

            final AnimationDrawable animDrawable = (AnimationDrawable) drawable;
            animDrawable.start();
            isRunning = true;
        }
    }

    /**
     * 停止播放动画
     */
    public void stopDisplayAnimation() {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {

            final AnimationDrawable animDrawable = (AnimationDrawable) drawable;
            // Selecting frame 0 before stopping leaves the view on the first frame rather than
            // wherever playback happened to be.
            animDrawable.selectDrawable(0);
            animDrawable.stop();
            isRunning = false;
        }
    }
}
