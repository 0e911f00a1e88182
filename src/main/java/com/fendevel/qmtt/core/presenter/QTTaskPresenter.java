/*
 * Wraps three task-related server calls, each answered through a TokenCallback whose onSuccess
 * parses the JSON with QTJsonModel and treats state 1 as success. getUserCurTask opens the task
 * selection screen, startTask begins a listen or record task and moves to the task path screen,
 * and getTaskIntroduce hands the matching description to the ICallbackView. Network errors show a
 * toast, except in getTaskIntroduce, which reports them through the view. The no-argument
 * constructor leaves that view null, so only getUserCurTask and startTask work with an instance
 * built by it.
 */
package com.fendevel.qmtt.core.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.task.TaskPathActivity;
import com.fendevel.qmtt.core.activity.task.TaskSelectActivity;
import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.common.ICallbackView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.entity.task.TaskStory;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.manager.activity.AppManager;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.xutils.x;

/**
 * Presenter : 任务页面控制器
 */
public class QTTaskPresenter {
    /**
     * Receives the description map from getTaskIntroduce; set only by the one-argument
     * constructor.
     */
    private ICallbackView<HashMap<String, String>> mIntroduceView;

    /**
     * @param introduceView 任务介绍界面
     */
    public QTTaskPresenter(ICallbackView<HashMap<String, String>> introduceView) {
        mIntroduceView = introduceView;
    }

    public QTTaskPresenter() {

    }

    /**
     * 获取当前的任务进度, 成功后进入任务选择页面
     */
    public void getUserCurTask(int userId) {
        // The request is keyed by the logged-in user's id read from HelpUtils.
        HttpUtils.getUserTaskStatus(
                HelpUtils.getUser().getUserId(),
                new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(x.app().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(String response) {
                        ResultData<HashMap> resultData = new QTJsonModel().json2Object(response, HashMap.class);
                        if (resultData.getState() != 1) {
                            ToastUtils.showToast(resultData.getDescription());
                        } else {
                            // The screen is started from the application context, which has no
                            // activity task of its own, so Android requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            Intent intent = new Intent(x.app(), TaskSelectActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            x.app().startActivity(intent);
                        }
                    }
                });
    }

    /**
     * 开始一个任务
     */
    public void startTask(final Activity activity, final TaskStory story, final boolean isListen) {
        // A null story ends the call silently, with no request and no toast.
        if (story == null) {
            return;
        }

        // Completion is checked locally before any request: with isListen true and the listen part
        // already complete, only a toast is shown and nothing is sent.
        if (isListen && story.isListenComplete()) {
            ToastUtils.showToast("听故事任务已经完成");
        } else if (!isListen && story.isReadComplete()) {
            ToastUtils.showToast("录故事任务已经完成");
        } else {
            // The task type is sent as 0 for listening and 1 for recording.
            HttpUtils.startTask(
                    HelpUtils.getUser().getUserId(),
                    story.getTaskId(),
                    isListen ? 0 : 1,
                    new TokenCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showToast(x.app().getResources().getString(R.string.net_error));
                        }

                        @Override
                        public void onSuccess(String response) {
                            ResultWithoutData data = new QTJsonModel().json2NoData(response);
                            // The response can arrive after the calling screen has closed; a null
                            // or finishing activity drops the result, including any failure toast.
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            if (data.getState() == 1) {
                                //广播
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("broadcast_task_start"));
                                //销毁之前的选择任务页面
                                for (int i = 0; i < AppManager.getInstance().getActivitySize(); i++) {
                                    Activity activity1 = AppManager.getInstance().getActivity(i);
                                    if (activity1 instanceof TaskSelectActivity) {
                                        activity1.finish();
                                        break;
                                    }
                                }
                                // The current screen is finished and replaced by TaskPathActivity,
                                // which receives the listen flag and task id as extras.
                                activity.finish();
                                Intent intent = new Intent(activity, TaskPathActivity.class);
                                intent.putExtra("is_listen", isListen);
                                intent.putExtra("task_id", story.getTaskId());
                                activity.startActivity(intent);
                            } else {
                                ToastUtils.showToast(data.getDescription());
                            }
                        }
                    });
        }
    }

    /**
     * 获取介绍
     */
    public void getTaskIntroduce(final TaskStory story, final boolean isListen) {
        // Unlike startTask, the story is dereferenced without a null check, so callers must pass a
        // non-null story.
        HttpUtils.getTaskDesc(story.getTaskId(),
                new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are reported with an empty message, both on network error and
                        // on a non-1 state.
                        mIntroduceView.onRequestError("");
                    }

                    @Override
                    public void onSuccess(String response) {
                        ResultData<HashMap> resultData = new QTJsonModel().json2Object(response, HashMap.class);
                        if (resultData.getState() != 1) {
                            mIntroduceView.onRequestError("");
                        } else {
                            HashMap<String, String> map = new HashMap<>();
                            // Either description is stored under the single key "desc", so the
                            // view reads the same key for both task types.
                            map.put("desc",
                                    isListen ?
                                            resultData.getData().get("taskListenDesc").toString() : resultData.getData().get("taskRecordDesc").toString());
                            mIntroduceView.onRequestSuccess(map);
                        }
                    }
                });
    }

}
