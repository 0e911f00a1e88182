/*
 * An overlay of hint images: a bottom image, an arrow above it and a center tip. Callers choose
 * the three images with setShadowImage and place the arrow left, center or right with
 * setArrowLocation. The screen width is read once at construction and sets the side margins. Only
 * a Context constructor exists, so the view is built in code.
 */
package com.fendevel.qmtt.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fendevel.qmtt.R;

public class MainActivityShadowView extends RelativeLayout {
    /**
     * Accepted values for setArrowLocation.
     */
    public static final int ARROW_LOCATION_LEFT = 1;
    public static final int ARROW_LOCATION_CENTER = 2;
    public static final int ARROW_LOCATION_RIGHT = 3;
    private final Context mContext;
    private int mScreenWidth;
    private ImageView mTipsArrowImage;
    private ImageView mCenterTips;
    private ImageView mBottomImageView;

    public MainActivityShadowView(Context context) {
        super(context);
        mContext = context;

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_main_shadow, this);

        // Read once through Display.getWidth, so a later rotation does not change the margins.
        mScreenWidth = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

        mTipsArrowImage = (ImageView) findViewById(R.id.main_shadow_bottom_arrow);
        mBottomImageView = (ImageView) findViewById(R.id.main_shadow_bottom_image);
        mCenterTips = (ImageView) findViewById(R.id.main_shadow_center_tips);
    }

    /**
     * Each case builds new params, so rules from an earlier location do not carry over. On a 1080
     * px screen the left arrow sits 180 px in from the left. Unknown values leave the arrow where
     * it is.
     */
    public void setArrowLocation(int location) {
        switch (location) {
            case ARROW_LOCATION_LEFT:
                RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                leftParams.setMargins(mScreenWidth / 6, 0, 0, 0);
                leftParams.addRule(RelativeLayout.ABOVE, R.id.main_shadow_bottom_image);
                mTipsArrowImage.setLayoutParams(leftParams);
                break;
            case ARROW_LOCATION_CENTER:
                RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                centerParams.addRule(RelativeLayout.ABOVE, R.id.main_shadow_bottom_image);
                centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mTipsArrowImage.setLayoutParams(centerParams);
                break;
            case ARROW_LOCATION_RIGHT:
                RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                rightParams.addRule(RelativeLayout.ABOVE, R.id.main_shadow_bottom_image);
                rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Mirrors the left case with a margin of one sixth of the width from the right
                // edge.
                rightParams.setMargins(0, 0, mScreenWidth / 6, 0);
                mTipsArrowImage.setLayoutParams(rightParams);
                break;
            default:
                break;
        }
    }

    /**
     * All three arguments are drawable resource ids.
     */
    public void setShadowImage(int bottomId, int arrowId, int centerTipsId) {
        mBottomImageView.setImageResource(bottomId);
        mTipsArrowImage.setImageResource(arrowId);
        mCenterTips.setImageResource(centerTipsId);
        invalidate();
    }
}
