/*
 * A bottom tab item made of a label, an image set from a resource or a URL, a new-item mark and a
 * ring overlay. Every constructor inflates the tab layout and looks up the four child views. The
 * attribute constructors also apply the label text, colour and size, the image, and the image size
 * from the bottom styleable. Later setters change those children, and most of them ignore null,
 * empty or zero input. Both size paths give the image and the ring the same width and height.
 */
package com.fendevel.qmtt.view;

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

    private TextView mBottomText;
    private QMTTImageView mBottomImage;
    private ImageView mMarkView;
    private ImageView mBottomImageRing;

    public BottomTabView(Context context) {
        super(context);
        // Built from code, this tab gets only the inflated children, and no attribute values such
        // as text size or image size are applied.
        initViews();
    }

    public BottomTabView(Context context,AttributeSet attrs){
        super(context, attrs);
        init(context,attrs);

    }

    @SuppressLint("NewApi")
    public BottomTabView(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    /**
     * Reads the bottom styleable by index: 0 text, 1 colour, 2 text size, 3 image resource, 4
     * width, 5 height. This must run after initViews because it writes to the looked-up children.
     */
    private void init(Context context,AttributeSet attrs){
        initViews();
        TypedArray images = context.obtainStyledAttributes(attrs, R.styleable.bottom);
        String bottom_text = images.getString(0);
        int bottom_images = images.getResourceId(3, 0);
        ColorStateList colorStateList = images.getColorStateList(1);
        // When attribute 1 is absent, getColorStateList returns null and the fallback colour is
        // white.
        if(colorStateList == null){
            int bottom_color = images.getColor(1, getResources().getColor(R.color.white));
            mBottomText.setTextColor(bottom_color);
        }else{
            mBottomText.setTextColor(colorStateList);
        }
        // Dimensions are read in pixels with a default of 0, so an absent width or height gives
        // the image and ring a zero size.
        float bottom_size = images.getDimension(2, 0);
        int image_width = (int)images.getDimension(4, 0);
        int image_height = (int)images.getDimension(5, 0);
        images.recycle();

        mBottomText.setText(bottom_text);
        mBottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottom_size);
        mBottomImage.setImageResource(bottom_images);

        // The existing layout params objects are changed in place, and the ring gets the same size
        // as the image.
        RelativeLayout.LayoutParams bottom_image_params = (LayoutParams) mBottomImage.getLayoutParams();
        bottom_image_params.height = image_height;
        bottom_image_params.width = image_width;

        RelativeLayout.LayoutParams bottom_image_ring_params = (LayoutParams) mBottomImageRing.getLayoutParams();
        bottom_image_ring_params.height = image_height;
        bottom_image_ring_params.width = image_width;

    }

    /**
     * Copies only the width and height from the given params onto both the image and its ring.
     * Margins and rules are left as they are, and null is ignored.
     */
    public void setImageParams(android.view.ViewGroup.LayoutParams layoutParams){
        if(layoutParams != null){
            LayoutParams layout_image = (LayoutParams) mBottomImage.getLayoutParams();
            layout_image.height = layoutParams.height;
            layout_image.width = layoutParams.width;

            LayoutParams layout_image_ring = (LayoutParams) mBottomImageRing.getLayoutParams();
            layout_image_ring.height = layoutParams.height;
            layout_image_ring.width = layoutParams.width;
        }
    }

    /**
     * The size is in pixels, as in init, and 0 is ignored rather than applied.
     */
    public void setBottomTextSize(float textSize){
        if(textSize != 0){
            mBottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * A null or empty URL is ignored, so the previous image stays.
     */
    public void setBottomImageUrl(String url) {
        if(url != null && url.length() > 0){
            mBottomImage.setImageUrl(url);
        }
    }

    public void setBottomImageUrl(String url,int resId){
        if(url != null && url.length() > 0){
            mBottomImage.setImageUrl(url,resId);
        }
    }

    public void setBottomImageResource(int resId){
        if(resId > 0){
            mBottomImage.setImageResource(resId);
        }
    }

    public void setBottomText(String str){
        if(str != null){
            mBottomText.setText(str);
        }
    }

    public void setBottomTextColor(int color){
        if(mBottomText != null){
            mBottomText.setTextColor(color);
        }
    }

    public String getBottomText(){
        if(mBottomText != null){
            return mBottomText.getText().toString();
        }
        return null;
    }

    public TextView getBottomTextView() {
        return mBottomText;
    }

    public QMTTImageView getBottomImageView() {
        return mBottomImage;
    }

    public ImageView getMarkView() {
        return mMarkView;
    }

    public void setBottomImageRing(int bottomImageRing) {
        mBottomImageRing.setImageResource(bottomImageRing);
        mBottomImageRing.setVisibility(VISIBLE);
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_tab, this);
        mBottomText = (TextView) findViewById(R.id.bottom_tab_text);
        mBottomImage = (QMTTImageView) findViewById(R.id.bottom_tab_image);
        mMarkView = (ImageView) findViewById(R.id.bottom_tab_new);
        mBottomImageRing = (ImageView) findViewById(R.id.bottom_tab_ring);
    }
}
