/*
 * Abstract paged list screen. xUtils builds its layout from activity_refresh_view and injects its
 * views. The subclass supplies an adapter over a shared list, starts the loads, and has the
 * resulting ResultData delivered to onChanged. onChanged appends each successful page to that list
 * and drives the refresh layout, loading view and empty view. The header view acts as the music
 * animation callback, and the loading view's reload hook restarts the refresh.
 */
package com.fendevel.qmtt.core.base;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_refresh_view)
public abstract class BaseListActivity<T> extends BaseActivity implements Observer<ResultData<List<T>>>, OnRefreshListener, OnLoadMoreListener, LoadingView.OnReload {

    @ViewInject(R.id.refresh_head)
    private HeadView mHead;

    @ViewInject(R.id.refresh_srl)
    private SmartRefreshLayout mRefreshSrl;

    @ViewInject(R.id.refresh_rv)
    private RecyclerView mRefreshRv;

    @ViewInject(R.id.refresh_empty_ll)
    private View mEmptyLl;

    @ViewInject(R.id.refresh_loading_view)
    protected LoadingView mLoadingLl;

    @ViewInject(R.id.empty_subtitle_tv)
    private TextView mEmptySubTitleTv;

    private RecyclerView.Adapter mAdapter;

    /**
     * The adapter holds this same list instance, so onChanged must mutate it in place and never
     * reassign it.
     */
    private List<T> tList = new ArrayList<>();

    /**
     * While this is 0, the next successful result replaces the list instead of appending to it. It
     * goes up by one per success, and nothing here sets it back to 0.
     */
    protected long mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection sets the content view and fills the annotated fields. It has to run before any
        // of them is used below.
        x.view().inject(this);

        mAdapter = setAdapter(tList);

        mRefreshRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mRefreshRv.setAdapter(mAdapter);

        mRefreshSrl.setOnRefreshListener(this);
        mRefreshSrl.setOnLoadMoreListener(this);

        setBackIcon(R.drawable.ic_back);
        setAnimIcon(R.drawable.anim_music_display_black);
        // Runs after injection so that mHead is non-null and starts out matching the player state.
        setHeadAnimCallBack(mHead);

        mLoadingLl.setOnReload(this);
    }

    protected void setTitle(String title) {
        mHead.setTitleText(title);
    }

    protected void setBackIcon(int resId) {
        mHead.setLeftIcon(resId);
    }

    protected void setAnimIcon(int resId) {
        mHead.setRightIcon(resId);
    }

    /**
     * The right slot shows either the animation icon or text, so the icon is hidden before the
     * text is set.
     */
    protected void setAnimText(String text) {
        mHead.setRightIconVisibility(View.GONE);
        mHead.setRightText(text);
    }

    protected void setLoadingView(boolean visible) {
        mLoadingLl.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected abstract RecyclerView.Adapter setAdapter(List<T> tList);

    protected void showErrorView() {
        mLoadingLl.setNetworkUnreachable(true);
    }

    protected void setLoadMoreEnable(boolean enable) {
        mRefreshSrl.setEnableLoadMore(enable);
    }

    protected void setRefreshEnable(boolean enable) {
        mRefreshSrl.setEnableRefresh(enable);
    }

    protected void showFailTip(String msg) {
        mHead.showFail(msg);
    }

    @Override
    public void reload() {
        // Triggers the refresh layout's refresh, which calls back into onRefresh.
        mRefreshSrl.autoRefresh();
    }

    @Override
    public void onChanged(@Nullable final ResultData<List<T>> tResultData) {
        switch (tResultData.getNetStatus()) {
            case START:
                mEmptyLl.setVisibility(View.GONE);
                // The full-screen loader appears only when nothing is listed yet; later pages rely
                // on the refresh layout's own indicator.
                if (tList.size() == 0) setLoadingView(true);
                break;
            case SUCCESS:
                setLoadingView(false);
                if (mPage == 0) tList.clear();
                mPage++;
                tList.addAll(tResultData.getData());
                mAdapter.notifyDataSetChanged();
                // A total of 0 always counts as no more. With a total of 45 and pages of 20, sizes
                // 20 and 40 leave more to load, and at 45 load-more is closed.
                boolean hasMore = tResultData.getTotalCount() != 0 && tList.size() < tResultData.getTotalCount();
                if (!hasMore) mRefreshSrl.finishLoadMoreWithNoMoreData();
                // The empty view shows only when the list is still empty after a success.
                if (tList.size() == 0) showNoMoreDataView();
                break;
            case FINISH:
                // Ends both the refresh and load-more indicators, whichever of them started the
                // request.
                mRefreshSrl.finishLoadMore(true);
                mRefreshSrl.finishRefresh();
                break;
            case ERROR:
                showErrorView();
                break;
        }
    }

    protected List<T> getData() {
        return tList;
    }

    protected void showNoMoreDataView() {
        mEmptyLl.setVisibility(View.VISIBLE);
    }

    protected void autoRefresh() {
        mRefreshSrl.autoRefresh();
    }


}
