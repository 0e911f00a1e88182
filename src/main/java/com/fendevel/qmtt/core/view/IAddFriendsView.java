/*
 * Callback that gives an add-friends screen the list of users it fetched.
 */
package com.fendevel.qmtt.core.view;

import com.fendevel.qmtt.entity.user.User;

import java.util.List;

/**
 * 添加好友
 */

public interface IAddFriendsView {

    void onGetUsersSuccess(List<User> userList);

}
