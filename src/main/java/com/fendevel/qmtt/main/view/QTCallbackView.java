/*
 * Declares a generic four-step request callback; success carries data of type T and error carries
 * a string.
 */
package com.fendevel.qmtt.main.view;

/**
 * Callback view.
 *
 */
public interface QTCallbackView<T> {
    void onRequestStart();
    void onRequestFinish();
    void onRequestSuccess(T data);
    void onRequestError(String info);
}
