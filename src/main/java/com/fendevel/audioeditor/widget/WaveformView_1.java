package com.fendevel.audioeditor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fendevel.audioeditor.cut.soundfile.CheapSoundFile;

/**
 * Waveform of a loaded sound across the whole width of the view (the view is as wide as the
 * scrolling time line). Pixels and milliseconds map linearly: the width spans
 * pixelsToMillisecsTotal() ms. Draws the part before the start position as selected, and the
 * playback line.
 */
public class WaveformView_1 extends View {

    protected CheapSoundFile mSoundFile;
    protected int[] mHeights;
    protected float mDensity = 1f;
    protected int mStart;
    protected int mEnd;
    protected int mOffset;
    protected int mPlayback = -1;
    protected boolean mShowSelectArea = false;
    protected int mLineOffset = 0;

    protected final Paint mWavePaint = new Paint();
    protected final Paint mSelectedPaint = new Paint();
    protected final Paint mPlaybackPaint = new Paint();
    protected final Paint mLinePaint = new Paint();

    public WaveformView_1(Context context) {
        this(context, null);
    }

    public WaveformView_1(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWavePaint.setColor(Color.rgb(0x99, 0xcc, 0xff));
        mSelectedPaint.setColor(Color.argb(0x40, 0x33, 0x88, 0xff));
        mPlaybackPaint.setColor(Color.rgb(0xff, 0x66, 0x33));
        mPlaybackPaint.setStrokeWidth(2);
        mLinePaint.setColor(Color.rgb(0xcc, 0xcc, 0xcc));
    }

    public void setSoundFile(CheapSoundFile soundFile) {
        mSoundFile = soundFile;
        mHeights = null;
        requestLayout();
        invalidate();
    }

    /** rebuilds the bar heights for the current size; call after setSoundFile */
    public void recomputeHeights(float density) {
        mDensity = density;
        mHeights = null;
        invalidate();
    }

    /** milliseconds spanned by the whole width (the sound's length), at least 1 */
    public long pixelsToMillisecsTotal() {
        return mSoundFile == null ? 1 : Math.max(1, mSoundFile.getDurationMs());
    }

    public int millisecsToPixels(int msecs) {
        return (int) ((long) msecs * maxPos() / pixelsToMillisecsTotal());
    }

    public void setPlayback(int pos) {
        mPlayback = pos;
    }

    public void setParameters(int start, int end, int offset) {
        mStart = start;
        mEnd = end;
        mOffset = offset;
    }

    public void showSelectArea(boolean show) {
        mShowSelectArea = show;
    }

    public int maxPos() {
        return getWidth();
    }

    public int getStart() {
        return mStart;
    }

    private void computeHeights(int width, int height) {
        mHeights = new int[width];
        if (mSoundFile == null || mSoundFile.getNumFrames() == 0 || width == 0) {
            return;
        }
        int frames = mSoundFile.getNumFrames();
        int[] gains = mSoundFile.getFrameGains();
        int max = 1;
        for (int i = 0; i < frames; i++) {
            max = Math.max(max, gains[i]);
        }
        int half = Math.max(1, (height - mLineOffset) / 2);
        for (int x = 0; x < width; x++) {
            int from = (int) ((long) x * frames / width);
            int to = Math.max(from + 1, (int) ((long) (x + 1) * frames / width));
            int peak = 0;
            for (int f = from; f < to && f < frames; f++) {
                peak = Math.max(peak, gains[f]);
            }
            mHeights[x] = (int) ((long) peak * half / max);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeights = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (mHeights == null || mHeights.length != width) {
            computeHeights(width, height);
        }
        int centre = mLineOffset + (height - mLineOffset) / 2;
        if (mShowSelectArea && mStart > 0) {
            canvas.drawRect(0, mLineOffset, Math.min(mStart, width), height, mSelectedPaint);
        }
        canvas.drawLine(0, centre, width, centre, mLinePaint);
        for (int x = 0; x < mHeights.length; x++) {
            int h = mHeights[x];
            if (h > 0) {
                canvas.drawLine(x, centre - h, x, centre + h, mWavePaint);
            }
        }
        if (mPlayback >= 0 && mPlayback <= width) {
            canvas.drawLine(mPlayback, mLineOffset, mPlayback, height, mPlaybackPaint);
        }
    }
}
