/*
 * Loads a task's description and starts a listen or record story task for the logged-in user, each
 * result arriving in its own lazily created LiveData.
 */
package com.fendevel.qmtt.core.model.task;

import android.arch.lifecycle.MutableLiveData;

import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.repository.TaskRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.task.TaskStory;
import com.fendevel.qmtt.utils.ToastUtils;

public class TaskViewModel extends BaseViewModel {

    private TaskRepository repo;

    private MutableLiveData<ResultData<String>> taskDesc;
    private MutableLiveData<ResultData<Object>> startTask;

    public TaskViewModel() {
        repo = new TaskRepository(this);
    }

    public MutableLiveData<ResultData<String>> getTaskDesc() {
        if (taskDesc == null) {
            taskDesc = new MutableLiveData<>();
        }
        return taskDesc;
    }

    /**
     * Despite its name this only returns the start-task stream; the overload taking a TaskStory
     * sends the request.
     */
    public MutableLiveData<ResultData<Object>> startTask() {
        if (startTask == null) {
            startTask = new MutableLiveData<>();
        }
        return startTask;
    }

    public void loadTaskDesc(int taskId, boolean isListenType) {
        repo.requestTaskDesc(taskDesc, taskId, isListenType);
    }

    /**
     * A null story is ignored. If the chosen kind (listen when isListenType is true, otherwise the
     * one checked by isReadComplete()) is already complete, a toast is shown and nothing is sent;
     * otherwise the request uses UserViewModel.getLoginUserId().
     */
    public void startTask(TaskStory taskStory, boolean isListenType) {
        if (taskStory == null) return;
        if (isListenType && taskStory.isListenComplete()) {
            ToastUtils.showToast("听故事任务已经完成");
        } else if (!isListenType && taskStory.isReadComplete()) {
            ToastUtils.showToast("录故事任务已经完成");
        } else {
            repo.requestStartTask(startTask, UserViewModel.getLoginUserId(), taskStory.getTaskId(), isListenType);
        }
    }

}
