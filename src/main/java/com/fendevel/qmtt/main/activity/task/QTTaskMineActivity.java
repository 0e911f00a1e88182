/*
 * Shows the current user's task page by fetching their task history and filling one container with
 * one of two fragments. While the request runs, a loading view is visible. On failure or a non-1
 * state, it switches to its network-unreachable display. On success, it hides and a fragment is
 * chosen by the record's total count. Local broadcasts for a finished share or a started task
 * repeat the same fetch, so the page rebuilds its fragment. The receiver is registered in onCreate
 * and removed in onDestroy.
 */
package com.fendevel.qmtt.main.activity.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.task.QTTaskRecord;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.fragment.task.QTTaskMineDoFragment;
import com.fendevel.qmtt.main.fragment.task.QTTaskMineEmptyFragment;
import com.fendevel.qmtt.widget.LoadingView;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的任务页面
 */
@ContentView(R.layout.activity_task_mine)
public class QTTaskMineActivity extends QTBaseActivity {

    @ViewInject(R.id.task_mine_loading_ll)
    private LoadingView mLoadingLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must run before getHistory, because every request callback uses mLoadingLl.
        x.view().inject(this);

        IntentFilter filter = new IntentFilter();
        // Both actions lead to the same reload, and the receiver does not read the intent's
        // contents.
        filter.addAction("broadcast_task_share_done");
        filter.addAction("broadcast_task_start");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

        getHistory(HelpTools.getUser().getUserId());
    }

    /**
     * 替换Fragment
     *
     * @param doing       true：显示正在做的任务Fragment
     *                    false：显示为空的Fragment
     * @param taskRecords 任务集合
     */
    private void replaceFragment(boolean doing, QTTaskRecord taskRecords) {

        // A response can arrive after the activity has started finishing, so the fragment swap is
        // skipped then.
        if (isFinishing()) {
            return;
        }

        Fragment fragment;
        if (doing) {
            fragment = new QTTaskMineDoFragment();
        } else {
            fragment = new QTTaskMineEmptyFragment();
        }

        Bundle bundle = new Bundle();
        // Both fragment types receive the same record under "task_record", whichever one is
        // chosen.
        bundle.putParcelable("task_record", taskRecords);
        fragment.setArguments(bundle);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.task_mine_fl, fragment);
        // commitAllowingStateLoss is used because the callback may run after the activity's state
        // was saved, where a plain commit would throw IllegalStateException.
        ft.commitAllowingStateLoss();

    }

    private void getHistory(long userId) {
        QTHttpUtils.getTaskHistory(userId, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {

                mLoadingLl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

                mLoadingLl.setNetworkUnreachable(true);
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<QTTaskRecord> resultData = GSonHelper.json2TaskRecord(response);
                // A non-1 state is shown the same way as a failed connection.
                if (resultData.getState() != 1) {
                    mLoadingLl.setNetworkUnreachable(true);
                    return;
                }

                mLoadingLl.setVisibility(View.GONE);
                QTTaskRecord taskRecord = resultData.getData();

                // A total count above zero, for example 2, shows the in-progress fragment, while 0
                // shows the empty fragment.
                replaceFragment(taskRecord.getTotalCount() > 0, taskRecord);
            }
        });
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each matching broadcast starts a new request, and that request again shows the
            // loading view and replaces the fragment.
            getHistory(HelpTools.getUser().getUserId());
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This pairs with the registration in onCreate, so broadcasts stop reaching a destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }
}
