/*
 * Sends task requests through QTHttpUtils and reacts to their string replies, which GSonHelper
 * parses into result objects in which state 1 means success. getUserCurTask checks the current
 * user's task status and opens the task picker. startTask starts a listen or record task and moves
 * from the picker to the task path screen. getTaskIntroduce fetches a task's description for the
 * view given to the constructor. The no-argument constructor leaves that view null, so a presenter
 * built with it can use only the first two methods.
 */
package com.fendevel.qmtt.main.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.fendevel.qmtt.QTAppManager;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.QTResultWithoutData;
import com.fendevel.qmtt.entity.task.QTTaskStory;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.task.QTTaskPathActivity;
import com.fendevel.qmtt.main.activity.task.QTTaskSelectActivity;
import com.fendevel.qmtt.main.view.QTCallbackView;
import com.fendevel.qmtt.utils.ToastUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.xutils.x;

/**
 * 由需要使用任务相关请求的类构造
 * 负责任务的请求
 */
public class QTTaskPresenter {

    /**
     * Receives the results of getTaskIntroduce; it is null when the no-argument constructor was
     * used.
     */
    private QTCallbackView<HashMap<String, String>> mIntroduceView;

    public QTTaskPresenter(QTCallbackView<HashMap<String, String>> introduceView) {
        this.mIntroduceView = introduceView;
    }

    public QTTaskPresenter() {

    }

    /**
     * 调用任务选择页面
     *
     * @param userId userId
     */
    public void getUserCurTask(int userId) {
        // The status request uses the id of the cached user returned by HelpTools.getUser.
        QTHttpUtils.getUserTaskStatus(HelpTools.getUser().getUserId(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<HashMap<String, String>> result = GSonHelper.json2Map(response);
                if (result.getState() != 1) {
                    ToastUtils.showToast(result.getDescription());
                } else {
                    // The activity is started from the application context, which has no task of
                    // its own, so Android requires FLAG_ACTIVITY_NEW_TASK here.
                    Intent intent = new Intent(x.app(), QTTaskSelectActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    x.app().startActivity(intent);
                }
            }
        });
    }

    public void startTask(final Activity activity, final QTTaskStory task, final boolean isListen) {
        // A null task does nothing. If the chosen part of the task is already complete, a toast is
        // shown instead of sending a request.
        if (task != null) {
            if (isListen && task.isListenComplete()) {
                ToastUtils.showToast("听故事任务已经完成");
            } else if (!isListen && task.isReadComplete()) {
                ToastUtils.showToast("录故事任务已经完成");
            } else {
                // The request sends task type 0 for listening and 1 for recording.
                QTHttpUtils.startTask(HelpTools.getUser().getUserId(), task.getTaskId(), isListen ? 0 : 1, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(x.app().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        QTResultWithoutData result = GSonHelper.json2NoData(response);
                        // The reply is ignored if the calling activity is gone or finishing,
                        // because the steps below send the broadcast from it, finish it and launch
                        // from it.
                        if (activity != null && !activity.isFinishing()) {
                            if (result.getState() != 1) {
                                ToastUtils.showToast(result.getDescription());
                            } else {
                                // 发送广播
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("broadcast_task_start"));
                                // 删除activity
                                for (int i = 0; i < QTAppManager.getInstance().getActivitySize(); i++) {
                                    // Only the first QTTaskSelectActivity found in QTAppManager is
                                    // finished; the loop then stops.
                                    Activity ac = QTAppManager.getInstance().getActivity(i);
                                    if (ac instanceof QTTaskSelectActivity) {
                                        ac.finish();
                                        break;
                                    }
                                }
                                // The caller is finished before QTTaskPathActivity is started, so
                                // the path screen replaces both the picker and the caller.
                                activity.finish();
                                // 跳转页面
                                Intent intent = new Intent(activity, QTTaskPathActivity.class);
                                // The path screen receives the mode and the task id under the keys
                                // is_listen and task_id.
                                intent.putExtra("is_listen", isListen);
                                intent.putExtra("task_id", task.getTaskId());
                                activity.startActivity(intent);
                            }
                        }
                    }
                });
            }
        }
    }

    public void getTaskIntroduce(QTTaskStory taskStory, final boolean isListen) {
        QTHttpUtils.getTaskDesc(taskStory.getTaskId(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both failure paths report an empty message, so the view gets no reason text.
                mIntroduceView.onRequestError("");
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<HashMap<String, String>> result = GSonHelper.json2Map(response);
                if (result.getState() != 1) {
                    mIntroduceView.onRequestError("");
                } else {
                    HashMap<String, String> hashMap = new HashMap<>();
                    // The result map holds the single key desc. Its value is taskListenDesc when
                    // listening and taskRecordDesc otherwise, and it is null if the reply's data
                    // lacks that field.
                    hashMap.put("desc", isListen ? result.getData().get("taskListenDesc") : result.getData().get("taskRecordDesc"));
                    mIntroduceView.onRequestSuccess(hashMap);
                }
            }
        });
    }
}
