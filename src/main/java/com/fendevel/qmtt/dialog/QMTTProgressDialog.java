/*
 * Shows a progress dialog with an optional message over an activity, 300 dp wide and closed only
 * through dismiss. If the activity is already finishing, no dialog is created and the fields stay
 * null, which is why setMessage and dismiss check for null first.
 */
package com.fendevel.qmtt.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.help.HelpTools;

public class QMTTProgressDialog {

    private AlertDialog mAlertDialog;
    private TextView mMessage;

    public QMTTProgressDialog(Activity activity) {
        if (mAlertDialog == null && !activity.isFinishing()) {
            mAlertDialog = new AlertDialog.Builder(activity).create();
            mAlertDialog.setCanceledOnTouchOutside(false);
            mAlertDialog.show();
            initView(activity);
        }
    }

    private void initView(Context context) {
        Window window = mAlertDialog.getWindow();
        // 300 dp is converted to pixels for the width, and the height wraps the content.
        window.setLayout(HelpTools.dip2px(context, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.view_dialog_progress);
        mMessage = (TextView) window.findViewById(R.id.tv_dialog_info);
    }

    /**
     * A null or empty message hides the text. The CharSequence overload never hides it.
     */
    public void setMessage(String message) {
        if (mMessage != null) {
            mMessage.setText(message);
            if (message == null || message.length() == 0) {
                mMessage.setVisibility(View.GONE);
            }
        }
    }

    public void setMessage(CharSequence message) {
        if (mMessage != null) {
            mMessage.setText(message);
        }
    }

    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }
}
