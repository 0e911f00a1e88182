/*
 * Runs a full-screen splash ad inside an Activity through the container lifecycle callbacks.
 * onCreate sets up the window and layout, schedules an automatic finish after the display time,
 * optionally runs a one-second countdown on a skip label, then loadView shows the first ad image
 * beneath the button row. finish cancels both timers and reports hide, onResume reports show, and
 * onDestroy drops references. Display time, countdown and skip settings come from the first ad
 * info once the controller is loaded, defaulting to 5 seconds, false and false.
 */
package com.dorlavan.adsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavan.adsdk.adentity.PlatformAdInfo;
import com.dorlavan.adsdk.adimpl.AdController;
import com.dorlavan.adsdk.uikit.IAdContainer;
import com.dorlavan.adsdk.util.ViewUtil;

import java.util.ArrayList;

public class SplashContainer extends IAdContainer.SimpleAdContainer {
	private Activity mActivity;
	private AdController mAdController;

	private RelativeLayout mRlRoot;
	private RelativeLayout mButtonContainer;
	/**
	 * Whole seconds elapsed in the countdown; the label shows showSecond() minus this value.
	 */
	private int mShowSecond = 0;
	/**
	 * Separate handlers for countdown and auto-close, so finish can clear both queues.
	 */
	private Handler mHandlerSkip = new Handler();
	private Handler mHandler = new Handler();
	private TextView mbtnSkip;

	public SplashContainer(AdController adController) {
		mAdController = adController;
	}

