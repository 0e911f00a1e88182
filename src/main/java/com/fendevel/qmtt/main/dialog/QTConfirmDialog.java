/*
 * Two-button confirmation dialog with a title and a message. The shorter constructor uses the
 * default labels 确认 and 取消. onCreate inflates the layout, fills in the texts and fixes the width
 * at 300dp. A button with no listener set dismisses the dialog. A button with a listener set only
 * runs that listener, so the listener must dismiss the dialog itself.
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

public class QTConfirmDialog extends Dialog implements View.OnClickListener {

	private QTConfirmDialog.OnOkClickListener onOkClickListener;

	private QTConfirmDialog.OnCancelListener onCancelListener;

	private String mMessage;

	private String mTitle;

	private String mOkMsg;

	private String mCancelMsg;

	public QTConfirmDialog(Context context, String title, String msg, String okTxt, String cancelTxt) {
		super(context, R.style.MyDialog);
		mTitle = title;
		mMessage = msg;
		mOkMsg = okTxt;
		mCancelMsg = cancelTxt;
	}

	public QTConfirmDialog(Context context, String title, String msg) {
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

	/**
	 * The texts are fixed at construction, so changing them after onCreate has no effect on the
	 * shown dialog.
	 */
	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ok_cancel, null);
		setContentView(view);

		((TextView) view.findViewById(R.id.tv_dialog_title)).setText(mTitle);
		((TextView) view.findViewById(R.id.tv_dialog_info)).setText(mMessage);
		Button okBt = (Button) view.findViewById(R.id.btn_ok);
		okBt.setOnClickListener(this);
		okBt.setText(mOkMsg);
		Button cancelBt = (Button) view.findViewById(R.id.btn_cancel);
		cancelBt.setOnClickListener(this);
		cancelBt.setText(mCancelMsg);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 300 is in dp; DensityUtil converts it to pixels for the current screen density.
		lp.width = DensityUtil.dip2px(300);
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 确认对话框中确认和取消按钮回调
	 */
	public interface OnOkClickListener {
		public void onClick();
	}

	public interface OnCancelListener {
		public void onClick();
	}

	@Override
	public void onClick(View v) {
		// Setting a listener takes over the button entirely: the dialog stays open unless the
		// listener calls dismiss.
		switch (v.getId()) {
		case R.id.btn_cancel:
			if (onCancelListener != null) {
				onCancelListener.onClick();
			}else{
				this.dismiss();
			}
			break;
		case R.id.btn_ok:
			if (onOkClickListener != null) {
				onOkClickListener.onClick();
			}else{
				this.dismiss();
			}
			break;
		}
	}

	public void setOnCancelListener(QTConfirmDialog.OnCancelListener onCancelListener) {
		this.onCancelListener = onCancelListener;
	}

	public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
		this.onOkClickListener = onOkClickListener;
	}
}
