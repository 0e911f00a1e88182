/*
 * Shows the screen for a user with no task in progress, using the TaskRecord passed as
 * "task_record" to pick between two styles. onViewCreated writes the completed-series count, then
 * calls showNoHistory when it is 0 or showHasHistory otherwise, and hides the more arrow for a
 * zero count. The two @Event methods are bound as click handlers during x.view().inject. The
 * completed row opens TaskDoneActivity only when some series is done, and the start button always
 * opens TaskSelectActivity.
 */
package com.fendevel.qmtt.core.fragment.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.task.TaskDoneActivity;
import com.fendevel.qmtt.core.activity.task.TaskSelectActivity;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.entity.task.TaskRecord;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Description 目前已完成的任务为空
 */

@ContentView(R.layout.view_head_task_history_empty)
public class TaskMineEmptyFragment extends BaseFragment {
    @ViewInject(R.id.task_history_max_tv)
    private TextView mDoneMaxTv;
    @ViewInject(R.id.task_history_cpt_rl)
    private RelativeLayout mDoneRl;
    @ViewInject(R.id.task_history_cpt_count_tv)
    private TextView mDoneCountTv;

    @ViewInject(R.id.task_history_1_tv)
    private TextView mTipTv1;
    @ViewInject(R.id.task_history_2_tv)
    private TextView mTipTv2;

    @ViewInject(R.id.task_history_3_tv)
    private TextView mTipTv3;
    @ViewInject(R.id.task_history_4_tv)
    private TextView mTipTv4;

    /**
     * Stays null until onViewCreated and also when the argument is missing, so the click handler
     * checks it.
     */
    private TaskRecord mRecord;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no record every view keeps its state from the inflated layout.
        mRecord = getArguments().getParcelable("task_record");
        if (mRecord != null) {
            mDoneCountTv.setText(mRecord.getCompleteSeriCount() + "个");
            if (mRecord.getCompleteSeriCount() == 0) {
                showNoHistory();
            } else {
                showHasHistory();
            }
            // INVISIBLE rather than GONE keeps the arrow's space, so the row's layout does not
            // shift when the count is 0.
            View moreIv=view.findViewById(R.id.task_history_cpt_more_iv);
            if(mRecord.getCompleteSeriCount() == 0){
                moreIv.setVisibility(View.INVISIBLE);
            }else {
                moreIv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示有完成任务的样式
     */
    private void showHasHistory() {
        // Both styles set the same two tip strings; they differ only in tips 1 and 2, the
        // completed row and the max-day text.
        mTipTv1.setVisibility(View.VISIBLE);
        mTipTv2.setVisibility(View.VISIBLE);
        mDoneRl.setVisibility(View.VISIBLE);  //完成的任务
        mDoneMaxTv.setVisibility(View.VISIBLE);
        if (mRecord != null) {
            // The maximum day is shown as a plain number with no padding.
            mDoneMaxTv.setText(String.valueOf(mRecord.getMaxDay()));
        }
        mTipTv3.setText(getResources().getString(R.string.task_none_1));
        mTipTv4.setText(getResources().getString(R.string.task_none_2));
    }

    /**
     * 没有完成历史的样式
     */
    private void showNoHistory() {
        mTipTv1.setVisibility(View.GONE);
        mTipTv2.setVisibility(View.GONE);
        mDoneRl.setVisibility(View.GONE);  //完成的任务
        mDoneMaxTv.setVisibility(View.GONE);

        mTipTv3.setText(getResources().getString(R.string.task_none_1));
        mTipTv4.setText(getResources().getString(R.string.task_none_2));
    }

    /**
     * Besides the null check, a zero count makes the tap do nothing, though showNoHistory already
     * hides this row in that case.
     */
    @Event(R.id.task_history_cpt_rl)
    private void onDoneTasksClick(View view) {
        if(mRecord != null && mRecord.getCompleteSeriCount() > 0) {
            startActivity(new Intent(getActivity(), TaskDoneActivity.class));
        }
    }

    @Event(R.id.task_history_start_tv)
    private void onSelectClick(View view) {
        startActivity(new Intent(getActivity(), TaskSelectActivity.class));
    }
}