	/**
	 * Builds an image view per ad info, skipping any that come back null, each click reporting its
	 * ad to the controller; only the first built view is shown. Needs initView to have created
	 * mRlRoot.
	 */
	public void loadView() {
		ArrayList<PlatformAdInfo> adInfos = mAdController.mAdInfos;

		ArrayList<View> allViews = new ArrayList<View>();
		for (final PlatformAdInfo adInfo : adInfos) {
			View imgv = ViewUtil.createImgView(adInfo.getAdImgPath(),mAdController.mActivity, this);
			if (imgv != null) {
				imgv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAdController.onAdClick(adInfo, true);
					}
				});
				ViewUtil.setScaleType(imgv, ImageView.ScaleType.FIT_XY);
				allViews.add(imgv);
			}
		}

		// Also detaches the button container added in initView; it could not be added again while
		// still attached, and re-adding it after the image keeps it on top.
		mRlRoot.removeAllViews();

		if (allViews.size() >= 1) {
			mRlRoot.addView(allViews.get(0), ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		}

		if (mButtonContainer != null) {
			mRlRoot.addView(mButtonContainer);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState, Activity activity) {
		super.onCreate(savedInstanceState, activity);

		mActivity = activity;

		initView();

		// 非互动,定时跳转
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mActivity != null) {
					mActivity.finish();
				}
			}
		}, showSecond() * 1000); // 停留指定秒数后自动finish

		if (getShouldDiscount()) {
			// 倒计时显示
			mbtnSkip.setText(showSecond() - mShowSecond + " 秒 跳过");
			mHandlerSkip.postDelayed(new Runnable() {
				@Override
				public void run() {
					mShowSecond ++;
					if (mShowSecond >= showSecond()) {
						if (mActivity != null) {
							mActivity.finish();
						}
					} else {
						mbtnSkip.setText(showSecond() - mShowSecond+ " 秒 跳过");
						// Reposts the same Runnable, ticking once per second until the end.
						mHandlerSkip.postDelayed(this, 1000);
					}
				}
			}, 1000);
		}
		loadView();
	}

	@Override
	public void finish() {
		// Cancels pending ticks and the auto-close so no queued runnable calls finish again, then
		// reports ADVIEW_HIDE for all ad infos before the base finish.
		mHandlerSkip.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
		mAdController.invokeAdEventIds(mAdController.mAdInfos, AdController.AdLoadListener.ADVIEW_HIDE);
		super.finish();
	}

	@Override
    public void onDestroy() {
            // Drops references; no method that reads mAdController, the handlers or the views may
            // run after this.
            mAdController = null;
            mActivity = null;
            mRlRoot = null;
            mButtonContainer = null;
            mHandlerSkip = null;
            mHandler = null;
            mbtnSkip = null;

            super.onDestroy();
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Reported on every resume, so ADVIEW_SHOW can fire more than once while the splash is up.
		mAdController.invokeAdEventIds(mAdController.mAdInfos, AdController.AdLoadListener.ADVIEW_SHOW);
	}

	/**
	 * Returns false when the first ad enables skipping and true otherwise, including when nothing
	 * is loaded.
	 */
	@Override
    public boolean onBackPressed() {
            // 允许back键
            return !enableIgnore();
    }

	private void initView() {
		// Must come before setContentView below, as Android requires for requestWindowFeature.
		mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mActivity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, // 全屏显示
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 总布局
		Activity context = mActivity;// 上下文
		mRlRoot = new RelativeLayout(context);
		mRlRoot.setLayoutParams(new ViewGroup.LayoutParams(// 宽高
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mRlRoot.setBackgroundColor(Color.WHITE); // 白色背景
		mActivity.setContentView(mRlRoot);

		// 按钮容器
		mButtonContainer = new RelativeLayout(context);
		// Button row spans the width, 30 dp high with 10 dp margins; with no alignment rules it
		// sits at the root's top.
		RelativeLayout.LayoutParams subLParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				dp2px(context, 30));
		subLParam.setMargins(dp2px(context, 10), dp2px(context, 10),
				dp2px(context, 10), dp2px(context, 10));
		mButtonContainer.setLayoutParams(subLParam);
		mButtonContainer.setBackgroundColor(Color.TRANSPARENT);
		mRlRoot.addView(mButtonContainer);

		// 跳过按钮,点击退出
		if (getShouldDiscount()) {
			// Countdown label, 80 dp wide at the right edge over a translucent dark rounded
			// background; tapping it finishes the activity.
			mbtnSkip = new TextView(context);
			RelativeLayout.LayoutParams skipBtn = new RelativeLayout.LayoutParams(
					dp2px(context, 80), ViewGroup.LayoutParams.MATCH_PARENT);
			skipBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mbtnSkip.setLayoutParams(skipBtn);
			mbtnSkip.setGravity(Gravity.CENTER);
			mbtnSkip.setTextSize(13);
			mbtnSkip.setTextColor(Color.WHITE);

			GradientDrawable btnParam = new GradientDrawable();
			btnParam.setCornerRadius(dp2px(context, 3));
			btnParam.setColor(Color.parseColor("#7f000000"));
			mbtnSkip.setBackgroundDrawable(btnParam);

			mButtonContainer.addView(mbtnSkip);
			mbtnSkip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
		}

		// 跳过按钮,点击退出
		if (enableIgnore()) {
			// Outlined skip button, 50 dp wide and right-aligned; when both flags are set it
			// shares the right edge with the countdown label.
			Button skipBtn = new Button(context);
			RelativeLayout.LayoutParams btnParam = new RelativeLayout.LayoutParams(
					dp2px(context, 50), ViewGroup.LayoutParams.MATCH_PARENT);
			btnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			skipBtn.setLayoutParams(btnParam);
			skipBtn.setText("跳过");
			skipBtn.setTextColor(Color.BLACK);
			skipBtn.setTextSize(13);
			skipBtn.setPadding(1, 1, 1, 1);

			GradientDrawable btnDrawable = new GradientDrawable();
			btnDrawable.setStroke(dp2px(context, 1), Color.BLACK);
			btnDrawable.setCornerRadius(dp2px(context, 3));
			btnDrawable.setColor(Color.TRANSPARENT);
			skipBtn.setBackgroundDrawable(btnDrawable);

			skipBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mButtonContainer.addView(skipBtn);
		}

	}

	private int showSecond() {
		// Defaults to 5 until the controller is loaded, then takes the first ad's refresh seconds
		// narrowed by an int cast; read afresh on each call.
		int i = 5;
		if (mAdController.isLoaded()) {
			PlatformAdInfo adInfo = mAdController.mAdInfos.get(0);
			i = (int) adInfo.getAdRefreshSeconds();
		}
		return i;
	}

	private boolean getShouldDiscount() {
		// Countdown flag of the first ad, false until the controller is loaded.
		boolean res = false;
		if (mAdController.isLoaded()) {
			PlatformAdInfo adInfo = mAdController.mAdInfos.get(0);
			res = adInfo.getShouldDiscount();
		}
		return res;
	}

	private boolean enableIgnore() {
		// Skip flag of the first ad, false until the controller is loaded.
		boolean res = false;
		if (mAdController.isLoaded()) {
			PlatformAdInfo adInfo = mAdController.mAdInfos.get(0);
			res = adInfo.getEnableIgnore();
		}
		return res;
	}

	private int dp2px(Context context, int dp) {
		// The int cast truncates rather than rounds, unlike the banner's size helpers.
		return (int) ViewUtil.dp2px(dp, context);
	}
}
