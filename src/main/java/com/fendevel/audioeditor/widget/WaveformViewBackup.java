package com.fendevel.audioeditor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Waveform of the playback screen: the waveform of WaveformView_1 plus tap/drag reporting, a
 * top offset for the time scale and cut positions drawn as lines.
 */
public class WaveformViewBackup extends WaveformView_1 {

    public interface WaveformListener {
        void waveformTouchStart(float pos);

        void waveformTouchMove(float pos);

        void waveformTouchEnd(float pos);
    }

    private WaveformListener mListener;
    private final java.util.ArrayList<Integer> mCutPositions = new java.util.ArrayList<Integer>();

    public WaveformViewBackup(Context context) {
        super(context);
    }

    public WaveformViewBackup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(WaveformListener listener) {
        mListener = listener;
    }

    public void setLine_offset(int lineOffset) {
        mLineOffset = lineOffset;
        mHeights = null;
    }

    public int getPlayback() {
        return mPlayback;
    }

    /** adds a cut line at the pixel position */
    public void setCutPostion(int pos) {
        mCutPositions.add(pos);
    }

    public void clearPosition() {
        mCutPositions.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int pos : mCutPositions) {
            if (pos >= 0 && pos <= getWidth()) {
                canvas.drawLine(pos, mLineOffset, pos, getHeight(), mPlaybackPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mListener.waveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                mListener.waveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mListener.waveformTouchEnd(event.getX());
                break;
            default:
                break;
        }
        return true;
    }
}
