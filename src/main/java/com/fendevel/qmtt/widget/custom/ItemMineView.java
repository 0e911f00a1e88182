/*
 * Inflates a fixed row layout (icon, title, description, divider) into itself and fills it from
 * the shared item styleable, whose values are read by index. The constructors all chain to the
 * three-argument one, which inflates first and only then applies attributes, so the child views
 * exist before initAttrs reads into them. After construction, setDesc replaces only the
 * description text.
 */
package com.fendevel.qmtt.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;

public class ItemMineView extends RelativeLayout {

    private ImageView mImgIv;

    private TextView mTitleTv;

    private TextView mContentTv;

    private View mDivider;

    public ItemMineView(Context context) {
        this(context, null);
    }

    public ItemMineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemMineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // In the layout editor nothing is inflated, so the child fields stay null there.
        if (isInEditMode()) {
            return;
        }
        inflate(context, R.layout.view_item_mine, this);
        mImgIv = (ImageView) findViewById(R.id.view_item_img_iv);
        mTitleTv = (TextView) findViewById(R.id.view_item_title_tv);
        mContentTv = (TextView) findViewById(R.id.view_item_desc_tv);
        mDivider = findViewById(R.id.view_item_divider);
        if (attrs != null) {
            initAttrs(context, attrs);
        }
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.item);
        String title = typedArray.getString(0);
        int titleDrawableLeft = typedArray.getResourceId(1, 0);
        String content = typedArray.getString(9);
        // The content colour falls back to the black_999999 resource when index 7 is absent.
        int contentColor = typedArray.getColor(7, getResources().getColor(R.color.black_999999));
        int contentStyle = typedArray.getInt(18, 0);
        int dividerVisibility = typedArray.getInt(12, 0);

        mImgIv.setImageResource(titleDrawableLeft);
        mTitleTv.setText(title);
        mContentTv.setTextColor(contentColor);
        mContentTv.setText(content);

        // 设置字体类型
        switch (contentStyle) {
            // Only 1 (bold) and 2 (italic) change the typeface; any other value keeps the face
            // from the layout.
            case 1:
                mContentTv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                break;
            case 2:
                mContentTv.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
                break;
        }

        // 设置分隔线是否显示
        switch (dividerVisibility) {
            // The cases match View.VISIBLE, INVISIBLE and GONE (0, 4, 8); any other value leaves
            // the divider as the layout declares it.
            case 0:
                mDivider.setVisibility(View.VISIBLE);
                break;
            case 4:
                mDivider.setVisibility(View.INVISIBLE);
                break;
            case 8:
                mDivider.setVisibility(View.GONE);
                break;
        }

        // recycle hands the array back to the framework, so it must come after every read above.
        typedArray.recycle();
    }

    public void setDesc(String desc) {
        mContentTv.setText(desc);
    }
}
