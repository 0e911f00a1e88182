/*
 * Declares callbacks that pass ImageView lists to addCircleView and setPageView, and report a
 * selected int position.
 */
package com.fendevel.qmtt.main.view;

import android.widget.ImageView;

import java.util.List;

/**
 * 启动界面
 */
public interface QTStartupView {


    void addCircleView(List<ImageView> imageViews);

    void setPageView(List<ImageView> imageViews);

    void onMyPageSelected(int position);
}
