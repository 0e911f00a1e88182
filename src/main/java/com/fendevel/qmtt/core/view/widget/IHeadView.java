package com.fendevel.qmtt.core.view.widget;

/**
 * A callback contract that receives either a success or a failure result as a string.
 */
public interface IHeadView {

    void showSuccess(String data);
    void showFail(String data);
}
