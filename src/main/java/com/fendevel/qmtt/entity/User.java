package com.fendevel.qmtt.entity;

/**
 * The old version's user as its login and register screens name it; the same fields as QMTTUser.
 */
public class User extends QMTTUser {

    public User() {
    }
}
