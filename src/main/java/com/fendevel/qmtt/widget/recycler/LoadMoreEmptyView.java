/*
 * Load-more footer for a SmartRefreshLayout that shows a status text with a small spinner to its
 * left. The layout calls onStateChanged while the user pulls or loading runs, and onFinish when
 * loading ends. setNoMoreData switches the footer to an end-of-list message with an icon. While
 * the no-more-data flag is set, the state and finish callbacks leave the view untouched, so the
 * end message stays until the flag is cleared.
 */
package com.fendevel.qmtt.widget.recycler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.audioeditor.cut.util.DensityUtil;
import com.fendevel.qmtt.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 用一个TextView和一个进度条来展示加载提示消息的Footer
 */
public class LoadMoreEmptyView extends RelativeLayout implements RefreshFooter {
    private TextView footerTv;
    private ProgressBar footerBar;
    /**
     * Starts false; only setNoMoreData changes it.
     */
    private boolean noMoreData;

    public LoadMoreEmptyView(Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.activity_background));
        footerTv = new TextView(context);
        // The text needs an id because the bar's LEFT_OF rule below anchors to it.
        footerTv.setId(footerTv.hashCode());
        footerTv.setTextColor(getResources().getColor(R.color.black_6f6f6f));
        // getDimension already returns pixels, so the size is applied in PX units to avoid scaling
        // it a second time.
        footerTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_28));
        footerTv.setCompoundDrawablePadding(DensityUtil.dip2px(8));

        footerBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
        footerBar.setId(footerBar.hashCode());
        footerBar.setVisibility(View.GONE);

        // The text is centred in the footer and the bar sits just left of it, 20dp away, so the
        // pair reads as spinner then message.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.LEFT_OF, footerTv.getId());
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.rightMargin = DensityUtil.dip2px(20);

        LayoutParams tvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvLp.addRule(RelativeLayout.CENTER_IN_PARENT);

        addView(footerBar, layoutParams);
        addView(footerTv, tvLp);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Acts only on a real change. Because the flag starts false, an initial
        // setNoMoreData(false) leaves the text empty until the first PullUpToLoad state sets it.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            if (noMoreData) {
                footerTv.setText("没有更多数据了噢");
                footerTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_no_more, 0, 0, 0);
            } else {
                //恢复没有更多数据的原始状态
                footerTv.setText("上拉加载更多");
                footerTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
            // The spinner is hidden after either switch, since neither message belongs to an
            // active load.
            footerBar.setVisibility(View.GONE);
        }
        // Tells the layout that this footer handles the no-more-data state itself.
        return true;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer move along with the content as it is dragged.
        return SpinnerStyle.Translate;
    }

    /**
     * Colours, drag progress and release are ignored; the footer only reacts to state changes and
     * the finish callback.
     */
    @Override
    public void setPrimaryColors(int... primaryColors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Skipped once no more data is flagged, so the end message is not replaced. On success the
        // text keeps its previous value until the next state change.
        if (!noMoreData) {
            footerBar.setVisibility(View.GONE);
            //加载失败
            if (!success) {
                footerTv.setText("加载数据失败");
            }
        }
        // Zero asks the layout to close the footer without an extra delay once loading ends.
        return 0;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    /**
     * 根据不同的状态展示不同的内容
     */
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // PullUpToLoad resets the text and clears any icon but leaves the spinner as it is.
        // Loading shows the spinner, which onFinish or setNoMoreData hides again. Other states
        // change nothing.
        if (!noMoreData) {
            switch (newState) {
                case PullUpToLoad:
                    footerTv.setText("上拉加载更多");
                    footerTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                case Loading:
                    footerTv.setText("正在加载中...");
                    footerBar.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }
}
