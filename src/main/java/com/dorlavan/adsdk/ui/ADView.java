/*
 * Shows a WebView above a 1dp separator and a toolbar of back, forward, reload, open-in-browser
 * and close buttons. The constructor starts loading the given URL and attaches a WebViewClient
 * that keeps every navigation inside this WebView. After each finished page the client refreshes
 * the enabled state of back and forward and tells WebLoadListener whether this was the first
 * finished page. Toolbar clicks are routed through onClick, and close needs the context to be an
 * Activity.
 */
package com.dorlavan.adsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dorlavan.adsdk.util.LogUtil;
import com.dorlavan.adsdk.util.ResourceUtil;
import com.dorlavan.adsdk.util.ViewUtil;

public class ADView extends LinearLayout implements View.OnClickListener {

	/**
	 * 容器
	 */
	private LinearLayout mContent;
	/**
	 * 网页加载组件
	 */
	private WebView mWebView;

	/**
	 * 网页加载回调
	 */
	private WebLoadListener mWebLoadListener;


	/**
	 * Added to the toolbar in this order, each with weight 1, so they split its width equally.
	 */
	private ImageButton mBtnBack, mBtnForword, mBtnReload, mBtnBrowser,mButtonClose;

	private Context mContext;
	/**
	 * Stays true until the first onPageFinished, so the listener sees true only once.
	 */
	private boolean isFirstTime = true;


	public ADView(Context context,String url,WebLoadListener delegate) {
		super(context);
		this.mContext = context;
		this.mWebLoadListener = delegate;
		setOrientation(LinearLayout.VERTICAL);
		this.mWebView = new WebView(context);
		isFirstTime = true;
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(getWebViewClient());
		// Height 0 with weight 1 lets the WebView take all the height left after the separator and
		// the toolbar.
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		View line = new View(context);
		line.setBackgroundColor(Color.parseColor("#ececec"));
		// The separator is 1dp, converted to pixels for the current density.
		addView(line, LayoutParams.MATCH_PARENT, (int) ViewUtil.dp2px(1, context));
		mContent = new LinearLayout(context);
		// The toolbar uses the "appx_bg.9" image when it loads and falls back to plain white when
		// the lookup returns null.
		Drawable background = getDrawable("appx_bg.9");
		if (background == null) {
			mContent.setBackgroundColor(Color.parseColor("#ffffff"));
		} else {
			mContent.setBackgroundDrawable(background);
		}
		mContent.setOrientation(LinearLayout.HORIZONTAL);

		// Must come after mContent is created, because init adds the buttons to it.
		init(context);
		addView(mContent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

	}

	/**
	 * Back and forward start disabled until onPageFinished enables them from the WebView history.
	 * The other three pass a null off image because they are never disabled.
	 */
	private void init(Context context) {
		mBtnBack = new ImageButton(context);
		mBtnBack.setBackgroundColor(Color.TRANSPARENT);
		mBtnBack.setEnabled(false);
		mBtnBack.setOnClickListener(this);
		mBtnBack.setImageDrawable(getDrawable("appx_pre_off", "appx_pre_on",
				"appx_pre"));
		mContent.addView(mBtnBack, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1));

		mBtnForword = new ImageButton(context);
		mBtnForword.setEnabled(false);
		mBtnForword.setBackgroundColor(Color.TRANSPARENT);
		mBtnForword.setOnClickListener(this);
		mBtnForword.setImageDrawable(getDrawable("appx_next_off",
				"appx_next_on", "appx_next"));
		mContent.addView(mBtnForword, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));

