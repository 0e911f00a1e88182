/*
 * Shows the trial-center storefront: a banner carousel, the user's coin total and a paged product
 * list with pull-to-refresh and load-more. Three view models each feed one LiveData observer, set
 * up in onActivityCreated. A refresh or a ProductEvent reloads banners, coins and page 1 of the
 * products together, while load-more asks only for the next product page. Product results follow
 * the same START, SUCCESS, ERROR, FINISH handling: mProducts is the list the adapter reads, and
 * mPageNo counts the pages already merged. Rows and their status buttons open the product's web
 * page, and the mine entry opens the user's own applications.
 */
package com.fendevel.qmtt.core.fragment.mall;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.mall.TrialCenterMineActivity;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.event.ProductEvent;
import com.fendevel.qmtt.core.model.BannerViewModel;
import com.fendevel.qmtt.core.model.ProductViewModel;
import com.fendevel.qmtt.core.model.TaskViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.Banner;
import com.fendevel.qmtt.entity.mall.Product;
import com.fendevel.qmtt.entity.task.TaskCoinRecord;
import com.fendevel.qmtt.utils.ActivityUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.banner.ConvenientDispatchBanner;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout named here is inflated by xUtils in onCreateView. The fragment handles refresh,
 * load-more and LoadingView retry itself, so the paging state stays in its own fields.
 */
@ContentView(R.layout.fragment_trial_center_product)
public class TrialCenterProductFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, LoadingView.OnReload {

    @ViewInject(R.id.trial_center_product_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.trial_center_product_srl)
    private SmartRefreshLayout mDataSrl;
    @ViewInject(R.id.trial_center_product_loading_view)
    private LoadingView mLoadingLl;
    /**
     * The carousel sits in the header of the layout and is filled only by refreshBanner.
     */
    @ViewInject(R.id.head_trial_center_banner)
    private ConvenientDispatchBanner<Banner> mBannerCb;
    @ViewInject(R.id.head_trial_center_coins_tv)
    private TextView mCoinTv;

    private MyAdapter mAdapter;

    private BannerViewModel mBannerViewModel;
    private TaskViewModel mTaskViewModel;
    private ProductViewModel mProductViewModel;

    /**
     * Pages of products already merged into mProducts. It is reset to 0 before a reload so that
     * the next SUCCESS replaces the list, and it is raised after each successful page.
     */
    private int mPageNo;

    /**
     * The same instance is given to MyAdapter, so appending here and notifying the adapter updates
     * the rows.
     */
    private final ArrayList<Product> mProducts = new ArrayList<>();

