/*
 * Lists the stories the signed-in user has completed, one row per task. On create it requests the
 * user's tasks with argument 1. A state-1 response replaces mStories and refreshes the list; any
 * other state or a failed call shows a refresh error. Pull refresh and load more are off. Each row
 * shows the task image, name, description, completion date and a type icon. Tapping a row opens
 * QTTaskPathActivity with the task id, a listen flag derived from the task type, and is_task_done
 * set to true.
 */
package com.fendevel.qmtt.main.activity.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.task.QTTaskStory;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseRefreshActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 职责:
 *      已完成的故事列表
 */
@SuppressWarnings("unused")
public class QTTaskDoneActivity extends QTBaseRefreshActivity {

    /**
     * Final and shared with the adapter, so results are copied into it rather than assigned.
     */
    private final ArrayList<QTTaskStory> mStories;

    public QTTaskDoneActivity() {
        this.mStories = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeadLeftDrawable(R.drawable.ic_back);
        setHeadTitle(getResources().getString(R.string.task_done_list));

        MyAdapter adapter = new MyAdapter(this, mStories);
        setAdapter(adapter);

        setRefreshDisable();    //关闭下拉刷新
        setLoadMoreEnable(false);   //关闭加载更多

        //获取已完成任务列表
        getDoneTasks(HelpTools.getUser().getUserId());
    }

    /**
     * 获取已完成的故事列表
     * @param userId
     */
    private void getDoneTasks (long userId) {
        // onBefore starts the refresh indicator before the request is sent; onError and onResponse
        // end it.
        QTHttpUtils.getUserTasks(userId, 1, new StringCallback() {

            @Override
            public void onBefore(Request request, int id) {
                onRefreshStart();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                onRefreshError();
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTTaskStory>> res = GSonHelper.json2TaskStory(response);
                // Any state other than 1 is an error and leaves the current rows as they were.
                if (res.getState() != 1) {
                    onRefreshError();
                } else {
                    onRefreshComplete();

                    // The rows are replaced in full; an empty result clears the list.
                    mStories.clear();
                    mStories.addAll(res.getData());
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * A plain adapter with no header, so each position indexes straight into data and the count is
     * data.size().
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private Context context;
        private final ArrayList<QTTaskStory> data;

        public MyAdapter (Context context, ArrayList<QTTaskStory> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_task_done, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Final so the click listener below can read the story.
            final QTTaskStory story = data.get(position);
            MyViewHolder viewHolder = ((MyViewHolder) holder);

            viewHolder.imgSdv.setImageURI(story.getTaskImg());
            viewHolder.nameTv.setText(story.getTaskName());
            viewHolder.descTv.setText(story.getTaskDesc());
            viewHolder.dateTv.setText(story.getCompleteDate());

            /*
             * 说明:根据任务类型展示不同图片
             */
            if (story.getTaskType() == 0) {
                viewHolder.typeIv.setImageResource(R.drawable.ic_task_done_listen);
            } else {
                viewHolder.typeIv.setImageResource(R.drawable.ic_task_done_read);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, QTTaskPathActivity.class);
                    intent.putExtra("task_id", story.getTaskId());
                    // This uses the same rule as the icon above: only type 0 counts as listening.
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

    /**
     * Extends the header/footer holder from the cptr library; the views are looked up once here
     * and reused on each bind.
     */
    private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {

        private SimpleDraweeView imgSdv;
        private TextView nameTv;
        private TextView descTv;
        private TextView dateTv;
        private ImageView typeIv;

        public MyViewHolder(View itemView) {
            super(itemView);

            imgSdv = (SimpleDraweeView) itemView.findViewById(R.id.item_task_img_sdv);
            nameTv = (TextView) itemView.findViewById(R.id.item_task_name_tv);
            descTv = (TextView) itemView.findViewById(R.id.item_task_desc_tv);
            dateTv = (TextView) itemView.findViewById(R.id.item_task_date_tv);
            typeIv = (ImageView) itemView.findViewById(R.id.item_task_type_iv);
        }
    }
}
