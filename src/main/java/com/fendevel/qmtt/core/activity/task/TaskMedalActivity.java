/*
 * Shows the logged-in user's medals in a two-column grid. onCreate triggers the load through
 * TaskViewModel, and the activity itself observes the result. On success the shared mMedals list
 * is refilled, the count label updated and the adapter notified. MyAdapter reads that same list,
 * so every change to it must be followed by a notify call. Tapping a medal opens a MedalShowDialog
 * for it. Refresh and load-more are both disabled, so the list is filled only by the load started
 * in onCreate.
 */
package com.fendevel.qmtt.core.activity.task;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.MedalShowDialog;
import com.fendevel.qmtt.core.model.TaskViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.task.TaskMedal;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.EmptyContentView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 任务模块-我的勋章界面
 *
 */
@ContentView(R.layout.activity_task_medals)
public class TaskMedalActivity extends BaseActivity implements Observer<ResultData<List<TaskMedal>>> {

    @ViewInject(R.id.task_medals_head)
    private HeadView mHead;
    @ViewInject(R.id.task_medals_loading_ll)
    private LoadingView mLoadingLl;
    @ViewInject(R.id.task_medals_empty_ll)
    private EmptyContentView mEmptyL;
    @ViewInject(R.id.task_medals_count_tv)
    private TextView mMedalCountTv;
    @ViewInject(R.id.task_medals_srf)
    private SmartRefreshLayout mRefreshSrl;
    @ViewInject(R.id.task_medals_rv)
    private RecyclerView mRefreshRv;

    private MyAdapter mAdapter;
    /**
     * Final and shared with MyAdapter. It is cleared and refilled rather than replaced, so the
     * adapter always reads the same list object.
     */
    private final List<TaskMedal> mMedals = new ArrayList<>();
    private TaskViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mHead.setLeftIcon(R.drawable.ic_back);
        mHead.setTitleText(getResources().getString(R.string.task_my_medal));
        mEmptyL.setSubTitle(getResources().getString(R.string.task_for_medal));
        // Span count 2 puts two medals per row; for example, 5 medals take 3 rows, with one medal
        // on the last.
        GridLayoutManager manager = new GridLayoutManager(this,2);
        mRefreshRv.setLayoutManager(manager);
        mAdapter = new MyAdapter();
        mRefreshRv.setAdapter(mAdapter);
        // With both gestures disabled, the FINISH branch only ends states the layout would
        // otherwise leave running.
        mRefreshSrl.setEnableRefresh(false);
        mRefreshSrl.setEnableLoadMore(false);
        mViewModel = ViewModelProviders.of(this).get(TaskViewModel.class);
        // The activity is its own lifecycle-bound observer, so results arrive only while it is
        // active.
        mViewModel.getTaskMedals().observe(this,this);
        mViewModel.loadTaskMedals(UserViewModel.getLoginUserId());
    }

    @Override
    public void onChanged(@Nullable ResultData<List<TaskMedal>> listResultData) {
        switch (listResultData.getNetStatus()){
            case START:
                mLoadingLl.setVisibility(View.VISIBLE);
                break;
            case SUCCESS:
                mLoadingLl.setVisibility(View.GONE);
                // Clearing first makes a repeated SUCCESS replace the list instead of appending to
                // it.
                mMedals.clear();
                mMedals.addAll(listResultData.getData());
                // For example, 3 medals give "（已获得3枚）". The count comes from the refilled list,
                // not from the adapter.
                mMedalCountTv.setText("（已获得"+mMedals.size()+"枚）");
                mAdapter.notifyDataSetChanged();
                // The empty view is only ever made visible here; no branch hides it again.
                if(mMedals.size() == 0){
                    mEmptyL.setVisibility(View.VISIBLE);
                }
                break;
            // Stops any pending load-more or refresh animation on the refresh layout.
            case FINISH:
                mRefreshSrl.finishLoadMore();
                mRefreshSrl.finishRefresh();
                break;
            case ERROR:
                mLoadingLl.setNetworkUnreachable(true);
                break;
        }
    }

    /**
     * Raw Adapter type, so onBindViewHolder must cast to the inner ViewHolder created in
     * onCreateViewHolder.
     */
    private class MyAdapter extends RecyclerView.Adapter{

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_medal,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // The adapter position equals position during a normal bind, and indexes the same
            // mMedals list counted by getItemCount.
            final TaskMedal data = mMedals.get(viewHolder.getAdapterPosition());
            ViewHolder holder = (ViewHolder)viewHolder;
            holder.nameTv.setText(data.getMedalName());
            holder.imgSdv.setImageURI(data.getImgUrl());
            // The listener captures the medal of this bind. A recycled view gets a new listener on
            // rebind, so the dialog shows the medal currently displayed.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MedalShowDialog dialog = new MedalShowDialog(v.getContext());
                    dialog.setTaskMedal(data);
                    dialog.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mMedals.size();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder{

        private NetImageView imgSdv;
        private TextView nameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both ids are looked up once per holder in item_task_medal, so onBindViewHolder only
            // sets their content.
            nameTv = itemView.findViewById(R.id.task_medal_name_tv);
            imgSdv = itemView.findViewById(R.id.task_medal_img_sdv);
        }
    }
}
