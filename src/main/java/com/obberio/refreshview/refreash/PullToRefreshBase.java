package com.obberio.refreshview.refreash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps a scrolling view (T) so it can be pulled past its start (refresh) or its end (load more).
 * The subclass says when its view is at either end and shows the pulled distance; releasing
 * after pulling a full header or footer height starts refreshing and calls the listener, and
 * onRefreshComplete() ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    protected final T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private final int mTouchSlop;
    private float mInitialY;
    private float mLastY;
    private boolean mIsBeingDragged = false;
    private boolean mPullingStart = true;
    private boolean mRefreshing = false;
    private int mPulled = 0;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** the view shows its very start */
    protected abstract boolean isReadyForPullStart();

    /** the view shows its very end */
    protected abstract boolean isReadyForPullEnd();

    /** shows distance pixels of the header (start) or footer */
    protected abstract void onPull(boolean start, int distance);

    /** height to pull for a refresh, from the start or the end */
    protected abstract int getPullThreshold(boolean start);

    /** state labels of the header or footer */
    protected abstract void onStateChanged(boolean start, boolean releaseToRefresh, boolean refreshing);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
        if (!mRefreshing) {
            onPull(true, 0);
            onPull(false, 0);
        }
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * shows the header refreshing and calls the pull-down listener; doScroll is kept for the
     * callers' form, the header is shown at once either way
     */
    public void setRefreshing(boolean doScroll) {
        if (!mRefreshing) {
            startRefreshing(true);
        }
    }

    public void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            mPulled = 0;
            onStateChanged(true, false, false);
            onStateChanged(false, false, false);
            onPull(true, 0);
            onPull(false, 0);
        }
    }

    private void startRefreshing(boolean start) {
        mRefreshing = true;
        mPullingStart = start;
        onStateChanged(start, false, true);
        onPull(start, getPullThreshold(start));
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (start) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mRefreshing || !isPullEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastY;
                if (Math.abs(dy) > mTouchSlop) {
                    if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                        mPullingStart = true;
                        mIsBeingDragged = true;
                        mInitialY = event.getY();
                    } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        mPullingStart = false;
                        mIsBeingDragged = true;
                        mInitialY = event.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsBeingDragged || mRefreshing) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mLastY = event.getY();
                float delta = (mLastY - mInitialY) / FRICTION;
                mPulled = Math.max(0, (int) (mPullingStart ? delta : -delta));
                onStateChanged(mPullingStart, mPulled >= getPullThreshold(mPullingStart), false);
                onPull(mPullingStart, mPulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                if (mPulled >= getPullThreshold(mPullingStart)) {
                    startRefreshing(mPullingStart);
                } else {
                    mPulled = 0;
                    onStateChanged(mPullingStart, false, false);
                    onPull(mPullingStart, 0);
                }
                return true;
            default:
                return true;
        }
    }

    private boolean isPullEnabled() {
        return mMode.permitsPullFromStart() || mMode.permitsPullFromEnd();
    }
}
