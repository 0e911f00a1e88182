/*
 * Builds a settings-style row with a title on the left and a content value on the right, shown
 * either as a TextView or as an EditText, plus an optional trailing arrow and divider. Attributes
 * from the shared item styleable, read by index, configure the row once at construction;
 * afterwards the public setters adjust text, colours, size and input limits. Both content views
 * hold the same text, but getContent reads only the EditText, so whatever was typed is what
 * callers get back. When the edit attribute is set, a tap on the row swaps the TextView for the
 * focused EditText.
 */
package com.fendevel.qmtt.widget.custom;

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

public class ItemTextView extends RelativeLayout implements View.OnClickListener {

    private TextView mTitleTv;

    private TextView mContentTv;

    /**
     * Editable twin of mContentTv; setContent and initAttrs fill both with the same string.
     */
    private EditText mContentEt;

    private ImageView mMoreIv;

    private View mDividerIv;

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
        if (isInEditMode()) {
            return;
        }
        inflate(context, R.layout.view_item_text, this);
        mTitleTv = (TextView) findViewById(R.id.view_item_title);
        mContentTv = (TextView) findViewById(R.id.view_item_content);
        mContentEt = (EditText) findViewById(R.id.view_item_edit);
        mMoreIv = (ImageView) findViewById(R.id.view_item_more);
        mDividerIv = findViewById(R.id.view_item_divider);
        if (attrs != null) {
            initAttrs(context, attrs);
        }
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.item);
        String title = typedArray.getString(0);
        // Colours and sizes default to 0, which later means "not given" and keeps the layout's
        // values, so a fully transparent colour cannot be set this way.
        int titleColor = typedArray.getColor(3, 0);
        float titleSize = typedArray.getDimensionPixelSize(4, 0);
        int titleDrawableLeft = typedArray.getResourceId(1, 0);
        // Drawable padding defaults to 5dp converted to pixels.
        int titleDrawablePadding = typedArray.getDimensionPixelSize(2, DensityUtil.dip2px(5));
        int titleStyle = typedArray.getInt(13, 0);
        String content = typedArray.getString(9);
        int contentDrawableLeft = typedArray.getResourceId(5, 0);
        int contentDrawableRight = typedArray.getResourceId(6, 0);
        int contentColor = typedArray.getColor(7, 0);
        int contentMarginRight = typedArray.getDimensionPixelSize(11, 0);
        float contentSize = typedArray.getDimensionPixelSize(8, 0);
        int dividerVisibility = typedArray.getInt(12, 0);
        boolean isEdit = typedArray.getBoolean(17, false);
        int moreVisibility = typedArray.getInt(14, 0);
        // Edit visibility defaults to GONE (8), so the EditText replaces the TextView only when
        // the attribute is exactly 0.
        int editVisibility = typedArray.getInt(15, GONE);
        String hint = typedArray.getString(10);
        if (!TextUtils.isEmpty(hint)) {
            mContentEt.setHint(hint);
        }
        // The row listens to its own clicks, which run onClick below and switch the row to
        // editing.
        if (isEdit) {
            setOnClickListener(this);
        }


        mTitleTv.setText(title);
        mTitleTv.setCompoundDrawablePadding(titleDrawablePadding);
        mContentTv.setText(content);
        mContentTv.setCompoundDrawablesWithIntrinsicBounds(contentDrawableLeft, 0, contentDrawableRight, 0);
        mContentEt.setText(content);
        // This cast requires the content TextView to sit inside a LinearLayout; the margin is set
        // before the first layout pass, so it takes effect without requestLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentTv.getLayoutParams();
        params.rightMargin = contentMarginRight;

        // 设置标题字体类型
        switch (titleStyle) {
            // Title style uses 4 for bold and 8 for italic, unlike the 1 and 2 used for content in
            // ItemMineView; other values keep the default face.
            case 4:
                mTitleTv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                break;
            case 8:
                mTitleTv.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
                break;
        }

        // 设置最右侧更多图标是否显示
        switch (moreVisibility) {
            // Only the three visibility constants change the arrow; any other value leaves it as
            // laid out.
            case 0:
                mMoreIv.setVisibility(View.VISIBLE);
                break;
            case 4:
                mMoreIv.setVisibility(View.INVISIBLE);
                break;
            case 8:
                mMoreIv.setVisibility(View.GONE);
                break;
        }

        // 设置分隔线是否显示
        if (dividerVisibility == 0) {
            mDividerIv.setVisibility(View.VISIBLE);
        } else if (dividerVisibility == 4) {
            mDividerIv.setVisibility(View.INVISIBLE);
        } else {
            mDividerIv.setVisibility(View.GONE);
        }

        if (editVisibility == 0) {
            mContentEt.setVisibility(VISIBLE);
            mContentTv.setVisibility(GONE);
        }

        if (contentColor != 0) {
            mContentTv.setTextColor(contentColor);
            mContentEt.setTextColor(contentColor);
        }

        if (titleColor != 0) {
            mTitleTv.setTextColor(titleColor);
        }
        if (titleSize != 0) {
            // getDimensionPixelSize already returns pixels, so sizes are applied in
            // COMPLEX_UNIT_PX to avoid scaling them a second time.
            mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        if (contentSize != 0) {
            mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
            mContentEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        }
        mTitleTv.setCompoundDrawablesWithIntrinsicBounds(titleDrawableLeft, 0, 0, 0);

        typedArray.recycle();
    }

    public void setTitleTextColor(int color) {
        mTitleTv.setTextColor(color);
    }

    public void setContentTextColor(int color) {
        // Only the TextView colour changes; the EditText keeps the colour applied from attributes.
        mContentTv.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        // Swaps the display for the editor and focuses it; requestLayout lets the row remeasure
        // after the visibility change.
        mContentEt.setVisibility(VISIBLE);
        mContentTv.setVisibility(GONE);
        mContentEt.requestFocus();
        mContentEt.requestLayout();
    }

    public void setContent(String content) {
        mContentTv.setText(content);
        mContentEt.setText(content);
    }

    public void setContentBackGroundResource(int resId) {
        mContentTv.setBackgroundResource(resId);
    }

    public void setContentWidthAndHeight(int width,int height){
        // Changes the existing params in place, so the new size shows on the TextView's next
        // layout pass.
        ViewGroup.LayoutParams params = mContentTv.getLayoutParams();
        params.width = width;
        params.height = height;
    }

    public void setContentGravity(int gravity){
        mContentTv.setGravity(gravity);
    }


    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public String getContent() {
        // Reads the EditText even while it is hidden, with surrounding whitespace trimmed;
        // setContent and the initial attribute keep it in step with the TextView.
        return mContentEt.getText().toString().trim();
    }

    public void setInputType(int type) {
        mContentEt.setInputType(type);
    }

    public void setInputMaxLength(int count) {
        // Replaces any filters already on the EditText with this single length limit.
        mContentEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
    }
}
