/*
 * Simple dialog showing a message and one button, with both texts given to the constructor and
 * applied when the dialog is created. The button either calls the registered OnMyClickListener or,
 * if none is set, closes the dialog.
 */
package com.fendevel.qmtt.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fendevel.qmtt.R;

import org.xutils.common.util.DensityUtil;

/**
 * 一个按钮的弹出框
 *
 */
public class TipDialog extends Dialog implements View.OnClickListener {
    private OnMyClickListener onMyClickListener;
    /**
     * Button text: the constructor takes the message as its second argument and this text as its
     * third.
     */
    private String mBtTxt;
    private String mMessage;

    public TipDialog(Context context, String msg, String btTxt) {
        super(context, R.style.MyDialog);
        this.mMessage = msg;
        this.mBtTxt = btTxt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tip, null);
        setContentView(view);
        TextView textView = (TextView) view.findViewById(R.id.tv_dialog_info);
        textView.setText(mMessage);
        Button button = (Button) view.findViewById(R.id.btn_ok);
        button.setText(mBtTxt);
        button.setOnClickListener(this);
        // Fixes the dialog width at 300dp.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtil.dip2px(300f);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // When a listener is set, the dialog is not dismissed here, so the listener must close it
        // if that is needed.
        if (onMyClickListener != null) {
            onMyClickListener.onClick();
        } else {
            dismiss();
        }
    }

    public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
        this.onMyClickListener = onMyClickListener;
    }

    public interface OnMyClickListener {
        void onClick();
    }

}
