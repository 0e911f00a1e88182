/*
 * Base screen holding a header, a pull-to-refresh frame around a RecyclerView, a loading view and
 * an empty view; subclasses supply an adapter and override onRefresh and onLoadMore. onCreate
 * injects the views and sets a vertical list layout, which a subclass may swap for a grid.
 * setAdapter wraps the adapter with header/footer support and only then wires the pull, footer and
 * load-more callbacks, so it must precede notifyDataSetChanged and setRefreshDisable. Subclasses
 * report results back through onRefreshComplete, onLoadMoreComplete and the show and hide helpers.
 */
package com.fendevel.qmtt.core.base;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.LoadMoreView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.fendevel.qmtt.widget.recycler.BaseRecyclerAdapter;
import com.fendevel.qmtt.widget.recycler.DividerItemDecoration;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述:带下拉刷新、加载更多列表的基础页面
 */
@ContentView(R.layout.activity_refresh_view)
public class BaseRefreshActivity extends BaseActivity {

    @ViewInject(R.id.refresh_empty_ll)
    private View mEmptyLl;
    @ViewInject(R.id.empty_subtitle_tv)
    private TextView mEmptySubTitleTv;
    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mRefreshRv;
    @ViewInject(R.id.refresh_loading_view)
    protected LoadingView mLoadingLl;
    @ViewInject(R.id.refresh_fl)
    private FrameLayout mRefreshFl;
    @ViewInject(R.id.refresh_head)
    private HeadView mHead;

    private RecyclerAdapterWithHF mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection sets the layout named by ContentView and fills the ViewInject fields;
        // mRefreshRv is null until it has run, so it must come before initLinearLayoutRv.
        x.view().inject(this);

