/*
 * Reports a task to WebService.doUserTask for the logged-in user, sending nothing when there is no
 * user or no user id.
 */
package com.fendevel.qmtt.core.presenter;

import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.WebService;

public class UserTaskPresenter {
    public void addNewTask(int taskId) {
        User user = UserViewModel.getLoginUser();
        if (user != null && user.getUserId() != null) {
            WebService.doUserTask(user.getUserId(), taskId, null, null);
        }
    }
}