    @Event(R.id.frg_ma_mall_rl_mine)
    private void onMineClick(View view) {
        // Opens the screen that lists the current user's own trial applications.
        startActivity(new Intent(getActivity(), TrialCenterMineActivity.class));
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the layout and fills the ViewInject fields, so they are usable only
        // after this returns.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Paired with the unregister in onDestroy, so ProductEvent posts are delivered only
        // between these calls.
        EventBus.getDefault().register(this);

        mBannerViewModel = ViewModelProviders.of(this).get(BannerViewModel.class);
        mBannerViewModel.getBanners().observe(this, new Observer<ResultData<List<Banner>>>() {
            @Override
            public void onChanged(@Nullable ResultData<List<Banner>> listResultData) {
                // Only SUCCESS is acted on. Other statuses leave the carousel as it was, so a
                // failed banner load keeps the previous banners.
                switch (listResultData.getNetStatus()) {
                    case SUCCESS:
                        refreshBanner(listResultData.getData());
                        break;
                }
            }
        });

        mTaskViewModel = ViewModelProviders.of(this).get(TaskViewModel.class);
        mTaskViewModel.getTaskCoins().observe(this, new Observer<ResultData<TaskCoinRecord>>() {
            @Override
            public void onChanged(@Nullable ResultData<TaskCoinRecord> result) {
                // As with banners, only SUCCESS updates the coin total, and a failure keeps the
                // last number shown.
                switch (result.getNetStatus()) {
                    case SUCCESS:
                        mCoinTv.setText(String.valueOf(result.getData().getTotalCoin()));
                        break;
                }
            }
        });

        mProductViewModel = ViewModelProviders.of(this).get(ProductViewModel.class);
        mProductViewModel.getProducts().observe(this, new Observer<ResultData<List<Product>>>() {
            @Override
            public void onChanged(@Nullable ResultData<List<Product>> listResultData) {
                switch (listResultData.getNetStatus()) {
                    case SUCCESS:
                        // A reload sets mPageNo to 0, so its first page replaces the rows, while
                        // load-more results are appended.
                        if (mPageNo == 0)
                            mProducts.clear();
                        mLoadingLl.setVisibility(View.GONE);

                        mProducts.addAll(listResultData.getData());
                        mAdapter.notifyDataSetChanged();
                        // Load-more stops once the rows reach the server's total. For example, 10
                        // of 25 keeps paging and 25 of 25 does not.
                        mDataSrl.setNoMoreData(mProducts.size() >= listResultData.getTotalCount());
                        // Counted only on success, so a failed load-more asks for the same page
                        // again.
                        mPageNo++;
                        break;
                    case ERROR:
                        mLoadingLl.setNetworkUnreachable(true);
                        break;
                    case START:
                        // The full-screen loader appears only when nothing is listed yet.
                        // Otherwise the header or footer shows the progress.
                        if (mProducts.size() == 0)
                            mLoadingLl.showLoading();
                        break;
                    case FINISH:
                        // Stops whichever of the refresh or load-more animations started the
                        // request.
                        mDataSrl.finishRefresh();
                        mDataSrl.finishLoadMore();
                        break;
                }
            }
        });

        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        mAdapter = new MyAdapter(getActivity(), mProducts);
        mDataRv.setAdapter(mAdapter);

        mDataSrl.setOnLoadMoreListener(this);
        mDataSrl.setOnRefreshListener(this);
        // Shows the refresh header and fires onRefresh, which does the first load of banners,
        // coins and page 1.
        mDataSrl.autoRefresh();

        mLoadingLl.setOnReload(this);
    }

