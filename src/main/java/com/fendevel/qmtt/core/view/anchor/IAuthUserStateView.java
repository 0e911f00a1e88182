/*
 * Single callback that delivers a user's authentication state as an int.
 */
package com.fendevel.qmtt.core.view.anchor;

public interface IAuthUserStateView {
    void onGetUserAuthStateSuccess(int state);
}
