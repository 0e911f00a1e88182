/*
 * Builds one bottom navigation tab from an inflated layout holding a label, an icon, a mark image
 * and a message dot. The two XML constructors read the styleable attributes once to set the
 * label's text, color and size and the icon's resource and size. The single-argument constructor
 * only inflates, so the layout's defaults stay in place. After that, the setters change the label
 * and icon, hasNewMsg toggles the dot, and getMarkView hands the mark image to the caller.
 */
package com.fendevel.qmtt.widget.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;

public class QTBottomTabView extends RelativeLayout {

    private TextView mBottomTv;

    private SimpleDraweeView mBottomIv;

    private ImageView mMarkIv, mMsgIv;

    public QTBottomTabView(Context context) {
        super(context);
        initViews();
    }

    public QTBottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @SuppressLint("NewApi")
    public QTBottomTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        initViews();

        // Index 0 supplies the label text, 1 its color, 2 its size, 3 the icon resource, and 4 and
        // 5 the icon's width and height.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.bottom);
        String textString = ta.getString(0);
        int iv = ta.getResourceId(3, 0);

        ColorStateList csl = ta.getColorStateList(1);
        // getColorStateList returns null when the attribute is not set; getColor then falls back
        // to the white color resource.
        if (csl == null) {
            int color = ta.getColor(1, getResources().getColor(R.color.white));
            mBottomTv.setTextColor(color);
        } else {
            mBottomTv.setTextColor(csl);
        }
        float size = ta.getDimension(2, 0);
        // Missing width or height attributes become 0 px and are written straight into the icon's
        // layout params.
        int width = (int) ta.getDimension(4, 0);
        int height = (int) ta.getDimension(5, 0);
        ta.recycle();

        mBottomTv.setText(textString);
        // getDimension already returns pixels, so the size is applied in px units; sp would scale
        // it a second time.
        mBottomTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mBottomIv.setImageResource(iv);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomIv.getLayoutParams();
        params.height = height;
        params.width = width;
    }

    /**
     * 设置底部图片的LayoutParams，用于动态修改底部导航栏图片的尺寸
     *
     * @param params
     */
    public void setImageParams(RelativeLayout.LayoutParams params) {
        if (params != null) {
            // Only width and height are copied into the icon's existing params object; the
            // caller's margins and rules are not used.
            LayoutParams localLp = (RelativeLayout.LayoutParams) mBottomIv.getLayoutParams();
            localLp.height = params.height;
            localLp.width = params.width;
        }
    }

    public void setBottomTextSize(float size) {
        // A size of 0 means "leave unchanged".
        if (size != 0) {
            mBottomTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setBottomImageUrl(String url) {
        if (url != null && url.length() > 0) {
            mBottomIv.setImageURI(url);
        }
    }

    public void setBottomText(String text) {
        if (text != null) {
            mBottomTv.setText(text);
        }
    }

    public void setBottomTextColor(int color) {
        if (mBottomTv != null) {
            mBottomTv.setTextColor(color);
        }
    }

    public ImageView getMarkView() {
        return mMarkIv;
    }

    public void hasNewMsg(boolean has) {
        if (has) {
            mMsgIv.setVisibility(View.VISIBLE);
        } else {
            mMsgIv.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        //将布局文件实例化成View并添加到当前ViewGroup中
        LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_tab, this);
        mBottomTv = (TextView) findViewById(R.id.bottom_tab_text);
        mBottomIv = (SimpleDraweeView) findViewById(R.id.bottom_tab_image);
        mMarkIv = (ImageView) findViewById(R.id.bottom_tab_new);
        mMsgIv = (ImageView) findViewById(R.id.bottom_tab_msg);
    }
}
