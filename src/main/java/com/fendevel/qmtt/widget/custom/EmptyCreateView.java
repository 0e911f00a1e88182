/*
 * Empty-state placeholder like EmptyContentView, with an extra create text below the title and
 * subtitle. It reads the same empty styleable and offers a setter for each child.
 */
package com.fendevel.qmtt.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;

public class EmptyCreateView extends LinearLayout {
    private ImageView mImgIv;
    private TextView mTitleTv;
    private TextView mSubTitleTv;
    private TextView mCreateTv;

    public EmptyCreateView(Context context) {
        this(context, null);
    }

    public EmptyCreateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyCreateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Nothing is inflated in layout preview, which leaves the fields null, so the setters only
        // work at runtime.
        if (!isInEditMode()) {
            View.inflate(context, R.layout.view_empty_create, this);

            mImgIv = (ImageView) findViewById(R.id.empty_iv);
            mTitleTv = (TextView) findViewById(R.id.empty_title_tv);
            mSubTitleTv = (TextView) findViewById(R.id.empty_subtitle_tv);
            mCreateTv = (TextView) findViewById(R.id.empty_create_tv);
            // When the view is built in code without attributes, the children keep whatever the
            // inflated layout gives them.
            if (attrs != null) {
                initAttrs(context, attrs);
            }
        }
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.empty);
        // Indices 0 to 3 give the drawable, title, subtitle and create text, and missing entries
        // yield id 0 and null text. The top margin at index 4 is not read here.
        int drawable = a.getResourceId(0, 0);
        String title = a.getString(1);
        String subtitle = a.getString(2);
        String createText = a.getString(3);

        mImgIv.setImageResource(drawable);
        mTitleTv.setText(title);
        mSubTitleTv.setText(subtitle);
        mCreateTv.setText(createText);

        a.recycle();
    }

    public void setDrawable(int resId) {
        mImgIv.setImageResource(resId);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setSubTitle(String subtitle) {
        mSubTitleTv.setText(subtitle);
    }

    /**
     * Sets only the label; this class attaches no click handling to the create text.
     */
    public void setCreateText(String createText) {
        mCreateTv.setText(createText);
    }
}
