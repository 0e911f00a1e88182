/*
 * Keeps one static TipDialog so a call made while it is showing returns that dialog instead of
 * stacking another.
 */
package com.fendevel.qmtt.instance;

import android.content.Context;

import com.fendevel.qmtt.core.dialog.TipDialog;

public class TipInstanceDialog {

    private static TipDialog mDialog;

    private TipInstanceDialog() {
    }

    public static final TipDialog getInstance(Context context, String tip, String btn) {
        // When not showing, it is replaced, so the new tip, button text and context apply.
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = new TipDialog(context, tip, btn);
        }
        return mDialog;
    }

}
