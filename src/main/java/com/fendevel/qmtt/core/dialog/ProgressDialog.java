/*
 * Displays a message dialog 300 dp wide that touches outside it do not close. The initial text
 * comes from the constructor and is applied in onCreate.
 */
package com.fendevel.qmtt.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fendevel.qmtt.R;

import org.xutils.common.util.DensityUtil;

public class ProgressDialog extends Dialog {

    private TextView mMsgTv;

    /**
     * Holds the initial text until init can put it into mMsgTv.
     */
    private String mMessage;

    public ProgressDialog(Context context, String msg) {
        super(context, R.style.MyDialog);
        mMessage = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    /**
     * mMsgTv is assigned in init, so this works only after the dialog has been created, for
     * example after show.
     */
    public void setMessage(String msg) {
        mMsgTv.setText(msg);
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_progress, null);
        setContentView(view);
        // Because outside touches are ignored, the code that opens this dialog is expected to
        // dismiss it.
        this.setCanceledOnTouchOutside(false);

        mMsgTv = (TextView) view.findViewById(R.id.tv_dialog_info);
        mMsgTv.setText(mMessage);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtil.dip2px(300);
        dialogWindow.setAttributes(lp);
    }
}
