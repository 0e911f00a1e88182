/*
 * Controls a frame animation set as this AnimView's image. It can start the animation, stop it on
 * its first frame, or hold one chosen frame. Each method does nothing unless the current drawable
 * is an AnimationDrawable.
 */
package com.fendevel.qmtt.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fendevel.qmtt.widget.custom.AnimView;

public class QMTTAnimView extends AnimView {

    private Context mContext;

    public QMTTAnimView(Context context) {
        super(context);
        mContext = context;
    }

    public QMTTAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public QMTTAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Stops the animation first, so a running animation does not move off the chosen frame index
     * pos.
     */
    public void setSelection(int pos) {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            animationDrawable.selectDrawable(pos);
        }
    }

    public void startDisplayAnimation() {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        }
    }

    /**
     * Selects frame 0 before stopping, so the view rests on the first frame.
     */
    public void stopDisplayAnimation() {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
        }
    }
}
