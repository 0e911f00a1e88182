/*
 * Callbacks for a startup pager: its ImageView pages, its indicator circles and the selected
 * position.
 */
package com.fendevel.qmtt.core.view;

import android.widget.ImageView;

import java.util.List;

public interface IStartupView {

    void setPageView(List<ImageView> list);

    void onMyPageSelected(int position);

    void addCircleView(List<ImageView> list);

}
