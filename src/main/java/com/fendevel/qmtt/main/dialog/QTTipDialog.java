/*
 * Shows a one-button message dialog whose message and button text come from the constructor, and
 * passes each button tap to an optional OnMyClickListener.
 */
package com.fendevel.qmtt.main.dialog;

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
 * 提示弹框
 */

public class QTTipDialog extends Dialog implements View.OnClickListener {

    private String mMessage;
    private String mBtTxt;

    private OnMyClickListener onMyClickListener;

    /**
     * Both strings are applied only when onCreate builds the view, so they must be given here.
     */
    public QTTipDialog(Context context, String message, String btTxt) {
        super(context, R.style.MyDialog);
        this.mMessage = message;
        this.mBtTxt = btTxt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tip, null);
        setContentView(view);

        TextView info = (TextView) view.findViewById(R.id.tv_dialog_info);
        info.setText(mMessage);
        Button button = (Button) view.findViewById(R.id.btn_ok);
        button.setText(mBtTxt);
        button.setOnClickListener(this);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is fixed at 300dp converted to pixels.
        lp.width = DensityUtil.dip2px(300);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // The tap does not dismiss the dialog, so the listener must do that if it is needed. With
        // no listener set, the tap does nothing.
        if (onMyClickListener != null) {
            onMyClickListener.onClick();
        }
    }

    public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
        this.onMyClickListener = onMyClickListener;
    }

    // 回调接口
    public interface OnMyClickListener {
        /**
         * Called with no arguments on each button tap.
         */
        void onClick();
    }
}
