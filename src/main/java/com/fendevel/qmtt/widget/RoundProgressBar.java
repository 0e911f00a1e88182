package com.fendevel.qmtt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：底环、进度弧与中间的百分比文字
 */
public class RoundProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF mOval = new RectF();

    private int mCircleColor = Color.LTGRAY;

    private int mCircleProgressColor = Color.parseColor("#FF7AA0");

    private int mTextColor = Color.parseColor("#FF7AA0");

    private float mTextSize = 30f;

    private float mRoundWidth = 6f;

    private boolean mTextIsDisplayable = true;

    private long mMax = 100L;

    private long mProgress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centre = getWidth() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - mRoundWidth / 2f;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(mCircleColor);
        canvas.drawCircle(centre, getHeight() / 2f, radius, mPaint);

        mPaint.setColor(mCircleProgressColor);
        mOval.set(centre - radius, getHeight() / 2f - radius, centre + radius, getHeight() / 2f + radius);
        canvas.drawArc(mOval, -90, 360f * getPercent() / 100f, false, mPaint);

        if (mTextIsDisplayable) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(0);
            mPaint.setColor(mTextColor);
            mPaint.setTextSize(mTextSize);
            String text = getPercent() + "%";
            float textWidth = mPaint.measureText(text);
            canvas.drawText(text, centre - textWidth / 2f, getHeight() / 2f + mTextSize / 3f, mPaint);
        }
    }

    public int getPercent() {
        if (mMax <= 0) {
            return 0;
        }
        return (int) (mProgress * 100 / mMax);
    }

    public synchronized long getMax() {
        return mMax;
    }

    public synchronized void setMax(long max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        mMax = max;
        postInvalidate();
    }

    public synchronized long getProgress() {
        return mProgress;
    }

    public synchronized void setProgress(long progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        mProgress = Math.min(progress, mMax);
        postInvalidate();
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
        postInvalidate();
    }

    public void setCircleProgressColor(int color) {
        mCircleProgressColor = color;
        postInvalidate();
    }

    public void setCricleColor(int color) {
        setCircleColor(color);
    }

    public void setCricleProgressColor(int color) {
        setCircleProgressColor(color);
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        postInvalidate();
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
        postInvalidate();
    }

    public void setRoundWidth(float roundWidth) {
        mRoundWidth = roundWidth;
        postInvalidate();
    }

    public void setTextIsDisplayable(boolean displayable) {
        mTextIsDisplayable = displayable;
        postInvalidate();
    }
}
