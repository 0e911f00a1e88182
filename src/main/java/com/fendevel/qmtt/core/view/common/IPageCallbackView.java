/*
 * Generic request callbacks whose success carries typed data plus the page and total page count.
 */
package com.fendevel.qmtt.core.view.common;

public interface IPageCallbackView<T> {

    void onRequestStart();

    void onRequestFinish();

    void onRequestSuccess(T data, int page, int totalPage);

    void onRequestError(String msg);

}
