/*
 * A configurable form row with a title, an optional title tip, read-only content text, an edit
 * field for the same content, a more arrow, a tag icon and a divider, all filled from the shared
 * item styleable at construction. Content is written to both the text view and the edit field,
 * while getContent always reads the edit field. So a value set in XML or through setContent can be
 * read back without any editing. When the editable attribute is set, a click on the row swaps the
 * text view for the edit field and focuses it. The public setters adjust single parts afterwards
 * and rely on the views having been inflated, which happens only outside edit mode.
 */
package com.fendevel.qmtt.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;

import org.xutils.common.util.DensityUtil;

/**
 * 功能描述：自定义的Item
 */
public class ItemTextView extends RelativeLayout implements View.OnClickListener {

    private TextView mTitleTv;//控件名字
    private TextView mContentTv;
    private EditText mContentEt;//显示数据
    private ImageView mMoreIv;
    private View mDividerIv;
    private TextView mTitleTipTv;
    private ImageView mTagContentIv;//标签

    public ItemTextView(Context context) {
        this(context, null);
    }

    public ItemTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (!isInEditMode()) {
            inflate(context, R.layout.view_item_text, this);
            mTitleTv = (TextView) findViewById(R.id.view_item_title);
            mContentTv = (TextView) findViewById(R.id.view_item_content);
            mContentEt = (EditText) findViewById(R.id.view_item_edit);
            mMoreIv = (ImageView) findViewById(R.id.view_item_more);
            mDividerIv = findViewById(R.id.view_item_divider);
            mTitleTipTv = (TextView) findViewById(R.id.view_item_title_tip);
            mTagContentIv = (ImageView) findViewById(R.id.view_item_tag);
            if (attrs != null) {
                initAttrs(context, attrs);
            }
        }
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Index 0 is read as the title, 1 as the title tip, 10 as the content and 11 as the hint.
        // For sizes and colors, 0 means not set, and those values are skipped further down.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.item);
        // String类型属性
        String title = a.getString(0);
        String titleTip = a.getString(1);
        int titleColor = a.getColor(4, 0);
        // Pixel sizes are read as integers and widened to float for setTextSize with
        // COMPLEX_UNIT_PX.
        float titleSize = a.getDimensionPixelSize(5, 0);
        int titleDrawableLeft = a.getResourceId(2, 0);
        // With no padding attribute, the title icon sits 5dp from the text, converted to pixels by
        // DensityUtil.
        int titleDrawablePadding = a.getDimensionPixelSize(3, DensityUtil.dip2px(5));
        int titleStyle= a.getInt(14,0);

        String content = a.getString(10);
        int contentDrawableLeft = a.getResourceId(6, 0);
        int contentDrawableRight = a.getResourceId(7, 0);
        int contentColor = a.getColor(8, 0);
        int contentDrawablePadding = a.getDimensionPixelSize(12, 0);
        float contentSize = a.getDimensionPixelSize(9, 0);
        int dividerVisibility = a.getInt(13, 0);
        boolean editable = a.getBoolean(18, false);
        int moreVisibility = a.getInt(15, 0);
        // The edit field defaults to GONE, so without this attribute the read-only text view is
        // what shows.
        int editVisibility = a.getInt(16, View.GONE);
        String hint = a.getString(11);
        if (!TextUtils.isEmpty(hint)) {
            mContentEt.setHint(hint);
        }

        // Only editable rows react to clicks; the listener is this view's own onClick, which opens
        // the edit field.
        if (editable)
            setOnClickListener(this);

