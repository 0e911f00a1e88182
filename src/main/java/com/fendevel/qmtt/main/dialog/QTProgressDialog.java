package com.fendevel.qmtt.main.dialog;

import android.content.Context;

import com.fendevel.qmtt.core.dialog.ProgressDialog;

/**
 * 加载进度对话框：与{@link ProgressDialog}相同
 */
public class QTProgressDialog extends ProgressDialog {

    public QTProgressDialog(Context context, String msg) {
        super(context, msg);
    }
}
