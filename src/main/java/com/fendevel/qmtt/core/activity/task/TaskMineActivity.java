/*
 * Shows the user's personal task area. It loads the task record through TaskViewModel and puts one
 * of two fragments into the container, depending on whether the record's total count is positive.
 * It subscribes to LessonTaskEvent on EventBus and reloads the record on start or share-done
 * events, such as the EVENT_START posted by TaskIntroduceActivity. Registration in onCreate is
 * paired with unregistration in onDestroy. The loading view shows progress while loading and
 * offers reload after an error.
 */
package com.fendevel.qmtt.core.activity.task;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.event.LessonTaskEvent;
import com.fendevel.qmtt.core.fragment.task.TaskMineDoFragment;
import com.fendevel.qmtt.core.fragment.task.TaskMineEmptyFragment;
import com.fendevel.qmtt.core.model.TaskViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.task.TaskRecord;
import com.fendevel.qmtt.widget.LoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人任务区域
 *
 */
@ContentView(R.layout.activity_task_mine)
public class TaskMineActivity extends BaseActivity implements LoadingView.OnReload, Observer<ResultData<TaskRecord>> {


    @ViewInject(R.id.task_mine_loading_ll)
    private LoadingView mLoadingLl;
    private TaskViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        //注册事件总线订阅
        EventBus.getDefault().register(this);
        mLoadingLl.setOnReload(this);
        mViewModel = ViewModelProviders.of(this).get(TaskViewModel.class);
        mViewModel.getTaskRecord().observe(this,this);
        mViewModel.loadTaskRecord(UserViewModel.getLoginUserId());
    }


    /**
     * MAIN delivery runs the reload, and the resulting fragment swap, on the UI thread whatever
     * thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessonTaskEvent(LessonTaskEvent event){
        // Event types other than start and share-done are ignored.
        switch (event.getEventType()){
            case LessonTaskEvent.EVENT_START:
            case LessonTaskEvent.EVENT_SHARE_DONE:
                mViewModel.loadTaskRecord(UserViewModel.getLoginUserId());
                break;
        }
    }

    /**
     * Fragment切换
     *
     * @param isDoing    是否有任务处于进行中
     * @param taskRecord 任务记录
     */
    private void replaceFragment(boolean isDoing, TaskRecord taskRecord) {
        // Skips the fragment swap when a result arrives while the activity is closing.
        if (isFinishing()) {
            return;
        }
        Fragment fragment;
        if (isDoing) {
            fragment = new TaskMineDoFragment();
        } else {
            fragment = new TaskMineEmptyFragment();
        }
        Bundle bundle = new Bundle();
        // Both fragments receive the record under the same "task_record" key, whichever one is
        // chosen.
        bundle.putParcelable("task_record", taskRecord);
        fragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.task_mine_fl, fragment);
        // A plain commit() throws IllegalStateException once state is saved; this variant allows
        // the change to be lost instead.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消事件总线订阅
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void reload() {
        // Retries the record load after a network error, triggered from the loading view.
        mViewModel.loadTaskRecord(UserViewModel.getLoginUserId());
    }

    @Override
    public void onChanged(@Nullable ResultData<TaskRecord> taskRecordResultData) {
        switch (taskRecordResultData.getNetStatus()){
            case START:
                mLoadingLl.showLoading();
                break;
            case SUCCESS:
                mLoadingLl.setVisibility(View.GONE);
                TaskRecord taskRecord = taskRecordResultData.getData();
                // Any count above zero picks TaskMineDoFragment; for example, 0 gives
                // TaskMineEmptyFragment and 2 gives TaskMineDoFragment.
                replaceFragment(taskRecord.getTotalCount() > 0, taskRecord);
                break;
            case ERROR:
                mLoadingLl.setNetworkUnreachable(true);
                break;
        }
    }
}
