/*
 * Keeps one shared TipDialog so that repeated requests while it is showing reuse it.
 */
package com.fendevel.qmtt.core.dialog;

import android.app.Activity;

public class TipInstanceDialog {

    private static TipDialog mDialog;

    private TipInstanceDialog() {

    }

    /**
     * The second argument becomes the message and the third the button text.
     */
    public static TipDialog getInstance(Activity activity, String title, String msg) {
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = new TipDialog(activity, title, msg);
        }
        return mDialog;
    }

}