		mBtnReload = new ImageButton(context);
		mBtnReload.setOnClickListener(this);
		mBtnReload.setBackgroundColor(Color.TRANSPARENT);
		mBtnReload.setImageDrawable(getDrawable(null,
				"appx_refresh_on", "appx_refresh"));
		mContent.addView(mBtnReload, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));

		mBtnBrowser = new ImageButton(context);
		mBtnBrowser.setOnClickListener(this);
		mBtnBrowser.setBackgroundColor(Color.TRANSPARENT);
		mBtnBrowser.setImageDrawable(getDrawable(null,
				"appx_out_on", "appx_out"));
		mContent.addView(mBtnBrowser, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));

		mButtonClose = new ImageButton(context);
		mButtonClose.setOnClickListener(this);
		mButtonClose.setBackgroundColor(Color.TRANSPARENT);
		mButtonClose.setImageDrawable(getDrawable(null,
				"appx_exit_on", "appx_exit"));
		mContent.addView(mButtonClose, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
	}

	/**
	 * States are matched in the order added: disabled shows the off image (when given), not
	 * pressed shows the normal image, and pressed while enabled shows the on image. A disabled
	 * back button therefore shows its off image even while pressed.
	 */
	private StateListDrawable getDrawable(String imageName_off,
			String imageName_on, String imageName_normal) {
		StateListDrawable statelistDrawable = new StateListDrawable();
		if (imageName_off != null) {
			statelistDrawable
					.addState(new int[] { -android.R.attr.state_enabled },
							new BitmapDrawable(getResources(), ResourceUtil.loadImg(
									imageName_off, this, getResources())));
		}
		statelistDrawable.addState(new int[] { -android.R.attr.state_pressed },
				new BitmapDrawable(getResources(), ResourceUtil.loadImg(
						imageName_normal, this, getResources())));
		statelistDrawable.addState(new int[] { android.R.attr.state_pressed,
				+android.R.attr.state_enabled }, new BitmapDrawable(getResources(), ResourceUtil
				.loadImg(imageName_on, this, getResources())));
		return statelistDrawable;
	}

	/**
	 * Loads the bitmap by name and wraps it through ViewUtil; the constructor falls back to a
	 * solid color when this returns null.
	 */
	@SuppressWarnings("deprecation")
	private Drawable getDrawable(String imgName) {

		Resources res = getResources();
		Bitmap bmp = ResourceUtil.loadImg(imgName, this, res);
            
		return ViewUtil.getBitmap(bmp,res);
	}

	private WebViewClient getWebViewClient() {
		return new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps link clicks inside this WebView
				// instead of handing them to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.d("innerbrower executeThread to load url:" + url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Refreshed after every page so the buttons follow the current history.
				mBtnBack.setEnabled(view.canGoBack());
				mBtnForword.setEnabled(view.canGoForward());
				if (mWebLoadListener != null) {
					mWebLoadListener.onLoadFinish(url,isFirstTime);
				}
				if(isFirstTime){
					isFirstTime = false;
				}
			}
		};
	}

	public WebView getWebView() {
		return mWebView;
	}

	public interface WebLoadListener {
		void onLoadFinish(String url,boolean isFirstTime);
	}
	/**
	 * Buttons are matched by identity, and clicks from any other view are ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v == mBtnBack) {
			goBack(v);
		} else if (v == mBtnForword) {
			goForward(v);
		} else if (v == mBtnReload) {
			reload(v);
		} else if (v == mBtnBrowser) {
			startBrowser(v);
		}else if (v == mButtonClose){
			close(v);
		}
	}
	/**
	 * 后退
	 *
	 * @param v
	 */
	protected void goBack(View v) {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}
	}
	/**
	 * 前进
	 *
	 * @param v
	 */
	protected void goForward(View v) {
		if (mWebView.canGoForward()) {
			mWebView.goForward();
		}
	}

	/**
	 * 刷新
	 *
	 * @param v
	 */
	protected void reload(View v) {
		mWebView.reload();
	}

	/**
	 * 启动浏览器
	 *
	 * @param v
	 */
	protected void startBrowser(View v) {
		// getUrl() can be null before any page has loaded, in which case nothing is launched.
		String url = mWebView.getUrl();
		if (url == null) {
			return;
		}
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		mContext.startActivity(it);
	}

	/**
	 * Casts the constructor's context to Activity, so the view must be built with an Activity
	 * context or a click here throws ClassCastException.
	 */
	protected void close(View v){
		((Activity)mContext).finish();

	}
}
