/*
 * Drives a paged startup screen: createPageViews builds one full-screen image per drawable and
 * hands the list to the view, addCircleView builds the matching row of page dots, and
 * onPageSelected repaints those dots on every page change. Selecting the last page posts this
 * object as a Runnable on a main-thread Handler, and 1.5 seconds later run() clears the stored
 * first-login flag and replaces the startup activity with MainActivity. Moving off the last page,
 * or calling stopRun, removes that pending jump.
 */
package com.fendevel.qmtt.core.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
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

/**
 * Presenter : 启动欢迎界面
 */
public class QTStartupPresenter implements Runnable{

    private Context mContext;
    private IStartupView mView;
    /**
     * Bound to the main looper, so run() always executes on the UI thread, where startActivity and
     * finish must be called.
     */
    private Handler mHandler;
    /**
     * Drawable resource IDs: the first marks the current page's dot, the second every other dot.
     */
    private int mSelectedColor = R.drawable.bg_circle_black;
    private int mUnSelectedColor = R.drawable.bg_circle_white;

    public QTStartupPresenter(Context context, IStartupView view) {
        mContext = context;
        mView = view;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 页面滑动之后，更新页码点
     *
     * @param circleList : 父容器
     * @param position :  当前滑动到的页码
     * @param isLast   : 是否最后一页
     */
    public void onPageSelected(ViewGroup circleList, int position, boolean isLast) {
        mView.onMyPageSelected(position);

        // Every child of the container is cast to ImageView, so it must hold only the dots from
        // addCircleView. With 4 dots and position 2, dot 2 gets the selected drawable and dots 0,
        // 1 and 3 the unselected one.
        for (int i = 0; i < circleList.getChildCount(); i++) {
            ImageView img = (ImageView) circleList.getChildAt(i);
            if (position == i) {
                img.setImageResource(mSelectedColor);
            } else {
                img.setImageResource(mUnSelectedColor);
            }
        }

        if (isLast) {
            // The presenter itself is the posted Runnable, which lets removeCallbacks(this) cancel
            // exactly this jump.
            mHandler.postDelayed(this, 1500);
        } else {
            mHandler.removeCallbacks(this);
        }
    }

    /**
     * 设置页面的View
     *
     * @param context : 上下文环境
     * @param resList : 资源ID
     */
    public void createPageViews(Context context, @DrawableRes int[] resList) {
        List<ImageView> imageList = new ArrayList<>();

        for (@DrawableRes int aResList : resList) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(aResList);

            imageList.add(imageView);
        }

        mView.setPageView(imageList);
    }

    /**
     * 添加页码点
     *
     * @param context     : 上下文环境
     * @param pointAccount : 总个数
     */
    public void addCircleView(Context context, int pointAccount) {
        List<ImageView> circleList = new ArrayList<>();

        for (int i = 0; i < pointAccount; i++) {
            ImageView img = createCircle(context);

            // Only the first dot starts selected, matching the first page; the rest keep the
            // unselected drawable set in createCircle.
            if (i == 0) {
                img.setImageResource(mSelectedColor);
            }

            circleList.add(img);
        }

        mView.addCircleView(circleList);
    }

    /**
     * 创建页码点
     */
    private ImageView createCircle(Context context) {
        ImageView img = new ImageView(context);
        // Each dot is 6dp square with 7dp on each side, so neighbouring dot centres sit 20dp apart
        // (6 + 7 + 7).
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(6), DensityUtil.dip2px(6));
        params.leftMargin = DensityUtil.dip2px(7);
        params.rightMargin = DensityUtil.dip2px(7);

        img.setImageResource(mUnSelectedColor);
        img.setEnabled(false);
        img.setLayoutParams(params);

        return img;
    }

    /**
     * Presenter跳转到MainActivity
     */
    @Override
    public void run() {
        if (mContext != null) {
            // The cast requires the presenter to have been built with a StartupActivity; any other
            // Context throws ClassCastException here.
            StartupActivity activity = (StartupActivity) mContext;
            // The flag is written before navigating, so it is stored even though this activity
            // finishes right after.
            HelpUtils.saveStartupFirstLoginTag(activity, false);
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    public void stopRun() {
        mHandler.removeCallbacks(this);
    }
}
