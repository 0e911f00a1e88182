// Stands in for com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory (chanven CommonPullToRefresh, not served by any registry).
package com.chanven.lib.cptr.loadmore;

import android.view.View;

/** Makes the footer that PtrFrameLayout adds to its list for load-more. */
public interface ILoadMoreViewFactory {

    ILoadMoreView madeLoadMoreView();

    interface ILoadMoreView {

        /** Adds the footer through the adder; the click listener starts a load. */
        void init(FootViewAdder footViewHolder, View.OnClickListener onClickLoadMoreListener);

        void showNormal();

        void showNomore();

        void showLoading();

        void showFail(Exception e);

        void setFooterVisibility(boolean isVisible);
    }

    interface FootViewAdder {

        View addFootView(View view);

        View addFootView(int layoutId);

        View getContentView();
    }
}
