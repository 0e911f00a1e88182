package com.fendevel.audioeditor.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Simple prompt: a title, a message and up to two buttons, built with BaseDialog.Builder. A button
 * press reports DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE to the click listener (the
 * dialog stays open; the listener dismisses it); without a listener the press just dismisses.
 */
public class BaseDialog extends Dialog {

    public interface OnDialogClickListener {
        void onDialogClick(int tag, int which, Dialog dialog);
    }

    private OnDialogClickListener mListener;
    private int mTag;

    private BaseDialog(Builder b) {
        super(b.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mTag = b.tag;
        Context c = b.context;
        int pad = dp(c, 16);

        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(c, 6));
        root.setBackgroundDrawable(bg);
        root.setMinimumWidth(dp(c, 260));

        if (b.title != null) {
            TextView title = new TextView(c);
            title.setText(b.title);
            title.setTextSize(17);
            title.setTextColor(Color.rgb(0x22, 0x22, 0x22));
            title.setGravity(b.titleGravity);
            root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (b.message != null) {
            TextView message = new TextView(c);
            message.setText(b.message);
            message.setTextSize(14);
            message.setTextColor(Color.rgb(0x55, 0x55, 0x55));
            message.setPadding(0, pad / 2, 0, pad / 2);
            root.addView(message, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        LinearLayout buttons = new LinearLayout(c);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        if (b.negativeText != 0) {
            buttons.addView(button(c, b.negativeText, DialogInterface.BUTTON_NEGATIVE, Color.rgb(0x66, 0x66, 0x66)),
                    new LinearLayout.LayoutParams(0, dp(c, 40), 1));
        }
        if (b.positiveText != 0) {
            buttons.addView(button(c, b.positiveText, DialogInterface.BUTTON_POSITIVE, Color.rgb(0x33, 0x88, 0xff)),
                    new LinearLayout.LayoutParams(0, dp(c, 40), 1));
        }
        root.addView(buttons);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private TextView button(Context c, int text, final int which, int color) {
        TextView button = new TextView(c);
        button.setText(text);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDialogClick(mTag, which, BaseDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        return button;
    }

    private static int dp(Context c, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        mListener = listener;
    }

    public static class Builder {
        private Context context;
        private String title;
        private int titleGravity = Gravity.CENTER;
        private String message;
        private int positiveText;
        private int negativeText;
        private int tag;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleGravity(int gravity) {
            this.titleGravity = gravity;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int textRes) {
            this.positiveText = textRes;
            return this;
        }

        public Builder setNegativeButton(int textRes) {
            this.negativeText = textRes;
            return this;
        }

        public Builder setTag(int tag) {
            this.tag = tag;
            return this;
        }

        public BaseDialog create() {
            return new BaseDialog(this);
        }
    }
}
