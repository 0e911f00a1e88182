package com.fendevel.qmtt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载更多的 ListView
 */
public class XListView extends ListView {

    private PullListHelper mHelper;

    private View mCustomHeader;

    private boolean mKeepHeadShown = true;

    public XListView(Context context) {
        super(context);
        init();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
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

    public void stopRefresh() {
        mHelper.stopRefresh();
    }

    public void onRefreshComplete() {
        mHelper.stopRefresh();
    }

    public void showRefreshing() {
        mHelper.showRefreshing();
    }

    public void stopLoadMore() {
        mHelper.stopLoadMore();
    }

    public void setRefreshTime(String time) {
        mHelper.setRefreshTime(time);
    }

    public void hideFooter() {
        mHelper.hideFooter();
    }

    /**
     * 在下拉头部之下加一个自定义头部（如歌单封面）
     */
    public void addCustomHeader(View header) {
        mCustomHeader = header;
        addHeaderView(header);
    }

    /**
     * 自定义头部始终随列表显示；此值仅记录
     */
    public void setKeepHeadShown(boolean keepHeadShown) {
        mKeepHeadShown = keepHeadShown;
    }

    public void addCustomHeaderListener(OnClickListener listener) {
        if (mCustomHeader != null) {
            mCustomHeader.setOnClickListener(listener);
        }
    }

    public interface IXListViewListener extends PullListHelper.Listener {
    }
}
