package com.fendevel.audioeditor.cut.inter;

import com.fendevel.audioeditor.widget.ObservableScrollView;

/**
 * Scrolling and touching of the waveform's scroll view. isTouchScroll says whether the scroll
 * came from the user's finger (true) or from code.
 */
public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy, boolean isTouchScroll);

    void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);

    void waveTouchStart(float pos);

    void waverTouchMove(float pos);

    void waverTouchEnd();
}
