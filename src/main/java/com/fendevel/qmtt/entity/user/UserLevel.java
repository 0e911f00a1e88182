package com.fendevel.qmtt.entity.user;

import com.fendevel.qmtt.entity.user.QTUserLevel;

/**
 * The core version's name for the user's level and score; the same fields as QTUserLevel.
 */
public class UserLevel extends QTUserLevel {

    public UserLevel() {
    }
}
