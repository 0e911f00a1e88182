/*
 * Sends a user-task request for the logged-in user taken from QTApplication's getUser_2(). Nothing
 * is sent when there is no user or its user id is null, and the request has no callback, so its
 * result is never read.
 */
package com.fendevel.qmtt.main.presenter;

import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.http.QTHttpUtils;

import org.xutils.x;

/**
 * 描述：用户任务的Presenter
 */
public class QTUserTaskPresenter {

    /**
     * 创建一个Task
     * @param taskId
     */
    public void addNewTask(int taskId) {
        // 检查当前是否有已登录的用户
        QTApplication qtApplication = (QTApplication) x.app().getApplicationContext();
        QTUser user = qtApplication.getUser_2();
        if (user != null && user.getUserId() != null) {
            // Start Http request
            QTHttpUtils.doUserTask(user.getUserLongId(), taskId, null);
        }
    }
}
