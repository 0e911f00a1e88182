/*
 * Empty-state placeholder that shows an image, a title and a subtitle, configured from the empty
 * styleable in XML or later through the setters.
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

public class EmptyContentView extends LinearLayout {

    private ImageView mImgIv;
    private TextView mTitleTv;
    private TextView mSubTitleTv;

    public EmptyContentView(Context context) {
        this(context, null);
    }

    public EmptyContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // In layout preview nothing is inflated, so the fields stay null and the setters are only
        // usable at runtime.
        if (!isInEditMode()) {
            View.inflate(context, R.layout.view_empty, this);
            mImgIv = (ImageView) findViewById(R.id.empty_iv);
            mTitleTv = (TextView) findViewById(R.id.empty_title_tv);
            mSubTitleTv = (TextView) findViewById(R.id.empty_subtitle_tv);

            // Without attributes, as with the one-argument constructor, the children keep the
            // layout's own content.
            if (attrs != null) {
                initAttrs(context, attrs);
            }
        }
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.empty);
        // Index 0 gives the drawable, 1 the title, 2 the subtitle and 4 the image top margin in
        // pixels; index 3 is not read here. Missing entries give id 0, null text and a margin of
        // 0.
        int drawable = a.getResourceId(0, 0);
        String title = a.getString(1);
        String subtitle = a.getString(2);
        int topMargin = a.getDimensionPixelOffset(4, 0);

        mImgIv.setImageResource(drawable);
        mTitleTv.setText(title);
        mSubTitleTv.setText(subtitle);
        ((LinearLayout.LayoutParams) mImgIv.getLayoutParams()).topMargin = topMargin;

        // Recycled only after every value has been read and applied.
        a.recycle();
    }

    /**
     * 设置顶部距离
     *
     * @param margin 距离顶部距离
     */
    public void setTopMargin(int margin) {
        ((LinearLayout.LayoutParams) mImgIv.getLayoutParams()).topMargin = margin;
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
}