        // 设置属性
        mTitleTv.setText(title); // 标题
        mTitleTv.setCompoundDrawablePadding(titleDrawablePadding);
        if (!TextUtils.isEmpty(titleTip)) {
            mTitleTipTv.setVisibility(VISIBLE);
            mTitleTipTv.setText(titleTip);
        }
        mContentTv.setText(content); // 内容
        // A resource id of 0 leaves that side without a drawable.
        mContentTv.setCompoundDrawablesWithIntrinsicBounds(contentDrawableLeft, 0,
                contentDrawableRight, 0);
        mContentEt.setText(content);
        // The cast requires the content text view's parent to be a LinearLayout. The padding
        // attribute becomes its right margin, not a drawable padding.
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) mContentTv.getLayoutParams();
        layoutParams.rightMargin=contentDrawablePadding;//留边
        //  titleStyle
        switch(titleStyle){
            case 4:
                mTitleTv.setTypeface(Typeface.DEFAULT,Typeface.BOLD);
                break;
            case 8:
                mTitleTv.setTypeface(Typeface.DEFAULT,Typeface.ITALIC);
                break;
        }
        // 更多图标Visibility
        switch (moreVisibility) {
            case 0:
                mMoreIv.setVisibility(VISIBLE);
                break;
            case 4:
                mMoreIv.setVisibility(INVISIBLE);
                break;
            case 8:
                mMoreIv.setVisibility(GONE);
                break;
        }

        // 分割线Visibility
        if (dividerVisibility == 0) {
            mDividerIv.setVisibility(VISIBLE);
        } else if (dividerVisibility == 4) {
            mDividerIv.setVisibility(INVISIBLE);
        } else {
            mDividerIv.setVisibility(GONE);
        }
        // 输出框的Visibility
        if (editVisibility == View.VISIBLE) {
            mContentEt.setVisibility(VISIBLE);
            mContentTv.setVisibility(GONE);
        }
        // 颜色
        if (contentColor != 0) {
            mContentTv.setTextColor(contentColor);
            mContentEt.setTextColor(contentColor);
        }
        if (titleColor != 0) {
            mTitleTv.setTextColor(titleColor);
        }

        // 字号
        if (titleSize != 0) {
            mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        if (contentSize != 0) {
            mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
            mContentEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        }
        //设置控件名称前的图标
        mTitleTv.setCompoundDrawablesWithIntrinsicBounds(titleDrawableLeft, 0, 0, 0);
        a.recycle();
    }

    /**
     * 设置Title的字体颜色
     *
     * @param color
     */
    public void setTitleTextColor(int color) {
        mTitleTv.setTextColor(color);
    }

    /**
     * 设置Content的字体颜色
     *
     * @param color
     */
    public void setContentTextColor(int color) {
        // Only the text view changes color; the edit field keeps the color it got from the
        // attributes.
        mContentTv.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        // 开启编辑
        mContentEt.setVisibility(VISIBLE);
        mContentTv.setVisibility(GONE);
        mContentEt.requestFocus();
        mContentEt.requestLayout();
    }

    /**
     * 手动设置内容
     *
     * @param content
     */
    public void setContent(String content) {
        mContentTv.setText(content);
        mContentEt.setText(content);
        // Setting content always hides the title tip, even one shown from XML.
        mTitleTipTv.setVisibility(GONE);
    }

    public TextView getContentText() {
        return mContentTv;
    }

    /**
     * 标题提示的Visibility
     *
     * @param isVisibility
     */
    public void setTitleTipVisibility(boolean isVisibility) {
        mTitleTipTv.setVisibility(isVisibility ? VISIBLE : GONE);
    }

    /**
     * 标签的Visibility
     *
     * @param isVisibility
     */
    public void setTagContentVisibility(boolean isVisibility) {
        mTagContentIv.setVisibility(isVisibility ? VISIBLE : GONE);
    }

    /**
     * 设置内容的背景
     *
     * @param resId
     */
    public void setContentBackGroundResource(int resId) {
        mContentTv.setBackgroundResource(resId);
    }

    /**
     * 设置内容的宽高
     *
     * @param width
     * @param height
     */
    public void setContentWidthAndHeight(int width, int height) {
        // Changes the existing params object in place. Values are pixels or the ViewGroup
        // constants MATCH_PARENT and WRAP_CONTENT.
        ViewGroup.LayoutParams layoutParams = mContentTv.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
    }

    public void setContentGravity(int mask) {
        mContentTv.setGravity(mask);
    }

    /**
     * 设置Item名字
     *
     * @param title
     */
    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    /**
     * 获取填写框的文字
     *
     * @return
     */
    public String getContent() {
        // Reads the edit field, not the text view, and trims it, so "  abc " comes back as "abc".
        return mContentEt.getText().toString().trim();
    }

    /**
     * 设置输入文字的样式
     *
     * @param type
     */
    public void setInputType(int type) {
        mContentEt.setInputType(type);
    }

    public void setInputMaxLength(int length) {
        // Replaces any filters already on the field with this single length limit.
        mContentEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }
}