        initLinearLayoutRv();
    }

    /**
     * 初始化下拉刷新组件，子类不需要调用
     */
    private void initPfl() {
        //设置下拉刷新事件
        mRefreshPfl.setPtrHandler(new PtrDefaultHandler() {
            // The default handler decides when a pull may start; on start it forwards to the
            // subclass's onRefresh hook.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                BaseRefreshActivity.this.onRefresh();
            }
        });

        //自定义加载更多view
        mRefreshPfl.setFooterView(new LoadMoreView());
        //设置加载更多监听
        mRefreshPfl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                BaseRefreshActivity.this.onLoadMore();
            }
        });
        // Load more is turned back on each time setAdapter runs; subclasses turn it off with
        // setLoadMoreEnable after that.
        mRefreshPfl.setLoadMoreEnable(true);
    }

    private void initLinearLayoutRv() {
        mRefreshRv.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
    }

    /**
     * 设置为网格布局
     * @param spanCount 一行显示多少列
     * @param adapter 网格适配器
     */
    protected void initLinearLayoutRv(int spanCount, RecyclerView.Adapter adapter) {
        // Replaces the vertical linear layout set in onCreate with a grid of spanCount columns.
        final GridLayoutManager lm = new GridLayoutManager(this, spanCount,
                LinearLayoutManager.VERTICAL, false);
        mRefreshRv.setLayoutManager(lm);

        // Only a BaseRecyclerAdapter can report header and footer positions; any other adapter
        // keeps the default lookup of one span per position.
        if (adapter instanceof BaseRecyclerAdapter) {
            final BaseRecyclerAdapter myAdapter = (BaseRecyclerAdapter) adapter;
            lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                // With spanCount 3, a header or footer position returns 3 and fills a whole row,
                // while each ordinary item returns 1, so three items share a row.
                @Override
                public int getSpanSize(int position) {
                    // 设置每一个条目的space占据lm的span
                    return myAdapter.isHeader(position) ? lm.getSpanCount()
                            : myAdapter.isFooter(position) ? lm.getSpanCount()
                            : 1;
                }
            });
        }
    }

    protected void autoRefresh() {
        mRefreshPfl.autoRefresh();
    }

    /**
     * 设置下拉刷新背景色
     * @param color 颜色
     */
    protected void setBackgroundColor(int color) {
        mRefreshPfl.setBackgroundColor(color);
    }

    protected void setDecoration(int dividerHeight) {
        DividerItemDecoration decoration = new DividerItemDecoration(this, 1, dividerHeight);
        mRefreshRv.addItemDecoration(decoration);
    }

    /**
     * 设置自定义分割线
     */
    public void setItemDecoration(RecyclerView.ItemDecoration decor) {
        mRefreshRv.addItemDecoration(decor);
    }

    //设置适配器
    protected void setAdapter(RecyclerView.Adapter adapter) {
        // Wraps the adapter in the library's header/footer adapter and keeps the wrapper, since
        // notifyDataSetChanged notifies through it.
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRefreshRv.setAdapter(mAdapter);
        // Callbacks are wired after the adapter is set, so each setAdapter call reinstalls the
        // default pull handler and re-enables load more.
        initPfl();
    }

    protected void notifyDataSetChanged() {
        // mAdapter is null until setAdapter has run.
        mAdapter.notifyDataSetChangedHF();
    }

    /**
     * 禁止下拉刷新
     */
    protected void setRefreshDisable() {
        // checkCanDoRefresh returns false, so no pull can start; a later setAdapter replaces this
        // handler through initPfl.
        mRefreshPfl.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }
        });
    }

    /**
     * 下拉刷新事件监听
     */
    protected void onRefresh() {

    }

    /**
     * 加载更多事件监听
     */
    protected void onLoadMore() {

    }

    /**
     * 设置是否可以加载更多 默认是true
     */
    protected void setLoadMoreEnable(boolean enable) {
        mRefreshPfl.setLoadMoreEnable(enable);
    }

    /**
     * 隐藏加载界面
     */
    protected void hideLoadingView() {
        mLoadingLl.setVisibility(View.GONE);
    }

    /**
     * 显示加载界面
     */
    protected void showLoadingView() {
        mLoadingLl.setVisibility(View.VISIBLE);
    }

    /**
     * 显示错误界面
     */
    protected void showErrorView() {
        // The error state is shown through the loading view rather than through a separate view.
        mLoadingLl.setNetworkUnreachable(true);
    }

    /**
     * 下拉刷新完成
     */
    protected void onRefreshComplete() {
        // Guarded so that a call made while no refresh is running does nothing.
        if (mRefreshPfl.isRefreshing()) {
            mRefreshPfl.refreshComplete();
        }
    }

    /**
     * 加载更多完成
     * @param hasMore 是否还有更多
     */
    protected  void onLoadMoreComplete(boolean hasMore) {
        // hasMore is passed straight to the frame, which uses it to decide whether more load-more
        // requests may follow.
        mRefreshPfl.loadMoreComplete(hasMore);
    }

    /**
     * 显示无数据的界面
     */
    protected void showNoDataView() {
        // Only shows the empty view and does not change the list; no method in this class sets it
        // back to gone.
        mEmptyLl.setVisibility(View.VISIBLE);
    }

    /**
     * 设置背景图片对page
     * @param res 背景图片
     */
    protected void setBackgroundRes(int res) {
        ((View) mHead.getParent()).setBackgroundResource(res);
    }

    /**
     * 设置标题
     * @param title 标题文本
     */
    protected void setHeadTitle(String title) {
        mHead.setTitleText(title);
    }

    /**
     * 显示等待text
     */
    protected void showHeadStateAnim(int drawableResId, int bgColorId, String text) {
        // Passes the drawable, background color and text straight to the header, which shows the
        // animated state.
        mHead.showHeadStateAnim(drawableResId, bgColorId, text);
    }

    /**
     * 显示失败text
     */
    protected void showHeadFail(String desc) {
        mHead.showFail(desc);
    }

    /**
     * 显示成功text
     */
    protected void showHeadSuccess(String desc) {
        mHead.showSuccess(desc);
    }

    /**
     * 设置头部左侧按钮
     */
    protected void setHeadLeftDrawable(int resId) {
        // Makes the icon visible as well as setting it, so one call is enough to show a left
        // button.
        mHead.setLeftIconVisibility(View.VISIBLE);
        mHead.setLeftIcon(resId);
    }

    /**
     * 设置头部右侧按钮
     */
    protected void setHeadRightDrawable(int resId) {
        mHead.setRightIconVisibility(View.VISIBLE);
        mHead.setRightIcon(resId);
    }

    /**
     * 设置头部右侧文本
     */
    protected void setHeadRightText(String desc) {
        mHead.setRightText(desc);
    }

    /**
     * 设置空数据View中的文本
     * @param content 文本
     */
    protected void setEmptySubTitle(String content) {
        // Only the subtitle text changes; the empty view still needs showNoDataView to appear.
        mEmptySubTitleTv.setText(content);
    }
}
