/*
 * A row view that inflates a fixed layout holding an icon, a title, a description and a divider.
 * It fills them once, at construction, from XML attributes of the shared item styleable. Every
 * constructor chains into the three-argument one, so initView runs once per instance. After that,
 * only the description can be changed, through the two setDesc overloads.
 */
package com.fendevel.qmtt.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;

/**
 * Desc: 个人中心Item
 */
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
        // In the layout editor preview nothing is inflated and every view field stays null, so
        // attributes are only applied on a real device.
        if (!isInEditMode()) {
            inflate(context, R.layout.view_item_mine, this);
            mImgIv = (ImageView) findViewById(R.id.view_item_img_iv);
            mTitleTv = (TextView) findViewById(R.id.view_item_title_tv);
            mContentTv = (TextView) findViewById(R.id.view_item_desc_tv);
            mDivider= findViewById(R.id.view_item_divider);
            if (attrs != null) {
                initAttrs(context, attrs);
            }
        }
    }

    private void initAttrs(Context context, AttributeSet attrs) {


        // The TypedArray is recycled only at the end of this method, after every value has been
        // read and applied.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.item);
        // String索引0，Resource索引2
        String title = a.getString(0);
        int titleDrawableLeft = a.getResourceId(2, 0);
        // Content
        String content = a.getString(10);
        int contentColor = a.getColor(8
                , getResources().getColor(R.color.black_999999));
        // contentStyle 1 makes the description bold and 2 makes it italic; any other value,
        // including the default 0, keeps the layout's typeface.
        int contentStyle = a.getInt(19, 0);
        //分割线
        int visibility = a.getInt(13, 0);





        mImgIv.setImageResource(titleDrawableLeft);
        mTitleTv.setText(title);
        mContentTv.setTextColor(contentColor);
        mContentTv.setText(content);

        switch (contentStyle) {
            case 1:
                mContentTv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                break;
            case 2:
                mContentTv.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
                break;
        }
        // The values 0, 4 and 8 match View.VISIBLE, INVISIBLE and GONE. With no attribute the
        // divider is shown, and any other number leaves the layout's own visibility.
        switch (visibility) {
            case 0:
                mDivider.setVisibility(VISIBLE);
                break;
            case 4:
                mDivider.setVisibility(INVISIBLE);
                break;
            case 8:
                mDivider.setVisibility(GONE);
                break;
        }
        a.recycle();
    }

    /**
     * 设置描述
     * @param desc  描述
     */
    public void setDesc(String desc){
        // Relies on the views having been inflated, which happens only outside edit mode.
        mContentTv.setText(desc);
    }

    /**
     * 设置可变文字描述
     * @param desc  可变文字描述
     */
    public void setDesc(SpannableString desc){
        // A SpannableString keeps its spans, so parts of the description can carry their own color
        // or style.
        mContentTv.setText(desc);
    }

}