    /**
     * Rebuilds the carousel from a banner list and hides it entirely when the list is null or
     * empty.
     */
    private void refreshBanner(List<Banner> data) {
        if (data != null && data.size() != 0) {
            mBannerCb.setVisibility(View.VISIBLE);
            // The creator gives each page its own BannerHolder, and the two drawables are the
            // unselected and selected indicator dots.
            mBannerCb.setPages(new CBViewHolderCreator<BannerHolder>() {
                @Override
                public BannerHolder createHolder() {
                    return new BannerHolder();
                }
            }, data).setPageIndicator(new int[]{R.drawable.sharp_circle_44ffffff, R.drawable.sharp_circle_ff325a}).setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Hands the click to the banner at that position, which decides what to open
                    // from the activity.
                    data.get(position).onBannerClick(getActivity());
                }
            });
            // Turns the pages automatically every 5000 ms.
            mBannerCb.startTurning(5000);
            // With a single banner, looping and the indicator dots are turned off. For example,
            // one banner gives false for both calls and three banners give true.
            mBannerCb.setCanLoop(data.size() > 1);
            mBannerCb.setPointViewVisible(data.size() > 1);
        } else {
            mBannerCb.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProductEvent(ProductEvent event) {
        // Unlike onRefresh, this reloads directly without the refresh header. ThreadMode.MAIN
        // keeps these view calls on the UI thread.
        mDataRv.scrollToPosition(0);
        mPageNo = 0;
        // Asks the banner view model for banners, passing 15 as its argument, just as onRefresh
        // does.
        mBannerViewModel.loadBanners(15);
        mTaskViewModel.loadTaskCoins(UserViewModel.getLoginUser().getUserId());
        // With mPageNo just reset, this asks for page 1.
        mProductViewModel.loadProducts(UserViewModel.getLoginUser().getUserId(), mPageNo + 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void reload() {
        // A retry from the error state goes through onRefresh, reloading banners, coins and page
        // 1.
        mDataSrl.autoRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Asks for the page after the last one merged. After pages 1 and 2, mPageNo is 2, so this
        // asks for page 3.
        mProductViewModel.loadProducts(UserViewModel.getLoginUser().getUserId(), mPageNo + 1);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reset before the product request, so the next SUCCESS replaces the rows, and mPageNo + 1
        // sends page 1.
        mPageNo = 0;
        mBannerViewModel.loadBanners(15);
        mTaskViewModel.loadTaskCoins(UserViewModel.getLoginUser().getUserId());
        mProductViewModel.loadProducts(UserViewModel.getLoginUser().getUserId(), mPageNo + 1);
    }

    /**
     * Binds storefront products to item_product_trial rows. products is the mProducts list passed
     * in by onActivityCreated.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<Product> products;

        MyAdapter(Context context, List<Product> products) {
            this.context = context;
            this.products = products;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_trial, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            final Product data = products.get(position);

            holder.imgSQiv.setImageURI(data.getImg());
            holder.nameTv.setText(data.getName());
            holder.coinTv.setText(String.valueOf(data.getCoin()));
            // Integer division by 100 drops any remainder. For example, 12990 shows as 129.
            holder.priceTv.setText("市场价：" + data.getMprice() / 100L + "元");
            holder.limitTv.setText("限量" + data.getLimitNum() + "件");
            // The VIP tag shows only when isVip is exactly 1.
            holder.vipTv.setVisibility(data.getIsVip() == 1 ? View.VISIBLE : View.GONE);

            // Status 1 shows the try-now button on a filled background and status 2 shows the
            // applied label. Any other value shows the ended style with only an outline.
            switch (data.getProdStatus()) {
                case 1:
                    holder.stateTv.setText("立即试用");
                    holder.stateTv.setTextColor(Color.WHITE);
                    holder.stateTv.setBackgroundResource(R.drawable.sharp_corner_solid_ff3259_3);
                    break;
                case 2:
                    holder.stateTv.setText("已申请");
                    holder.stateTv.setTextColor(getResources().getColor(R.color.white));
                    holder.stateTv.setBackgroundResource(R.drawable.sharp_corner_solid_cdcdcd_3);
                    break;
                default:
                    holder.stateTv.setText("活动结束");
                    holder.stateTv.setTextColor(getResources().getColor(R.color.black_cdcdcd));
                    holder.stateTv.setBackgroundResource(R.drawable.sharp_corner_stroke_dedede_3);
                    break;
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is the fixed host followed by the url_product string resource filled
                    // with the product id.
                    String url = "https://www.mall-site.example" + getResources().getString(R.string.url_product, String.valueOf(data.getProductId()));
                    ActivityUtils.toWebViewActivity(v.getContext(), url, data.getName());
                }
            });

            holder.stateTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the tap to the row, so the status button opens the same web page
                    // instead of having its own action.
                    holder.itemView.performClick();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts mProducts, the same list stored in products, so the count matches the
            // positions onBindViewHolder reads.
            return mProducts.size();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        NetImageView imgSQiv;
        TextView nameTv, coinTv, priceTv, limitTv, stateTv, vipTv;

        ViewHolder(View itemView) {
            super(itemView);

            imgSQiv = (NetImageView) itemView.findViewById(R.id.item_product_img_qiv);
            nameTv = (TextView) itemView.findViewById(R.id.item_product_name_tv);
            coinTv = (TextView) itemView.findViewById(R.id.item_product_coin_tv);
            priceTv = (TextView) itemView.findViewById(R.id.item_product_price_tv);
            limitTv = (TextView) itemView.findViewById(R.id.item_product_limit_tv);
            stateTv = (TextView) itemView.findViewById(R.id.item_product_state_tv);
            vipTv = (TextView) itemView.findViewById(R.id.item_product_vip_tv);
            // setFlags replaces all paint flags, so strike-through and anti-aliasing are set
            // together in one call.
            priceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//删除线并抗锯齿
        }
    }

    /**
     * ConvenientBanner page holder for the carousel. createView must run before UpdateUI because
     * it is the only place imageView is assigned.
     */
    private class BannerHolder implements Holder<Banner> {

        private NetImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new NetImageView(context);
            // FIT_XY stretches the banner image to fill the page in both directions, ignoring its
            // aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Banner data) {
            imageView.setImageURI(data.getBannerImg());
        }
    }
}
