/*
 * Exposes task-related server results to the UI as lazily created LiveData holders, each filled by
 * a matching TaskRepository request. A screen first calls a getter such as getTaskDesc() to create
 * and observe the holder, then a load method, which hands that same field to the repository; a
 * load method called before its getter passes a null field along. Results arrive wrapped in
 * ResultData, and the repository is built with this ViewModel as its owner. The user id used when
 * starting a task comes from the static login state in UserViewModel.
 */
package com.fendevel.qmtt.core.model;

import android.arch.lifecycle.MutableLiveData;

import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.TaskRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.task.TaskCoinRecord;
import com.fendevel.qmtt.entity.task.TaskMedal;
import com.fendevel.qmtt.entity.task.TaskPath;
import com.fendevel.qmtt.entity.task.TaskRecord;
import com.fendevel.qmtt.entity.task.TaskStory;
import com.fendevel.qmtt.entity.task.TaskToday;
import com.fendevel.qmtt.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 任务ViewModel
 */
public class TaskViewModel extends BaseViewModel {

    /**
     * Created once per ViewModel and given this instance; every request below is delegated to it.
     */
    private TaskRepository repo;

    private MutableLiveData<ResultData<String>> taskDesc;
    private MutableLiveData<ResultData<Object>> startTask;
    private MutableLiveData<ResultData<List<TaskStory>>> taskStories;
    private MutableLiveData<ResultData<List<TaskMedal>>> taskMedals;
    private MutableLiveData<ResultData<TaskCoinRecord>> mCoinRecord;
    private MutableLiveData<ResultData<TaskPath>> taskPath;
    /**
     * Holds the task-state response as a raw map; loadTaskState is its only writer here.
     */
    private MutableLiveData<ResultData<HashMap>> hashMap;
    private MutableLiveData<ResultData<Object>> cancelTask;
    private MutableLiveData<ResultData<TaskRecord>> taskRecord;
    private MutableLiveData<ResultData<TaskToday>> taskToday;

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
     * Despite its verb name, this no-argument overload only returns the holder for start results;
     * the two-argument startTask below is what sends the request.
     */
    public MutableLiveData<ResultData<Object>> startTask() {
        if (startTask == null) {
            startTask = new MutableLiveData<>();
        }
        return startTask;
    }

    public MutableLiveData<ResultData<List<TaskStory>>> getTaskStories() {
        if (taskStories == null) {
            taskStories = new MutableLiveData<>();
        }
        return taskStories;
    }

    public MutableLiveData<ResultData<List<TaskMedal>>> getTaskMedals() {
        if (taskMedals == null) {
            taskMedals = new MutableLiveData<>();
        }
        return taskMedals;
    }

    public MutableLiveData<ResultData<TaskCoinRecord>> getTaskCoins() {
        if (mCoinRecord == null) {
            mCoinRecord = new MutableLiveData<>();
        }
        return mCoinRecord;
    }

    public MutableLiveData<ResultData<TaskPath>> getTaskPath() {
        if (taskPath == null) {
            taskPath = new MutableLiveData<>();
        }
        return taskPath;
    }

    public MutableLiveData<ResultData<HashMap>> getHashMap() {
        if (hashMap == null) {
            hashMap = new MutableLiveData<>();
        }
        return hashMap;
    }

    public MutableLiveData<ResultData<Object>> getCancelTask() {
        if (cancelTask == null) {
            cancelTask = new MutableLiveData<>();
        }
        return cancelTask;
    }

    public MutableLiveData<ResultData<TaskRecord>> getTaskRecord() {
        if (taskRecord == null) {
            taskRecord = new MutableLiveData<>();
        }
        return taskRecord;
    }

    public MutableLiveData<ResultData<TaskToday>> getTaskToday() {
        if (taskToday == null) {
            taskToday = new MutableLiveData<>();
        }
        return taskToday;
    }

    public void loadTaskDesc(int taskId, boolean isListen) {
        repo.requestTaskDesc(taskDesc, taskId, isListen);
    }

    /**
     * Does nothing when story is null. In listen mode a story already marked listen-complete gets
     * a toast instead of a request, and in record mode the read-complete flag is checked the same
     * way. Otherwise the request goes out with UserViewModel.getLoginUserId(), which is 0 when no
     * user is held in memory.
     */
    public void startTask(TaskStory story, boolean isListen) {
        if (story != null) {
            if (isListen && story.isListenComplete()) {
                ToastUtils.showToast("听故事任务已经完成");
            } else if (!isListen && story.isReadComplete()) {
                ToastUtils.showToast("录故事任务已经完成");
            } else {
                repo.requestStartTask(startTask, UserViewModel.getLoginUserId(), story.getTaskId(), isListen);
            }
        }
    }

    /**
     * Shares taskStories with loadSelectTaskStories, so an observer sees whichever of the two
     * responses was written last.
     */
    public void loadCompleteTaskStories(long userId) {
        repo.requestCompleteTaskStories(taskStories, userId);
    }

    public void loadSelectTaskStories(long userId) {
        repo.requestSelectTaskStories(taskStories, userId);
    }

    public void loadTaskMedals(long userId) {
        repo.requestUserTaskMedals(taskMedals, userId);
    }

    /**
     * Fills the coin-record holder through the repository's user task record request, which is
     * separate from loadTaskRecord below.
     */
    public void loadTaskCoins(long userId) {
        repo.requestUserTaskRecord(mCoinRecord, userId);
    }

    public void loadTaskPath(long userId, int taskId, int taskType) {
        repo.requestTaskPath(taskPath, userId, taskId, taskType);
    }

    public void loadTaskState(long userId) {
        repo.requestTaskState(hashMap, userId);
    }

    public void loadCancelTask(long userId, int taskId, int type) {
        repo.requestCancelTask(cancelTask, userId, taskId, type);
    }

    public void loadTaskRecord(long userId) {
        repo.requestTaskRecord(taskRecord, userId);
    }

    public void loadTaskToday(long userId, int day, int taskId, int taskType) {
        repo.requestTaskToday(taskToday, userId, day, taskId, taskType);
    }
}
