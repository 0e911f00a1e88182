package com.fendevel.qmtt.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * XListView 与 XWaterfallView 共用的下拉刷新、上拉加载：列表顶部加一个可拉伸的头部，底部加"查看更多"尾部
 */
public class PullListHelper {

    public interface Listener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float OFFSET_RADIO = 1.8f;

    private final ListView mList;

    private final LinearLayout mHeader;

    private final TextView mHeaderHintTv;

    private final TextView mHeaderTimeTv;

    private final LinearLayout mFooter;

    private final TextView mFooterTv;

    private final int mRefreshHeight;

    private final int mLoadMoreDelta;

    private Listener mListener;

    private boolean mRefreshEnable = true;

    private boolean mLoadEnable = true;

    private boolean mRefreshing;

    private boolean mLoading;

    private boolean mFooterAdded;

    private float mLastY = -1;

    private float mPullUp;

    public PullListHelper(ListView list) {
        mList = list;
        Context context = list.getContext();
        mRefreshHeight = dp(context, 60);
        mLoadMoreDelta = dp(context, 50);

        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.VERTICAL);
        mHeader.setGravity(Gravity.CENTER);
        mHeaderHintTv = text(context, "下拉刷新");
        mHeaderTimeTv = text(context, "");
        mHeaderTimeTv.setVisibility(View.GONE);
        mHeader.addView(mHeaderHintTv);
        mHeader.addView(mHeaderTimeTv);
        mHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        list.addHeaderView(mHeader, null, false);

        mFooter = new LinearLayout(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooterTv = text(context, "查看更多");
        int pad = dp(context, 12);
        mFooterTv.setPadding(0, pad, 0, pad);
        mFooter.addView(mFooterTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private static TextView text(Context context, String s) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return tv;
    }

    /**
     * 尾部在首次 setAdapter 前加入，保证它总在最后
     */
    public void beforeSetAdapter() {
        if (!mFooterAdded) {
            mList.addFooterView(mFooter, null, false);
            mFooterAdded = true;
            mFooterTv.setVisibility(mLoadEnable ? View.VISIBLE : View.GONE);
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mRefreshEnable = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mLoadEnable = enable;
        mFooterTv.setText("查看更多");
        mFooterTv.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void hideFooter() {
        mFooterTv.setVisibility(View.GONE);
    }

    public void setRefreshTime(String time) {
        mHeaderTimeTv.setText("最近更新：" + time);
        mHeaderTimeTv.setVisibility(View.VISIBLE);
    }

    public void showRefreshing() {
        mRefreshing = true;
        mHeaderHintTv.setText("正在加载...");
        setHeaderHeight(mRefreshHeight);
    }

    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
        }
        mHeaderHintTv.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterTv.setText("查看更多");
    }

    private int getHeaderHeight() {
        return mHeader.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeader.setLayoutParams(lp);
    }

    private void startLoadMore() {
        if (!mLoadEnable || mLoading || mRefreshing || mFooterTv.getVisibility() != View.VISIBLE) {
            return;
        }
        mLoading = true;
        mFooterTv.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    /**
     * 由列表的 onTouchEvent 先调用
     */
    public void onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mRefreshEnable && !mRefreshing && mList.getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
                    mHeaderHintTv.setText(getHeaderHeight() > mRefreshHeight ? "松开刷新数据" : "下拉刷新");
                } else if (mList.getLastVisiblePosition() == mList.getCount() - 1 && deltaY < 0) {
                    mPullUp -= deltaY;
                }
                break;
            default:
                mLastY = -1;
                if (mRefreshEnable && !mRefreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() > mRefreshHeight) {
                        showRefreshing();
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (mPullUp > mLoadMoreDelta) {
                    startLoadMore();
                }
                mPullUp = 0;
                break;
        }
    }
}
