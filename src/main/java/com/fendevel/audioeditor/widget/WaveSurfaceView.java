package com.fendevel.audioeditor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Placeholder surface shown while the waveform loads: a clear surface with the middle line,
 * line_off pixels from the top.
 */
public class WaveSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private int mLineOff = 0;
    private final Paint mPaint = new Paint();

    public WaveSurfaceView(Context context) {
        this(context, null);
    }

    public WaveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.rgb(0xcc, 0xcc, 0xcc));
        mPaint.setStrokeWidth(2);
        getHolder().addCallback(this);
    }

    public void setLine_off(int lineOff) {
        mLineOff = lineOff;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawIdle(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        drawIdle(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void drawIdle(SurfaceHolder holder) {
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            float y = mLineOff + (getHeight() - mLineOff) / 2f;
            canvas.drawLine(0, y, getWidth(), y, mPaint);
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
