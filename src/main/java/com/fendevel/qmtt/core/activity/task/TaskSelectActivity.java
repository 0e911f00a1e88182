/*
 * Shows the logged-in user's selected task stories in a vertical pull-to-refresh list, where each
 * row has a listen button and a read button. onCreate injects the views through xUtils, wires up
 * the adapter and the refresh listener, subscribes this activity to the TaskViewModel story
 * LiveData and starts a load. Pull-to-refresh repeats the same load. onChanged is the only code
 * that replaces the shared mStories list, and MyAdapter reads that list for both the row count and
 * the binding. Each button opens the path screen when its part is finished (status 1) and the
 * introduction screen otherwise. A separate click handler opens the store details page for the
 * app's package.
 */
package com.fendevel.qmtt.core.activity.task;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.model.TaskViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.task.TaskStory;
import com.fendevel.qmtt.utils.ToastUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_task_select)
public class TaskSelectActivity extends BaseActivity
        implements OnRefreshListener,
        Observer<ResultData<List<TaskStory>>> {
    @ViewInject(R.id.task_select_head)
    private HeadView mHead;
    @ViewInject(R.id.task_select_srf)
    private SmartRefreshLayout mRefreshSrl;
    @ViewInject(R.id.task_select_rv)
    private RecyclerView mRefreshRv;
    @ViewInject(R.id.task_select_loading_ll)
    private LoadingView mLoadingLl;
    @ViewInject(R.id.nullRL)
    RelativeLayout nullRL;

    /**
     * Backing list shared by onChanged, which replaces its contents, and MyAdapter, which reads
     * them; it is final so the adapter always reads the same instance.
     */
    private final ArrayList<TaskStory> mStories = new ArrayList<>();
    private MyAdapter mAdapter;

    private TaskViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any view field is used, because the annotated fields stay null
        // until xUtils injects them from the ContentView layout.
        x.view().inject(this);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRefreshRv.setLayoutManager(manager);

        mHead.setTitleText(getResources().getString(R.string.task_name));
        mHead.setLeftIcon(R.drawable.ic_back);

        mAdapter = new MyAdapter();
        mRefreshRv.setAdapter(mAdapter);

        mRefreshSrl.setOnRefreshListener(this);
        // Only pull-down refresh is offered, and each load fetches the whole list again rather
        // than appending pages.
        mRefreshSrl.setEnableLoadMore(false);

        // ViewModelProviders scopes the model to this activity so it survives configuration
        // changes, and observing with this as lifecycle owner stops updates once the activity is
        // destroyed.
        mViewModel = ViewModelProviders.of(this).get(TaskViewModel.class);
        mViewModel.getTaskStories().observe(this, this);
        // Results do not come back from this call; they arrive later as status updates through
        // onChanged.
        mViewModel.loadSelectTaskStories(UserViewModel.getLoginUserId());
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Sends the same request as the first load; the refresh header stops only when a FINISH
        // status reaches onChanged.
        mViewModel.loadSelectTaskStories(UserViewModel.getLoginUserId());
    }

    @Override
    public void onChanged(@Nullable ResultData<List<TaskStory>> listResultData) {
        // A load reports its progress as separate statuses. START is ignored here, and only FINISH
        // stops the refresh header, so SUCCESS and ERROR leave the header running.
        switch (listResultData.getNetStatus()) {
            case START:
                break;
            case FINISH:
                mRefreshSrl.finishRefresh();
                mRefreshSrl.finishLoadMore();
                break;
            case ERROR:
                mLoadingLl.setNetworkUnreachable(true);
                break;
            case SUCCESS:
                mLoadingLl.setVisibility(View.GONE);
                // Null data and an empty list are treated alike: the list is hidden and the empty
                // layout is shown. mStories keeps its old contents, because it is cleared only in
                // the else branch.
                if (listResultData.getData() == null || listResultData.getData().isEmpty()) {
                    mRefreshSrl.setVisibility(View.GONE);
                    nullRL.setVisibility(View.VISIBLE);
                } else {
                    mRefreshSrl.setVisibility(View.VISIBLE);
                    nullRL.setVisibility(View.GONE);
                    // Clearing and then adding keeps the same list object the adapter reads, and
                    // notifyDataSetChanged rebinds every row, e.g. going from 5 stories to 3
                    // removes the last two rows.
                    mStories.clear();
                    mStories.addAll(listResultData.getData());
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Adapter over mStories that binds each TaskStory to an item_task_story row with separate
     * listen and read buttons.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_story, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            // Kept final so the click listeners below capture the story as it was when this row
            // was bound.
            final TaskStory data = mStories.get(holder.getAdapterPosition());
            viewHolder.storySdv.setImageURI(data.getTaskImg());
            viewHolder.storyNameTv.setText(data.getTaskName());
            viewHolder.storyDescTv.setText(data.getTaskDesc());

            viewHolder.storyListenCd.setBackgroundColor(getResources().getColor(R.color.blue_32afff));
            viewHolder.storyReadCd.setBackgroundColor(getResources().getColor(R.color.pink_ff3259));
            // status 1: task finished
            if (data.getListenStatus() == 1) {
                // Finished state: the fill is cleared to transparent and the orange outline
                // foreground shows instead. The else branch clears the foreground, so a recycled
                // holder that was once finished does not keep the outline.
                viewHolder.storyListenCd.setBackgroundColor(0);
                viewHolder.storyListenCd.setForeground(getResources().getDrawable(R.drawable.sharp_corner_stroke_ff9732));
                viewHolder.storyListenTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_task_finish, 0, 0, 0);
                viewHolder.storyListenTv.setTextColor(getResources().getColor(R.color.yellow_ff9732));
            } else {
                viewHolder.storyListenCd.setBackgroundColor(getResources().getColor(R.color.blue_32afff));
                viewHolder.storyListenCd.setForeground(null);
                viewHolder.storyListenTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_task_listen, 0, 0, 0);
                viewHolder.storyListenTv.setTextColor(getResources().getColor(R.color.white));
            }
            // Same rule as the listen button, applied to reading: a recordStatus of 1 shows the
            // orange finished outline, and any other value restores the pink fill, the read icon
            // and white text.
            if (data.getRecordStatus() == 1) {
                viewHolder.storyReadCd.setBackgroundColor(0);
                viewHolder.storyReadCd.setForeground(getResources().getDrawable(R.drawable.sharp_corner_stroke_ff9732));
                viewHolder.storyReadTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_task_finish, 0, 0, 0);
                viewHolder.storyReadTv.setTextColor(getResources().getColor(R.color.yellow_ff9732));
            } else {
                viewHolder.storyReadCd.setBackgroundColor(getResources().getColor(R.color.pink_ff3259));
                viewHolder.storyReadCd.setForeground(null);
                viewHolder.storyReadTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_task_read, 0, 0, 0);
                viewHolder.storyReadTv.setTextColor(getResources().getColor(R.color.white));
            }

            // A finished listen task sends only its id to TaskPathActivity with is_task_done set
            // to true. Otherwise the whole TaskStory goes to TaskIntroduceActivity as an extra,
            // which putExtra accepts only because TaskStory is Parcelable or Serializable.
            viewHolder.storyListenCd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.getListenStatus() == 1) {
                        Intent intent = new Intent(x.app(), TaskPathActivity.class);
                        intent.putExtra("task_id", data.getTaskId());
                        // is_listen tells the target screen which mode it is in; the read listener
                        // below sends false for the same extra.
                        intent.putExtra("is_listen", true);
                        intent.putExtra("is_task_done", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(x.app(), TaskIntroduceActivity.class);
                        intent.putExtra("intent_task", data);
                        intent.putExtra("is_listen", true);
                        startActivity(intent);
                    }
                }
            });

            // Mirrors the listen listener, but branches on recordStatus and sends is_listen as
            // false.
            viewHolder.storyReadCd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.getRecordStatus() == 1) {
                        Intent intent = new Intent(x.app(), TaskPathActivity.class);
                        intent.putExtra("task_id", data.getTaskId());
                        intent.putExtra("is_listen", false);
                        intent.putExtra("is_task_done", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(x.app(), TaskIntroduceActivity.class);
                        intent.putExtra("intent_task", data);
                        intent.putExtra("is_listen", false);
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mStories.size();
        }
    }

    /**
     * Looks up the row's child views once per inflated row, so binding a recycled row does not
     * search the view tree again.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        NetImageView storySdv;
        TextView storyNameTv;
        TextView storyDescTv;
        FrameLayout storyListenCd;
        TextView storyListenTv;
        FrameLayout storyReadCd;
        TextView storyReadTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            storySdv = itemView.findViewById(R.id.item_task_story_sdv);
            storyNameTv = itemView.findViewById(R.id.item_task_story_name_tv);
            storyDescTv = itemView.findViewById(R.id.item_task_story_desc_tv);
            storyListenCd = itemView.findViewById(R.id.item_task_story_listen_cd);
            storyListenTv = itemView.findViewById(R.id.item_task_story_listen_tv);
            storyReadCd = itemView.findViewById(R.id.item_task_story_read_cd);
            storyReadTv = itemView.findViewById(R.id.item_task_story_read_tv);
        }
    }

    // opens the app's page in the market
    @Event(R.id.toMarkBtn)
    private void toMarkBtnClick(View view) {
        try {
            String PACKAGENAME_MAIN_QMAPP = "com.fendevel.qmtt";
            // The market scheme hands the request to whichever installed store app handles it, and
            // FLAG_ACTIVITY_NEW_TASK starts that app in its own task.
            Uri uri = Uri.parse("market://details?id=" + PACKAGENAME_MAIN_QMAPP);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast("您没有安装应用市场");
        }
    }
}
