package com.fendevel.qmtt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import com.huewu.pla.lib.internal.PLA_AbsListView;

/**
 * 瀑布流列表，可下拉刷新、上拉加载更多
 */
public class XWaterfallView extends PLA_AbsListView {

    private PullListHelper mHelper;

    public XWaterfallView(Context context) {
        super(context);
        init();
    }

    public XWaterfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XWaterfallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mHelper = new PullListHelper(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mHelper.beforeSetAdapter();
        super.setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mHelper.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mHelper.setListener(listener);
    }

    public void setPullRefreshEnable(boolean enable) {
        mHelper.setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        mHelper.setPullLoadEnable(enable);
    }

    /**
     * 刷新或加载结束
     */
    public void onPullComplete() {
        mHelper.stopRefresh();
        mHelper.stopLoadMore();
    }

    public interface IXListViewListener extends PullListHelper.Listener {
    }
}
