/*
 * Declares a single callback that hands the view a list of QTUser objects.
 */
package com.fendevel.qmtt.main.view;

import com.fendevel.qmtt.entity.user.QTUser;

import java.util.List;

/**
 * Add friends activity view.
 *
 */
public interface QTAddFriendsView {
    void onGetUsersSuccess(List<QTUser> users);
}
