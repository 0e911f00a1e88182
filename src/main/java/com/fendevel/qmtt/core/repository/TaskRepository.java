/*
 * Fetches task data from the server for the task screens: descriptions, starting and cancelling
 * tasks, story lists, medals, coin records, daily paths, status and history. Each public method
 * builds an anonymous SimpleNetworkManager bound to the caller's MutableLiveData. Its createCall
 * override issues one WebService request with a StringCallback, and its onRequestSuccess override
 * turns the raw response string into a ResultData through a fresh JsonModel. The repository holds
 * no state except the tag forwarded to those requests.
 */
package com.fendevel.qmtt.core.repository;

import android.arch.lifecycle.MutableLiveData;

import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.task.TaskCoinRecord;
import com.fendevel.qmtt.entity.task.TaskMedal;
import com.fendevel.qmtt.entity.task.TaskPath;
import com.fendevel.qmtt.entity.task.TaskRecord;
import com.fendevel.qmtt.entity.task.TaskStory;
import com.fendevel.qmtt.entity.task.TaskToday;
import com.fendevel.qmtt.http.SimpleNetworkManager;
import com.fendevel.qmtt.http.WebService;

import java.util.HashMap;
import java.util.List;

public class TaskRepository {

    /**
     * Tag forwarded with each WebService request made here, except the one in requestTaskToday. It
     * is assigned only in the constructor, so every request from one instance shares it.
     */
    private Object tag;

    public TaskRepository(Object tag) {
        this.tag = tag;
    }

    /**
     * isListen chooses which of two description fields to return. State and description are copied
     * from the server reply whatever the outcome.
     */
    public void requestTaskDesc(MutableLiveData<ResultData<String>> data, int taskId, boolean isListen) {
        new SimpleNetworkManager<String>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getTaskDesc(taskId, TaskRepository.this.tag, callback);
            }

