/*
 * Shows ad content in a dialog sized to a requested width and height, scaled down proportionally
 * when the screen is smaller, on a white RelativeLayout with an optional close icon pinned
 * top-right. Callers supply content through addImageView for one view, or addImageViews, which
 * builds a ViewPager with an IndicatorView for several. DialogCallback gets page 0 when the dialog
 * attaches, each page the pager selects, and a close event from either the close icon or the back
 * key. Each content change clears the root and re-adds the close icon so it stays above the
 * content.
 */
package com.dorlavan.adsdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlavan.adsdk.adimpl.LocalResource;
import com.dorlavan.adsdk.util.DeviceUtil;
import com.dorlavan.adsdk.util.ViewUtil;

import java.util.ArrayList;

public class AdDialog extends Dialog{
	/**
	 * Only ever set to false, so the constructor takes the sizing branch and addImageView applies
	 * fullImage to ImageViews.
	 */
	private boolean mFullscreen;
	/**
	 * 对话框尺寸
	 */
	private int sWidth = 300, sHeight = 250;
	
	private DialogCallback mDialogCallback;
	private RelativeLayout mLayoutRoot;
	private View mViewClose;
	/**
	 * Tolerance for comparing the dialog and image aspect ratios in fullImage.
	 */
	private final double MIN_SCALE = 0.0001;
	
