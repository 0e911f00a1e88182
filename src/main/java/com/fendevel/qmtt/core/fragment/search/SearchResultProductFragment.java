/*
 * Shows paged goods search results in a RecyclerView with pull-to-refresh and load-more. It
 * observes a SearchViewModel scoped to this fragment and asks it for goods using the keyword, the
 * "s" type argument and mPageNo. Each SUCCESS update replaces the list on page 0 or appends to it
 * otherwise, then advances mPageNo. The adapter reads mData directly. FINISH ends the refresh and
 * load-more animations, and the retry action goes through autoRefresh and therefore onRefresh.
 */
package com.fendevel.qmtt.core.fragment.search;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.model.SearchViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.search.SearchGoods;
import com.fendevel.qmtt.utils.ActivityUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商品搜索结果页
 *
 */

@ContentView(R.layout.fragment_search_result)
public class SearchResultProductFragment extends BaseFragment implements Observer<ResultData<List<SearchGoods>>>, LoadingView.OnReload, OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.search_result_loading_view)
    private LoadingView mLoadingView;

    @ViewInject(R.id.search_result_rv)
    private RecyclerView mRecyclerRv;

    @ViewInject(R.id.mRefreshLayout)
    private SmartRefreshLayout mRefreshLayout;


    /**
     * The same list object is held by the adapter, so every change to it must be followed by a
     * notify call.
     */
    private final ArrayList<SearchGoods> mData = new ArrayList<>();

    private SearchViewModel mSearchViewModel;
    private MyAdapter mAdapter;
    private String mKeyWords;
    /**
     * Search type read from the "s" argument; it is 0 when absent.
     */
    private int searchType;

    /**
     * Index of the next page to request. It starts at 0, is reset to 0 by a refresh, and rises
     * only on success.
     */
    private int mPageNo;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 获取viewModel
        mSearchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        // Scoped to this fragment rather than the activity, so its goods data is not shared with
        // other fragments.
        mSearchViewModel.getProducts().observe(this, this);

        mKeyWords = getArguments().getString("keyword");
        searchType = getArguments().getInt("s");

        mAdapter = new MyAdapter(mData);
        mRecyclerRv.setAdapter(mAdapter);
        mRecyclerRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);

        // The first request asks for page 0.
        mSearchViewModel.loadGoods(mKeyWords, searchType, mPageNo);

        mLoadingView.setOnReload(this);
    }

    @Override
    public void onChanged(@Nullable ResultData<List<SearchGoods>> listResultData) {
        // The loading indicator appears only while the list is empty, so later pages load without
        // covering the rows already shown.
        switch (listResultData.getNetStatus()) {
            case START:
                // 只有当list为空时才显示加载中
                if (mData.size() == 0) {
                    mLoadingView.showLoading();
                }
                break;
            case ERROR:
                mLoadingView.setNetworkUnreachable(true);
                break;
            case SUCCESS:
                mLoadingView.setVisibility(View.GONE);

                List<SearchGoods> data = listResultData.getData();

                // A page shorter than 20 items, or none, means no more pages; paging ends so the
                // footer stops offering more.
                if (data == null || data.size() < 20) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }

                // 第一页数据替换原有列表
                if (mPageNo == 0) {
                    mData.clear();
                }
                if (data != null) {
                    mData.addAll(data);
                }
                mAdapter.notifyDataSetChanged();
                // Example: a refresh sets page 0, its success sets mPageNo to 1, and the next
                // load-more asks for page 1. A failed request leaves mPageNo as it was, so the
                // same page is asked for again.
                mPageNo++;
                break;
            case FINISH:
                // Called for every request, so both the refresh and load-more indicators stop
                // whichever one started.
                mRefreshLayout.finishLoadMore(true);
                mRefreshLayout.finishRefresh();
                break;

        }
    }

    @Override
    public void reload() {
        // 刷新
        mRefreshLayout.autoRefresh();
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // 下拉刷新
        mPageNo = 0;
        mSearchViewModel.loadGoods(mKeyWords, searchType, mPageNo);
    }

    /**
     * Requests the page index that the last success left in mPageNo.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // 上拉加载
        mSearchViewModel.loadGoods(mKeyWords, searchType, mPageNo);
    }

    /**
     * Reads the fragment's mData by reference, so getItemCount always matches the current list.
     */
    private class MyAdapter extends RecyclerView.Adapter {
        private List<SearchGoods> products;

        public MyAdapter(List<SearchGoods> data) {
            this.products = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_product, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(view);
            viewHolder.setIsRecyclable(true);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            // A new click listener is set on each bind so the click opens the goods item currently
            // bound to this holder.
            final SearchGoods product = products.get(position);
            viewHolder.imgNiv.setImageURI(product.getImage());
            viewHolder.nameTv.setText(product.getGoodsTitle());
            viewHolder.priceTv.setText(String.valueOf(product.getFormatPrice()));
            viewHolder.itemFL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 调到商品详情页
                    ActivityUtils.toWebViewActivity(getContext()
                            , getResources().getString(R.string.url_mall_goods, "https://mall.shop.example/", String.valueOf(product.getId()), "0", "1"), "");
                }
            });
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {
            NetImageView imgNiv;
            TextView nameTv;
            TextView priceTv;
            FrameLayout itemFL;

            MyViewHolder(View itemView) {
                super(itemView);
                imgNiv = (NetImageView) itemView.findViewById(R.id.item_search_product_niv);
                nameTv = (TextView) itemView.findViewById(R.id.item_search_product_name_tv);
                priceTv = (TextView) itemView.findViewById(R.id.item_search_product_price_tv);
                // The FrameLayout that receives the row's click.
                itemFL = (FrameLayout) itemView.findViewById(R.id.itemFL);
            }
        }
    }

}
