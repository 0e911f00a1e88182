/*
 * Callback contract between paged lists and a shared header, where list scrolls and header moves
 * each carry the page position they came from.
 */
package com.obberio.refreshview.fragment;

import android.widget.AbsListView;

public interface ScrollTabHolder {
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);

    public void adjustScroll(int scrollHeight);

    public void onHeaderScroll(boolean isRefreshing, int value, int pagePosition);
}
