/*
 * Serves a fixed set of prebuilt views as ViewPager pages, adding and removing them by position.
 * Each page's key object is the view itself, so isViewFromObject compares by identity.
 */
package com.fendevel.qmtt.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果的PageAdapter
 * 
 */
public class SearchResultPageAdapter extends PagerAdapter {
	private final List<View> mViewPages;

	public SearchResultPageAdapter(List<View> mViewPages) {
		// Copies the list, so later changes to the caller's list do not change the page count.
		this.mViewPages = new ArrayList<View>(mViewPages);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ViewPager pager = (ViewPager) container;
		pager.removeView(mViewPages.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewPager pager = (ViewPager) container;
		pager.addView(mViewPages.get(position), 0);
		return mViewPages.get(position);
	}

	@Override
	public int getCount() {
		return mViewPages.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
