/*
 * Shows the placeholder view used when the user has no task in progress, driven by the task record
 * in the "task_record" argument. The number of completed series decides whether the history part
 * (tips, best day count and completed row) is shown or hidden. Click handlers are bound through
 * xUtils @Event. The completed row opens QTTaskDoneActivity only when the count is above zero, and
 * the select button always opens QTTaskSelectActivity. A missing record leaves the views exactly
 * as inflated.
 */
package com.fendevel.qmtt.main.fragment.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.task.QTTaskRecord;
import com.fendevel.qmtt.main.activity.task.QTTaskDoneActivity;
import com.fendevel.qmtt.main.activity.task.QTTaskSelectActivity;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.view_head_task_history_empty)
public class QTTaskMineEmptyFragment extends QTBaseFragment {
    @ViewInject(R.id.task_history_max_tv)
    private TextView mDoneMaxTv;

    @ViewInject(R.id.task_history_1_tv)
    private TextView mTipTv1;

    @ViewInject(R.id.task_history_2_tv)
    private TextView mTipTv2;

    @ViewInject(R.id.task_history_3_tv)
    private TextView mTipTv3;

    @ViewInject(R.id.task_history_4_tv)
    private TextView mTipTv4;

    @ViewInject(R.id.task_history_cpt_rl)
    private RelativeLayout mDoneRl;

    @ViewInject(R.id.task_history_cpt_count_tv)
    private TextView mDoneCountTv;

    private QTTaskRecord mRecord;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecord = getArguments().getParcelable("task_record");
        // Returning early skips all text and visibility setup. The click handler below checks for
        // null on its own.
        if (mRecord == null) return;
        mDoneCountTv.setText(mRecord.getCompleteSeriCount() + "个");
        // With zero completed series the history block is hidden. Otherwise it is shown together
        // with the record's max day.
        if (mRecord.getCompleteSeriCount() == 0) {
            showNoHistory();
        } else {
            showHasHistory();
        }

        View moreIv = view.findViewById(R.id.task_history_cpt_more_iv);
        if (mRecord.getCompleteSeriCount() == 0) {
            moreIv.setVisibility(View.INVISIBLE);
        } else {
            moreIv.setVisibility(View.VISIBLE);
        }
    }

    private void showHasHistory() {
        mTipTv1.setVisibility(View.VISIBLE);
        mTipTv2.setVisibility(View.VISIBLE);
        mDoneRl.setVisibility(View.VISIBLE);
        mDoneMaxTv.setVisibility(View.VISIBLE);

        if (mRecord != null) {
            mDoneMaxTv.setText(String.valueOf(mRecord.getMaxDay()));
        }

        // Both branches set the same two tip strings, so tips 3 and 4 read the same whichever
        // branch runs.
        mTipTv3.setText(getResources().getString(R.string.task_none_1));
        mTipTv4.setText(getResources().getString(R.string.task_none_2));
    }

    /**
     * Hides the tips, the completed row and the max-day text, leaving only tips 3 and 4 and the
     * select button.
     */
    private void showNoHistory() {
        mTipTv1.setVisibility(View.GONE);
        mTipTv2.setVisibility(View.GONE);
        mDoneRl.setVisibility(View.GONE);
        mDoneMaxTv.setVisibility(View.GONE);

        mTipTv3.setText(getResources().getString(R.string.task_none_1));
        mTipTv4.setText(getResources().getString(R.string.task_none_2));
    }

    @Event(R.id.task_history_cpt_rl)
    private void onDoneTasksClick(View v) {
        // Navigates only with a loaded record and at least one completed series, matching the
        // arrow hidden at zero.
        if (mRecord != null && mRecord.getCompleteSeriCount() > 0) {
            startActivity(new Intent(getActivity(), QTTaskDoneActivity.class));
        }
    }

    @Event(R.id.task_empty_select_tv)
    private void onSelectClick(View v) {
        startActivity(new Intent(getActivity(), QTTaskSelectActivity.class));
    }

}
