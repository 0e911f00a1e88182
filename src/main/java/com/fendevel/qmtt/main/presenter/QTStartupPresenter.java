/*
 * Drives the startup guide pages. It builds the page images and the indicator dots for the
 * QTStartupView and highlights the dot for the selected page. When the last page is shown, it
 * opens the main screen after a delay. The delay is a 1.5 second post of this object itself, as a
 * Runnable, on a main-thread Handler; leaving the last page or calling stopRun cancels it. The
 * context passed in must be a QTStartupActivity, because run casts it to that type.
 */
package com.fendevel.qmtt.main.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.main.activity.home.QTMainActivity;
import com.fendevel.qmtt.main.activity.startup.QTStartupActivity;
import com.fendevel.qmtt.main.view.QTStartupView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 由{@link com.fendevel.qmtt.main.activity.startup.QTStartupActivity}使用的presenter，负责处理用户交互，刷新ui
 */
public class QTStartupPresenter implements Runnable {
    /**
     * 引导页view接口
     */
    private QTStartupView mView;
    /**
     * 指示圆点选中图片
     */
    private int mSelectedColor = R.drawable.bg_circle_black;
    /**
     * 指示圆点未选中图片
     */
    private int mUnSelectedColor = R.drawable.bg_chat_white;
    /**
     * handler对象
     */
    private Handler mHandler;
    /**
     * context
     */
    private Context mContext;

    public QTStartupPresenter(Context context, QTStartupView view) {
        mContext = context;
        mView = view;
        // Bound to the main looper so run, which starts and finishes activities, executes on the
        // UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 滚动监听方法
     *
     * @param dotView      指示圆点的父布局
     * @param position     当前页面位置
     * @param isLastCircle 是否是最后一页，是则1.5秒后进入主页
     */
    public void onPageSelected(ViewGroup dotView, int position, boolean isLastCircle) {
        mView.onMyPageSelected(position);
        // Dot index i stands for page index i, so the dot container must hold one dot per page, in
        // page order.
        for (int i = 0; i < dotView.getChildCount(); i++) {
            ImageView img = (ImageView) dotView.getChildAt(i);
            if (position == i) {
                img.setImageResource(mSelectedColor);
            } else {
                img.setImageResource(mUnSelectedColor);
            }
        }
        if (isLastCircle) {
            // Posting this object itself lets removeCallbacks and stopRun cancel exactly this
            // pending jump.
            mHandler.postDelayed(this, 1500);
        } else {
            // Swiping back from the last page within 1.5 seconds cancels the pending jump.
            mHandler.removeCallbacks(this);
        }
    }

    /**
     * 创建滚动viewpager的view
     *
     * @param context  context
     * @param resIds resIds
     */
    public void createPageViews(Context context, int[] resIds) {
        List<ImageView> imageViews = new ArrayList<>();
        for (int resId : resIds) {
            ImageView imageView = new ImageView(context);
            // FIT_XY stretches every guide image to fill the page and ignores its aspect ratio.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(resId);
            imageViews.add(imageView);
        }
        mView.setPageView(imageViews);
    }

    /**
     * 创建圆点数量
     *
     * @param context context
     * @param len     创建个数
     */
    public void addCircleView(Context context, int len) {
        List<ImageView> imageViews = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            imageViews.add(createCircle(context));
        }
        mView.addCircleView(imageViews);
    }

    /**
     * 创建一个圆点,并设置参数
     *
     * @param context context
     * @return ImageView
     */
    private ImageView createCircle(Context context) {
        ImageView img = new ImageView(context);
        // Each dot is a 6 dp square with 7 dp margins on both sides, so neighboring dots sit 6 + 7
        // + 7 = 20 dp apart, center to center.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(6), DensityUtil.dip2px(6));
        params.leftMargin = DensityUtil.dip2px(7);
        params.rightMargin = DensityUtil.dip2px(7);
        img.setImageResource(mUnSelectedColor);
        img.setEnabled(false);
        img.setLayoutParams(params);
        return img;
    }

    @Override
    public void run() {
        if (mContext != null) {
            final QTStartupActivity activity = (QTStartupActivity) mContext;
            // The first-login tag is cleared so the guide counts as seen. The activity is then
            // finished so Back does not return to it.
            HelpTools.saveStartupFirstLoginTag(activity, false);
            Intent intent = new Intent(activity, QTMainActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * 停止运行run方法
     */
    public void stopRun() {
        // Needed when the guide is left some other way; otherwise a pending run can still open the
        // main screen.
        mHandler.removeCallbacks(this);
    }
}
