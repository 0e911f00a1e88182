/*
 * Start, finish, success and error-message callbacks for an account unbind request.
 */
package com.fendevel.qmtt.core.view.account;

public interface IAccountUnbindView {

    void onUnbindStart();

    void onUnbindFinish();

    void onUnbindSuccess();

    void onUnbindError(String msg);

}
