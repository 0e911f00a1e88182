/*
 * Bottom navigation tab made of a text label, a remotely loadable icon, a mark view and a
 * new-message indicator. initViews inflates the layout and finds the children. The XML
 * constructors then apply the bottom styleable to the text, colour, size and icon dimensions,
 * while the one-argument constructor only inflates. The public setters adjust the same children
 * later, and most of them ignore empty input.
 */
package com.fendevel.qmtt.widget.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;

public class BottomTabView extends RelativeLayout {
    private TextView mBottomTv;
    private NetImageView mBottomIv;
    private ImageView mMarkIv;
    private ImageView mMsgIv;

    public BottomTabView(Context context) {
        super(context);
        initViews();
    }

    public BottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @SuppressLint("NewApi")
    public BottomTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        initViews();

        // 解析自定义的属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.bottom);
        // Attributes are read by index in the bottom styleable: 0 is the text, 1 the colour, 2 the
        // text size, 3 the icon resource, and 4 and 5 the icon width and height.
        String text = a.getString(0);
        int imageId = a.getResourceId(3, 0);

        ColorStateList textColor = a.getColorStateList(1);
        // A colour state list is preferred when present; otherwise a plain colour is used,
        // defaulting to white.
        if (textColor == null) {
            int color = a.getColor(1, getResources().getColor(R.color.white));
            mBottomTv.setTextColor(color);
        } else {
            mBottomTv.setTextColor(textColor);
        }
        // Missing size attributes read as 0, so the text size and the icon width and height become
        // 0.
        float textSize = a.getDimension(2, 0);
        int imageWidth = (int) a.getDimension(4, 0);
        int imageHeight = (int) a.getDimension(5, 0);

        // Every value has already been copied out above, so the array can be recycled before the
        // values are applied.
        a.recycle();
        // 设置属性
        mBottomTv.setText(text);
        mBottomTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mBottomIv.setImageResource(imageId);

        // The icon params are edited in place; because this runs in the constructor, they are in
        // force for the first layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomIv.getLayoutParams();
        params.height = imageHeight;
        params.width = imageWidth;
    }

    /**
     * 设置Image参数
     */
    public void setImageParams(RelativeLayout.LayoutParams params) {
        // Only width and height are copied from params; its margins and rules are ignored.
        if (params != null) {
            RelativeLayout.LayoutParams bottomIvParams =
                    (RelativeLayout.LayoutParams) mBottomIv.getLayoutParams();
            bottomIvParams.height = params.height;
            bottomIvParams.width = params.width;
        }
    }

    /**
     * 设置文字大小
     */
    public void setBottomTextSize(float textSize) {
        // A size of 0 is ignored; sizes are given in pixels.
        if (textSize != 0) {
            mBottomTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * 设置底部图片Url
     */
    public void setBottomImageUrl(String url) {
        // A null or empty url leaves the current icon unchanged.
        if (url != null && url.length() > 0) {
            mBottomIv.setImageURI(url);
        }
    }

    /**
     * 设置底部文字
     */
    public void setBottomText(String str) {
        if (str != null) {
            mBottomTv.setText(str);
        }
    }

    /**
     * 设置底部字体颜色
     */
    public void setBottomTextColor(int color) {
        if (mBottomTv != null) {
            mBottomTv.setTextColor(color);
        }
    }

    /**
     * 获取新消息视图
     */
    public ImageView getMarkView() {
        return mMarkIv;
    }

    /**
     * 设置是否有新消息
     */
    public void hasNewMsg(boolean has) {
        mMsgIv.setVisibility(has ? VISIBLE : GONE);
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        // 将布局添加到当前
        LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_tab,
                this);

        mBottomTv = (TextView) findViewById(R.id.bottom_tab_text);
        mBottomIv = (NetImageView) findViewById(R.id.bottom_tab_image);
        mMarkIv = (ImageView) findViewById(R.id.bottom_tab_new);
        mMsgIv = (ImageView) findViewById(R.id.bottom_tab_msg);
    }
}
