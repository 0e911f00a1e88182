/*
 * Builds an ad banner that shows one ad view directly, or puts several into a swipeable ViewPager
 * with an IndicatorView of page dots over its bottom centre. Page changes move the indicator and
 * go to mListener, which also hears about window attach and detach, with isAttach making each
 * transition report once. Static helpers give the banner's pixel width and height from fixed dp
 * sizes.
 */
package com.dorlavan.adsdk.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorlavan.adsdk.util.ViewUtil;

import java.util.ArrayList;

public class BannerAdView extends RelativeLayout {
	private enum AdSize {
		BANNER_WIDTH(320),
		BANNER_HEIGHT(50),
		TEXT_SIZE_TITLE(16),
		TEXT_SIZE_SUB(14),
		PER_TIME(5000);
		
		private int value;
		
		private AdSize(int dip) {
			this.value = dip;
		}
	}
	/**
	 * Tracks attachment so the listener gets one true per attach and one false per detach, even if
	 * the framework callback repeats.
	 */
	public boolean isAttach = false;
	
	/**
	 * dialogViewDidShowPage receives the index of the newly selected pager page;
	 * OnBannerViewAttachedToWindow receives true on attach and false on detach.
	 */
	public static interface AdViewListener{
		void dialogViewDidShowPage(int paramInt);

		void OnBannerViewAttachedToWindow(boolean whether);
	}
	public AdViewListener mListener;

	
	public BannerAdView(Context context) {
		super(context);
	}
	
	public void clear(){
		this.removeAllViews();
	}

	public void addImageViews(final ArrayList<View> imgviews){
		// A null or empty list returns without touching the current children.
		if(imgviews==null||imgviews.size()<=0) return;
		if(imgviews.size()==1){
			// This path adds without calling removeAllViews, so any earlier children remain in
			// place.
			addImageView(imgviews.get(0));
		}else{
				this.removeAllViews();
				final IndicatorView indicator = new IndicatorView(getContext());
				RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				blp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				blp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				indicator.setLayoutParams(blp);
				this.addView(indicator);
				// Set after addView so the count change can ask the parent for a new layout, since
				// the indicator's width depends on it.
				indicator.setCount(imgviews.size());
				
				ViewPager viewpager = new ViewPager(getContext());
				RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				vlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				vlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				viewpager.setLayoutParams(vlp);
				// Index 0 puts the pager behind the indicator in drawing order, so the dots stay
				// visible over the pages.
				this.addView(viewpager,0);
				viewpager.setAdapter(new PagerAdapter() {
					public int getCount() {
						return imgviews.size();
					}
					public boolean isViewFromObject(View arg0, Object arg1) {
						return arg0 == arg1;
					}
					// Each page is the caller's own view object and also the key returned, so
					// isViewFromObject matches by identity.
					public Object instantiateItem(View collection, int position) {
						View localView = imgviews.get(position);
						((ViewPager)collection).addView(localView, 0);
						return localView;
					}
					public void destroyItem(View collection, int totalPosition,Object o) {
						((ViewPager)collection).removeView((View)o);
					}
				});
				viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						indicator.setCurrent(position);
						if(mListener!=null){
							mListener.dialogViewDidShowPage(position);
						}
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
		}
	}
	
	public void addImageView(View imgView){
		this.addView(imgView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	}

	private int dp2px(int dp) {
		return (int) (0.5f + ViewUtil.dp2px(dp, getContext()));
	}

	// 尺寸
	public static int measureWidth(ViewGroup container, boolean ratior) {
		double width;
		if (ratior) {
			width = container.getWidth();
		} else {
			width = ViewUtil.dp2px(AdSize.BANNER_WIDTH.value, container.getContext());
		}
		return (int) (0.5 + width);
	}

	public static int measureHeight(ViewGroup container) {
		// Always 50 dp converted and rounded the same way; the container only supplies the
		// Context.
		double height = ViewUtil.dp2px(AdSize.BANNER_HEIGHT.value,container.getContext());
		return (int) (0.5 + height);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(!isAttach){
			isAttach = true;
			if(mListener!=null){
				mListener.OnBannerViewAttachedToWindow(true);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(isAttach){
			isAttach = false;
			if(mListener!=null){
				mListener.OnBannerViewAttachedToWindow(false);
			}
		}
	}
}
