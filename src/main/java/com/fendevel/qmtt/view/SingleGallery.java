package com.fendevel.qmtt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/**
 * 轮播图 Gallery：每次滑动只翻一张；有两张以上时每 4 秒自动翻到下一张
 */
@SuppressWarnings("deprecation")
public class SingleGallery extends Gallery {

    private static final long AUTO_SCROLL_DELAY = 4000L;

    private List<ImageView> mIndicators;

    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            postDelayed(this, AUTO_SCROLL_DELAY);
        }
    };

    public SingleGallery(Context context) {
        super(context);
    }

    public SingleGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 指示点，一张图一个点；两张以上开始自动翻页
     */
    public void setIndicatorData(List<ImageView> indicators) {
        mIndicators = indicators;
        removeCallbacks(mAutoScroll);
        if (indicators != null && indicators.size() > 1) {
            postDelayed(mAutoScroll, AUTO_SCROLL_DELAY);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int keyCode = e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        onKeyDown(keyCode, null);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 手指按住时暂停自动翻页，松开后重新计时
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mAutoScroll);
        } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && mIndicators != null && mIndicators.size() > 1) {
            removeCallbacks(mAutoScroll);
            postDelayed(mAutoScroll, AUTO_SCROLL_DELAY);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoScroll);
        super.onDetachedFromWindow();
    }
}
