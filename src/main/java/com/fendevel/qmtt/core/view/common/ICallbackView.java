/*
 * Generic request callbacks: start, finish, success carrying typed data, and an error message.
 */
package com.fendevel.qmtt.core.view.common;

public interface ICallbackView<T> {

    void onRequestStart();

    void onRequestFinish();

    void onRequestSuccess(T data);

    void onRequestError(String msg);

}
