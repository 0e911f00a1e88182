/*
 * Callback contract reporting failure or success, each with a description string.
 */
package com.fendevel.qmtt.callback;

public interface IHeadDescCallback {
    void showFail(String desc);
    void showSuccess(String desc);
}
