package com.obberio.refreshview.fragment;

import android.support.v4.app.Fragment;

/**
 * Page of a tabbed pager with a shared header: it reports its list scrolling to the holder (the
 * hosting screen) and lines its list up with the header when adjustScroll is called.
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

    protected ScrollTabHolder mScrollTabHolder;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }

    public abstract int getFragmentId();

    public abstract void setFragmentId(int fragmentId);

    @Override
    public void onHeaderScroll(boolean isRefreshing, int value, int pagePosition) {
    }
}
