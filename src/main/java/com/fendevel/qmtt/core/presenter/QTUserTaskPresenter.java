/*
 * Reports a task id to the server for the user held by the application, without waiting for any
 * result, and does nothing when there is no user or user id.
 */
package com.fendevel.qmtt.core.presenter;

import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.HttpUtils;

import org.xutils.x;

/**
 * 任务操作类
 */
public class QTUserTaskPresenter {

    /**
     * 增加任务
     * 完成任务
     *
     * @param taskId 任务id
     */
    public void addNewTask(int taskId) {
        User user = ((QmttApplication) x.app().getApplicationContext()).getUser_2();
        if (null != user && null != user.getUserId()) {
            HttpUtils.doUserTask(user.getUserId(), taskId, null);
        }
    }

}
