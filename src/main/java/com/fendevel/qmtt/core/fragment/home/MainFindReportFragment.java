/*
 * Shows a paged, pull-to-refresh list of product reports, each with its user, title, summary and
 * up to three photos. ProductViewModel loads the pages and pushes ResultData statuses to
 * onChanged, the only place that updates the list, the loading view and the refresh layout.
 * mPageNo counts the pages received since the last reset. First display and refresh reset it to 0
 * and request page 1, load-more requests mPageNo + 1, and each SUCCESS appends a page, clearing
 * the list first when mPageNo is 0. The adapter reads the same mReports list, so
 * notifyDataSetChanged after each edit is enough to redraw.
 */
package com.fendevel.qmtt.core.fragment.home;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseLazyFragment;
import com.fendevel.qmtt.core.model.ProductViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.mall.ProductReport;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.StringUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.AvatarView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.recycler.DividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * MainFindReportFragment
 *
 * 首页发现Fragment-->晒物Fragment
 * 数据源 {@link ProductViewModel}
 */

@ContentView(R.layout.fragment_refresh_view)
public class MainFindReportFragment extends BaseLazyFragment implements Observer<ResultData<List<ProductReport>>>, OnLoadMoreListener, OnRefreshListener, LoadingView.OnReload {

    /** 下拉刷新控件 */
    @ViewInject(R.id.refresh_srl)
    private SmartRefreshLayout mDataSrl;

    /** RecyclerView */
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;

    /**
     * Covers the list while nothing is loaded. It shows loading on the first request, hides on
     * success, switches to the network error state on ERROR, and calls reload through OnReload.
     */
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingLl;

    /** 数据源 */
    private final List<ProductReport> mReports = new ArrayList<>();

    /** RecyclerView Adapter {@link MyAdapter} */
    private MyAdapter mAdapter;

    /** ViewModel负责数据加载 */
    private ProductViewModel mProductViewModel;

    /** 分页相关，已加载的页数 */
    private int mPageNo;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    protected void initViewsAndData() {
        //初始化RecyclerView以及设置Adapter
        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mDataRv.addItemDecoration(new DividerItemDecoration(DensityUtil.dip2px(6)));
        mAdapter = new MyAdapter(getActivity(), mReports);
        mDataRv.setAdapter(mAdapter);

        //设置事件回调
        mDataSrl.setOnRefreshListener(this);
        mDataSrl.setOnLoadMoreListener(this);

        //注册ViewModel事件回调，否则不执行onChanged()
        mProductViewModel = ViewModelProviders.of(this).get(ProductViewModel.class);
        // Scoped to this fragment rather than the activity, so the loaded reports belong to this
        // page alone.
        mProductViewModel.getProductReports().observe(this, this);

        mLoadingLl.setOnReload(this);
    }

    @Override
    protected void onFirstUserVisible() {
        // First display behaves like a refresh: resetting mPageNo makes the first successful page
        // replace any existing rows.
        mPageNo = 0;
        mProductViewModel.loadProductReports(1);
    }

    @Override
    public void onChanged(@Nullable ResultData<List<ProductReport>> listResultData) {
        // Example: 10 rows loaded with totalCount 25 leaves load-more on; once pages 2 and 3 bring
        // the list to 25 rows, setNoMoreData(true) turns it off.
        switch (listResultData.getNetStatus()) {
            case SUCCESS:
                mLoadingLl.setVisibility(View.GONE);
                // mPageNo is 0 only right after first display or a refresh, so old rows are
                // dropped only when page 1 arrives.
                if (mPageNo == 0)
                    mReports.clear();
                mReports.addAll(listResultData.getData());
                mAdapter.notifyDataSetChanged();
                mDataSrl.setNoMoreData(mReports.size() >= listResultData.getTotalCount());

                //分页处理
                mPageNo++;
                break;
            case START:
                // The full loading view appears only when the list is empty; when rows are on
                // screen, the refresh header or footer shows progress instead.
                if (mReports.size() == 0)
                    mLoadingLl.showLoading();
                break;
            case FINISH:
                // Both animations are ended because FINISH does not say whether a refresh or a
                // load-more started the request.
                mDataSrl.finishRefresh();
                mDataSrl.finishLoadMore();
                break;
            case ERROR:
                // Set even when rows are already on screen.
                mLoadingLl.setNetworkUnreachable(true);
                break;
        }
    }

