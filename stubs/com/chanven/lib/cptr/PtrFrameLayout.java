// Stands in for com.chanven.lib.cptr.PtrFrameLayout (chanven CommonPullToRefresh, not served by any registry):
// a pull-down refresh frame with load-more, built on the platform ViewGroup and the support RecyclerView.
package com.chanven.lib.cptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

/**
 * Holds a header (optional) and one content view. Pulling the content down while the handler
 * allows it moves both down; letting go past the header's height starts a refresh
 * (PtrHandler.onRefreshBegin) and holds the header open until refreshComplete. With load-more on,
 * a footer is added to the content list (a RecyclerView with a RecyclerAdapterWithHF, or a
 * ListView) and OnLoadMoreListener.loadMore runs when the list reaches its end or the footer is
 * tapped, until loadMoreComplete.
 */
public class PtrFrameLayout extends ViewGroup {

    private static final float RESISTANCE = 1.7f;
    private static final int DURATION = 200;

    private View mHeaderView;
    private View mContent;
    private PtrHandler mPtrHandler;
    private int mOffset;
    private boolean mRefreshing;
    private boolean mPullToRefresh;
    private boolean mDisableWhenHorizontalMove;
    private boolean mDragging;
    private boolean mHorizontalMove;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private final int mTouchSlop;
    private ValueAnimator mAnimator;

