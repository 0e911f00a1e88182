package com.obberio.refreshview.refreash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Header or footer shown while pulling: a label that follows the state (pull, release,
 * refreshing), an optional last-updated line, an optional image and a spinner while refreshing.
 * Its visible height is set by the pulling view.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final LinearLayout mInner;
    private final TextView mLabel;
    private final TextView mSubLabel;
    private final ImageView mImage;
    private final ProgressBar mProgress;
    private CharSequence mPullLabel = "下拉刷新";
    private CharSequence mReleaseLabel = "松开刷新";
    private CharSequence mRefreshingLabel = "正在加载…";

    public LoadingLayout(Context context, boolean footer) {
        super(context);
        if (footer) {
            mPullLabel = "上拉加载更多";
        }
        mInner = new LinearLayout(context);
        mInner.setOrientation(LinearLayout.HORIZONTAL);
        mInner.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mInner.setPadding(pad, pad, pad, pad);
        mImage = new ImageView(context);
        mImage.setVisibility(View.GONE);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(View.GONE);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mLabel = new TextView(context);
        mLabel.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        mLabel.setText(mPullLabel);
        mSubLabel = new TextView(context);
        mSubLabel.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        mSubLabel.setTextSize(11);
        mSubLabel.setVisibility(View.GONE);
        texts.addView(mLabel);
        texts.addView(mSubLabel);
        mInner.addView(mImage);
        mInner.addView(mProgress);
        mInner.addView(texts);
        addView(mInner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, footer ? Gravity.TOP : Gravity.BOTTOM));
    }

    /** full height of the content, the distance to pull for a refresh */
    public int getContentSize() {
        if (mInner.getMeasuredHeight() == 0) {
            mInner.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return mInner.getMeasuredHeight();
    }

    public void pullToRefresh() {
        mProgress.setVisibility(View.GONE);
        mLabel.setText(mPullLabel);
    }

    public void releaseToRefresh() {
        mLabel.setText(mReleaseLabel);
    }

    public void refreshing() {
        mProgress.setVisibility(View.VISIBLE);
        mLabel.setText(mRefreshingLabel);
    }

    public void reset() {
        mProgress.setVisibility(View.GONE);
        mLabel.setText(mPullLabel);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
        mLabel.setText(pullLabel);
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        mLabel.setTypeface(tf);
        mSubLabel.setTypeface(tf);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubLabel.setText(label);
        mSubLabel.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        mImage.setImageDrawable(drawable);
        mImage.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }
}