	public AdDialog(Context context,DialogCallback delegate, int width, int height) {
		// The window feature must be requested before setContentView below; a touch outside the
		// dialog does not dismiss it.
		super(context, android.R.style.Theme_Holo_DialogWhenLarge_NoActionBar);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		sWidth = width;
		sHeight = height;
		// Sizing runs before any content exists and may shrink sWidth and sHeight, which fullImage
		// later uses as the dialog's aspect ratio.
		setWidthHeight(context, false);
		
		mFullscreen = false;
		
		mDialogCallback = delegate;
		{
			mLayoutRoot = new RelativeLayout(context);
			mLayoutRoot.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mLayoutRoot.setBackgroundColor(Color.WHITE);
			setContentView(mLayoutRoot);
			
			// 关闭按钮
			mViewClose = ViewUtil.createImgView(LocalResource.getInstance().getCloseIcon(), context, this);
			// When no close view can be created, the dialog can be closed only with the back key.
			if (mViewClose != null)
			{
				mViewClose.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismiss();
						invokeDialogViewDidClose();
					}
				});
				RelativeLayout.LayoutParams relParas 
					= new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				relParas.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    			relParas.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    			mViewClose.setLayoutParams(relParas);
    			mLayoutRoot.addView(mViewClose);
			}
		}
	}

	/*
	 * 返回键被按下
	 */
	@Override
	public void onBackPressed() {
		// The superclass handles the back key first, then the callback is notified, so the back
		// key and the close icon both report dialogViewDidClose.
		super.onBackPressed();
		invokeDialogViewDidClose();
	}
	
	/* response dialog showed*/
	@Override
	public void onAttachedToWindow() {
		// Reports page 0 as shown when the dialog window attaches; the pager does not report its
		// first page itself.
		super.onAttachedToWindow();
		if (mDialogCallback != null)
		{
			mDialogCallback.dialogViewDidShowPage(0);
		}
	}
	
	private void invokeDialogViewDidClose()
	{
		if (mDialogCallback != null)
		{
			mDialogCallback.dialogViewDidClose();
		}
	}

	/**
	 * Only shrinks the size, never enlarges it. Example: a 600x500 request on a 480x800 screen
	 * gives ratio min(800/500, 480/600) = 0.8, so the window becomes 480x400. The fullscreen
	 * branch only sets the owner activity and leaves the window size unchanged.
	 */
	private void setWidthHeight(Context context,boolean fullscreen) {
		Window window = getWindow();
		if (fullscreen){
			setOwnerActivity((Activity) context);
		}else{
			float w = DeviceUtil.getScreenWidth(context);
			float h = DeviceUtil.getScreenHeight(context);
			if(h < sHeight||w < sWidth){
				float ratio = Math.min(h / sHeight, w / sWidth);
				sWidth = (int) (sWidth * ratio);
				sHeight = (int) (sHeight * ratio);
			}
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = sWidth;
			lp.height = sHeight;
			window.setAttributes(lp);
		}
	}

	/**
	 * Switches to FIT_XY only when the image's aspect ratio matches the dialog's within MIN_SCALE,
	 * so stretching causes no visible distortion. For example, a 300x250 dialog and a 600x500
	 * image both give 1.2, so the difference is 0. A zero intrinsic height is skipped to avoid
	 * dividing by zero, and otherwise the default scale type stays.
	 */
	private void fullImage(ImageView imgview) {
		
		Drawable d = imgview.getDrawable();
		double width = d.getIntrinsicWidth();
		int height = d.getIntrinsicHeight();
		if (height != 0)
		{
			double d_value = (double) sWidth / sHeight - width / height;
			if (( -MIN_SCALE <= d_value ) && ( d_value <= MIN_SCALE))
			{
				imgview.setScaleType(ImageView.ScaleType.FIT_XY); 
			}
		}
	}
	/**
	 * 设置图片
	 * 
	 * @param imgview
	 */
	public void addImageView(View imgview) {

		// Removing all children also detaches the close icon; it is re-added last so it is drawn
		// above the image.
		mLayoutRoot.removeAllViews();
		if (imgview !=null)
		{
			mLayoutRoot.addView(imgview,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			if (!mFullscreen && ImageView.class.isInstance(imgview))
			{
				fullImage((ImageView) imgview);
			}
		}
		if (mViewClose != null)
		{
			mLayoutRoot.addView(mViewClose);
		}
	}
	/**
	 * 设置图片s
	 * 
	 * @param imgviews
	 */
	public void addImageViews(final ArrayList<View> imgviews) {
		// A null or empty list changes nothing, and a single view goes through addImageView.
		if (imgviews != null && imgviews.size() > 0)
		{
			if(imgviews.size() == 1){
				addImageView(imgviews.get(0));
			}else{
				// The close icon and indicator are added first, and the pager is then inserted at
				// index 0 so it draws beneath both.
				mLayoutRoot.removeAllViews();
				
				if (mViewClose != null)
				{
					mLayoutRoot.addView(mViewClose);
				}
				
				final IndicatorView indicator = new IndicatorView(getContext());
				RelativeLayout.LayoutParams relParas 
    				= new RelativeLayout.LayoutParams(
    		                RelativeLayout.LayoutParams.WRAP_CONTENT, 
    		                RelativeLayout.LayoutParams.WRAP_CONTENT);
		        relParas.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		        relParas.addRule(RelativeLayout.CENTER_HORIZONTAL);
		        indicator.setLayoutParams(relParas);
		        mLayoutRoot.addView(indicator);

				indicator.setCount(imgviews.size());
				ViewPager viewpager = new ViewPager(getContext());
				RelativeLayout.LayoutParams rel_paras
				= new RelativeLayout.LayoutParams(
		                RelativeLayout.LayoutParams.MATCH_PARENT,
		                RelativeLayout.LayoutParams.MATCH_PARENT);
		        rel_paras.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		        rel_paras.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		        viewpager.setLayoutParams(rel_paras);
		        mLayoutRoot.addView(viewpager, 0);
		        viewpager.setAdapter(new PagerAdapter() {

					@Override
					public Object instantiateItem(View collection, int position) {
						// The caller's own View objects are placed in the pager, so each must not
						// already have another parent.
						View itemview = imgviews.get(position);
						((ViewPager) collection).addView(itemview, 0);
						return itemview;
					}

					@Override
					public void destroyItem(View arg0, int arg1, Object arg2) {
						((ViewPager) arg0).removeView((View) arg2);
					}

					@Override
					public boolean isViewFromObject(View arg0, Object arg1) {
						// instantiateItem returns the page view itself, so an identity check is
						// enough.
						return arg0 == arg1;
					}

					@Override
					public int getCount() {
						return imgviews.size();
					}
				});
		        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int arg0) {
						// Fires only when a page is selected after a swipe, so page 0 at startup
						// is reported by onAttachedToWindow instead.
						indicator.setCurrent(arg0);
						if (mDialogCallback != null)
						{
							mDialogCallback.dialogViewDidShowPage(arg0);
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
	
	}
	

	/**
	 * Page indexes start at 0.
	 */
	public interface DialogCallback
	{
		/*显示页面*/
		void dialogViewDidShowPage(int pageIndex);
		/*关闭*/
		void dialogViewDidClose();
	}
}
