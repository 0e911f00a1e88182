package com.fendevel.qmtt.main.activity.startup;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.presenter.QTStartupPresenter;
import com.fendevel.qmtt.main.view.QTStartupView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首次启动的引导页：滑到最后一页后由presenter进入首页
 */
@ContentView(R.layout.activity_core_startup)
public class QTStartupActivity extends QTBaseActivity implements QTStartupView, ViewPager.OnPageChangeListener {

    @ViewInject(R.id.startup_guide_vp)
    private ViewPager mPager;
    @ViewInject(R.id.startup_guide_circle_ll)
    private LinearLayout mCircleLl;

    private final int[] mPageResIds = {R.drawable.bg_startup_guide_1, R.drawable.bg_startup_guide_2, R.drawable.bg_startup_guide_3};
    private final List<ImageView> mPageViews = new ArrayList<>();
    private QTStartupPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        mPresenter = new QTStartupPresenter(this, this);
        mPresenter.createPageViews(this, mPageResIds);
        mPresenter.addCircleView(this, mPageResIds.length);
        mPager.addOnPageChangeListener(this);
    }

    @Override
    public void setPageView(List<ImageView> list) {
        mPageViews.clear();
        mPageViews.addAll(list);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mPageViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Override
    public void onMyPageSelected(int position) {
        mPager.setCurrentItem(position);
    }

    @Override
    public void addCircleView(List<ImageView> list) {
        mCircleLl.removeAllViews();
        for (ImageView view : list) {
            mCircleLl.addView(view);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mPresenter.onPageSelected(mCircleLl, position, position == mPageViews.size() - 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.stopRun();
    }
}
