/*
 * Reports login success, or an error code and message, plus completion.
 */
package com.fendevel.qmtt.interfaces;

public interface IOnEaseLoginListener {
    void onLoginSuccess();

    void onError(int code, String message);

    void onFinish();
}
