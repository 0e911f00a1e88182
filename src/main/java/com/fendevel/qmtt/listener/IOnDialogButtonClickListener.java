/*
 * Reports a dialog button press, with a cancel flag and message.
 */
package com.fendevel.qmtt.listener;

public interface IOnDialogButtonClickListener {

    void onDialogButtonClick(boolean isBottomCancel, String msg);

}
