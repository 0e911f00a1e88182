/*
 * Horizontal seek bar with evenly spaced ticks, one per label, and a draggable thumb that snaps to
 * the nearest tick when released. The first draw caches the line rectangle and the tick rectangles
 * from the measured size, and later redraws and the snap logic read those caches. While the bar is
 * touched, the thumb follows downX; on release, isOnLimb picks curIndex, reports it and moves
 * downX onto that tick.
 */
package com.fendevel.qmtt.widget.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fendevel.qmtt.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class LimbSeekBar extends View {
    private OnChangedListener onChangedListener;

    private Paint mLimbPaint;
    private Paint mTextPaint;

    private Bitmap thumb;

    /**
     * limbRects is filled once, on the first draw, and reused afterwards.
     */
    private final List<String> limbs = new ArrayList<>();
    private final List<Rect> limbRects = new ArrayList<>();

    private int size;
    private int limbHeight;
    private int margin;
    private int curIndex;
    private int downX;
    private int downY;
    private int textMargin;

    private boolean isOnThumb;

    public interface OnChangedListener {

        void onChanged(int pos);
    }

    private Rect lineRect;

    public LimbSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LimbSeekBar(Context context) {
        this(context, null);
    }

    public LimbSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mLimbPaint = new Paint();
        mLimbPaint.setColor(getResources().getColor(R.color.black_d2d2d2));
        mLimbPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setColor(getResources().getColor(R.color.black_7e8497));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_30));

        size = DensityUtil.dip2px(3);
        limbHeight = size * 2;

        thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_thumb_lrc_size);

        margin = DensityUtil.dip2px(20);
        textMargin = DensityUtil.dip2px(10);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // Twice the stack of tick height, line thickness, text gap and font height, so the line
        // drawn at mid-height has room for the tick and the label above it.
        int heightSize = (int) (limbHeight
                + size
                + (textMargin)
                + (mTextPaint.getFontMetrics().bottom - mTextPaint.getFontMetrics().top)) * 2;

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Order matters: drawLimbs needs lineRect from drawLine, and the thumb and label need
        // limbRects from drawLimbs.
        drawLine(canvas);
        drawLimbs(canvas);
        drawThumb(canvas);
        drawLimbsText(canvas);
    }

    public void setCurPos(int pos) {
        this.curIndex = pos;
        postInvalidate();
    }

    private void drawLine(Canvas canvas) {
        int height = getMeasuredHeight();
        if (lineRect == null) {
            lineRect = new Rect();
            lineRect.left = margin;
            lineRect.top = height / 2 + size / 2;
            lineRect.right = getMeasuredWidth() - margin;
            lineRect.bottom = lineRect.top + size;
        }
        canvas.drawRect(lineRect, mLimbPaint);
    }

    private void drawLimbs(Canvas canvas) {
        if (limbRects.size() == 0) {
            // The gap is the line length minus all tick widths, shared over the gaps, so at least
            // two labels are needed. With a line from 20 to 320, size 3 and four labels, dis is
            // (300 - 12) / 3 = 96, and the tick lefts fall at 20, 119, 218 and 317. The last
            // tick's right edge is set to the line end.
            int dis = (lineRect.right - lineRect.left - size * limbs.size()) / (limbs.size() - 1);
            for (int i = 0; i < limbs.size(); i++) {
                Rect rect = new Rect();
                rect.left = lineRect.left + (size + dis) * i;
                rect.top = lineRect.top - limbHeight;
                if (i == limbs.size() - 1) {
                    rect.right = lineRect.right;
                } else {
                    rect.right = rect.left + size;
                }
                rect.bottom = lineRect.top;
                canvas.drawRect(rect, mLimbPaint);
                limbRects.add(rect);
            }
        } else {
            for (Rect curRect : limbRects) {
                canvas.drawRect(curRect, mLimbPaint);
            }
        }
    }

    private void drawLimbsText(Canvas canvas) {
        // The current label is centred over its tick, with its baseline textMargin above the
        // tick's top.
        float textWidth = mTextPaint.measureText(limbs.get(curIndex));
        Rect r = new Rect();
        mTextPaint.getTextBounds(limbs.get(curIndex), 0, limbs.get(curIndex).length(), r);
        canvas.drawText(limbs.get(curIndex),
                limbRects.get(curIndex).left + size / 2 - textWidth / 2,
                limbRects.get(curIndex).top - textMargin,
                mTextPaint);
    }

    private void drawThumb(Canvas canvas) {
        int x;
        // downX is 0 until the first touch, so the thumb is then centred on the tick at curIndex.
        if (downX == 0) {
            x = limbRects.get(curIndex).left - thumb.getWidth() / 2 + size / 2;
        } else {
            // While the user drags, the thumb is clamped at the line ends; otherwise its left edge
            // follows the finger.
            if (downX < lineRect.left) {
                x = lineRect.left - thumb.getWidth() / 2 + size / 2;
            } else if (downX + thumb.getWidth() > lineRect.right) {
                x = lineRect.right - thumb.getWidth() / 2 + size / 2;
            } else {
                x = downX;
            }
        }
        // Reduces to lineRect.top minus half the thumb width, because the two size / 2 terms
        // cancel.
        int y = lineRect.top + size / 2 - thumb.getWidth() / 2 - size / 2;
        canvas.drawBitmap(thumb, x, y, mLimbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        downX = (int) event.getX();
        downY = (int) event.getY();
        // Every event updates downX first, so move events redraw the thumb under the finger.
        // Returning true keeps the rest of the gesture coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                postInvalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                postInvalidate();
                break;

            case MotionEvent.ACTION_UP:
                isOnLimb();
                if (onChangedListener != null) {
                    // The listener is called on every release, even when the index did not change.
                    onChangedListener.onChanged(curIndex);
                }
                postInvalidate();
                break;
        }
        return true;
    }

    /**
     * 根据抬起位置吸附到最近的刻度
     */
    private void isOnLimb() {
        // With tick lefts 20, 119, 218 and 317, a downX of 150 falls in the pair from 119 to 221,
        // the half-width is 51, and 150 < 170 gives index 1; a downX of 190 gives index 2. A point
        // past the last tick's left snaps to the end, and a point before the first tick snaps to
        // 0.
        if (downX > limbRects.get(limbRects.size() - 1).left) {
            curIndex = limbRects.size() - 1;
        } else if (downX >= limbRects.get(0).left) {
            int interval = 0;
            int[] pos = new int[2];
            for (int i = 0; i < limbRects.size() - 1; i++) {
                if (downX >= limbRects.get(i).left && downX <= limbRects.get(i + 1).right) {
                    pos[0] = limbRects.get(i).left;
                    pos[1] = limbRects.get(i + 1).right;
                    interval = i;
                    break;
                }
            }
            int centerX = (pos[1] - pos[0]) / 2;
            if (downX > pos[0] && downX < pos[0] + centerX) {
                curIndex = interval;
            } else {
                curIndex = interval + 1;
            }
        } else {
            curIndex = 0;
        }
        // Moves downX onto the chosen tick, so the next draw shows the thumb centred there.
        downX = limbRects.get(curIndex).left - thumb.getWidth() / 2 + size / 2;
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.onChangedListener = listener;
    }

    public void setLimbs(List<String> limbs) {
        // Appends to any existing labels. Call this before the first draw, because the tick layout
        // is built only once, from the label count at that time.
        this.limbs.addAll(limbs);
    }
}
