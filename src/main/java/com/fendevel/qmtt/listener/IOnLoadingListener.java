/*
 * Separate hooks for the start, failure and success of a load.
 */
package com.fendevel.qmtt.listener;

public interface IOnLoadingListener {

    void OnLoadingStart();

    void OnLoadingFailure();

    void OnLoadingSuccess();

}
