/*
 * Supplies the load-more footer for a list library's factory interface; each madeLoadMoreView call
 * returns a fresh helper that owns its own footer. The library first calls init, which adds the
 * footer layout and stores the refresh listener, and then switches among the four show states. The
 * states differ in text, spinner visibility, right-side icon, and whether tapping the footer fires
 * the refresh listener. Normal and fail are tappable; loading and no-more are not.
 */
package com.fendevel.qmtt.widget.custom;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory;
import com.fendevel.qmtt.R;

/**
 * 自定义的加载更多View
 * <p>
 * 在不同的状态下，footer布局的显示不同
 */
public class QTLoadMoreView implements ILoadMoreViewFactory {
    @Override
    public ILoadMoreView madeLoadMoreView() {
        // A new helper per call, so footers of different lists share no state.
        return new LoadMoreHelper();
    }

    private class LoadMoreHelper implements ILoadMoreView {

        protected View footerView;
        protected TextView footerTv;
        protected ProgressBar footerBar;
        protected View.OnClickListener onClickRefreshListener;

        @Override
        public void init(FootViewAdder footViewHolder, View.OnClickListener onClickRefreshListener) {
            // The footer fields are assigned only here, so any show method or setFooterVisibility
            // called before init hits null fields.
            footerView = footViewHolder.addFootView(R.layout.view_footer_load_more);
            footerTv = (TextView) footerView
                    .findViewById(R.id.view_footer_load_more_tv);
            footerBar = (ProgressBar) footerView
                    .findViewById(R.id.view_footer_load_more_pb);
            this.onClickRefreshListener = onClickRefreshListener;
            // Starts in the normal state, so the footer is tappable as soon as it is added.
            showNormal();
        }

        /**
         * 在这里显示加载前的布局
         * 例如：显示点击加载更多
         */
        @Override
        public void showNormal() {
            footerTv.setText("点击加载更多");
            // Clears compound drawables so the icon set by showNomore does not linger after
            // returning to this state.
            footerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            footerBar.setVisibility(View.GONE);
            footerView.setOnClickListener(onClickRefreshListener);
        }

        /**
         * 在这里显示加载中的布局
         * 例如：显示正在加载中.......
         */
        @Override
        public void showLoading() {
            footerTv.setText("正在加载中...");
            footerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            footerBar.setVisibility(View.VISIBLE);
            // The listener is removed so taps during loading cannot start another refresh.
            footerView.setOnClickListener(null);
        }

        /**
         * 在这里显示加载出错的信息
         */

        @Override
        public void showFail(Exception exception) {
            footerTv.setText("加载失败，点击重新");
            footerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            footerBar.setVisibility(View.GONE);
            footerView.setOnClickListener(onClickRefreshListener);
        }

        /**
         * 显示加载到底的布局
         */
        @Override
        public void showNomore() {
            footerTv.setText("没有更多了噢");
            // Arguments are left, top, right and bottom drawable resource ids, where 0 means no
            // drawable.
            footerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_no_more, 0);// 右侧显示图标
            footerBar.setVisibility(View.GONE);
            footerView.setOnClickListener(null);
        }

        /**
         * 设置FooterView的可见性
         *
         * @param isVisible FooterView是否可见
         */
        @Override
        public void setFooterVisibility(boolean isVisible) {
            // GONE rather than INVISIBLE, so a hidden footer takes no space in the list.
            footerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
