/*
 * A full-screen, centered loading screen made of an animated icon and a tip line, both inflated
 * from a layout. The animation starts during construction. setNetworkUnreachable swaps in an
 * offline image and message.
 */
package com.fendevel.qmtt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;

public class LoadingView extends LinearLayout {
    private final Context mContext;
    private final LayoutInflater mInflater;
    private QMTTAnimView mLoadingImage;
    private TextView mLoadingTips;

    public LoadingView(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    /**
     * Inflation has to come first, because the icon and tips are looked up in the inflated
     * children. startDisplayAnimation only acts when the icon's drawable is an AnimationDrawable.
     */
    private void init() {
        mInflater.inflate(R.layout.view_loading, this);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // The view sets its own match-parent params here, so it fills its parent even when created
        // in code.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(getResources().getColor(R.color.head_bg_color));

        mLoadingImage = (QMTTAnimView) findViewById(R.id.loading_icon);
        mLoadingTips = (TextView) findViewById(R.id.loading_tips);

        mLoadingImage.startDisplayAnimation();
    }

    public void setNetworkUnreachable(boolean unReachable) {
        // Passing false does nothing; the loading image and text are not restored.
        if (unReachable) {
            mLoadingImage.setImageResource(R.drawable.icon_loading_network_unreachable);
            mLoadingTips.setText(R.string.loading_network_unreachable_tips);
        }
    }
}
