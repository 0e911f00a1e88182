/*
 * Builds a pull-to-refresh list that serves as one tab page under a shared scrolling header.
 * onCreateView creates the list and a hidden footer. onViewCreated then adds a blank placeholder
 * header sized from the static UGC_HEADER_HEIGHT and attaches an adapter over the shared mData
 * list. Scroll and header-pull events are passed, tagged with this page's fragment id, to the
 * ScrollTabHolder given through setScrollTabHolder. adjustScroll moves the list so the placeholder
 * lines up with the header's current offset. Analytics page start and end are reported on resume
 * and pause under the runtime class name.
 */
package com.fendevel.qmtt.module.ugc.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.module.ugc.adapter.UGCTimelineAdapter;
import com.fendevel.qmtt.view.HeadView;
import com.obberio.refreshview.fragment.ScrollTabHolder;
import com.obberio.refreshview.fragment.ScrollTabHolderFragment;
import com.obberio.refreshview.refreash.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现模块列表
 *
 */
public class UGCBaseFragment extends ScrollTabHolderFragment {

    /**
     * Set by each subclass constructor and sent with every forwarded event, so the holder can tell
     * which page produced it.
     */
    private int fragmentId;

    // ListView 顶部占位View高度
    public static int UGC_HEADER_HEIGHT;
    /**
     * Stays null until setScrollTabHolder is called; both listeners check for null, so events
     * arriving earlier are dropped.
     */
    protected ScrollTabHolder scrollTabHolder;
    protected UGCTimelineAdapter mAdapter;
    /**
     * The adapter holds this same list, so subclasses change it in place and call
     * notifyDataSetChanged rather than replacing it.
     */
    protected final List<QMTTSong> mData = new ArrayList<QMTTSong>();
    protected HeadView mHead;
    protected PullToRefreshListView mListView;
    protected RelativeLayout mNoMoreLayout;
    private View placeHolderView;

    public UGCBaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new PullToRefreshListView(getActivity());
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mListView.setVerticalScrollBarEnabled(false);
        mListView.getRefreshableView().setDivider(null);
        mListView.setRefreshing(false);
        mListView.getRefreshableView().setVerticalScrollBarEnabled(false);

        // 添加"没有更多了"
        mNoMoreLayout = createFootView();
        // Starts hidden; subclasses show it once every item has been loaded.
        mNoMoreLayout.setVisibility(View.GONE);
        // Registered once here with isSelectable false, so taps on it give no item click; later
        // code only toggles its visibility.
        mListView.getRefreshableView().addFooterView(mNoMoreLayout, null, false);
        return mListView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mHead is read at this moment, so setHead must be called before the view is created for
        // the adapter to receive the header.
        mAdapter = new UGCTimelineAdapter(getActivity(), mHead, mData);
        // 给ListView顶部添加占位View
        // It goes in before the adapter: older platforms refuse a header added after setAdapter.
        listViewAddHeader();
        mListView.setAdapter(mAdapter);
        setListViewListener();
    }

    private RelativeLayout createFootView() {
        RelativeLayout footLayout = new RelativeLayout(getActivity());
        // The footer is 60dp tall and uses AbsListView.LayoutParams because the list itself lays
        // it out as a row.
        footLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                HelpTools.dip2px(getActivity(), 60)));
        footLayout.setBackgroundColor(Color.WHITE);
        // A 1dp-wide vertical line spans the footer's full height, 24dp from its left edge; it is
        // added after the text, so it draws over the text where they meet.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(HelpTools.dip2px(getActivity(), 1),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = HelpTools.dip2px(getActivity(), 24);
        View lineView = new View(getActivity());
        lineView.setLayoutParams(params);
        lineView.setBackgroundColor(getResources().getColor(R.color.baby_space_folder_list_divider_line_color));
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        TextView textView = new TextView(getActivity());
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.8f);
        textView.setTextColor(getResources().getColor(R.color.black_6f6f6f));
        textView.setText("\u6ca1\u6709\u66f4\u591a\u4e86\u5662");
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_no_more, 0);
        textView.setCompoundDrawablePadding(HelpTools.dip2px(getActivity(), 5));
        footLayout.addView(textView);
        footLayout.addView(lineView);
        return footLayout;
    }

    public void setHead(HeadView head) {
        this.mHead = head;
    }

    private void setListViewListener() {
        // header滚动监听器
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list view and position values are passed on unchanged, with this page's id
                // appended.
                if (scrollTabHolder != null)
                    scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
            }
        });
        // 上滑下滑监听器
        mListView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
                // Header pulls are forwarded only while istop is true, so pulls made while the
                // list is not at its top never reach the holder.
                if (scrollTabHolder != null && istop)
                    scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
            }
        });

    }

    private void listViewAddHeader() {
        placeHolderView = new LinearLayout(getActivity());
        // The height is read once here; if UGC_HEADER_HEIGHT changes later, setHeaderHeight must
        // be called to resize the placeholder.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UGC_HEADER_HEIGHT);
        placeHolderView.setLayoutParams(params);
        mListView.getRefreshableView().addHeaderView(placeHolderView);
        HelpTools.AceLog(getClass(), "UGC_HEADER_HEIGHT = " + UGC_HEADER_HEIGHT);
    }

    /**
     * 重新设置顶部占位View高度
     */
    public void setHeaderHeight() {
        if (placeHolderView != null) {
            HelpTools.AceLog(getClass(), "UGC_HEADER_HEIGHT = " + UGC_HEADER_HEIGHT);
            // The LayoutParams are changed in place, and they only take effect after
            // requestLayout. Before onViewCreated the placeholder is null, so this method does
            // nothing.
            placeHolderView.getLayoutParams().height = UGC_HEADER_HEIGHT;
            placeHolderView.requestLayout();
        }
    }

    /**
     * With scrollHeight 0, the list is moved only when position 0 or 1 is the first visible row. A
     * list scrolled past the placeholder (first visible 5, say) is left where it is. With
     * scrollHeight 120, position 2 is placed 120px from the top.
     */
    @Override
    public void adjustScroll(int scrollHeight) {
        // 位置2：下拉刷新头与顶部占位View之后的第一项
        if (mListView.getRefreshableView() != null && (scrollHeight != 0 || mListView.getRefreshableView().getFirstVisiblePosition() < 2))
            mListView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
    }

    @Override
    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        this.scrollTabHolder = scrollTabHolder;
    }

    /**
     * These overrides are empty, so scroll and header events delivered straight to this page have
     * no effect.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {

    }

    @Override
    public void onHeaderScroll(boolean isRefreshing, int value, int pagePosition) {

    }

    @Override
    public int getFragmentId() {
        return fragmentId;
    }

    @Override
    public void setFragmentId(int fragmentId) {
        this.fragmentId = fragmentId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getSimpleName resolves to the concrete subclass, so each tab reports as its own page,
        // paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
