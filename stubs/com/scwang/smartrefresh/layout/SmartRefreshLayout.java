// Stands in for com.scwang.smartrefresh.layout.SmartRefreshLayout (SmartRefreshLayout 1.x, not served by any registry):
// pull down to refresh, pull up or reach the end to load more, built on the platform ViewGroup.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Children: the content, and optionally a view implementing RefreshFooter (else a text footer is
 * made). A text header sits above the content. Pulling down at the top past the header's height
 * calls OnRefreshListener.onRefresh; pulling up at the bottom past the footer's height, or a
 * RecyclerView content scrolling to its end, calls OnLoadMoreListener.onLoadMore. The layout stays
 * open until finishRefresh / finishLoadMore. With no more data, a pull up shows the footer and
 * springs back.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float RESISTANCE = 2f;
    private static final int DURATION = 250;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private TextView mHeader;
    private RefreshFooter mFooter;
    private View mContent;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore;
    private boolean mManualLoadMore;
    private boolean mNoMoreData;
    private RefreshState mState = RefreshState.None;
    /** Positive: pulled down by that many pixels; negative: pulled up. */
    private int mSpinner;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextColor(Color.DKGRAY);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        mHeader.setPadding(pad, pad, pad, pad);
        mHeader.setText("下拉可以刷新");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUpChildren();
    }

    private void setUpChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeader) continue;
            if (child instanceof RefreshFooter && mFooter == null) {
                mFooter = (RefreshFooter) child;
            } else if (mContent == null && !(mFooter != null && child == mFooter.getView())) {
                mContent = child;
            }
        }
        if (mHeader.getParent() == null) {
            addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (mFooter == null) {
            TextFooter footer = new TextFooter(getContext());
            mFooter = footer;
            addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mFooter.onInitialized(new RefreshKernel() {
            @Override
            public RefreshLayout getRefreshLayout() {
                return SmartRefreshLayout.this;
            }
        }, 0, 0);
        mFooter.setNoMoreData(mNoMoreData);
        mFooter.getView().setVisibility(mEnableLoadMore ? VISIBLE : GONE);
        View list = findRecycler(mContent);
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    // Reaching the end of the list loads more without a pull.
                    if (dy > 0 && !rv.canScrollVertically(1)) startLoadMore(false);
                }
            });
        }
    }

    private static View findRecycler(View view) {
        if (view instanceof RecyclerView) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findRecycler(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // ---- layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mFooter == null) setUpChildren();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean edge = child == mHeader || child == mFooter.getView();
            child.measure(w, edge ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mAnimator == null && !mDragging) {
            if (mState == RefreshState.Refreshing) mSpinner = mHeader.getMeasuredHeight();
            else if (mState == RefreshState.Loading) mSpinner = -mFooter.getView().getMeasuredHeight();
        }
        int left = getPaddingLeft();
        int top = getPaddingTop() + mSpinner;
        int contentBottom = top + getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int ct;
            if (child == mHeader) ct = top - child.getMeasuredHeight();
            else if (child == mFooter.getView()) ct = contentBottom;
            else ct = top;
            child.layout(left, ct, left + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
        }
    }

    // ---- gestures

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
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
        if (mState != RefreshState.None || mDragging) return false;
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) return false;
        if (dy > 0) return mEnableRefresh && (mContent == null || !mContent.canScrollVertically(-1));
        return mEnableLoadMore && (mContent == null || !mContent.canScrollVertically(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    if (!canStartDrag(ev)) return true;
                    mDragging = true;
                    mLastY = ev.getY();
                }
                boolean down = ev.getY() > mDownY;
                int spinner = (int) (mSpinner + (ev.getY() - mLastY) / RESISTANCE);
                mLastY = ev.getY();
                spinner = down ? Math.max(0, spinner) : Math.min(0, spinner);
                setSpinner(spinner);
                if (spinner > 0) {
                    setState(spinner >= mHeader.getMeasuredHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else if (spinner < 0) {
                    setState(-spinner >= mFooter.getView().getMeasuredHeight() && !mNoMoreData ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mState == RefreshState.ReleaseToRefresh) startRefresh();
                    else if (mState == RefreshState.ReleaseToLoad) startLoadMore(true);
                    else {
                        setState(RefreshState.None);
                        animateSpinner(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void setSpinner(int spinner) {
        mSpinner = spinner;
        requestLayout();
    }

    private void animateSpinner(int target) {
        if (mAnimator != null) mAnimator.cancel();
        final ValueAnimator animator = ValueAnimator.ofInt(mSpinner, target);
        mAnimator = animator;
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                setSpinner((Integer) a.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                if (mAnimator == animator) mAnimator = null;
            }
        });
        animator.start();
    }

    private void setState(RefreshState state) {
        if (mState == state) return;
        RefreshState old = mState;
        mState = state;
        switch (state) {
            case PullDownToRefresh:
                mHeader.setText("下拉可以刷新");
                break;
            case ReleaseToRefresh:
                mHeader.setText("释放立即刷新");
                break;
            case RefreshReleased:
                mHeader.setText("正在刷新...");
                break;
            default:
                break;
        }
        if (mFooter != null) mFooter.onStateChanged(this, old, state);
    }

    private void startRefresh() {
        setState(RefreshState.RefreshReleased);
        animateSpinner(mHeader.getMeasuredHeight());
        // Delivered after the current event, as the library does once its header has opened; till then it is
        // released, not refreshing, so an earlier load's finishRefresh landing meanwhile doesn't end it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.RefreshReleased) {
                    setState(RefreshState.Refreshing);
                    if (mRefreshListener != null) mRefreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
    }

    private void startLoadMore(boolean pulled) {
        if (!mEnableLoadMore || mNoMoreData) return;
        if (!pulled && mState != RefreshState.None) return;
        setState(RefreshState.LoadReleased);
        animateSpinner(-mFooter.getView().getMeasuredHeight());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.LoadReleased) {
                    setState(RefreshState.Loading);
                    if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(SmartRefreshLayout.this);
                }
            }
        });
    }

    // ---- RefreshLayout

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        if (mFooter != null) mFooter.getView().setVisibility(enabled ? VISIBLE : GONE);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        // As in the library, a listener turns load-more on unless it was set by hand.
        if (listener != null && !mManualLoadMore) {
            mEnableLoadMore = true;
            if (mFooter != null) mFooter.getView().setVisibility(VISIBLE);
        }
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) return false;
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (mState == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            mHeader.setText(success ? "刷新完成" : "刷新失败");
            setState(RefreshState.None);
            animateSpinner(0);
            // A new first page may have more data again.
            setNoMoreData(false);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (mState == RefreshState.Loading) {
            setState(RefreshState.LoadFinish);
            mFooter.onFinish(this, success);
            setState(RefreshState.None);
            animateSpinner(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        return setNoMoreData(true);
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mFooter != null) mFooter.setNoMoreData(noMoreData);
        return this;
    }

    /** The footer used when the layout holds none: one line of text. */
    private static class TextFooter extends TextView implements RefreshFooter {
        private boolean noMoreData;

        TextFooter(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextColor(Color.DKGRAY);
            int pad = (int) (14 * getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            setText("上拉加载更多");
        }

        @NonNull
        @Override
        public View getView() {
            return this;
        }

        @NonNull
        @Override
        public SpinnerStyle getSpinnerStyle() {
            return SpinnerStyle.Translate;
        }

        @Override
        public void setPrimaryColors(int... colors) {
            if (colors.length > 0) setBackgroundColor(colors[0]);
        }

        @Override
        public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        }

        @Override
        public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        }

        @Override
        public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        }

        @Override
        public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        }

        @Override
        public int onFinish(@NonNull RefreshLayout layout, boolean success) {
            if (!noMoreData) setText(success ? "加载完成" : "加载失败");
            return 0;
        }

        @Override
        public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
        }

        @Override
        public boolean isSupportHorizontalDrag() {
            return false;
        }

        @Override
        public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
            if (noMoreData) return;
            if (newState == RefreshState.PullUpToLoad) setText("上拉加载更多");
            else if (newState == RefreshState.ReleaseToLoad) setText("释放立即加载");
            else if (newState == RefreshState.Loading) setText("正在加载...");
        }

        @Override
        public boolean setNoMoreData(boolean noMoreData) {
            this.noMoreData = noMoreData;
            setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
            return true;
        }
    }
}
