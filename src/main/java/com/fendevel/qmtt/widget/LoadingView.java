/*
 * Full-screen, white, centred placeholder that shows an animated loading icon with a tip, and can
 * switch to a network-unreachable state whose refresh text calls back to a registered OnReload.
 * init inflates the layout and starts the animation, so a freshly built view already shows the
 * loading state. setNetworkUnreachable(true) swaps in the error state, and showLoading switches
 * back and makes the view visible again.
 */
package com.fendevel.qmtt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.widget.custom.AnimView;

public class LoadingView extends LinearLayout implements View.OnClickListener {
    private final Context mContext;
    private final LayoutInflater mInflater;

    private AnimView mLoadingImage;
    private TextView mLoadingTips;
    private TextView mRefreshTv;

    private OnReload onReload;

    /**
     * Callback run when the user taps the refresh text; only the refresh text is wired to onClick.
     */
    public interface OnReload {
        void reload();
    }

    public LoadingView(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    private void init() {
        mInflater.inflate(R.layout.view_loading, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(getResources().getColor(R.color.white));

        mLoadingImage = (AnimView) findViewById(R.id.loading_icon);
        mLoadingTips = (TextView) findViewById(R.id.loading_tips);
        mRefreshTv = (TextView) findViewById(R.id.loading_refresh);

        // Starting the animation here means the view animates as soon as it is constructed, before
        // any call to showLoading.
        mLoadingImage.startDisplayAnimation();
        mRefreshTv.setOnClickListener(this);
    }

    /**
     * 网络不可用
     */
    public void setNetworkUnreachable(boolean unReachable) {
        // Passing false changes nothing; only showLoading leaves the error state.
        if (unReachable) {
            mLoadingImage.setImageResource(R.drawable.ic_loading_network_unreachable);
            mLoadingTips.setText(R.string.loading_network_unreachable_tips);
            mRefreshTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 正在加载
     */
    public void showLoading() {
        setVisibility(VISIBLE);
        mLoadingImage.setImageResource(R.drawable.anim_loading);
        mLoadingTips.setText(R.string.loading_tip_text);
        // Restarts the animation on the loading drawable set just above.
        mLoadingImage.startDisplayAnimation();
        mRefreshTv.setVisibility(View.GONE);
    }

    /**
     * 设置点击listener
     */
    public void setOnReload(OnReload onReload) {
        this.onReload = onReload;
    }

    /**
     * 设置显示位置
     */
    public void setViewGravity(int gravity) {
        setGravity(gravity);
    }

    /**
     * 设置图标顶部距离
     *
     * @param margin 距离
     */
    public void setTopMargin(int margin) {
        ((LayoutParams) mLoadingImage.getLayoutParams()).topMargin = margin;
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, taps on refresh are ignored.
        if (onReload != null) {
            onReload.reload();
        }
    }
}