    @Override
    public void reload() {
        // autoRefresh plays the pull-down animation and calls onRefresh, so a retry takes the same
        // reset-to-page-1 path.
        mDataSrl.autoRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Example: after pages 1 and 2 arrive, mPageNo is 2 and page 3 is requested; mPageNo
        // advances only on SUCCESS.
        mProductViewModel.loadProductReports(mPageNo + 1);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting before the request is what makes onChanged clear the list when page 1 arrives.
        mPageNo = 0;
        mProductViewModel.loadProductReports(1);
    }

    /**
     * RecyclerView Adapter
     * <p>
     *     RecyclerView Adapter
     * </p>
     */
    private class MyAdapter extends RecyclerView.Adapter {

        /**
         * Used to inflate rows and passed to ProductReport.toDetail when a row is clicked.
         */
        private Context context;

        /** 数据数组 {@link #mReports} */
        private List<ProductReport> data;

        /**
         * 构造方法
         *
         * @param context 上下文
         * @param data 数据源
         */
        public MyAdapter(Context context, List<ProductReport> data) {
            super();
            this.context = context;
            // Holds the fragment's own mReports list, so rows appended in onChanged are visible
            // here.
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_find_report, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            // Declared final so the click listener below can capture it; each bind replaces the
            // listener, so a reused row opens the report it now shows.
            final ProductReport report = data.get(position);
            User user = report.getUser();
            viewHolder.mAvatarAv.setUser(user);
            viewHolder.mUserNameTv.setText(user.getShowName());
            // The title is parsed as HTML and flattened to plain text, which drops markup and
            // decodes entities.
            viewHolder.mProductNameTv.setText(Html.fromHtml(report.getTitle()).toString());
            viewHolder.mProductDescTv.setText("简介：" + report.getReltext());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    report.toDetail(context);
                }
            });

            //加载图片
            List<String> imgs = StringUtils.string2List(report.getImgs(), ";");
            // Only the first three image paths are kept, one for each of the three image views.
            if (imgs.size() > 3)
                imgs = imgs.subList(0, 3);
            // The cases fall through on purpose. Three images set views 3, 2 and 1, two images set
            // views 2 and 1, and one image sets only view 1. No images sets nothing.
            // Views without an image for this report are hidden so a reused row shows no old pictures.
            viewHolder.mPhoto1Niv.setVisibility(imgs.size() > 0 ? View.VISIBLE : View.INVISIBLE);
            viewHolder.mPhoto2Niv.setVisibility(imgs.size() > 1 ? View.VISIBLE : View.INVISIBLE);
            viewHolder.mPhoto3Niv.setVisibility(imgs.size() > 2 ? View.VISIBLE : View.INVISIBLE);
            switch (imgs.size()) {
                case 3:
                    viewHolder.mPhoto3Niv.setImageURI(imgs.get(2));
                case 2:
                    viewHolder.mPhoto2Niv.setImageURI(imgs.get(1));
                case 1:
                    viewHolder.mPhoto1Niv.setImageURI(imgs.get(0));
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * RecyclerView ViewHolder
     * <p>
     *     RecyclerView ViewHolder
     * </p>
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private AvatarView mAvatarAv;
        private TextView mUserNameTv;
        private TextView mProductNameTv;
        private TextView mProductDescTv;
        private NetImageView mPhoto1Niv;
        private NetImageView mPhoto2Niv;
        private NetImageView mPhoto3Niv;

        public MyViewHolder(View itemView) {
            super(itemView);
            mAvatarAv = itemView.findViewById(R.id.item_user_avatar_av);
            mUserNameTv = itemView.findViewById(R.id.item_user_name_tv);
            mProductNameTv = itemView.findViewById(R.id.item_product_name_tv);
            mProductDescTv = itemView.findViewById(R.id.item_product_desc_tv);
            mPhoto1Niv = itemView.findViewById(R.id.item_report_photo_1_niv);
            mPhoto2Niv = itemView.findViewById(R.id.item_report_photo_2_niv);
            mPhoto3Niv = itemView.findViewById(R.id.item_report_photo_3_niv);
        }
    }
}
