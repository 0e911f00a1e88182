/*
 * Wraps an AlertDialog in a custom layout with a title, a message and two buttons. Each
 * constructor shows the dialog and only then binds the views, so the setters can be used straight
 * after construction. Buttons do nothing until given a listener. Tapping outside does not close
 * the dialog; only a listener calling dismiss does.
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

public class QMTTDialog {

    private AlertDialog mAlertDialog;

    private TextView mTitle;
    private TextView mMessage;
    private Button mPositiveButton;
    private Button mNegativeButton;
    private View mLine;

    public QMTTDialog(Context context) {
        // The field is always null in a new instance, so this block always runs. Show precedes
        // initView because AlertDialog installs its own layout on first show.
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(context).create();
            mAlertDialog.setCanceledOnTouchOutside(false);
            mAlertDialog.show();
            initView();
        }
    }

    /**
     * type is a window type applied only on the context path. When HelpTools.checkIsXiaomi() is
     * true and AppManager's top activity exists and is not finishing, the dialog is built on that
     * activity instead and type is not applied.
     */
    public QMTTDialog(Context context, int type) {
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
        window.setContentView(R.layout.view_dialog);
        mTitle = (TextView) window.findViewById(R.id.tv_dialog_title);
        mMessage = (TextView) window.findViewById(R.id.tv_dialog_info);
        mPositiveButton = (Button) window.findViewById(R.id.btn_ok);
        mNegativeButton = (Button) window.findViewById(R.id.btn_cancel);
        mLine = window.findViewById(R.id.view_btn_line);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    /**
     * A null or empty message hides the view, and nothing here shows it again. The CharSequence
     * overload below never hides it.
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

    public void setNegativeButton(String content, View.OnClickListener listener) {
        mNegativeButton.setText(content);
        mNegativeButton.setOnClickListener(listener);
    }

    public void setPositiveTextColor(int color) {
        mPositiveButton.setTextColor(color);
    }

    /**
     * isSingle true hides the negative button and its separator line, leaving one button. False
     * leaves them as they were.
     */
    public void setPositiveButton(String content, View.OnClickListener listener, boolean isSingle) {
        mPositiveButton.setText(content);
        mPositiveButton.setOnClickListener(listener);
        if (isSingle) {
            mNegativeButton.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }
    }

    public void setPositiveButton(CharSequence content, View.OnClickListener listener, boolean isSingle) {
        mPositiveButton.setText(content);
        mPositiveButton.setOnClickListener(listener);
        if (isSingle) {
            mNegativeButton.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces only the listener and keeps the button's current text.
     */
    public void setPositiveButtonListener(View.OnClickListener listener) {
        if (mPositiveButton != null) {
            mPositiveButton.setOnClickListener(listener);
        }
    }

    public void setNegativeButtonListener(View.OnClickListener listener) {
        if (mNegativeButton != null) {
            mNegativeButton.setOnClickListener(listener);
        }
    }

    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

}
