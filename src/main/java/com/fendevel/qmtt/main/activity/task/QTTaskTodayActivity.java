/*
 * Fetches one day's status of a task for the current user and shows it in a listen or read
 * fragment, chosen by the launching intent, under a header with a share icon. onCreate reads
 * task_id, task_day and is_listen, registers a local receiver for three broadcast actions, and
 * then makes the request. Each of those broadcasts repeats the same request, so the fragment is
 * rebuilt with fresh data. A successful response fills in the task id and day, may reveal the
 * share icon and open the share dialog, and then replaces the fragment. A failure switches the
 * loading view to its network-unreachable state.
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
import com.fendevel.qmtt.entity.task.QTTaskToday;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.dialog.QTTaskShareDialog;
import com.fendevel.qmtt.main.fragment.task.QTTaskTodayListenFragment;
import com.fendevel.qmtt.main.fragment.task.QTTaskTodayReadFragment;
import com.fendevel.qmtt.share.ShareFactory;
import com.fendevel.qmtt.utils.ToastUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Function:今日任务
 */
@ContentView(R.layout.activity_task_today)
public class QTTaskTodayActivity extends QTBaseActivity implements UMShareListener {

    /**
     * Both views are filled by x.view().inject in onCreate and stay null until that call.
     */
    @ViewInject(R.id.task_today_head)
    private QTHeadView mHead;
    @ViewInject(R.id.task_today_empty_ll)
    private LoadingView mLoadingLl;

    /**
     * The next three fields come from the launching intent and are reused by the broadcast
     * receiver, so every reload asks for the same task, day and mode.
     */
    private int mTaskId;
    private int mDay;
    private boolean mIsListen;
    private QTTaskToday mTaskToday;
    /**
     * Any of the registered actions reloads the status, and the mode maps as listen to 0 and read
     * to 1, the same mapping onCreate uses.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getTodayTask(HelpTools.getUser().getUserId(), mDay, mTaskId, mIsListen ? 0 : 1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before mHead is used; it also wires the @Event handler onShareClick.
        x.view().inject(this);

        // The share icon stays hidden until a response reports song status "1", or until showShare
        // is called.
        mHead.setRightIconVisibility(View.INVISIBLE);

        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_new_web_record");
        filter.addAction("broadcast_task_listen_done");
        filter.addAction("broadcast_task_share_done");
        // Registered here and removed in onDestroy, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

        mTaskId = getIntent().getIntExtra("task_id", 0);
        // Falls back to day 1, and to listen mode on the next line, when the extras are absent.
        mDay = getIntent().getIntExtra("task_day", 1);
        mIsListen = getIntent().getBooleanExtra("is_listen", true);
        //获取今日任务状态
        getTodayTask(HelpTools.getUser().getUserId(), mDay, mTaskId, !mIsListen ? 1 : 0);
    }

    /**
     * replace swaps out any earlier fragment, so a reload does not stack a second one.
     * commitAllowingStateLoss is used because this runs from an asynchronous response, which may
     * arrive after the state has been saved.
     */
    private void addFragments(QTTaskToday task) {
        Bundle args = new Bundle();
        args.putParcelable("intent_task_today", task);
        Fragment fragment;
        if (mIsListen) {
            fragment = new QTTaskTodayListenFragment();
        } else {
            fragment = new QTTaskTodayReadFragment();
        }
        fragment.setArguments(args);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.task_today_fl, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Reveals the header share icon, whose clicks are handled by onShareClick.
     */
    public void showShare() {
        mHead.setRightIconVisibility(View.VISIBLE);
    }

    /**
     * Reads mTaskToday without a null check, so it may only run after a successful response has
     * set it.
     */
    private void showShareDialog() {
        QTTaskShareDialog dialog = new QTTaskShareDialog(this);
        dialog.setTodayTask(mTaskToday.getTaskName(), mTaskToday.getTaskImg(), mTaskToday.getTaskShareId(), mTaskToday.getDay(), mTaskToday.getShareStatus(), mTaskToday.getShareFlag());
        dialog.show();
    }

    private void getTodayTask(long userId, int day, int taskId, int listenType) {
        QTHttpUtils.getTodayTaskStatus(userId, day, taskId, listenType, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mLoadingLl.setNetworkUnreachable(true);
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<QTTaskToday> resultData = GSonHelper.json2TaskToday(response);
                // Parsing happens first, but nothing touches views or fragments once the activity
                // is finishing.
                if (isFinishing())
                    return;
                if (resultData.getState() != 1) {
                    mLoadingLl.setNetworkUnreachable(true);
                } else {
                    mTaskToday = resultData.getData();
                    //补充任务Id与天数
                    mTaskToday.setTaskId(taskId);
                    mTaskToday.setDay(mDay);

                    mLoadingLl.setVisibility(View.GONE);
                    // The statuses are strings compared with "1".equals, so a null status counts
                    // as not "1". A finished song with share status other than "1" and a share id
                    // above 0 opens the share dialog again on each reload.
                    if ("1".equals(mTaskToday.getSongStatus())) {
                        mHead.setRightIconVisibility(View.VISIBLE);
                        if (!"1".equals(mTaskToday.getShareStatus())) {
                            if (mTaskToday.getTaskShareId() > 0) {
                                showShareDialog();
                            }
                        }
                    }
                    addFragments(mTaskToday);
                }
            }
        });
    }

    /**
     * For share status "0" this opens the share dialog. Otherwise it shares to WeChat Moments: a
     * share flag of 1 builds the text from share_task_now with the task name and mDay, and any
     * other flag uses share_task_before with only the name. Nothing happens before the first
     * successful load.
     */
    @Event(R.id.task_today_head_right_iv)
    private void onShareClick(View view) {
        if (mTaskToday != null) {
            if ("0".equals(mTaskToday.getShareStatus())) {
                showShareDialog();
            } else {
                String shareContent;
                if ("0".equals(mTaskToday.getShareStatus()) || 1 == mTaskToday.getShareFlag()) {
                    shareContent = String.format(getResources().getString(R.string.share_task_now), mTaskToday.getTaskName(), String.valueOf(mDay));
                } else {
                    shareContent = String.format(getResources().getString(R.string.share_task_before), mTaskToday.getTaskName());
                }

                //分享任务到朋友圈
                ShareFactory factory = new ShareFactory(this, mTaskToday.getTaskName(), shareContent, getResources().getString(R.string.share_task_address, String.valueOf(mTaskToday.getTaskShareId())), mTaskToday.getTaskImg());
                factory.setShareListener(this);
                factory.shareOnWxCircle();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to UMShareAPI, which uses it to complete the share and call back this
        // listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each share callback below only shows a toast and changes no state of the activity.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
        ToastUtils.showToast("正在启动，请稍候");
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        ToastUtils.showToast("分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ToastUtils.showToast("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastUtils.showToast("取消分享");
    }
}
