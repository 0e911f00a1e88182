/*
 * Supplies the pull-to-refresh library with a load-more footer. The factory hands out a helper
 * that inflates the footer layout once in init, then answers each state callback by hiding that
 * view. The label, progress bar and refresh listener are looked up and stored, but none of them is
 * changed or attached to the footer, so tapping it triggers nothing.
 */
package com.fendevel.qmtt.widget.custom;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory;
import com.fendevel.qmtt.R;

// Load-more footer that stays hidden in every state; only setFooterVisibility can show it.
public class LoadMoreEmptyView implements ILoadMoreViewFactory {
    @Override
    public ILoadMoreView madeLoadMoreView() {
        // Each call builds a new helper, so each list using this factory gets its own footer view
        // and state.
        return new LoadMoreHelper();
    }

    private class LoadMoreHelper implements ILoadMoreView {

        protected View footerView;
        protected ProgressBar footerBar;
        protected TextView footerTv;
        protected View.OnClickListener onClickRefreshListener;

        @Override
        public void init(final FootViewAdder adder, final View.OnClickListener onClickRefreshListener) {
            // init must run before any other helper method, since all of them dereference
            // footerView and it stays null until this line.
            footerView = adder.addFootView(R.layout.view_footer_load_more);
            footerTv = (TextView) footerView.findViewById(R.id.view_footer_load_more_tv);
            footerBar = (ProgressBar) footerView.findViewById(R.id.view_footer_load_more_pb);
            this.onClickRefreshListener = onClickRefreshListener;
            showNormal();
        }

        @Override
        public void showNormal() {
            footerView.setVisibility(View.GONE);
        }

        @Override
        public void showLoading() {
            footerView.setVisibility(View.GONE);
        }

        @Override
        public void showFail(Exception exception) {
            footerView.setVisibility(View.GONE);
        }

        @Override
        public void showNomore() {
            footerView.setVisibility(View.GONE);
        }

        @Override
        public void setFooterVisibility(boolean canLoadMore) {
            footerView.setVisibility(canLoadMore ? View.VISIBLE : View.GONE);
        }
    }
}
