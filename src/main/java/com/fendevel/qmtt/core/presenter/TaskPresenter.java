/*
 * Sends task requests for the logged-in user through HttpUtils and turns each reply into a toast,
 * a screen change or a view callback. Each reply body is parsed by JsonModel and counts as success
 * only when its state equals 1. Starting a task posts a LessonTaskEvent, closes the task selection
 * screen and the calling screen, then opens the task path screen. Task descriptions go to the
 * ICallbackView given to the constructor, so getTaskIntroduce needs that constructor rather than
 * the empty one.
 */
package com.fendevel.qmtt.core.presenter;

import android.app.Activity;
import android.content.Intent;

import com.lzy.okgo.model.Response;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.task.TaskPathActivity;
import com.fendevel.qmtt.core.activity.task.TaskSelectActivity;
import com.fendevel.qmtt.core.event.LessonTaskEvent;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.view.common.ICallbackView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.entity.task.TaskStory;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.manager.activity.AppManager;
import com.fendevel.qmtt.utils.ToastUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

public class TaskPresenter {

    /**
     * Receives the description map built by getTaskIntroduce; it stays null when the no-argument
     * constructor is used.
     */
    private ICallbackView<HashMap<String, String>> mIntroduceView;

    public TaskPresenter(ICallbackView<HashMap<String, String>> introduceView) {
        mIntroduceView = introduceView;
    }

    public TaskPresenter() {

    }

    /**
     * 获取用户冒险进度
     */
    public void getUserCurTask(int userId) {
        // Asks for the logged-in user's task status from UserViewModel; only a reply with state 1
        // leads on to the task selection screen.
        HttpUtils.getUserTaskStatus(UserViewModel.getLoginUser().getUserId(), null, new TokenCallback() {
            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String s) {
                ResultData<HashMap> result = new JsonModel().json2Object(s, HashMap.class);
                if (result.getState() != 1) {
                    ToastUtils.showToast(result.getDescription());
                    return;
                }
                Intent intent = new Intent(x.app(), TaskSelectActivity.class);
                // The activity is started from the application context, not an activity, so
                // Android requires FLAG_ACTIVITY_NEW_TASK here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                x.app().startActivity(intent);
            }
        });
    }

    /**
     * 开始任务
     */
    public void startTask(final Activity activity, final TaskStory taskStory, final boolean isListen) {
        if (taskStory == null) {
            return;
        }
        // Each story has a listen part and a record part; a part already finished is refused
        // locally with a toast, and no request is sent.
        if (isListen && taskStory.isListenComplete()) {
            ToastUtils.showToast("听故事任务已经完成");
            return;
        }
        if (!isListen && taskStory.isReadComplete()) {
            ToastUtils.showToast("录故事任务已经完成");
            return;
        }
        // The task type sent to the server is 0 for listening and 1 for recording.
        HttpUtils.startTask(UserViewModel.getLoginUser().getUserId(), taskStory.getTaskId(), isListen ? 0 : 1, null, new TokenCallback() {
            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String s) {
                ResultWithoutData result = new JsonModel().json2NoData(s);
                // The reply can arrive after the calling screen has closed; it is dropped then,
                // before finish or startActivity would run on that activity.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (result.getState() != 1) {
                    ToastUtils.showToast(result.getDescription());
                    return;
                }
                EventBus.getDefault().post(new LessonTaskEvent(LessonTaskEvent.EVENT_START, null));
                // Finishes only the first TaskSelectActivity held by AppManager, then the calling
                // screen, before the path screen is opened.
                for (int i = 0; i < AppManager.getInstance().getActivitySize(); ++i) {
                    Activity act = AppManager.getInstance().getActivity(i);
                    if (act instanceof TaskSelectActivity) {
                        act.finish();
                        break;
                    }
                }
                activity.finish();
                Intent intent = new Intent(activity, TaskPathActivity.class);
                // The extras carry the chosen part and the task id to TaskPathActivity.
                intent.putExtra("is_listen", isListen);
                intent.putExtra("task_id", taskStory.getTaskId());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 获取任务描述
     */
    public void getTaskIntroduce(TaskStory taskStory, final boolean isListen) {
        HttpUtils.getTaskDesc(taskStory.getTaskId(), null, new TokenCallback() {
            @Override
            public void onError(Response<String> response) {
                // Failures report an empty message, so the view gets no error text from the
                // server.
                mIntroduceView.onRequestError("");
            }

            @Override
            public void onSuccess(String s) {
                ResultData<HashMap> result = new JsonModel().json2Object(s, HashMap.class);
                if (result.getState() != 1) {
                    mIntroduceView.onRequestError("");
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                // Picks taskListenDesc when listening or taskRecordDesc when recording and stores
                // it under the key desc; with isListen false the map holds only desc set to the
                // record description.
                map.put("desc", isListen ? result.getData().get("taskListenDesc").toString() : result.getData().get("taskRecordDesc").toString());
                mIntroduceView.onRequestSuccess(map);
            }
        });
    }
}