    private boolean isLoadMoreEnable;
    private boolean isAutoLoadMoreEnable = true;
    private boolean isLoadingMore;
    private boolean hasInitLoadMoreView;
    private ILoadMoreViewFactory mLoadMoreViewFactory;
    private ILoadMoreViewFactory.ILoadMoreView mLoadMoreView;
    private OnLoadMoreListener mOnLoadMoreListener;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With two inflated children the first is the header and the second the content.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView) continue;
            if (mHeaderView == null && getChildCount() > 1 && i == 0) {
                mHeaderView = child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
        if (mHeaderView != null) mHeaderView.bringToFront();
    }

    /** A frame built in code takes its first non-header child as the content. */
    private void ensureContent() {
        if (mContent != null && mContent.getParent() == this) return;
        mContent = null;
        for (int i = 0; i < getChildCount() && mContent == null; i++) {
            if (getChildAt(i) != mHeaderView) mContent = getChildAt(i);
        }
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null && mHeaderView.getParent() == this) removeView(mHeaderView);
        mHeaderView = header;
        addView(header, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public View getContentView() {
        return mContent;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        mPullToRefresh = pullToRefresh;
    }

    public boolean isPullToRefresh() {
        return mPullToRefresh;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    // ---- layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureContent();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = MeasureSpec.makeMeasureSpec(Math.max(0, w - lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY);
            int ch;
            if (child == mHeaderView) {
                ch = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                ch = MeasureSpec.makeMeasureSpec(Math.max(0, h - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY);
            }
            child.measure(cw, ch);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mRefreshing && !mDragging && mAnimator == null) mOffset = getHeaderHeight();
        int left = getPaddingLeft();
        int top = getPaddingTop() + mOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = child == mHeaderView ? top - child.getMeasuredHeight() - lp.bottomMargin : top + lp.topMargin;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
        }
        if (isLoadMoreEnable && !hasInitLoadMoreView) initLoadMore();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    private int getHeaderHeight() {
        return mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
    }

    // ---- pulling

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mHorizontalMove = false;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (canStartDrag(ev)) {
                    mDragging = true;
                    mLastY = ev.getY();
                }
                break;
            default:
                mDragging = false;
        }
        return mDragging;
    }

    private boolean canStartDrag(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || mDragging || mHorizontalMove) return false;
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (mDisableWhenHorizontalMove && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mHorizontalMove = true;
            return false;
        }
        return dy > mTouchSlop && Math.abs(dy) > Math.abs(dx) && mPtrHandler != null
                && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mHorizontalMove = false;
                return isEnabled();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    if (!canStartDrag(ev)) return true;
                    mDragging = true;
                    mLastY = ev.getY();
                }
                float dy = (ev.getY() - mLastY) / RESISTANCE;
                mLastY = ev.getY();
                setOffset(Math.max(0, (int) (mOffset + dy)));
                if (mPullToRefresh && mOffset >= getHeaderHeight() && getHeaderHeight() > 0) {
                    mDragging = false;
                    startRefresh(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mOffset >= getHeaderHeight() && mOffset > 0) {
                        startRefresh(true);
                    } else {
                        animateOffsetTo(0, null);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void setOffset(int offset) {
        mOffset = offset;
        onPositionChange(mOffset, getHeaderHeight(), mRefreshing);
        requestLayout();
    }

    /** Called as the pull distance changes; the classic frame shows it in its header. */
    protected void onPositionChange(int offset, int headerHeight, boolean refreshing) {
    }

    /** Called when a refresh ends; the classic frame shows it in its header. */
    protected void onRefreshEnd() {
    }

    private void animateOffsetTo(int target, final Runnable end) {
        if (mAnimator != null) mAnimator.cancel();
        final ValueAnimator animator = ValueAnimator.ofInt(mOffset, target);
        mAnimator = animator;
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                setOffset((Integer) a.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                if (mAnimator == animator) mAnimator = null;
                if (end != null) end.run();
            }
        });
        animator.start();
    }

    private void startRefresh(boolean atOnce) {
        if (mRefreshing) return;
        mRefreshing = true;
        Runnable begin = new Runnable() {
            @Override
            public void run() {
                if (mRefreshing && mPtrHandler != null) mPtrHandler.onRefreshBegin(PtrFrameLayout.this);
            }
        };
        if (atOnce) {
            animateOffsetTo(getHeaderHeight(), null);
            begin.run();
        } else {
            animateOffsetTo(getHeaderHeight(), begin);
        }
    }

    /** Starts a refresh without a pull; the handler's checkCanDoRefresh is not asked. */
    public void autoRefresh() {
        autoRefresh(true);
    }

    /** atOnceRefresh: call onRefreshBegin now rather than after the header has opened. */
    public void autoRefresh(boolean atOnceRefresh) {
        startRefresh(atOnceRefresh);
    }

    public void refreshComplete() {
        if (!mRefreshing) return;
        mRefreshing = false;
        onRefreshEnd();
        animateOffsetTo(0, null);
    }

    // ---- load more

    public void setFooterView(ILoadMoreViewFactory factory) {
        mLoadMoreViewFactory = factory;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        isAutoLoadMoreEnable = enable;
    }

    public boolean isAutoLoadMoreEnable() {
        return isAutoLoadMoreEnable;
    }

    public boolean isLoadMoreEnable() {
        return isLoadMoreEnable;
    }

    public boolean isLoadingMore() {
        return isLoadingMore;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        if (isLoadMoreEnable == loadMoreEnable) return;
        isLoadMoreEnable = loadMoreEnable;
        if (!hasInitLoadMoreView) {
            if (loadMoreEnable) initLoadMore();
            return;
        }
        if (loadMoreEnable) mLoadMoreView.showNormal();
        else mLoadMoreView.showNomore();
    }

    /** Ends a load; hasMore false shows the end of the list and stops further loads. */
    public void loadMoreComplete(boolean hasMore) {
        isLoadingMore = false;
        isLoadMoreEnable = hasMore;
        if (!hasInitLoadMoreView && hasMore) initLoadMore();
        if (mLoadMoreView == null) return;
        if (hasMore) mLoadMoreView.showNormal();
        else mLoadMoreView.showNomore();
    }

    private void loadMore() {
        if (isLoadingMore || !isLoadMoreEnable || mLoadMoreView == null) return;
        isLoadingMore = true;
        mLoadMoreView.showLoading();
        if (mOnLoadMoreListener != null) mOnLoadMoreListener.loadMore();
    }

    private static View findList(View view) {
        if (view instanceof RecyclerView || view instanceof ListView) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void initLoadMore() {
        ensureContent();
        final View list = findList(mContent);
        if (list == null) return;
        if (list instanceof RecyclerView && !(((RecyclerView) list).getAdapter() instanceof RecyclerAdapterWithHF)) {
            return; // tried again once the adapter is set
        }
        hasInitLoadMoreView = true;
        ILoadMoreViewFactory factory = mLoadMoreViewFactory != null ? mLoadMoreViewFactory : new DefaultLoadMoreViewFooter();
        mLoadMoreView = factory.madeLoadMoreView();
        mLoadMoreView.init(new ILoadMoreViewFactory.FootViewAdder() {
            @Override
            public View addFootView(View view) {
                if (list instanceof RecyclerView) {
                    ((RecyclerAdapterWithHF) ((RecyclerView) list).getAdapter()).addFooter(view);
                } else {
                    ((ListView) list).addFooterView(view);
                }
                return view;
            }

            @Override
            public View addFootView(int layoutId) {
                return addFootView(LayoutInflater.from(getContext()).inflate(layoutId, (ViewGroup) list, false));
            }

            @Override
            public View getContentView() {
                return list;
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        mLoadMoreView.setFooterVisibility(true);
        if (isLoadMoreEnable) mLoadMoreView.showNormal();
        else mLoadMoreView.showNomore();
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (dy > 0 && !rv.canScrollVertically(1)) onScrollBottom();
                }

                @Override
                public void onScrollStateChanged(RecyclerView rv, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !rv.canScrollVertically(1)
                            && rv.canScrollVertically(-1)) onScrollBottom();
                }
            });
        } else {
            ((ListView) list).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1) {
                        onScrollBottom();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                }
            });
        }
    }

    private void onScrollBottom() {
        if (isAutoLoadMoreEnable) loadMore();
    }

    /** The footer used when no factory was given: one line of text that can be tapped. */
    private static class DefaultLoadMoreViewFooter implements ILoadMoreViewFactory {
        @Override
        public ILoadMoreView madeLoadMoreView() {
            return new ILoadMoreView() {
                private TextView footer;
                private OnClickListener click;

                @Override
                public void init(FootViewAdder adder, OnClickListener onClickLoadMoreListener) {
                    footer = new TextView(adder.getContentView().getContext());
                    footer.setGravity(Gravity.CENTER);
                    int pad = (int) (12 * footer.getResources().getDisplayMetrics().density);
                    footer.setPadding(pad, pad, pad, pad);
                    click = onClickLoadMoreListener;
                    adder.addFootView(footer);
                }

                @Override
                public void showNormal() {
                    footer.setText("点击加载更多");
                    footer.setOnClickListener(click);
                }

                @Override
                public void showNomore() {
                    footer.setText("已经加载完毕");
                    footer.setOnClickListener(null);
                }

                @Override
                public void showLoading() {
                    footer.setText("正在加载中...");
                    footer.setOnClickListener(null);
                }

                @Override
                public void showFail(Exception e) {
                    footer.setText("加载失败，点击重新");
                    footer.setOnClickListener(click);
                }

                @Override
                public void setFooterVisibility(boolean isVisible) {
                    footer.setVisibility(isVisible ? VISIBLE : GONE);
                }
            };
        }
    }
}
