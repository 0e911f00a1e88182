/*
 * Shows a tip dialog with a message and one button, built in the same order as QMTTDialog. The
 * constructor shows the dialog before initView binds the layout, so setMessage and
 * setPositiveButton work right after construction. Tapping outside does not close it; the button's
 * listener must call dismiss.
 */
package com.fendevel.qmtt.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fendevel.qmtt.AppManager;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.help.HelpTools;

public class QMTTTipDialog {

    private AlertDialog mAlertDialog;

    private TextView mMessage;
    private Button mPositiveButton;

    public QMTTTipDialog(Context context) {
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(context).create();
            mAlertDialog.setCanceledOnTouchOutside(false);
            mAlertDialog.show();
            initView();
        }
    }

    /**
     * When HelpTools.checkIsXiaomi() is true and the top activity is alive, the dialog is built on
     * that activity without a window type. Otherwise the given context is used and type is set on
     * its window.
     */
    public QMTTTipDialog(Context context, int type) {
        if (mAlertDialog == null) {
            Activity activity = AppManager.getInstance().getTopActivity();
            if (HelpTools.checkIsXiaomi() && activity != null && !activity.isFinishing()) {
                mAlertDialog = new AlertDialog.Builder(activity).create();
            } else {
                mAlertDialog = new AlertDialog.Builder(context).create();
                mAlertDialog.getWindow().setType(type);
            }
            mAlertDialog.setCanceledOnTouchOutside(false);
            mAlertDialog.show();
            initView();
        }
    }

    private void initView() {
        Window window = mAlertDialog.getWindow();
        window.setContentView(R.layout.view_dialog_tip);
        mMessage = (TextView) window.findViewById(R.id.tv_dialog_info);
        mPositiveButton = (Button) window.findViewById(R.id.btn_ok);
    }

    /**
     * Null or empty hides the message view for good, while the CharSequence overload only sets the
     * text.
     */
    public void setMessage(String message) {
        mMessage.setText(message);
        if (message == null || message.length() == 0) {
            mMessage.setVisibility(View.GONE);
        }
    }

    public void setMessage(CharSequence message) {
        mMessage.setText(message);
    }

    public void setPositiveButton(String content, View.OnClickListener listener) {
        mPositiveButton.setText(content);
        mPositiveButton.setOnClickListener(listener);
    }

    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

}
