/*
 * Start, finish, success and error-message callbacks for a phone validation request.
 */
package com.fendevel.qmtt.core.view.account;

public interface IValidPhoneView {

    void onValidStart();

    void onValidFinish();

    void onValidSuccess();

    void onValidError(String msg);

}
