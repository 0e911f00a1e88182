/*
 * Shows a task's introduction screen. It reads the task and a listen flag from the launching
 * intent, asks TaskViewModel for the task description, and reflects each load state in the loading
 * view and description text. Both observers are attached in onCreate before the first load is
 * triggered. Pressing start sends a start request through the view model. On success it posts an
 * EVENT_START LessonTaskEvent, closes TaskSelectActivity and this screen, and opens
 * TaskPathActivity with the same task id and flag.
 */
package com.fendevel.qmtt.core.activity.task;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.AppManager;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.event.LessonTaskEvent;
import com.fendevel.qmtt.core.model.TaskViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.task.TaskStory;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadView;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 课文导读界面
 *
 */
@ContentView(R.layout.activity_task_introduce)
public class TaskIntroduceActivity extends BaseActivity implements LoadingView.OnReload {

    @ViewInject(R.id.task_story_head)
    private HeadView mHead;
    @ViewInject(R.id.task_story_img)
    private NetImageView mTaskImgSdv;
    @ViewInject(R.id.task_story_desc_tv)
    private TextView mTaskIntroduceTv;
    @ViewInject(R.id.task_story_select_tv)
    private TextView mTaskSelectTv;
    @ViewInject(R.id.task_story_start_tv)
    private TextView mTaskStartTv;
    @ViewInject(R.id.task_story_loading_ll)
    private LoadingView mLoadingLl;

    /**
     * Read once from the "is_listen" extra, defaulting to true when absent. It is passed unchanged
     * to every view model call and forwarded to TaskPathActivity.
     */
    private boolean mIsListen;
    private TaskViewModel mTaskViewModel;
    /**
     * Parcelable from the "intent_task" extra. onCreate dereferences it immediately, so the
     * launching intent must carry it.
     */
    private TaskStory mTaskStory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils fills the @ViewInject fields here, so this must run before the mHead and other
        // view calls below.
        x.view().inject(this);
        mHead.setTitleText(getResources().getString(R.string.task_introduce));
        mHead.setLeftIcon(R.drawable.ic_back);
        mHead.setLeftIconVisibility(View.VISIBLE);
        mIsListen = getIntent().getBooleanExtra("is_listen", true);
        mTaskStory = getIntent().getParcelableExtra("intent_task");
        mTaskImgSdv.setImageURI(mTaskStory.getTaskImg());
        mTaskViewModel = ViewModelProviders.of(this).get(TaskViewModel.class);
        mTaskViewModel.getTaskDesc().observe(this, mTaskDescObs);
        // The no-argument startTask() only hands back the LiveData for the start flow. The request
        // itself is sent by the two-argument overload in startTask() below.
        mTaskViewModel.startTask().observe(this, mStartObs);
        mLoadingLl.setOnReload(this);
        mTaskViewModel.loadTaskDesc(mTaskStory.getTaskId(), mIsListen);
    }

    @Override
    public void reload() {
        // Called by LoadingView after an error, and repeats the original description request with
        // the same id and flag.
        mTaskViewModel.loadTaskDesc(mTaskStory.getTaskId(), mIsListen);
    }

    /**
     * 任务描述监听
     */
    private Observer<ResultData<String>> mTaskDescObs = new Observer<ResultData<String>>() {
        @Override
        public void onChanged(@Nullable ResultData<String> stringResultData) {
            // Only START, SUCCESS and ERROR are handled; any other status leaves the views as they
            // are.
            switch (stringResultData.getNetStatus()){
                case START:
                    mLoadingLl.showLoading();
                    break;
                case SUCCESS:
                    mLoadingLl.setVisibility(View.GONE);
                    mTaskIntroduceTv.setText(stringResultData.getData());
                    break;
                case ERROR:
                    // Puts the loading view into its network-error state, whose reload action
                    // comes back to reload() above.
                    mLoadingLl.setNetworkUnreachable(true);
                    break;
            }
        }
    };

    /**
     * 开始任务观察者
     */
    private Observer<ResultData<Object>> mStartObs = new Observer<ResultData<Object>>() {
        @Override
        public void onChanged(@Nullable ResultData<Object> objectResultData) {
            // START is not handled, so no progress is shown while the start request runs.
            switch (objectResultData.getNetStatus()){
                case SUCCESS:
                    // Posted before this screen closes so subscribers, such as TaskMineActivity,
                    // reload the task record.
                    EventBus.getDefault().post(new LessonTaskEvent(LessonTaskEvent.EVENT_START,null));
                    //关闭任务广场和课程活动界面
                    AppManager.INSTANCE.finishActivity(TaskSelectActivity.class);
                    // finish() only schedules the close, so the intent below can still be built
                    // from this activity and its fields.
                    finish();
                    //开始任务
                    Intent intent = new Intent(TaskIntroduceActivity.this, TaskPathActivity.class);
                    intent.putExtra("is_listen",mIsListen);
                    intent.putExtra("task_id",mTaskStory.getTaskId());
                    startActivity(intent);
                    break;
                case ERROR:
                    // On failure the screen stays open and shows the description in the head view;
                    // pressing start again retries.
                    mHead.showFail(objectResultData.getDescription());
                    break;
            }
        }
    };

    @Event(R.id.task_story_start_tv)
    private void onStartClick(View v){
        startTask();
    }

    /**
     * The select button simply closes this screen and returns to the previous one.
     */
    @Event(R.id.task_story_select_tv)
    private void onResetClick(View v){
        finish();
    }

    /**
     * 开始任务
     */
    private void startTask(){
        mTaskViewModel.startTask(mTaskStory,mIsListen);
    }

}
