/*
 * Shows the songs already finished in one task record as a fixed vertical list under a summary
 * header. onViewCreated reads a TaskRecord from the "task_record" argument, hides the loading view
 * and turns off refresh and load-more. When the record is present it builds MyAdapter over a copy
 * of the record's songs and sets a header built by addHeader. The header's state area and every
 * list row open TaskTodayActivity with the task id, a listen flag that is true for task type 0,
 * and a day, while the header's completed row opens TaskDoneActivity. Without the record no
 * adapter is set and the list stays empty.
 */
package com.fendevel.qmtt.core.fragment.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.task.TaskDoneActivity;
import com.fendevel.qmtt.core.activity.task.TaskTodayActivity;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.entity.task.TaskRecord;
import com.fendevel.qmtt.entity.task.TaskSong;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.recycler.BaseRecyclerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Description 任务已经完成的记录
 */

@ContentView(R.layout.fragment_refresh_view)
public class TaskMineDoFragment extends BaseFragment {
    @ViewInject(R.id.refresh_srl)
    private SmartRefreshLayout mRefreshSrl;
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mRefreshRv;
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingLl;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout named in @ContentView and injects the fields, so it must run before
        // onViewCreated touches them.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoadingLl.setVisibility(View.GONE);
        // The fragment must be given an arguments Bundle; a Bundle without "task_record" only
        // yields a null record, which skips the list setup below.
        final TaskRecord record = getArguments().getParcelable("task_record");
        mRefreshRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The list comes only from the arguments, so pulling down or up has nothing to reload.
        mRefreshSrl.setEnableLoadMore(false);
        mRefreshSrl.setEnableRefresh(false);
        if (record != null) {
            // A new ArrayList is built because MyAdapter's constructor takes one, and it keeps the
            // adapter's list separate from the record's collection.
            ArrayList<TaskSong> dataList = new ArrayList<>(record.getSong());
            MyAdapter adapter = new MyAdapter(dataList);
            // Must come before any row is clicked, since the row click handler in onBind reads the
            // adapter's record for the task id and type.
            adapter.setRecord(record);
            View headView = addHeader(record);
            adapter.setHeaderView(headView);

            mRefreshRv.setAdapter(adapter);
        }
    }

    /**
     * 添加顶部View
     */
    private View addHeader(final TaskRecord record) {
        // Inflated with a null parent, so the root's layout params from the XML are not applied.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_head_task_history_done, null);
        String complete, total;
        // Counts below 10 get a leading zero: 3 done of 30 gives "03 / 30", and 12 of 40 gives "12
        // / 40".
        if (record.getCompleteCount() < 10) {
            complete = "0" + record.getCompleteCount();
        } else {
            complete = record.getCompleteCount() + "";
        }
        if (record.getTotalCount() < 10) {
            total = "0" + record.getTotalCount();
        } else {
            total = record.getTotalCount() + "";
        }
        ((TextView) headView.findViewById(R.id.task_history_cur_day_tv)).setText(record.getMaxDay() + "");  //当前节课
        ((TextView) headView.findViewById(R.id.task_history_progress_tv)).setText(complete + " / " + total); //当前进度
        ((TextView) headView.findViewById(R.id.task_history_name_tv)).setText(record.getTaskName() + "");    //课程名
        ((TextView) headView.findViewById(R.id.task_history_cpt_count_tv)).setText(record.getCompleteSeriCount() + "个");   // 已完成任务

        ((TextView) headView.findViewById(R.id.task_history_cur_tv)).setText("当前课程：" + record.getTaskName());  //当前课程
        // Reopens the task at the record's own day; is_listen is true only when the task type is
        // 0.
        headView.findViewById(R.id.task_history_state_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TaskTodayActivity.class);
                intent.putExtra("task_id", record.getTaskId());
                intent.putExtra("is_listen", record.getTaskType() == 0);
                intent.putExtra("task_day", record.getDay());
                startActivity(intent);
            }
        });
        // With no completed task series the tap does nothing.
        headView.findViewById(R.id.task_history_cpt_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (record.getCompleteSeriCount() > 0) {
                    startActivity(new Intent(getActivity(), TaskDoneActivity.class));
                }
            }
        });
        //无在进行中的任务都是取消了
        if (record.getFlag() == 1) {
            // For flag 1 the state area is hidden and the completed row is moved up directly under
            // the background image, 50dp tall with a 9dp top margin, while the image switches to a
            // smaller drawable at 240dp height.
            headView.findViewById(R.id.task_history_state_ll).setVisibility(View.GONE);
            // These new params replace the row's XML params, so any rules or margins set there are
            // dropped; BELOW keeps the row under the image now that the state area is gone.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(50f));
            params.addRule(RelativeLayout.BELOW, R.id.task_history_bg_iv);
            params.topMargin = DensityUtil.dip2px(9f);
            headView.findViewById(R.id.task_history_cpt_rl).setLayoutParams(params);

            ImageView headBgView = (ImageView) headView.findViewById(R.id.task_history_bg_iv);
            headBgView.setImageResource(R.drawable.bg_task_head_done_small);
            // Like the row, the image's XML layout rules are replaced by a bare width and height.
            headBgView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(240f)));
        }
        // The empty hint shows only when the completed count is exactly 0.
        headView.findViewById(R.id.task_history_cur_empty_ll).setVisibility(record.getCompleteCount() == 0 ? View.VISIBLE : View.GONE);
        return headView;
    }

    /**
     * Binds each TaskSong into a row and needs setRecord before rows are clicked.
     */
    private class MyAdapter extends BaseRecyclerAdapter<TaskSong> {
        private TaskRecord record;

        public MyAdapter(ArrayList<TaskSong> mData) {
            super(mData);
        }

        public void setRecord(TaskRecord record) {
            this.record = record;
        }

        /**
         * Today's date is formatted once when the adapter is built, so every row is compared
         * against that same day.
         */
        private String curDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_record, parent, false));
        }

        @Override
        public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, final TaskSong data) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.dayTv.setText("第" + data.getOrderno() + "课");
            holder.nameTv.setText(data.getSongName());
            holder.imgSdv.setImageURI(data.getImg());
            //显示完成时间
            if (curDate.equals(data.getDate())) {
                holder.dateTv.setText("今日已完成");
                holder.dateTv.setTextColor(x.app().getResources().getColor(R.color.yellow_ff9732));
            } else {
                holder.dateTv.setText(data.getDate());
                holder.dateTv.setTextColor(x.app().getResources().getColor(R.color.black_7e8497));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the header, the row passes the song's order number as the day, so it
                    // opens that lesson instead of the record's current day.
                    Intent intent = new Intent(v.getContext(), TaskTodayActivity.class);
                    intent.putExtra("task_id", record.getTaskId());
                    intent.putExtra("is_listen", record.getTaskType() == 0);
                    intent.putExtra("task_day", data.getOrderno());
                    v.getContext().startActivity(intent);
                }
            });
        }

        /**
         * Looks up the four child views once per inflated row so onBind can reuse them.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            private TextView dayTv;
            private TextView nameTv;
            private NetImageView imgSdv;
            private TextView dateTv;

            public ViewHolder(View itemView) {
                super(itemView);
                dayTv = (TextView) itemView.findViewById(R.id.item_task_history_day_tv);
                nameTv = (TextView) itemView.findViewById(R.id.item_task_history_name_tv);
                imgSdv = (NetImageView) itemView.findViewById(R.id.item_task_history_sdv);
                dateTv = (TextView) itemView.findViewById(R.id.item_task_history_date_tv);
            }
        }
    }
}
