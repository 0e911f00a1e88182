/*
 * Start, finish, success and error-message callbacks for a password check request.
 */
package com.fendevel.qmtt.core.view.account;

public interface ICheckPasswordView {

    void onCheckStart();

    void onCheckFinish();

    void onCheckSuccess();

    void onCheckError(String msg);

}
