package com.obberio.refreshview.refreash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView. The refresh header is the list's first header row (position 0) and
 * the load-more footer its first footer row; both are as tall as they are pulled. Pulling the
 * header is also reported to the OnHeaderScrollListener.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public interface OnHeaderScrollListener {
        void onHeaderScroll(boolean isRefreashing, boolean istop, int value);
    }

    private LoadingLayout mHeader;
    private LoadingLayout mFooter;
    private FrameLayout mHeaderFrame;
    private FrameLayout mFooterFrame;
    private OnHeaderScrollListener mHeaderScrollListener;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** list that supports the empty view of the wrapper */
    static class InternalListView extends ListView implements EmptyViewMethodAccessor {
        InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        InternalListView list = new InternalListView(context, attrs);
        mHeader = new LoadingLayout(context, false);
        mHeaderFrame = new FrameLayout(context);
        mHeaderFrame.addView(mHeader, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        mHeaderFrame.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        list.addHeaderView(mHeaderFrame, null, false);
        mFooter = new LoadingLayout(context, true);
        mFooterFrame = new FrameLayout(context);
        mFooterFrame.addView(mFooter, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        mFooterFrame.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        list.addFooterView(mFooterFrame, null, false);
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int count = list.getCount();
        if (list.getChildCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getLastVisiblePosition() >= count - 1 && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    protected void onPull(boolean start, int distance) {
        FrameLayout frame = start ? mHeaderFrame : mFooterFrame;
        LoadingLayout layout = start ? mHeader : mFooter;
        int full = layout.getContentSize();
        layout.getLayoutParams().height = Math.max(full, distance);
        frame.getLayoutParams().height = distance;
        layout.requestLayout();
        frame.requestLayout();
        if (start && mHeaderScrollListener != null) {
            mHeaderScrollListener.onHeaderScroll(isRefreshing(), isReadyForPullStart(), distance);
        }
        if (!start && distance > 0) {
            getRefreshableView().setSelection(getRefreshableView().getCount() - 1);
        }
    }

    @Override
    protected int getPullThreshold(boolean start) {
        return (start ? mHeader : mFooter).getContentSize();
    }

    @Override
    protected void onStateChanged(boolean start, boolean releaseToRefresh, boolean refreshing) {
        LoadingLayout layout = start ? mHeader : mFooter;
        if (refreshing) {
            layout.refreshing();
        } else if (releaseToRefresh) {
            layout.releaseToRefresh();
        } else {
            layout.pullToRefresh();
        }
    }

    public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
        mHeaderScrollListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setEmptyView(View emptyView) {
        ((EmptyViewMethodAccessor) getRefreshableView()).setEmptyViewInternal(emptyView);
    }
}
