/*
 * Shows a horizontal strip of online radio tabs, with the selected radio's content below it. On
 * start, a cached list from the database is drawn at once, and the network list is always
 * requested too; a successful reply redraws the strip and overwrites the cache. The selected radio
 * name is stored through Tools and restored on the next load. The view also listens for favourite
 * and download changes from the radio content, and plays a slide-in, slide-out tip for each one.
 */
package com.fendevel.qmtt.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.gardevia.android.Gardevia;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.activity.ShadowActivity;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.Radio;
import com.fendevel.qmtt.entity.ResponseObject;
import com.fendevel.qmtt.help.response.GSonHelper;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.Tools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.interfaces.IOnStateChangeListener;

import java.util.List;

/**
 * 电台列表视图
 * 
 */
public class OnLineRadioContentView extends RelativeLayout implements
		Animation.AnimationListener, IOnStateChangeListener {

	/**
	 * Holds the tab TextViews; it is assigned only when the network is connected, and addRadios
	 * does nothing while it is null.
	 */
	private LinearLayout mRadiosLayout;
	private LinearLayout mContentLayout;
	private LayoutInflater mInflater;
	// 电台显示
	private QMTTRadioView mRadioView;
	// 电台列表数据
	private List<Radio> mRadios;
	// 显示ui部分
	private WindowManager mWindowManager;
	// scroll
	private HorizontalScrollView mRadioScroll;

	private LoadingView mLoadingView;

	// 用于数据库操作
	private DBManager mDatabaseManager;
	// 用于加载进入动画
	private Animation mInAnim;
	// 用于加载离开动画
	private Animation mOutAnim;
	// 动画的layout
	private LinearLayout mAnimLayout;
	// 动画中显示的text
	private TextView mAnimText;

	public OnLineRadioContentView(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		init();
	}

	public OnLineRadioContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		init();
	}

	/**
	 * When the device is offline, only the unreachable state is shown. The layouts, window manager
	 * and animations stay null, and no request is made. When online, the cache is drawn before
	 * getAllRadios runs, so the user sees the stored list while the fresh one loads.
	 */
	private void init() {
		mInflater.inflate(R.layout.view_online_radio_view, this);
		mDatabaseManager = DBManager.getInstance(getContext());
		mLoadingView = (LoadingView) findViewById(R.id.online_radio_loading_view);
		mRadioScroll = (HorizontalScrollView) findViewById(R.id.online_radio_radios_layout);

		if (!Tools.isConnected(getContext())) {
			mLoadingView.setNetworkUnreachable(true);
			mLoadingView.setVisibility(View.VISIBLE);
		} else {
			mRadiosLayout = (LinearLayout) findViewById(R.id.online_radio_radios_content);
			mWindowManager = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);

			mContentLayout = (LinearLayout) findViewById(R.id.online_radio_content);
			if (hasRadioCache()) {
				// 拿到所有列表
				mRadios = mDatabaseManager.getRadioCacheList();
				String radioName = Tools.getOnlineRadioCachedName(getContext());
				addRadios(radioName);
			} else {
				mLoadingView.setVisibility(View.VISIBLE);
			}

			mAnimLayout = (LinearLayout) findViewById(R.id.online_radio_state_layout);
			mAnimText = (TextView) findViewById(R.id.online_radio_state);

			mInAnim = AnimationUtils.loadAnimation(getContext(),
					R.anim.test_tips_in);
			mInAnim.setAnimationListener(this);

			mOutAnim = AnimationUtils.loadAnimation(getContext(),
					R.anim.test_tips_out);
			// Delays the slide-out by 500 ms, so the tip stays visible for that long after sliding
			// in.
			mOutAnim.setStartOffset(500);

			getAllRadios();
		}

	}

	/**
	 * Base view id for tabs: tab i gets 10001 + i, for example 10001, 10002 and so on. The click
	 * listener then finds the tapped tab by comparing these ids.
	 */
	private int mTextViewId = 10001;

	/**
	 * Each tab is one third of the display width, so three tabs fill the screen; a 1080 px display
	 * gives 360 px tabs. The unselected size is 15 dp, converted to pixels.
	 */
	private TextView createTextView(String text) {
		TextView t = new TextView(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				mWindowManager.getDefaultDisplay().getWidth() / 3,
				LayoutParams.MATCH_PARENT);
		t.setLayoutParams(params);
		t.setGravity(Gravity.CENTER);// 让文字居中
		t.setIncludeFontPadding(false);
		t.setTextColor(getContext().getResources().getColor(
				R.color.baby_space_middle_count_text_color));
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Tools.dip2px(getContext(), 15));
		t.setText(text);
		t.setTypeface(Typeface.SERIF);
		t.setOnClickListener(new OnRadioClickListener());
		return t;
	}

	class OnRadioClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v instanceof TextView) {
				((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						Tools.dip2px(getContext(), 18));
				((TextView) v).setTextColor(getResources().getColor(
						R.color.online_radio_selected_color));
				int id = v.getId();
				for (int i = 0; i < mRadiosLayout.getChildCount(); i++) {
					if (mRadiosLayout.getChildAt(i) instanceof TextView) {
						TextView t = (TextView) mRadiosLayout.getChildAt(i);
						if (t.getId() == id) {
							Tools.saveOnlineRadioCachedName(getContext(), t
									.getText().toString());
						} else {
							t.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									Tools.dip2px(getContext(), 15));
							t.setTextColor(getResources().getColor(
									R.color.baby_space_middle_count_text_color));
						}
					}
				}
				addRadioContent((Radio) v.getTag());
			}
		}

	}

	/**
	 * 增加电台
	 * 
	 * @param selectedRadioName
	 */
	@SuppressWarnings("deprecation")
	private void addRadios(String selectedRadioName) {
		// Rebuilds all tabs from mRadios. The selected index falls back to 0 when the saved name
		// is null or matches no radio, so a list whose names all differ from the saved one selects
		// the first tab.
		if (mRadiosLayout == null || mRadios == null || mRadios.isEmpty()) {
			return;
		}

		mRadiosLayout.removeAllViews();
		int selectedIndex = 0;
		for (int i = 0; i < mRadios.size(); i++) {
			TextView t = createTextView(mRadios.get(i).getRadioName());
			t.setId(mTextViewId + i);
			t.setTag(mRadios.get(i));
			mRadiosLayout.addView(t);
			if (mRadios.get(i).getRadioName().equals(selectedRadioName)) {
				selectedIndex = i;
			}
		}
		if (selectedRadioName == null) {
			selectedIndex = 0;
		}
		// Scroll so the selected tab is in view. For example, with a 1080 px screen and index 5,
		// the strip scrolls to 360 * (5 - 1) = 1440 px.
		if (selectedIndex < 3) {
			mRadioScroll.scrollTo(0, 0);
		} else if (selectedIndex > mRadios.size() - 3) {
			mRadioScroll.fullScroll(ScrollView.FOCUS_RIGHT);
		} else {
			if (selectedIndex - 3 < 0) {
				mRadioScroll.scrollTo(0, 0);
			} else {
				mRadioScroll.scrollTo(mWindowManager.getDefaultDisplay()
						.getWidth()
						/ 3
						* (selectedIndex - 1), 0);
			}
		}
		((TextView) mRadiosLayout.getChildAt(selectedIndex)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, Tools.dip2px(getContext(), 18));
		((TextView) mRadiosLayout.getChildAt(selectedIndex))
				.setTextColor(getResources().getColor(
						R.color.online_radio_selected_color));

		// Launches the one-time tutorial overlay unless it was already shown or the device check
		// returns true.
		if (!Tools.getShadowShown(getContext(), Constant.SHADOW_ONLINE_RADIO_LIST_TAG)
				&& !Tools.checkIsXiaomiNote()) {
			Intent shadowIntent = new Intent(getContext(), ShadowActivity.class);
			Bundle b = new Bundle();
			b.putInt(Constant.ACTION_SHADOW_FLAG, Constant.SHADOW_ONLINE_RADIO_LIST);
			shadowIntent.putExtras(b);
			getContext().startActivity(shadowIntent);
		}
		// The chosen name is saved even when it came from the fallback, so the next load starts on
		// the same tab.
		addRadioContent(mRadios.get(selectedIndex));
		Tools.saveOnlineRadioCachedName(getContext(), mRadios.get(selectedIndex)
				.getRadioName());
		mLoadingView.setVisibility(View.GONE);
	}

	/**
	 * 加入电台秀
	 * 
	 * @param selectRadio
	 *            选中的电台
	 */
	private void addRadioContent(Radio selectRadio) {
		// The content view is created once, with this view as its state listener; later selections
		// reuse it and only switch its radio.
		if (mRadioView == null) {
			mRadioView = new QMTTRadioView(getContext(), selectRadio, this);
			mContentLayout.removeAllViews();
			mContentLayout.addView(mRadioView);
		} else {
			mRadioView.setCurrentRadio(selectRadio);
		}
	}

	/**
	 * 网络获取所有电台列表
	 */
	private void getAllRadios() {
		// On failure the loading view is marked unreachable. On success, only a state of 1 is
		// accepted: the strip is redrawn with the saved selection, and the cache table is cleared
		// and refilled with the new list.
		HttpUtils.getAllRadioList(new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable throwable, String content) {
				super.onFailure(throwable, content);
				mLoadingView.setNetworkUnreachable(true);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ResponseObject<List<Radio>> radioRes = GSonHelper
						.json2RadioList(content);
				if (radioRes.getState() == 1) {
					mRadios = radioRes.getData();
					String radioName = Tools
							.getOnlineRadioCachedName(getContext());
					addRadios(radioName);
					if (hasRadioCache()) {
						mDatabaseManager.clearRadioCacheTable();
					}
					mDatabaseManager.addRadioCacheList(mRadios);
				}

			}

		});
	}

	// 取缓存
	private boolean hasRadioCache() {
		// Reads the cache list from the database, doing a second query when the first result is
		// non-null.
		if (mDatabaseManager.getRadioCacheList() == null
				|| mDatabaseManager.getRadioCacheList().size() == 0) {
			return false;
		}
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The same fixed page name is passed to the begin and end calls, so attach and detach form
		// a matched page-view pair.
		Gardevia.onPageViewBegin("\u5728\u7ebf\u7535\u53f0");
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Gardevia.onPageViewEnd("\u5728\u7ebf\u7535\u53f0");
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mAnimLayout.startAnimation(mOutAnim);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onFavouriteStateChange(boolean isFavourited) {

		Drawable alertDrawable;
		String animText;
		int bgColor;
		// Both states use the same icon and background colour; only the message text differs.
		if (isFavourited) {
			alertDrawable = getResources().getDrawable(
					R.drawable.create_playlist_success);
			animText = getResources().getString(R.string.display_favourite);
			bgColor = getResources().getColor(R.color.bottom_tab_text_press);

		} else {
			alertDrawable = getResources().getDrawable(
					R.drawable.create_playlist_success);
			animText = getResources().getString(R.string.display_unfavourite);
			bgColor = getResources().getColor(R.color.bottom_tab_text_press);
		}

		mAnimText.setText(animText);
		mAnimLayout.setBackgroundColor(bgColor);
		mAnimText.setCompoundDrawablesWithIntrinsicBounds(alertDrawable, null,
				null, null);
		mAnimLayout.startAnimation(mInAnim);
		mAnimLayout.invalidate();
	}

	@Override
	public void onDownloadStateChange(boolean isDownloaded) {
		Drawable alertDrawable;
		String animText;
		int bgColor;
		// A song that was not yet downloaded gets the success icon and the "added to queue" text.
		// An already downloaded song gets the failure icon, the failure background and the
		// "downloaded already" text.
		if (!isDownloaded) {
			alertDrawable = getResources().getDrawable(
					R.drawable.create_playlist_success);
			animText = getResources().getString(
					R.string.wifi_dialog_add_to_download_queue);
			bgColor = getResources().getColor(R.color.bottom_tab_text_press);
		} else {
			alertDrawable = getResources().getDrawable(
					R.drawable.create_playlist_failure);
			animText = getResources().getString(R.string.file_downloaded_yet);
			bgColor = getResources().getColor(R.color.create_playlist_failure_bg);
		}

		mAnimText.setText(animText);
		mAnimLayout.setBackgroundColor(bgColor);
		mAnimText.setCompoundDrawablesWithIntrinsicBounds(alertDrawable, null,
				null, null);

		mAnimLayout.startAnimation(mInAnim);
		mAnimLayout.invalidate();
	}

}
