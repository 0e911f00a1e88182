/*
 * Shows a titled row whose content is displayed as text and, when the row is clickable, can be
 * edited in place. Construction inflates a title, a content TextView, a content EditText, a more
 * icon and a divider, then styles them from the item styleable attributes. A click swaps the
 * TextView for the EditText and focuses it. setContent writes both views so they agree, while
 * getContent reads only the EditText.
 */
package com.fendevel.qmtt.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;

import org.xutils.common.util.DensityUtil;

public class QTItemTextView extends RelativeLayout implements View.OnClickListener {

    private TextView mTitleTv, mContentTv;

    private EditText mContentEt;

    private ImageView mMoreIv;

    private ImageView mDividerIv;

    public QTItemTextView(Context context) {
        this(context, null);
    }

    public QTItemTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QTItemTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

        View.inflate(context, R.layout.view_item_text, this);
        mTitleTv = (TextView) findViewById(R.id.view_item_title);
        mContentTv = (TextView) findViewById(R.id.view_item_content);
        mContentEt = (EditText) findViewById(R.id.view_item_edit);
        mMoreIv = (ImageView) findViewById(R.id.view_item_more);
        mDividerIv = (ImageView) findViewById(R.id.view_item_divider);

        if (attrs != null) {
            initAttrs(context, attrs);
        }
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Title settings use indices 0 to 4, content settings 5 to 10, the divider and more-icon
        // visibility 11 and 12, and the click-to-edit flag 14.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.item);

        String title = ta.getString(0);
        int tColor = ta.getColor(3, 0);
        float tSize = ta.getDimensionPixelSize(4, 0);
        int tLeft = ta.getResourceId(1, 0);
        // Unset padding defaults to 5 dp and the unset content margin to 15 dp, each converted to
        // pixels by DensityUtil.
        int tPadding = ta.getDimensionPixelSize(2, DensityUtil.dip2px(5));

        String content = ta.getString(9);
        int cLeft = ta.getResourceId(5, 0);
        int cRight = ta.getResourceId(6, 0);
        int cColor = ta.getColor(7, 0);
        int cMargin = ta.getDimensionPixelSize(10, DensityUtil.dip2px(15));
        float cSize = ta.getDimensionPixelSize(8, 0);

        int dividerVisibility = ta.getInt(11, 0);

        boolean focusable = ta.getBoolean(14, false);

        int moreVisibility = ta.getInt(12, 0);

        // Only when this flag is true does a tap switch the row into edit mode.
        if (focusable) {
            setOnClickListener(this);
        }

        mTitleTv.setText(title);
        mTitleTv.setCompoundDrawablePadding(tPadding);
        mContentTv.setText(content);
        mContentTv.setCompoundDrawablesWithIntrinsicBounds(cLeft, 0, cRight, 0);
        // The EditText gets the same text, so getContent returns it even if the row is never
        // edited.
        mContentEt.setText(content);
        MarginLayoutParams lp = (MarginLayoutParams) mContentTv.getLayoutParams();
        lp.rightMargin = cMargin;

        // 0 maps to VISIBLE, 4 to INVISIBLE and anything else to GONE, as for the divider below;
        // unset reads as 0.
        if (moreVisibility == 0) {
            mMoreIv.setVisibility(VISIBLE);
        } else if (moreVisibility == 4) {
            mMoreIv.setVisibility(INVISIBLE);
        } else {
            mMoreIv.setVisibility(GONE);
        }

        if (dividerVisibility == 0) {
            mDividerIv.setVisibility(VISIBLE);
        } else if (dividerVisibility == 4) {
            mDividerIv.setVisibility(INVISIBLE);
        } else {
            mDividerIv.setVisibility(GONE);
        }

        // 0 stands for "not set" for colors and sizes, so in that case the layout's own value is
        // kept.
        if (cColor != 0) {
            mContentTv.setTextColor(cColor);
        }

        if (tColor != 0) {
            mTitleTv.setTextColor(tColor);
        }

        if (tSize != 0) {
            mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tSize);
        }

        if (cSize != 0) {
            mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, cSize);
        }

        mTitleTv.setCompoundDrawablesWithIntrinsicBounds(tLeft, 0, 0, 0);

        ta.recycle();
    }

    @Override
    public void onClick(View v) {
        // Showing the EditText and hiding the TextView puts the row into edit mode; requestFocus
        // moves input to the field.
        mContentEt.setVisibility(VISIBLE);
        mContentTv.setVisibility(GONE);
        mContentEt.requestFocus();
        mContentEt.requestLayout();
    }

    public void setContent(String content) {
        mContentTv.setText(content);
        mContentEt.setText(content);
    }

    public String getContent() {
        // Leading and trailing whitespace is removed from the returned text.
        return mContentEt.getText().toString().trim();
    }
}
