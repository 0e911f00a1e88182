/*
 * Supplies the pull-to-refresh library with a load-more footer. The factory hands out a helper
 * that inflates the footer layout once in init. It then switches the footer's label, progress
 * spinner and tap handler as the library reports the normal, loading, failed and no-more states.
 * The stored refresh listener is attached only in the normal and failed states, so a tap starts a
 * load there. Taps during loading or after the end do nothing.
 */
package com.fendevel.qmtt.widget.custom;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory;
import com.fendevel.qmtt.R;

public class LoadMoreView implements ILoadMoreViewFactory {
    @Override
    public ILoadMoreView madeLoadMoreView() {
        return new LoadMoreHelper();
    }

    private class LoadMoreHelper implements ILoadMoreView {

        protected View footerView;
        protected ProgressBar footerBar;
        protected TextView footerTv;
        protected View.OnClickListener onClickRefreshListener;

        @Override
        public void init(final FootViewAdder adder, final View.OnClickListener onClickRefreshListener) {
            footerView = adder.addFootView(R.layout.view_footer_load_more);
            footerTv = (TextView) footerView.findViewById(R.id.view_footer_load_more_tv);
            footerBar = (ProgressBar) footerView.findViewById(R.id.view_footer_load_more_pb);
            this.onClickRefreshListener = onClickRefreshListener;
            // Starts in the tap-to-load state, so the footer already responds to taps before the
            // first load is reported.
            showNormal();
        }

        @Override
        public void showNormal() {
            footerTv.setText("点击加载更多");
            footerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            footerBar.setVisibility(View.GONE);
            footerView.setOnClickListener(onClickRefreshListener);
        }

        @Override
        public void showLoading() {
            footerTv.setText("正在加载中...");
            footerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            footerBar.setVisibility(View.VISIBLE);
            // Removing the listener keeps taps from invoking the refresh callback again while a
            // load is in progress.
            footerView.setOnClickListener(null);
        }

        @Override
        public void showFail(Exception exception) {
            footerTv.setText("加载失败，点击重新");
            footerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            footerBar.setVisibility(View.GONE);
            footerView.setOnClickListener(onClickRefreshListener);
        }

        @Override
        public void showNomore() {
            // Empty text with a hidden bar and no listener leaves a blank footer that ignores taps
            // once nothing remains to load.
            footerTv.setText("");
            footerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            footerBar.setVisibility(View.GONE);
            footerView.setOnClickListener(null);
        }

        @Override
        public void setFooterVisibility(boolean canLoadMore) {
            footerView.setVisibility(canLoadMore ? View.VISIBLE : View.GONE);
        }
    }
}
