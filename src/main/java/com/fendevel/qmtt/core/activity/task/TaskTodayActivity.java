/*
 * Shows one day of a task in either listening or reading mode, as picked by the is_listen extra,
 * and hosts the fragment for that mode. onCreate registers with EventBus, reads the task id, day
 * and mode from the intent, observes the TaskViewModel today LiveData and requests that day. The
 * same request runs again on a LoadingView reload, on an upload SongEvent, and on listen-done or
 * share-done LessonTaskEvents. Each SUCCESS stores the result in mTaskToday, which the share click
 * and the share dialog read, and replaces the hosted fragment. The activity also acts as the Umeng
 * share listener, showing a toast for each share outcome.
 */
package com.fendevel.qmtt.core.activity.task;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.TaskShareDialog;
import com.fendevel.qmtt.core.event.LessonTaskEvent;
import com.fendevel.qmtt.core.event.SongEvent;
import com.fendevel.qmtt.core.fragment.task.TaskTodayListenFragment;
import com.fendevel.qmtt.core.fragment.task.TaskTodayReadFragment;
import com.fendevel.qmtt.core.model.TaskViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.task.TaskToday;
import com.fendevel.qmtt.manager.share.ShareFactory;
import com.fendevel.qmtt.utils.ToastUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_task_today)
public class TaskTodayActivity extends BaseActivity implements UMShareListener,
        LoadingView.OnReload, Observer<ResultData<TaskToday>> {

    @ViewInject(R.id.task_today_head)
    private HeadView mHead;
    @ViewInject(R.id.task_today_empty_ll)
    private LoadingView mLoadingLl;

    //false is read
    //true is listen
    private boolean mIsListen;
    private int mTaskId;
    private int mDay;

    private TaskToday mTaskToday;

    private TaskViewModel mTaskViewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // Registration is paired with unregister in onDestroy, so the event handlers below reload
        // data only while the activity exists.
        EventBus.getDefault().register(this);

        mHead.setRightIconVisibility(View.INVISIBLE);

        // When an extra is absent the defaults apply: task 0, day 1 and listening mode.
        mTaskId = getIntent().getIntExtra("task_id", 0);
        mDay = getIntent().getIntExtra("task_day", 1);
        mIsListen = getIntent().getBooleanExtra("is_listen", true);

        mTaskViewModel = ViewModelProviders.of(this).get(TaskViewModel.class);
        mTaskViewModel.getTaskToday().observe(this, this);
        // The last argument encodes the mode for the request: listening sends 0 and reading sends
        // 1.
        mTaskViewModel.loadTaskToday(UserViewModel.getLoginUser().getUserId(),
                mDay, mTaskId, mIsListen ? 0 : 1);
        mLoadingLl.setOnReload(this);


    }

    /**
     * Builds a new fragment for the current mode on each call and passes it the day's data and day
     * number. replace removes any earlier fragment, so repeated SUCCESS results do not stack
     * fragments. commitAllowingStateLoss lets the commit go through when the asynchronous result
     * arrives after the state has been saved.
     */
    private void addFragments(TaskToday taskToday) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent_task_today", taskToday);
        bundle.putInt("task_day", mDay);
        Fragment fragment = mIsListen
                ? new TaskTodayListenFragment()
                : new TaskTodayReadFragment();

        fragment.setArguments(bundle);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.task_today_fl, fragment);
        transaction.commitAllowingStateLoss();
    }

    public void showShare() {
        mHead.setRightIconVisibility(View.VISIBLE);
    }

    /**
     * Reads mTaskToday, so it may run only after a SUCCESS has set that field.
     */
    private void showShareDialog() {
        TaskShareDialog dialog = new TaskShareDialog(this);
        dialog.setTodayTask(mTaskToday.getTaskName(), mTaskToday.getTaskImg(), mTaskToday.getTaskShareId(), mTaskToday.getDay(), mTaskToday.getShareStatus(), mTaskToday.getShareFlag());
        dialog.show();
    }

    //点击分享按钮
    @Event(R.id.task_today_rl)
    private void onShareClick(View v) {
        if (mTaskToday != null) {
            // A share status of "0" opens the share dialog instead of sharing directly.
            if ("0".equals(mTaskToday.getShareStatus())) {
                showShareDialog();
            } else {
                //开始分享
                String description;
                // In this branch the status is never "0", so only a shareFlag of 1 selects the
                // "now" text with the task name and day number; any other flag, e.g. 0, uses the
                // "before" text with the name alone.
                if ("0".equals(mTaskToday.getShareStatus()) || 1 == (mTaskToday.getShareFlag())) {
                    description = String.format(getResources().getString(R.string.share_task_now), mTaskToday.getTaskName(), String.valueOf(mDay));
                } else {
                    description = String.format(getResources().getString(R.string.share_task_before), mTaskToday.getTaskName());
                }
                // The link is a fixed base followed by the url_task string filled with the task's
                // share id; the title, the description chosen above and the task image are sent
                // with it, and this activity receives the result callbacks.
                ShareFactory factory = new ShareFactory(this, mTaskToday.getTaskName(), description,
                        "https://www.app-share.example" + getResources().getString(R.string.url_task, String.valueOf(mTaskToday.getTaskShareId())),
                        mTaskToday.getTaskImg());
                factory.setShareListener(this);
                factory.shareOnWxCircle();
            }
        }
    }


    //重新获取数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongEvent(SongEvent event) {
        // Only EVENT_UPLOAD triggers a reload; other song events are ignored.
        switch (event.getEventType()) {
            case SongEvent.EVENT_UPLOAD:
                mTaskViewModel.loadTaskToday(UserViewModel.getLoginUser().getUserId(),
                        mDay, mTaskId, mIsListen ? 0 : 1);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessonTaskEvent(LessonTaskEvent event) {
        switch (event.getEventType()) {
            // Both events fall through to the same reload, so the day's status is fetched again
            // after listening or sharing completes.
            case LessonTaskEvent.EVENT_LISTEN_DONE:
            case LessonTaskEvent.EVENT_SHARE_DONE:
                mTaskViewModel.loadTaskToday(UserViewModel.getLoginUser().getUserId(),
                        mDay, mTaskId, mIsListen ? 0 : 1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs the activity result forwarded to it in order to report the share
        // outcome to the listener methods below.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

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

    @Override
    public void reload() {
        mTaskViewModel.loadTaskToday(UserViewModel.getLoginUser().getUserId(),
                mDay, mTaskId, mIsListen ? 0 : 1);
    }

    @Override
    public void onChanged(@Nullable ResultData<TaskToday> taskTodayResultData) {
        switch (taskTodayResultData.getNetStatus()) {
            case START:
                mLoadingLl.showLoading();
                break;
            case ERROR:
                mLoadingLl.setNetworkUnreachable(true);
                break;
            case SUCCESS:
                mTaskToday = taskTodayResultData.getData();
                // Overwrites the id and day with this screen's values, so the object handed to the
                // fragment and the share dialog carries them whatever the response held.
                mTaskToday.setTaskId(mTaskId);
                mTaskToday.setDay(mDay);
                mLoadingLl.setVisibility(View.GONE);
                // A songStatus of "1" reveals the share icon. The dialog then opens on its own
                // when the share status is anything but "1" and the share id is positive: status
                // "0" with id 12 opens it, while id 0 does not.
                if ("1".equals(mTaskToday.getSongStatus())) {
                    mHead.setRightIconVisibility(View.VISIBLE);
                    if (!"1".equals(mTaskToday.getShareStatus())
                            && mTaskToday.getTaskShareId() > 0) {
                        showShareDialog();
                    }
                }
                // Runs on every SUCCESS, including reloads triggered by events, so the hosted
                // fragment is always rebuilt from the newest data.
                addFragments(mTaskToday);
                break;
        }
    }
}
