package com.fendevel.qmtt.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 限制字数的多行输入框，右下角显示 "已输入/上限"
 * <p>布局中用 android:hint 与 android:maxLength（默认 200）</p>
 */
public class LimitEditText extends LinearLayout implements TextWatcher {

    private static final int[] ATTRS = {android.R.attr.hint, android.R.attr.maxLength};

    private EditText mContentEt;

    private TextView mCountTv;

    private int mMaxLength = 200;

    public LimitEditText(Context context) {
        this(context, null);
    }

    public LimitEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        CharSequence hint = null;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, ATTRS);
            hint = ta.getText(0);
            mMaxLength = ta.getInt(1, mMaxLength);
            ta.recycle();
        }

        mContentEt = new EditText(context);
        mContentEt.setBackgroundColor(Color.TRANSPARENT);
        mContentEt.setGravity(Gravity.TOP | Gravity.START);
        mContentEt.setMinLines(4);
        mContentEt.setHint(hint);
        mContentEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        mContentEt.addTextChangedListener(this);
        addView(mContentEt, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        mCountTv = new TextView(context);
        mCountTv.setTextColor(Color.GRAY);
        mCountTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mCountTv.setGravity(Gravity.END);
        addView(mCountTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateCount();
    }

    public String getText() {
        return mContentEt.getText().toString();
    }

    public void setText(CharSequence text) {
        mContentEt.setText(text);
    }

    public String getHint() {
        CharSequence hint = mContentEt.getHint();
        return hint == null ? "" : hint.toString();
    }

    public void setHint(CharSequence hint) {
        mContentEt.setHint(hint);
    }

    private void updateCount() {
        mCountTv.setText(mContentEt.length() + "/" + mMaxLength);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateCount();
    }
}
