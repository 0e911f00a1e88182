/*
 * Shows the first-run intro pager with a row of three dot indicators below it. Selecting a page
 * recolours the dots so only the one at the selected position is white and the rest are yellow.
 * Reaching the last dot schedules, 1.5 seconds later, storing false for the startup first-login
 * tag, opening the main screen and finishing. init must run after setContentView because it looks
 * up views in that layout. The page listener is attached only after the dots exist, since
 * onPageSelected reads their count.
 */
package com.fendevel.qmtt;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.module.main.MainActivity;
import com.fendevel.qmtt.view.FirstLoginViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @ClassName StartupActivity
 *
 * @Description 开启页面
 *
 */
public class StartupActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private FirstLoginViewPager mPager;
    private LinearLayout mIndicatorLayout;
    private List<ImageView> mIndicatorList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);

        init();
    }

    private void init() {
        // The casts require the layout to declare these ids with these view types.
        mPager = (FirstLoginViewPager) findViewById(R.id.startup_pager);
        mIndicatorLayout = (LinearLayout) findViewById(R.id.startup_indicator);

        initIndicatorContainer();

        mPager.setOnPageChangeListener(this);
    }

    /**
     *
     * 初始化指示器
     *
     */
    private void initIndicatorContainer() {
        // Clearing the container first keeps the dot count at exactly three, so the child index
        // keeps matching the page position.
        mIndicatorLayout.removeAllViews();
        mIndicatorList = new ArrayList<ImageView>();
        mIndicatorList.clear();

        for (int i = 0; i < 3; i++) {
            ImageView img = new ImageView(this);
            // Each dot is 6dp square with 7dp on both sides, so each one takes a 20dp slot (6 + 7
            // + 7), converted to pixels for this screen's density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(HelpTools.dip2px(this, 6), HelpTools.dip2px(this, 6));
            params.leftMargin = HelpTools.dip2px(this, 7);
            params.rightMargin = HelpTools.dip2px(this, 7);
            // The first dot starts white because the pager starts on page 0.
            if (i == 0) {
                // mutate() gives this dot its own drawable state, so setColor does not recolour
                // every other view that uses bg_circle_gray.
                GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_circle_gray).mutate();
                drawable.setColor(Color.WHITE);
                img.setImageDrawable(drawable);
            } else {
                GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_circle_gray).mutate();
                drawable.setColor(Color.YELLOW);
                img.setImageDrawable(drawable);
            }
            img.setEnabled(false);
            mIndicatorLayout.addView(img, params);
            mIndicatorList.add(img);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Child index i is matched against the page position, which holds because the dots were
        // added in page order.
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            // The instanceof check skips any child that is not a dot, so it is never cast to
            // ImageView.
            if (mIndicatorLayout.getChildAt(i) instanceof ImageView) {
                ImageView view = (ImageView) mIndicatorLayout.getChildAt(i);
                if (position == i) {
                    GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_circle_gray).mutate();
                    drawable.setColor(Color.WHITE);
                    view.setImageDrawable(drawable);
                } else {
                    GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_circle_gray).mutate();
                    drawable.setColor(Color.YELLOW);
                    view.setImageDrawable(drawable);
                }
            }
        }

        // The last page is the index of the last dot; with three dots, selecting position 2 starts
        // the timer.
        if (position == mIndicatorLayout.getChildCount() - 1) {
            // The Handler is created on the main thread, so the Runnable runs there after 1500 ms.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    HelpTools.saveStartupFirstLoginTag(StartupActivity.this, false);

                    Intent intent = new Intent(StartupActivity.this, MainActivity.class);
                    startActivity(intent);

                    // Finishing removes the intro from the back stack, so Back in the main screen
                    // does not return here.
                    finish();
                }
            }, 1500);
        }
    }
}
