/*
 * Wraps an AlertDialog with a custom layout that has a title, a message, a positive button and a
 * negative button. Constructing it shows the dialog at once, and the setters then fill in the text
 * and click listeners. The button listeners do not close the dialog by themselves, so callers call
 * dismiss when needed.
 */
package com.fendevel.qmtt.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fendevel.qmtt.R;

public class QMTTDialog {

	private TextView mTitle;
	private TextView mMessage;
	private Button mPositiveButton;
	private Button mNegativeButton;
	private View mLine;

	private AlertDialog mAlertDialog;

	/**
	 * The field is always null at this point, so every instance creates and shows a dialog, then
	 * installs the custom layout after the dialog is showing.
	 */
	public QMTTDialog(Context context) {
		if (mAlertDialog == null) {
			mAlertDialog = new AlertDialog.Builder(context).create();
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

	public void setCanceledOnTouchOutside(boolean b) {
		mAlertDialog.setCanceledOnTouchOutside(b);
	}

	public void setTitle(String text) {
		mTitle.setText(text);
	}

	public void setTitle(CharSequence text) {
		mTitle.setText(text);
	}

	/**
	 * Null or empty text hides the message view, and no later call makes it visible again. The
	 * CharSequence overload never hides it.
	 */
	public void setMessage(String text) {
		mMessage.setText(text);

		if (text == null || text.length() == 0) {
			mMessage.setVisibility(View.GONE);
		}
	}

	public void setMessage(CharSequence text) {
		mMessage.setText(text);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		mPositiveButton.setText(text);
		mPositiveButton.setOnClickListener(listener);
	}

	public void setPositiveButton(CharSequence text,
			View.OnClickListener listener) {
		mPositiveButton.setText(text);
		mPositiveButton.setOnClickListener(listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		mNegativeButton.setText(text);
		mNegativeButton.setOnClickListener(listener);
	}

	public void setNegativeButton(CharSequence text,
			View.OnClickListener listener) {
		mNegativeButton.setText(text);
		mNegativeButton.setOnClickListener(listener);
	}

	/**
	 * With isSingle true, the negative button and the line between the buttons are hidden, leaving
	 * one button.
	 */
	public void setPositiveButton(String text, View.OnClickListener listener,
			boolean isSingle) {
		mPositiveButton.setText(text);
		mPositiveButton.setOnClickListener(listener);

		if (isSingle) {
			mNegativeButton.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
		}
	}

	public void setPositiveButton(CharSequence text,
			View.OnClickListener listener, boolean isSingle) {
		mPositiveButton.setText(text);
		mPositiveButton.setOnClickListener(listener);

		if (isSingle) {
			mNegativeButton.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置按钮的事件监听
	 * 
	 * @param l
	 */
	public void setPositiveButtonListener(View.OnClickListener l) {
		if (mPositiveButton != null) {
			mPositiveButton.setOnClickListener(l);
		}
	}

	/**
	 * 设置按钮的事件监听
	 * 
	 * @param l
	 */
	public void setNegativeButtonListener(View.OnClickListener l) {
		if (mNegativeButton != null) {
			mNegativeButton.setOnClickListener(l);
		}
	}

	/**
	 * Safe to call repeatedly; the dialog is dismissed only while it is showing.
	 */
	public void dismiss() {
		if (mAlertDialog != null) {
			if (mAlertDialog.isShowing()) {
				mAlertDialog.dismiss();
			}
		}
	}

}
