/*
 * Hosts a bottom tab bar with three tabs and shows one content view at a time in a single
 * container, building each view on its first selection and reusing it afterwards. On creation it
 * may rebuild the player's list from the song cache, selects the store tab and may launch
 * ShadowActivity for a guide overlay. onResume and onPause keep the baby-space download receiver
 * registered only between resume and pause. Leaving needs two back presses within 2000 ms.
 */
package com.fendevel.qmtt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gardevia.android.Gardevia;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.Tools;
import com.fendevel.qmtt.view.BabySpaceContentView;
import com.fendevel.qmtt.view.BottomTabView;
import com.fendevel.qmtt.view.OnLineRadioContentView;
import com.fendevel.qmtt.view.StoreContentView;

/**
 * @ClassName: MainActivity
 * @Description: 主页面,包含了{故事库}{宝贝空间}{在线电台}三个选项
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mContentContainer;
	private BottomTabView mBabyTab, mStoreTab, mRadioTab;
	private BabySpaceContentView mBabySpaceContent;
	private StoreContentView mStoreContent;
	private OnLineRadioContentView mOnlineRadioContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		init();
	}

	/**
	 * @Title: init
	 * @Description: 初始化参数
	 * @return void
	 */
	private void init() {

		// Restores only when the cache is non-empty, the cached song id is non-zero and the
		// service list is null or empty, so a list that already has songs is never replaced;
		// pauseById then gets the cached song id.
		if (hasSongListCache() && (QMTTApplication.mServiceManager.getMusicList() == null || QMTTApplication.mServiceManager.getMusicList().size() == 0)) {
			QMTTApplication.mServiceManager.refreshMusicList(DBManager.getInstance(this).getSongCacheList());
			QMTTApplication.mServiceManager.pauseById(Tools.getSongIdCache(this));
		}

		mBabyTab = (BottomTabView) findViewById(R.id.main_bottom_baby);
		mStoreTab = (BottomTabView) findViewById(R.id.main_bottom_store);
		mRadioTab = (BottomTabView) findViewById(R.id.main_bottom_radio);

		// Matches the store content added just below.
		mStoreTab.setSelected(true);

		mBabyTab.setOnClickListener(this);
		mStoreTab.setOnClickListener(this);
		mRadioTab.setOnClickListener(this);

		mContentContainer = (LinearLayout) findViewById(R.id.main_content_container);

		addStoreTabContent();

		// When this device check in Tools returns true, no guide overlay is launched.
		if (Tools.checkIsXiaomiNote())
			return;

		// mStoreContent is registered as the overlay listener, and it is never null here because
		// addStoreTabContent created it above.
		if (!Tools.getShadowShown(this, Constant.SHADOW_MAIN_BABY_SPACE_TAB_TAG)) {
			Intent intent = new Intent(MainActivity.this, ShadowActivity.class);
			Bundle b = new Bundle();
			b.putInt(Constant.ACTION_SHADOW_FLAG, Constant.SHADOW_MAIN_STORE_CONTENT_TAB);
			intent.putExtras(b);
			ShadowActivity.setShadowListener(mStoreContent);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Paired with onDestroy, which sets the same static flag back to true.
		QMTTApplication.hasMainActivityDestroy = false;
		Gardevia.onResume(this);
		if (mStoreContent != null) {
			mStoreContent.refreshDisplayState();
		}

		// Each return to the activity refreshes the baby-space view if it has been built; the
		// method returns before the overlay check only when neither content view exists.
		if (mBabySpaceContent != null) {
			mBabySpaceContent.refreshFolder();
			mBabySpaceContent.refreshCount();
			mBabySpaceContent.refreshDisplayState();
			mBabySpaceContent.checkUserLogin();
			mBabySpaceContent.registeDownloadSuccessReceiver();
		} else if (mStoreContent == null) {
			return;
		}

		if (Tools.checkIsXiaomiNote())
			return;

		// The overlay is shown when the "needed" flag is set and the "shown" flag is not yet set.
		if (Tools.getShadowShown(this, Constant.SHADOW_DISPLAYING_NEED_TAG) && !Tools.getShadowShown(this, Constant.SHADOW_DISPLAYING_TAG)) {
			Intent intent = new Intent(this, ShadowActivity.class);
			Bundle b = new Bundle();
			b.putInt(Constant.ACTION_SHADOW_FLAG, Constant.SHADOW_DISPLAYING);
			intent.putExtras(b);
			startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Gardevia.onPause(this);
		// Balances the registration done in onResume or addBabyTabContent.
		if (mBabySpaceContent != null) {
			mBabySpaceContent.unregisteDownloadSuccessReceiver();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		QMTTApplication.hasMainActivityDestroy = true;
	}

	@Override
	public void onClick(View v) {
		// Each case swaps the container content and updates the highlight; the store and radio
		// cases also log a Gardevia event, the baby case does not.
		switch (v.getId()) {
		case R.id.main_bottom_baby:
			addBabyTabContent();
			setSelect(false, true, false, false);
			break;
		case R.id.main_bottom_store:
			Gardevia.onEvent("故事库");
			addStoreTabContent();
			setSelect(false, false, true, false);
			break;
		case R.id.main_bottom_radio:
			Gardevia.onEvent("在线电台");
			addRadioTabContent();
			setSelect(false, false, false, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Each onClick call passes true for exactly one of the last three flags, so one tab stays
	 * highlighted.
	 */
	private void setSelect(boolean machnineState, boolean babyState, boolean storeState, boolean radioState) {
		mBabyTab.setSelected(babyState);
		mStoreTab.setSelected(storeState);
		mRadioTab.setSelected(radioState);
	}

	private void addMachineTabContent() {

	}

	/**
	 * Built once and reused; removeAllViews keeps the container at a single child.
	 */
	private void addRadioTabContent() {
		if (mOnlineRadioContent == null) {
			mOnlineRadioContent = new OnLineRadioContentView(this);
		}
		mContentContainer.removeAllViews();
		mContentContainer.addView(mOnlineRadioContent);
	}

	/**
	 * Unlike the other tabs, this one refreshes its display, registers its receiver and checks
	 * login on every selection.
	 */
	private void addBabyTabContent() {
		if (mBabySpaceContent == null) {
			mBabySpaceContent = new BabySpaceContentView(this);
		}

		mContentContainer.removeAllViews();
		mContentContainer.addView(mBabySpaceContent);

		mBabySpaceContent.refreshDisplayState();
		mBabySpaceContent.registeDownloadSuccessReceiver();
		mBabySpaceContent.checkUserLogin();
	}

	private void addStoreTabContent() {
		if (mStoreContent == null) {
			mStoreContent = new StoreContentView(this);
		}
		mContentContainer.removeAllViews();
		mContentContainer.addView(mStoreContent);
	}

	/**
	 * For example, three cached songs with a cached id of 0 give false.
	 */
	private boolean hasSongListCache() {
		return DBManager.getInstance(this).getSongCacheList() != null && DBManager.getInstance(this).getSongCacheList().size() > 0 && Tools.getSongIdCache(this) != 0;
	}

	/**
	 * Time of the last back press that showed the toast; starting at 0 means the first press
	 * always shows it.
	 */
	private long firstTime = 0;

	@Override
	public void onBackPressed() {
		long secondTime = System.currentTimeMillis();
		// Press at 10000 ms shows the toast and stores 10000; a press at 11500 (gap 1500) exits; a
		// press at 12500 instead (gap 2500) shows the toast again and resets the time.
		if (secondTime - firstTime > 2000) {
			Toast.makeText(MainActivity.this, R.string.str_press_back_twice, 2000).show();
			firstTime = secondTime;
		} else {
			super.onBackPressed();
		}
	}
}
