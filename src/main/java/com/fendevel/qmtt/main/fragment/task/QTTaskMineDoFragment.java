/*
 * Shows a task record received in the fragment arguments under "task_record" as a summary header
 * above a vertical list of the record's songs. The pull-to-refresh layout is wired up, but pulling
 * never starts a refresh and load-more is off, so the screen only renders what the arguments
 * carry. The header and every list row open QTTaskTodayActivity with the record's task id, an
 * is_listen flag that is true when the task type is 0, and a day number. The completed-series row
 * opens QTTaskDoneActivity only when at least one series is complete. If the record is missing, no
 * adapter is attached and the list stays empty.
 */
package com.fendevel.qmtt.main.fragment.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.task.QTTaskRecord;
import com.fendevel.qmtt.entity.task.QTTaskSong;
import com.fendevel.qmtt.main.activity.task.QTTaskDoneActivity;
import com.fendevel.qmtt.main.activity.task.QTTaskTodayActivity;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.recycler.QTBaseRecyclerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 已经参与的任务：已完成，进行中
 */
@ContentView(R.layout.fragment_refresh_view)
public class QTTaskMineDoFragment extends QTBaseFragment implements PtrHandler {
    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;

    @ViewInject(R.id.refresh_rv)
    private RecyclerView mRefreshRv;

    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingLl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // No request is made here because all data comes from the arguments, so the loading view
        // is hidden straight away.
        mLoadingLl.setVisibility(View.GONE);
        final QTTaskRecord record = getArguments().getParcelable("task_record");
        mRefreshRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        mRefreshPfl.setPtrHandler(this);
        mRefreshPfl.setLoadMoreEnable(false);
        if (record != null) {
            // The song list is copied into a new ArrayList, so the adapter does not hold the
            // record's own list.
            ArrayList<QTTaskSong> datas = new ArrayList<>(record.getSong());
            MyAdapter adapter = new MyAdapter(datas);
            // The record must be set before any row is clicked, because the row click listener
            // reads the task id and type from it.
            adapter.setRecord(record);
            adapter.setHeaderView(addHeader(record));
            mRefreshRv.setAdapter(adapter);
        }

    }

    /**
     * Builds the header from the record. It sets the progress texts and click targets, and
     * switches to a compact layout when the whole task is complete.
     */
    private View addHeader(final QTTaskRecord record) {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_head_task_history_done, null);
        String doneCount;
        // Counts below 10 get a leading zero. For example, 7 done out of 12 shows as "07 / 12".
        if (record.getCompleteCount() < 10) {
            doneCount = "0" + record.getCompleteCount();
        } else {
            doneCount = String.valueOf(record.getCompleteCount());
        }

        String totalCount;
        if (record.getTotalCount() < 10) {
            totalCount = "0" + record.getTotalCount();
        } else {
            totalCount = String.valueOf(record.getTotalCount());
        }
        ((TextView) headView.findViewById(R.id.task_history_cur_day_tv)).setText(String.valueOf(record.getMaxDay()));
        ((TextView) headView.findViewById(R.id.task_history_progress_tv)).setText(doneCount + " / " + totalCount);
        ((TextView) headView.findViewById(R.id.task_history_name_tv)).setText(String.valueOf(record.getTaskName()));
        ((TextView) headView.findViewById(R.id.task_history_cpt_count_tv)).setText(record.getCompleteSeriCount() + "个");
        ((TextView) headView.findViewById(R.id.task_history_cur_tv)).setText("当前课程：" + record.getTaskName());

        // The state area opens the day given by record.getDay(). List rows pass the song's own
        // order number instead.
        headView.findViewById(R.id.task_history_state_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), QTTaskTodayActivity.class);
                i.putExtra("task_id", record.getTaskId());
                i.putExtra("is_listen", record.getTaskType() == 0);
                i.putExtra("task_day", record.getDay());
                startActivity(i);
            }
        });

        // This click does nothing when no series is complete, which matches the "more" arrow being
        // hidden in that case below.
        headView.findViewById(R.id.task_history_cpt_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (record.getCompleteSeriCount() > 0) {
                    startActivity(new Intent(getActivity(), QTTaskDoneActivity.class));
                }
            }
        });

        View moreIv = headView.findViewById(R.id.task_history_cpt_more_iv);
        if (record.getCompleteSeriCount() == 0) {
            // INVISIBLE rather than GONE keeps the arrow's space, so the row layout does not
            // shift.
            moreIv.setVisibility(View.INVISIBLE);
        } else {
            moreIv.setVisibility(View.VISIBLE);
        }

        // When flag is 1 the state area is removed. The completed row is re-anchored directly
        // below the background image at 50dp high with a 9dp top margin, and the background
        // switches to a smaller drawable at 240dp high.
        if (record.getFlag() == 1) {// 全部完成
            headView.findViewById(R.id.task_history_state_ll).setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(50));
            lp.addRule(RelativeLayout.BELOW, R.id.task_history_bg_iv);
            lp.topMargin = DensityUtil.dip2px(9);
            headView.findViewById(R.id.task_history_cpt_rl).setLayoutParams(lp);

            ImageView bgIv = (ImageView) headView.findViewById(R.id.task_history_bg_iv);
            bgIv.setImageResource(R.drawable.bg_task_head_done_small);
            bgIv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(240)));
        }

        // The empty placeholder shows only when no item of the current course has been completed.
        headView.findViewById(R.id.task_history_cur_empty_ll).setVisibility(record.getCompleteCount() == 0 ? View.VISIBLE : View.GONE);

        return headView;
    }

    /**
     * Always returns false, so the pull gesture never triggers onRefreshBegin, which is left
     * empty.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    /**
     * Binds each QTTaskSong to a row showing its lesson number, name, cover and completion date.
     * Rows that were completed today get a highlighted label.
     */
    private class MyAdapter extends QTBaseRecyclerAdapter<QTTaskSong> {
        private QTTaskRecord record;
        /**
         * Today's date is captured once, when the adapter is built, in "yyyy-MM-dd" form. Song
         * dates must be in the same form for the string comparison in onBind to match.
         */
        private String curDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());

        public MyAdapter(ArrayList<QTTaskSong> data) {
            super(data);
        }

        public void setRecord(QTTaskRecord record) {
            this.record = record;
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_record, parent, false));
        }

        @Override
        public void onBind(RecyclerView.ViewHolder holder, int realPosition, final QTTaskSong data) {
            ViewHolder vh = (ViewHolder) holder;
            vh.dayTv.setText("第" + data.getOrderno() + "课");
            vh.nameTv.setText(data.getSongName());
            vh.imgSdv.setImageURI(data.getImg());
            // A song dated today shows "今日已完成" in yellow. Any other date, including a null one,
            // falls to the grey branch and is shown as is.
            if (curDate.equals(data.getDate())) {
                vh.dateTv.setText("今日已完成");
                vh.dateTv.setTextColor(x.app().getResources().getColor(R.color.yellow_ff9732));
            } else {
                vh.dateTv.setText(data.getDate());
                vh.dateTv.setTextColor(x.app().getResources().getColor(R.color.black_7e8497));
            }
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(v.getContext(), QTTaskTodayActivity.class);
                    i.putExtra("task_id", record.getTaskId());
                    i.putExtra("is_listen", record.getTaskType() == 0);
                    // Each row opens the day equal to its own lesson order number.
                    i.putExtra("task_day", data.getOrderno());
                    v.getContext().startActivity(i);
                }
            });
        }

    }

    /**
     * Caches the four row views looked up from item_task_record, so binding does not search the
     * view tree again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView dayTv, nameTv, dateTv;
        private SimpleDraweeView imgSdv;

        public ViewHolder(View itemView) {
            super(itemView);
            dayTv = (TextView) itemView.findViewById(R.id.item_task_history_day_tv);
            nameTv = (TextView) itemView.findViewById(R.id.item_task_history_name_tv);
            imgSdv = (SimpleDraweeView) itemView.findViewById(R.id.item_task_history_sdv);
            dateTv = (TextView) itemView.findViewById(R.id.item_task_history_date_tv);
        }
    }

}
