/*
 * Base screen that hosts a head bar, a pull-to-refresh frame around a RecyclerView, an empty-state
 * view and a loading view, all bound by xUtils from the annotated layout. A subclass passes its
 * adapter to setAdapter, which wraps it in a header/footer adapter and only then connects
 * pull-down refresh and load-more to the overridable onRefresh and onLoadMore hooks. The subclass
 * then reports progress back through the onRefresh…, onLoadMoreComplete and onNoData methods.
 * These show or hide the loading and empty views and end the frame's refresh or load-more state.
 * The list starts as a vertical linear list; the protected overload swaps in a grid.
 */
package com.fendevel.qmtt.main.activity;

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
import com.fendevel.qmtt.widget.custom.QTLoadMoreView;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.fendevel.qmtt.widget.recycler.QTBaseRecyclerAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 刷新基类
 */
@ContentView(R.layout.activity_refresh_view)
public class QTBaseRefreshActivity extends QTBaseActivity{
    @ViewInject(R.id.refresh_head)
    private QTHeadView mHead;
    @ViewInject(R.id.refresh_fl)
    private FrameLayout mRefreshFl;
    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mRefreshRv;
    @ViewInject(R.id.refresh_empty_ll)
    private View mEmptyLl;
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingLl;
    @ViewInject(R.id.empty_subtitle_tv)
    private TextView mEmptySubTitleTv;
    /**
     * Header/footer wrapper built in setAdapter; it stays null until then, so notifyDataSetChanged
     * must only be called after setAdapter.
     */
    private RecyclerAdapterWithHF mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields; it has to run before initLinearLayoutRv, which reads
        // mRefreshRv.
        x.view().inject(this);
        initLinearLayoutRv();
    }

    /**
     * Called from setAdapter once the wrapped adapter is on the RecyclerView. It re-enables
     * load-more and replaces the refresh handler, so setRefreshDisable or setLoadMoreEnable(false)
     * must come after setAdapter to take effect.
     */
    private void initPfl(){
        mRefreshPfl.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }
        });
        mRefreshPfl.setFooterView(new QTLoadMoreView());
        mRefreshPfl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                onLoadMore();
            }
        });
        mRefreshPfl.setLoadMoreEnable(true);
    }

    private void initLinearLayoutRv(){
        mRefreshRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Despite the name, installs a GridLayoutManager but not the adapter, which still goes through
     * setAdapter. For a QTBaseRecyclerAdapter, header and footer positions span the whole row:
     * with spanCount 3 a header gets 3 cells and each normal item 1, so items sit three per row.
     * Other adapters give every item one cell.
     */
    protected void initLinearLayoutRv(int spanCount, RecyclerView.Adapter adapter){
        final GridLayoutManager lm = new GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false);
        mRefreshRv.setLayoutManager(lm);
        if(adapter instanceof QTBaseRecyclerAdapter){
            final QTBaseRecyclerAdapter myAdapter = (QTBaseRecyclerAdapter) adapter;
            lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return myAdapter.isHeader(position) ? lm.getSpanCount() : (myAdapter.isFooter(position) ? lm.getSpanCount() : 1);
                }
            });
        }
    }

    public void setItemDecoration(RecyclerView.ItemDecoration decor){
        mRefreshRv.addItemDecoration(decor);
    }

    protected void setAdapter(RecyclerView.Adapter adapter){
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRefreshRv.setAdapter(mAdapter);
        initPfl();
    }

    protected void notifyDataSetChanged(){
        mAdapter.notifyDataSetChangedHF();
    }

    /**
     * Swaps in a handler whose checkCanDoRefresh always answers false, so a pull never starts
     * onRefreshBegin.
     */
    protected void setRefreshDisable(){
        mRefreshPfl.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }
        });
    }

    /**
     * Empty by default; subclasses load their first page here when the user pulls down.
     */
    protected void onRefresh(){

    }

    protected void onLoadMore(){

    }

    protected void setLoadMoreEnable(boolean enable){
        mRefreshPfl.setLoadMoreEnable(enable);
    }

    /**
     * Only hides the loading view; onRefreshComplete additionally ends a running pull-refresh.
     */
    protected void onRefreshFinish(){
        mLoadingLl.setVisibility(View.GONE);
    }

    protected void onRefreshStart(){
        mLoadingLl.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the loading view visible and switches it to its network-unreachable state.
     */
    protected void onRefreshError(){
        mLoadingLl.setNetworkUnreachable(true);
    }

    protected void onRefreshComplete(){
        mLoadingLl.setVisibility(View.GONE);
        // Skips refreshComplete when the load was started without a pull, such as an initial load
        // shown by onRefreshStart.
        if(mRefreshPfl.isRefreshing()){
            mRefreshPfl.refreshComplete();
        }
    }

    protected void onLoadMoreComplete(boolean hasMore){
        mRefreshPfl.loadMoreComplete(hasMore);
    }

    /**
     * Only shows the empty view; nothing in this class hides it again.
     */
    protected void onNoData(){
        mEmptyLl.setVisibility(View.VISIBLE);
    }

    /**
     * The background goes on the head's parent container, not on the head itself.
     */
    protected void setBackgroundRes(int res){
        ((View)mHead.getParent()).setBackgroundResource(res);
    }

    protected void setHeadTitle(String title){
        mHead.setTitleText(title);
    }

    protected void showHeadStateAnim(int drawableResId, int bgColorId, String text){
        mHead.showHeadStateAnim(drawableResId, bgColorId, text);
    }

    protected void setHeadLeftDrawable(int resId){
        mHead.setLeftIconVisibility(View.VISIBLE);
        mHead.setLeftDrawable(resId);
    }

    protected void setHeadRightDrawable(int resId){
        mHead.setRightIconVisibility(View.VISIBLE);
        mHead.setRightDrawable(resId);
    }

    protected void setHeadRightText(String desc){
        mHead.setRightText(desc);
    }

    protected void setEmptySubTitle(String content){
        mEmptySubTitleTv.setText(content);
    }
}
