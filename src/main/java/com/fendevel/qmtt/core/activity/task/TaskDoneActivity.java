/*
 * Lists the logged-in user's completed tasks on the shared list screen from BaseListActivity.
 * onCreate sets up the header, turns off refresh and load-more, registers this activity as the
 * observer of TaskViewModel's story data, and starts the load. The base class then hands the
 * loaded list to setAdapter, which wraps it in MyAdapter. Tapping a row opens TaskPathActivity for
 * that task, passing its id, whether it is a listening task, and a done flag.
 */
package com.fendevel.qmtt.core.activity.task;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseListActivity;
import com.fendevel.qmtt.core.model.TaskViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.task.TaskStory;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

/**
 * 已完成任务页面
 * <p>
 */

public class TaskDoneActivity extends BaseListActivity<TaskStory> {

    private TaskViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBackIcon(R.drawable.ic_back);
        setTitle(getResources().getString(R.string.task_done_list));
        setRefreshEnable(false);
        setLoadMoreEnable(false);

        mViewModel = ViewModelProviders.of(this).get(TaskViewModel.class);
        // The activity itself is passed as observer, so loaded stories go to BaseListActivity's
        // handling of the result.
        mViewModel.getTaskStories().observe(this, this);
        mViewModel.loadCompleteTaskStories(UserViewModel.getLoginUserId());
    }

    @Override
    protected RecyclerView.Adapter setAdapter(List<TaskStory> t) {
        // Receives the list from the base class and shares it with the adapter as is.
        return new MyAdapter(this, t);
    }

    /**
     * Left empty, as load-more is disabled in onCreate.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resets the page counter to 0; the load call itself takes no page, so each refresh
        // fetches the whole completed list again.
        mPage = 0;
        mViewModel.loadCompleteTaskStories(UserViewModel.getLoginUserId());
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {

        private NetImageView imgSdv;//任务图片
        private TextView nameTv;//任务名称
        private TextView descTv;
        private TextView dateTv;
        private ImageView typeIv;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgSdv = (NetImageView) itemView.findViewById(R.id.item_task_img_sdv);
            nameTv = (TextView) itemView.findViewById(R.id.item_task_name_tv);
            descTv = (TextView) itemView.findViewById(R.id.item_task_desc_tv);
            dateTv = (TextView) itemView.findViewById(R.id.item_task_date_tv);
            typeIv = (ImageView) itemView.findViewById(R.id.item_task_type_iv);

        }
    }

    private class MyAdapter extends RecyclerView.Adapter {

        private Context context;
        private final List<TaskStory> data;

        public MyAdapter(Context context, List<TaskStory> data) {
            this.context = context;
            this.data = data;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_task_done, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Uses the bind position directly to pick the story shown in this row.
            final TaskStory story = data.get(position);

            MyViewHolder viewHolder = (MyViewHolder) holder;

            viewHolder.imgSdv.setImageURI(story.getTaskImg());
            viewHolder.nameTv.setText(story.getTaskName());
            viewHolder.descTv.setText(story.getTaskDesc());
            viewHolder.dateTv.setText(story.getCompleteDate());
            // Task type 0 gets the listen icon; any other value gets the read icon. The same test
            // sets is_listen in the click intent below.
            if (story.getTaskType() == 0) {
                viewHolder.typeIv.setImageResource(R.drawable.ic_task_done_listen);
            } else {
                viewHolder.typeIv.setImageResource(R.drawable.ic_task_done_read);
            }

            // A new listener is set on every bind and captures this row's story, so a recycled row
            // always opens the task it currently shows.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TaskPathActivity.class);
                    intent.putExtra("task_id", story.getTaskId());
                    intent.putExtra("is_listen", story.getTaskType() == 0);
                    intent.putExtra("is_task_done", true);
                    context.startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
