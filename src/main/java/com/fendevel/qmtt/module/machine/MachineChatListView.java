package com.fendevel.qmtt.module.machine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.help.HelpTools;

/**
 * A ListView with a pull-down header. Dragging at the top stretches the header, and releasing past
 * its full height fires ChatListViewListener.onRefresh.
 */
public class MachineChatListView extends ListView implements AbsListView.OnScrollListener {


    private float mLastY = -1; // save event y
    /**
     * offset radio
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * 滚动返回头部
     */
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_DURATION = 400; // scroll back duration

    /**
     * 是否可以下拉刷新
     */
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false; // is refreashing.

    private Scroller mScroller; // used for scroll back


    private AbsListView.OnScrollListener mScrollListener; // will be used to set our own OnScrollListener

    private ChatListViewListener mListViewListener;


    private View mHeaderView;

    private LinearLayout mHeaderContainer;

    private int mHeaderViewHeight; // header view's height

    private int mScrollBack;

    private boolean mIsFooterReady = false;
    private boolean keepHeaderShown = false;

    public MachineChatListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public MachineChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public MachineChatListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // the list view needs the scroll event, and it will dispatch the event to
        // user's listener (as a proxy).
        super.setOnScrollListener(this);
        // init header view
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.view_chat_list_header, null);
        mHeaderContainer = (LinearLayout) mHeaderView.findViewById(R.id.chat_list_header_container);
        // The header starts collapsed. Its height is then driven only through setVisibleHeight.
        mHeaderContainer.getLayoutParams().height = 0;
        addHeaderView(mHeaderView);
        // init header height
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The container is 0 high at first layout, so its full height is measured from its
                // content at the header's width, then a new layout restores the collapsed size.
                mHeaderContainer.measure(View.MeasureSpec.makeMeasureSpec(mHeaderView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                mHeaderViewHeight = mHeaderContainer.getMeasuredHeight();
                mHeaderContainer.requestLayout();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Only sets a flag, which nothing else in this class reads.
        if (mIsFooterReady == false) {
            mIsFooterReady = true;
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!mEnablePullRefresh && !keepHeaderShown) { // disable, hide the content
            mHeaderContainer.setVisibility(View.INVISIBLE);
        } else {
            mHeaderContainer.setVisibility(View.VISIBLE);
        }
    }


    private void invokeOnScrolling() {
        if (mScrollListener instanceof OnXScrollListener) {
            OnXScrollListener l = (OnXScrollListener) mScrollListener;
            l.onXScrolling(this);
        }
    }

    private void updateHeaderHeight(float delta) {
        if (!keepHeaderShown) {
            // setSelection(0) keeps the list pinned to the top so the header stays in view while
            // it grows.
            setVisibleHeight((int) delta + getVisibleHeight());
            // scroll to top each time
            setSelection(0);
        }
    }

    private void resetHeaderHeight() {
        if (!keepHeaderShown) {
            int height = getVisibleHeight();
            if (height == 0) // not visible.
                return;
            // refreshing and header isn't shown fully. do nothing.
            if (mPullRefreshing && height <= mHeaderViewHeight) {
                return;
            }
            int finalHeight = 0; // default: scroll back to dismiss header.
            // is refreshing, just scroll back to show all the header.
            if (mPullRefreshing && height > mHeaderViewHeight) {
                finalHeight = mHeaderViewHeight;
            }
            mScrollBack = SCROLL_BACK_HEADER;
            // The scroll runs from the current height to finalHeight. computeScroll applies each
            // step to the header height.
            mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
            invalidate();
        }
    }
    public void showRefreshing() {
        mPullRefreshing = true;
        // Forces the header open to 60 dp so the refreshing state is visible without a drag.
        setVisibleHeight(HelpTools.dip2px(getContext(),60));
        resetHeaderHeight();
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // mLastY is -1 after a gesture ends. Events that arrive without an ACTION_DOWN still get a
        // starting point.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (getFirstVisiblePosition() == 0
                        && (getVisibleHeight() > 0 || deltaY > 0)) {
                    // first item is showing and header is showing or being pulled: update header
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    invokeOnScrolling();
                }

                break;
            // Up, cancel and any other action end the drag. The header then either triggers a
            // refresh or springs back.
            default:
                mLastY = -1; // reset
                if (getFirstVisiblePosition() == 0) {
                        if (mEnablePullRefresh
                            && getVisibleHeight() > mHeaderViewHeight) {
                            mPullRefreshing = true;
                            if(mListViewListener != null){
                                mListViewListener.onRefresh();
                            }

                    }
                    resetHeaderHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLL_BACK_HEADER) {
                if (!keepHeaderShown) {
                    setVisibleHeight(mScroller.getCurrY());
                }
            }
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }


    public void onRefreshComplete() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            resetHeaderHeight();
        }
    }

    /**
     * 设置滚动监听器
     *
     * @param l
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Stores the caller's listener instead of installing it. This view stays the real listener
        // and forwards every callback.
        mScrollListener = l;
    }

    /**
     * 状态变化的时候
     *
     * @param view
     * @param scrollState
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * 正在滚动
     *
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 下拉刷新数据的监听器
     *
     * @param l
     */
    public void setXListViewListener(ChatListViewListener l) {
        mListViewListener = l;
    }

    /**
     * 设置高度
     *
     * @param height
     */
    public void setVisibleHeight(int height) {
        // Negative heights from upward drags are clamped to 0.
        if (height < 0) height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }

    /**
     * 获得头部高度
     *
     * @return
     */
    public int getVisibleHeight() {
        // Returns the laid-out height, which can lag behind a value just set with setVisibleHeight
        // until the next layout pass.
        return mHeaderContainer.getHeight();
    }

    /**
     * you can listen ListView.OnScrollListener or this one. it will invoke
     * onXScrolling when the header scrolls back.
     */
    public interface OnXScrollListener extends AbsListView.OnScrollListener {
        void onXScrolling(View view);
    }

    public interface ChatListViewListener {
        void onRefresh();
    }
}
