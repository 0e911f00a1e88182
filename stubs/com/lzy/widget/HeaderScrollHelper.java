// Stands in for com.lzy.widget.HeaderScrollHelper (jeasonlzy HeaderViewPager, not served by any registry).
package com.lzy.widget;

import android.view.View;

/** Tells HeaderViewPager which inner view scrolls, and whether it is at its top. */
public class HeaderScrollHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer mCurrentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        mCurrentScrollableContainer = container;
    }

    /** True when there is no inner scrolling view or it cannot scroll further up. */
    public boolean isTop() {
        View view = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
