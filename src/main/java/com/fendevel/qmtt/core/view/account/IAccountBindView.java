/*
 * Start, finish, success and error-message callbacks for an account bind request.
 */
package com.fendevel.qmtt.core.view.account;

public interface IAccountBindView {

    void onBindStart();

    void onBindFinish();

    void onBindSuccess();

    void onBindError(String msg);

}
