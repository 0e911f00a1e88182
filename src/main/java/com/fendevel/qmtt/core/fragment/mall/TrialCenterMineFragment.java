/*
 * Shows the logged-in user's trial applications as a paged list with pull-to-refresh and
 * load-more. Setup wires the view model, the list and the refresh layout, then starts a refresh
 * whose onRefresh asks the view model for page 1. Results come back to onChanged as START,
 * SUCCESS, ERROR and FINISH updates. mProducts is the list the adapter reads, and mPageNo counts
 * the pages already added, so onRefresh, onLoadMore and onChanged must keep those two in step. A
 * posted ProductEvent scrolls back to the top and reloads, and each row opens a product web page
 * or the apply screen.
 */
package com.fendevel.qmtt.core.fragment.mall;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.mall.TrialCenterApplyActivity;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.event.ProductEvent;
import com.fendevel.qmtt.core.model.ProductViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.mall.Product;
import com.fendevel.qmtt.utils.ActivityUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.recycler.DividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout named here is inflated by the xUtils injection in onCreateView. The fragment is its
 * own LiveData observer, refresh and load-more listener and LoadingView reload handler, so all
 * paging state lives in these fields.
 */
@ContentView(R.layout.fragment_trial_center_mine)
public class TrialCenterMineFragment extends BaseFragment implements LoadingView.OnReload, Observer<ResultData<List<Product>>>, OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.trial_center_mine_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.mRefreshLayout)
    private SmartRefreshLayout mRefreshLayout;
    @ViewInject(R.id.trial_center_mine_loading_ll)
    private LoadingView mLoadingLl;
    @ViewInject(R.id.trial_center_mine_empty_ll)
    private View mEmptyLl;

    /**
     * Scoped to this fragment by ViewModelProviders.of(this), so it lasts as long as the fragment
     * does.
     */
    private ProductViewModel mProductViewModel;

    private MyAdapter mAdapter;

    /**
     * Number of pages already merged into mProducts. It is 0 only after onRefresh, which makes the
     * next SUCCESS replace the rows instead of appending.
     */
    private int mPageNo;

    /**
     * The same instance is handed to MyAdapter, so appending here and then notifying the adapter
     * is enough to update the rows.
     */
    private final ArrayList<Product> mProducts = new ArrayList<>();

    @Event(R.id.fragment_title_bar_left_iv)
    private void onHomeClick(View view) {

    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the layout and fills every ViewInject field, so those fields can be used
        // only after this returns.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Paired with the unregister in onDestroy, so ProductEvent posts reach this fragment only
        // between these two calls.
        EventBus.getDefault().register(this);

        mProductViewModel = ViewModelProviders.of(this).get(ProductViewModel.class);
        // With the fragment as observer, every status update lands in onChanged while the
        // fragment's lifecycle is at least started.
        mProductViewModel.getProducts().observe(this, this);

        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Puts a 10 dp gap, converted to pixels, between rows.
        mDataRv.addItemDecoration(new DividerItemDecoration(DensityUtil.dip2px(10)));

        mAdapter = new MyAdapter(getActivity(), mProducts);
        mDataRv.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        // Shows the refresh header and fires onRefresh, which does the first load of page 1.
        mRefreshLayout.autoRefresh();

        mLoadingLl.setOnReload(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProductEvent(ProductEvent event) {
        // Scrolls to the top first, and the refresh that follows resets the paging through
        // onRefresh. ThreadMode.MAIN keeps these view calls on the UI thread.
        mDataRv.scrollToPosition(0);
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void reload() {
        // A retry from the LoadingView error state takes the same refresh path, so paging restarts
        // at page 1.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onChanged(@Nullable ResultData<List<Product>> listResultData) {
        // FINISH stops both the refresh and the load-more animations, whichever of them started
        // the request.
        switch (listResultData.getNetStatus()) {
            case SUCCESS:
                // A refresh result replaces the old rows, while a load-more result, with mPageNo
                // above 0, is appended.
                if (mPageNo == 0)
                    mProducts.clear();
                mLoadingLl.setVisibility(View.GONE);

                mProducts.addAll(listResultData.getData());
                mAdapter.notifyDataSetChanged();
                // The empty view appears only when no rows remain after the merge, for example
                // when a refresh returns an empty first page.
                mEmptyLl.setVisibility(mProducts.size() == 0 ? View.VISIBLE : View.GONE);
                // Once the list holds the server's total, load-more stops and the footer says so.
                // For example, 20 of 35 keeps paging; 35 of 35 asks no further page.
                mRefreshLayout.setNoMoreData(mProducts.size() >= listResultData.getTotalCount());
                // Counted only on success, so a failed load-more asks for the same page again next
                // time.
                mPageNo++;
                break;
            case ERROR:
                mLoadingLl.setNetworkUnreachable(true);
                break;
            case START:
                // The full-screen loader is shown only when no rows are shown yet. Otherwise the
                // refresh header or the load-more footer shows the progress.
                if (mProducts.size() == 0)
                    mLoadingLl.showLoading();
                break;
            case FINISH:
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPageNo = 0;
        // Page numbers sent to the view model start at 1. A refresh always asks for 1, even though
        // mPageNo is set to 0.
        mProductViewModel.loadUserApplyProducts(UserViewModel.getLoginUser().getUserId(), 1);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Asks for the page after the last one loaded. After pages 1 and 2 succeed, mPageNo is 2,
        // so this asks for page 3.
        mProductViewModel.loadUserApplyProducts(UserViewModel.getLoginUser().getUserId(), mPageNo + 1);
    }

    /**
     * Binds each applied product to an item_product_trial_user row. products is the same list as
     * mProducts, because onActivityCreated passes that list in.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<Product> products;

        MyAdapter(Context context, List<Product> products) {
            this.context = context;
            this.products = products;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product_trial_user, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            final Product product = products.get(position);

            viewHolder.imgQiv.setImageURI(product.getImg());
            viewHolder.nameTv.setText(product.getName());
            viewHolder.priceTv.setText("市场价：" + product.getRMBByYuan() + "元");
            viewHolder.limitTv.setText("限量" + product.getLimitNum() + "件");
            viewHolder.timeTv.setText("申请时间：" + product.getFormatTime());

            // Tapping the row opens a web view. Its URL is the fixed host followed by the
            // url_product string resource filled with the product id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "https://www.mall-site.example" + getResources().getString(R.string.url_product, String.valueOf(product.getProductId()));
                    ActivityUtils.toWebViewActivity(v.getContext(), url, product.getName());
                }
            });

            // The underlined address link opens TrialCenterApplyActivity and passes the product
            // under the key "intent_product".
            viewHolder.addressTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), TrialCenterApplyActivity.class);
                    intent.putExtra("intent_product", product);
                    startActivity(intent);
                }
            });

            // Status 1 shows the under-review message and status 2 shows the approval and shipping
            // notice in pink. Any other value shows the ended message.
            switch (product.getStatus()) {
                case 1:
                    viewHolder.stateTv.setText("正在审核中，敬请期待");
                    viewHolder.stateTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                    break;
                case 2:
                    viewHolder.stateTv.setText("申请成功，商品将在7个工作日内邮寄给你");
                    viewHolder.stateTv.setTextColor(getResources().getColor(R.color.pink));
                    break;
                default:
                    viewHolder.stateTv.setText("活动已结束，请查看选中名单");
                    viewHolder.stateTv.setTextColor(getResources().getColor(R.color.black_7e8497));
                    break;
            }

            // A value of 0 shows the address link and 1 hides it. Any other value leaves the
            // visibility the recycled row last had.
            switch (product.getIsEditPosition()) {
                case 0:
                    viewHolder.addressTv.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    viewHolder.addressTv.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Counts mProducts, which is the same list the constructor stored in products, so the
            // count matches what onBindViewHolder indexes.
            return mProducts.size();
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {

        NetImageView imgQiv;
        TextView nameTv, priceTv, limitTv, timeTv, stateTv, addressTv;

        MyViewHolder(View itemView) {
            super(itemView);

            imgQiv = (NetImageView) itemView.findViewById(R.id.item_product_img_qiv);
            nameTv = (TextView) itemView.findViewById(R.id.item_product_name_tv);
            priceTv = (TextView) itemView.findViewById(R.id.item_product_price_tv);
            limitTv = (TextView) itemView.findViewById(R.id.item_product_limit_tv);
            timeTv = (TextView) itemView.findViewById(R.id.item_product_time_tv);
            stateTv = (TextView) itemView.findViewById(R.id.item_product_state_tv);
            addressTv = (TextView) itemView.findViewById(R.id.item_product_address_tv);
            // setFlags replaces the whole flag set with underline alone, which is why
            // anti-aliasing is switched back on in the next call.
            addressTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
            addressTv.getPaint().setAntiAlias(true);//抗锯齿
        }
    }
}
