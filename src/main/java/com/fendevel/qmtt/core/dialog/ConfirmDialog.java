/*
 * Shows a two-button confirm/cancel dialog whose title, message and button labels are fixed at
 * construction and applied when the framework calls onCreate. init inflates the layout, fills the
 * text views, routes both buttons back to this object's onClick and widens the window to 300 dp.
 * Each button runs its own listener when one is set and otherwise just dismisses, so a caller that
 * sets a listener takes over closing the dialog.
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
 * @title 取消/确认提示弹窗
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Text is held here until onCreate, because the views it goes into do not exist before the
     * layout is inflated.
     */
    private String mTitle;
    private String mMessage;
    private String mOkMsg;
    private String mCancelMsg;

    /**
     * Both listeners are optional; when one is null, its button falls back to dismissing the
     * dialog.
     */
    private OnOkClickListener onOkClickListener;
    private OnCancelListener onCancelListener;

    public ConfirmDialog(Context context, String title, String msg, String okTxt, String cancelTxt) {
        super(context, R.style.MyDialog);
        mTitle = title;
        mMessage = msg;
        mOkMsg = okTxt;
        mCancelMsg = cancelTxt;
    }

    /**
     * Uses the fixed labels "确认" and "取消" for the ok and cancel buttons.
     */
    public ConfirmDialog(Context context, String title, String msg) {
        super(context, R.style.MyDialog);
        mTitle = title;
        mMessage = msg;
        mOkMsg = "确认";
        mCancelMsg = "取消";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ok_cancel, null);
        setContentView(view);

        TextView dialogTitleTv = (TextView) view.findViewById(R.id.tv_dialog_title);
        dialogTitleTv.setText(mTitle);

        TextView dialogInfoTv = (TextView) view.findViewById(R.id.tv_dialog_info);
        dialogInfoTv.setText(mMessage);

        Button okBt = (Button) view.findViewById(R.id.btn_ok);
        okBt.setOnClickListener(this);
        okBt.setText(mOkMsg);

        Button cancelBt = (Button) view.findViewById(R.id.btn_cancel);
        cancelBt.setOnClickListener(this);
        cancelBt.setText(mCancelMsg);

        // The width is converted from dp to pixels so the dialog keeps the same physical size
        // across screen densities; at a density of 2.0, for example, 300 dp becomes about 600 px.
        Window dialogWindow = this.getWindow();

        // 获取对话框当前的参数值
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 宽度
        lp.width = DensityUtil.dip2px(300);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // A set listener replaces dismissal entirely, so it must call dismiss itself if
                // the dialog should close.
                if (onOkClickListener != null) {
                    onOkClickListener.onClick();
                } else {
                    this.dismiss();
                }
                break;

            case R.id.btn_cancel:
                if (onCancelListener != null) {
                    onCancelListener.onClick();
                } else {
                    this.dismiss();
                }
                break;
        }
    }

    public interface OnOkClickListener {
        void onClick();
    }

    public interface OnCancelListener {
        void onClick();
    }

    /**
     * onClick reads the listener fields at click time, so they may be set before or after the
     * dialog is shown.
     */
    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }
}
