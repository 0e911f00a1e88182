/*
 * Shows the users whose trial application for a product succeeded, with the product passed as the
 * "intent_product" extra. ProductViewModel.loadSuccessUsers is observed through onChanged, which
 * appends the users to the shared mUsers list behind MyAdapter. They are laid out in a
 * three-column grid with a full-width header. A LoadingView covers the first load and calls reload
 * to retry the same request. Tapping a user opens that user's home page.
 */
package com.fendevel.qmtt.core.activity.mall;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.user.UserHomeActivity;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.model.ProductViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.mall.Product;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.fendevel.qmtt.widget.recycler.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_trial_center_apply_list)
public class TrialCenterApplyResultActivity extends BaseActivity implements Observer<ResultData<List<User>>>, LoadingView.OnReload {

    @ViewInject(R.id.trial_center_apply_list_head)
    private HeadView       mHead;
    @ViewInject(R.id.trial_center_apply_list_rv)
    private RecyclerView   mDataRv;
    @ViewInject(R.id.trial_center_apply_list_wait_ll)
    private LinearLayout   mWaitFl;
    @ViewInject(R.id.trial_center_apply_list_loading_ll)
    private LoadingView    mLoadingLl;
    
    private ProductViewModel   mViewModel;
    private Product            mProduct;
    /**
     * Backing list handed to MyAdapter. onChanged appends to it and then notifies the adapter.
     */
    private ArrayList<User>    mUsers = new ArrayList<>();
    private MyAdapter          mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setHeadAnimCallBack(mHead);

        // 获取intent传递的参数
        mProduct = getIntent().getParcelableExtra("intent_product");

        mAdapter = new MyAdapter(mUsers);
        // The header is set before the adapter is attached. MyDecoration treats adapter position 0
        // as this header and gives it no offsets.
        mAdapter.setHeaderView(createHeader());
        final GridLayoutManager lm = new GridLayoutManager(this, 3, OrientationHelper.VERTICAL, false);
        mDataRv.setLayoutManager(lm);
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header and footer positions span all 3 columns, and every user takes 1 span, so
                // users sit three to a row under a full-width header.
                return mAdapter.isHeader(position) ? lm.getSpanCount() : mAdapter.isFooter(position) ? lm.getSpanCount() : 1;
            }
        });
        mDataRv.setAdapter(mAdapter);
        mDataRv.addItemDecoration(new MyDecoration());

        // 初始化ViewModel
        mViewModel = ViewModelProviders.of(this).get(ProductViewModel.class);
        // The observer is registered before loadSuccessUsers starts the request.
        mViewModel.getUsers().observe(this, this);
        mViewModel.loadSuccessUsers(mProduct.getProductId());
        
        mLoadingLl.setOnReload(this);
    }

    private View createHeader() {
        // Inflated with a null parent, so the header is built without attaching to a parent.
        return LayoutInflater.from(this).inflate(R.layout.view_head_trial_apply_list, null);
    }

    @Override
    public void reload() {
        // Called back by mLoadingLl, registered in onCreate; it repeats the same request for the
        // same product id.
        mViewModel.loadSuccessUsers(mProduct.getProductId());
    }

    @Override
    public void onChanged(@Nullable ResultData<List<User>> listResultData) {
        switch (listResultData.getNetStatus()) {
            case START:
                // The loading view covers the screen only while no users are shown yet.
                if (mUsers.size() == 0) {
                    mLoadingLl.setVisibility(View.VISIBLE);
                }
                break;
            case ERROR:
                mLoadingLl.setNetworkUnreachable(true);
                break;
            case SUCCESS:
                // A null or empty list shows the waiting layout and leaves the grid unchanged. A
                // non-empty list hides that layout and appends the users rather than replacing
                // them.
                if (listResultData.getData() == null || listResultData.getData().size() == 0) {
                    mWaitFl.setVisibility(View.VISIBLE);
                } else {
                    mWaitFl.setVisibility(View.GONE);
                    mUsers.addAll(listResultData.getData());
                    mAdapter.notifyDataSetChanged();
                }
                // The loading view is hidden after every SUCCESS, whether or not users were
                // returned.
                mLoadingLl.setVisibility(View.GONE);
                break;
        }
    }
    
    private class MyViewHolder extends RecyclerView.ViewHolder {

        NetImageView userQiv;
        TextView     nameTv;
        TextView     idTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            userQiv  = (NetImageView) itemView.findViewById(R.id.item_user_apply_qiv);
            nameTv   = (TextView)     itemView.findViewById(R.id.item_user_apply_name_tv);
            idTv     = (TextView)     itemView.findViewById(R.id.item_user_apply_id_tv);
        }
    }

    private class MyAdapter extends BaseRecyclerAdapter<User> {

        public MyAdapter(ArrayList<User> mData) {
            super(mData);
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_apply, parent, false));
        }

        @Override
        public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, final User data) {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            holder.userQiv.setImageURI(data.getAvatar());
            holder.nameTv.setText(data.getShowName());
            holder.idTv.setText("启蒙ID：" + data.getUserId());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(v.getContext(), UserHomeActivity.class);
                    i.putExtra("intent_user", data);
                    startActivity(i);
                }
            });
        }
    }

    private class MyDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Position 0 gets no offsets. The position two before the end, e.g. 5 when itemCount
            // is 7, gets 20dp above and below. Every other position gets only 20dp above.
            int childPosition = parent.getChildAdapterPosition(view);
            if (childPosition == 0) {
                outRect.set(0, 0, 0, 0);
            } else {
                if (childPosition == parent.getAdapter().getItemCount() - 2) {
                    // DensityUtil.dip2px converts dp to pixels for the current screen, and 0dp
                    // stays 0.
                    outRect.set(DensityUtil.dip2px(0), DensityUtil.dip2px(20), DensityUtil.dip2px(0), DensityUtil.dip2px(20));
                } else {
                    outRect.set(DensityUtil.dip2px(0), DensityUtil.dip2px(20), DensityUtil.dip2px(0), DensityUtil.dip2px(0));
                }
            }
        }
    }
}
