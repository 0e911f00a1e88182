/*
 * Drives a startup pager: it builds full-screen image pages and a row of dot indicators for the
 * view and keeps the dots in step with the selected page. It moves on to the main screen 1.5
 * seconds after the last page is reached. It posts itself as a Runnable on a main-looper Handler,
 * and leaving the last page or calling stopRun cancels the pending post. run saves the startup
 * first-login tag as false, starts MainActivity and finishes the current activity.
 */
package com.fendevel.qmtt.core.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.activity.startup.StartupActivity;
import com.fendevel.qmtt.core.view.IStartupView;
import com.fendevel.qmtt.utils.HelpUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class StartupPresenter implements Runnable {
	private Context mContext;
	private IStartupView mView;
	/**
	 * Drawables for the selected and unselected dots.
	 */
	private int mSelectedColor = R.drawable.bg_circle_black;
	private int mUnSelectedColor = R.drawable.bg_circle_white;
	private Handler mHandler;

	public StartupPresenter(Context context, IStartupView view) {
		mContext = context;
		mView = view;
		mHandler = new Handler(Looper.getMainLooper());
	}

	public void onPageSelected(ViewGroup circleContainer, int position, boolean isLast) {
		mView.onMyPageSelected(position);
		for (int i = 0; i < circleContainer.getChildCount(); i++) {
			// Every child of circleContainer is cast to ImageView, and dot i matches page i.
			ImageView v = (ImageView) circleContainer.getChildAt(i);
			if (position == i) {
				v.setImageResource(mSelectedColor);
			} else {
				v.setImageResource(mUnSelectedColor);
			}
		}

		// on the last page, move on to the main screen after a short delay
		if (isLast) {
			// Reaching the last page schedules run after 1500 ms. Selecting any other page cancels
			// that pending run.
			mHandler.postDelayed(this, 1500);
		} else {
			mHandler.removeCallbacks(this);
		}
	}

	public void createPageViews(Context context, int[] resIds) {
		List<ImageView> views = new ArrayList<>();
		for (int id : resIds) {
			ImageView contain = new ImageView(context);
			contain.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			contain.setScaleType(ImageView.ScaleType.FIT_XY);
			contain.setImageResource(id);
			views.add(contain);
		}

		mView.setPageView(views);
	}

	public void addCircleView(Context context, int length) {
		List<ImageView> circleViews = new ArrayList<>();
		for (int i = 0; i < length; i++) {
			ImageView circle = createCircle(context);
			// Only the first dot starts selected, matching page 0.
			if (i == 0) {
				circle.setImageResource(mSelectedColor);
			}
			circleViews.add(circle);
		}
		mView.addCircleView(circleViews);
	}

	private ImageView createCircle(Context context) {
		ImageView image = new ImageView(context);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(6), DensityUtil.dip2px(6));
		params.leftMargin = DensityUtil.dip2px(7);
		params.rightMargin = DensityUtil.dip2px(7);

		image.setImageResource(mUnSelectedColor);
		image.setEnabled(false);
		image.setLayoutParams(params);
		return image;
	}

	@Override
	public void run() {
		// mContext must be a StartupActivity or the cast fails. A null context does nothing.
		if (mContext != null) {
			StartupActivity activity = (StartupActivity) mContext;
			HelpUtils.saveStartupFirstLoginTag(activity, false);
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	public void stopRun() {
		// Cancels a pending run so that MainActivity is not started after the pager has been left.
		mHandler.removeCallbacks(this);
	}
}
