/*
 * Shows a row with a title, an image and a trailing more icon. The title, the image resource and
 * the more icon's visibility come from the item styleable attributes at construction; nothing is
 * read when no attribute set is given. setImageUrl later replaces the image from a URL string or a
 * Uri.
 */
package com.fendevel.qmtt.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;

public class QTItemImageView extends RelativeLayout {

    private TextView mTitleTv;

    private SimpleDraweeView mImgIv;

    private ImageView mMoreIv;

    public QTItemImageView(Context context) {
        this(context, null);
    }

    public QTItemImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QTItemImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // In the layout editor preview nothing is inflated and no attributes are read.
        if (isInEditMode()) {
            return;
        }
        View.inflate(context, R.layout.view_item_img, this);
        mTitleTv = (TextView) findViewById(R.id.view_item_title);
        mImgIv = (SimpleDraweeView) findViewById(R.id.view_item_img);
        mMoreIv = (ImageView) findViewById(R.id.view_item_more);

        if (attrs != null) {
            initAttrs(context, attrs);
        }
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.item);

        // Index 0 gives the title, 13 the image resource (0 when unset) and 12 the more icon's
        // visibility.
        String title = ta.getString(0);
        int resId = ta.getResourceId(13, 0);
        int visibility = ta.getInt(12, 0);

        mTitleTv.setText(title);
        mImgIv.setImageResource(resId);

        // The values follow the View visibility constants: 0 is VISIBLE and 4 is INVISIBLE, and
        // anything else, including 8, becomes GONE. An unset value reads as 0, so the icon is
        // shown.
        if (visibility == 0) {
            mMoreIv.setVisibility(VISIBLE);
        } else if (visibility == 4) {
            mMoreIv.setVisibility(INVISIBLE);
        } else {
            mMoreIv.setVisibility(GONE);
        }

        // recycle comes after the last read; ta must not be used after it.
        ta.recycle();
    }

    public void setImageUrl(String url) {
        mImgIv.setImageURI(url);
    }

    public void setImageUrl(Uri uri) {
        mImgIv.setImageURI(uri);
    }
}