            @Override
            protected ResultData<String> onRequestSuccess(String response) {
                JsonModel model = new JsonModel();
                // The reply is parsed as an untyped map, because only one string entry is needed
                // from it.
                ResultData<HashMap> resultData = model.json2Object(response, HashMap.class);

                ResultData<String> res = new ResultData<>();
                res.setDescription(resultData.getDescription());
                res.setState(resultData.getState());
                // Data is filled only when the state is 1. On any other state the result carries
                // just the state and the server's description, and its data is left unset.
                if (resultData.getState() == 1) {
                    // With state 1 and isListen true, the value under taskListenDesc is converted
                    // with toString and returned; with isListen false, taskRecordDesc is used
                    // instead.
                    res.setData(isListen ? resultData.getData().get("taskListenDesc").toString() :
                            resultData.getData().get("taskRecordDesc").toString());
                }
                return res;
            }
        };
    }

    /**
     * The response body has no fixed shape here, so it is parsed as a plain Object; callers rely
     * mainly on the state and description.
     */
    public void requestStartTask(MutableLiveData<ResultData<Object>> data, long userId, int taskId,
                                 boolean isListen) {
        new SimpleNetworkManager<Object>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                // The boolean is sent as an int: 0 when isListen is true, 1 when it is false.
                WebService.startTask(userId, taskId, isListen ? 0 : 1, TaskRepository.this.tag, callback);
            }

            @Override
            protected ResultData<Object> onRequestSuccess(String response) {
                JsonModel model = new JsonModel();
                return model.json2Object(response, Object.class);
            }
        };
    }

    /**
     * Shares the getUserTasks endpoint with requestSelectTaskStories and parses the reply into a
     * TaskStory list the same way.
     */
    public void requestCompleteTaskStories(MutableLiveData<ResultData<List<TaskStory>>> data, long userId) {
        new SimpleNetworkManager<List<TaskStory>>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                // Sends 1 as the second argument, where requestSelectTaskStories sends 0.
                WebService.getUserTasks(userId, 1, TaskRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<TaskStory>> onRequestSuccess(String response) {
                JsonModel model = new JsonModel();
                return model.json2Objects(response, TaskStory.class);
            }
        };
    }

    /**
     * Returns the reply's data array as a list of TaskMedal objects.
     */
    public void requestUserTaskMedals(MutableLiveData<ResultData<List<TaskMedal>>> data, long userId) {
        new SimpleNetworkManager<List<TaskMedal>>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getTaskMedals(userId, TaskRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<TaskMedal>> onRequestSuccess(String response) {
                JsonModel model = new JsonModel();
                return model.json2Objects(response, TaskMedal.class);
            }
        };
    }

    /**
     * Same parsing as requestCompleteTaskStories, but the request sends 0 as the second argument.
     */
    public void requestSelectTaskStories(MutableLiveData<ResultData<List<TaskStory>>> data, long userId) {
        new SimpleNetworkManager<List<TaskStory>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getUserTasks(userId, 0, TaskRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<TaskStory>> onRequestSuccess(String response) {
                JsonModel model = new JsonModel();
                return model.json2Objects(response, TaskStory.class);
            }
        };
    }

    /**
     * Reads the coin endpoint and maps the reply onto a single TaskCoinRecord object, not a list.
     */
    public void requestUserTaskRecord(MutableLiveData<ResultData<TaskCoinRecord>> data, long userId) {
        new SimpleNetworkManager<TaskCoinRecord>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getTaskCoins(userId, TaskRepository.this.tag, callback);
            }

            @Override
            protected ResultData<TaskCoinRecord> onRequestSuccess(String response) {
                JsonModel model = new JsonModel();
                return model.json2Object(response, TaskCoinRecord.class);
            }
        };
    }

    /**
     * taskId and taskType are passed unchanged to getTaskDayInfo, and the reply is parsed as one
     * TaskPath.
     */
    public void requestTaskPath(MutableLiveData<ResultData<TaskPath>> data, long userId, int taskId, int taskType) {
        new SimpleNetworkManager<TaskPath>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getTaskDayInfo(userId, taskId, taskType, TaskRepository.this.tag, callback);
            }

            @Override
            protected ResultData<TaskPath> onRequestSuccess(String response) {
                JsonModel model = new JsonModel();
                return model.json2Object(response, TaskPath.class);
            }
        };
    }

    /**
     * The status reply is returned as a raw HashMap, so callers must look up its keys themselves.
     */
    public void requestTaskState(MutableLiveData<ResultData<HashMap>> data, long userId) {
        new SimpleNetworkManager<HashMap>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getUserTaskStatus(userId, TaskRepository.this.tag, callback);
            }

            @Override
            protected ResultData<HashMap> onRequestSuccess(String response) {
                JsonModel model = new JsonModel();
                return model.json2Object(response, HashMap.class);
            }
        };
    }

    public void requestCancelTask(MutableLiveData<ResultData<Object>> data, long userId,
                                  int taskId, int type) {
        new SimpleNetworkManager<Object>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                // type is forwarded as received, with no mapping, unlike the isListen flag in
                // requestStartTask.
                WebService.cancelTask(userId, taskId, type, TaskRepository.this.tag, callback);
            }

            @Override
            protected ResultData<Object> onRequestSuccess(String response) {
                JsonModel model = new JsonModel();
                return model.json2Object(response, Object.class);
            }
        };
    }

    /**
     * The history reply is parsed into a single TaskRecord object.
     */
    public void requestTaskRecord(MutableLiveData<ResultData<TaskRecord>> data, long userId) {
        new SimpleNetworkManager<TaskRecord>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getTaskHistory(userId, TaskRepository.this.tag, callback);
            }

            @Override
            protected ResultData<TaskRecord> onRequestSuccess(String response) {
                JsonModel model = new JsonModel();
                return model.json2Object(response, TaskRecord.class);
            }
        };
    }

    /**
     * Combines day, taskId and taskType to ask for one day's task status, parsed as a TaskToday.
     */
    public void requestTaskToday(MutableLiveData<ResultData<TaskToday>> data, long userId, int day, int taskId, int taskType) {
        new SimpleNetworkManager<TaskToday>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                // Passes null as the tag, where every other request in this class passes the
                // repository's tag.
                WebService.getTodayTaskStatus(userId, day, taskId, taskType, null, callback);
            }

            @Override
            protected ResultData<TaskToday> onRequestSuccess(String response) {
                JsonModel model = new JsonModel();
                return model.json2Object(response, TaskToday.class);
            }
        };
    }

}
