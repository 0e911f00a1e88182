/*
 * Runs the main screen, where four bottom tabs each show one of four fragments taken from the
 * layout and hide the other three in a single transaction. onCreate wires the tabs and may restore
 * the cached playlist through init, then registers a receiver for playback broadcasts that
 * refreshes the fragments. It then runs splash handling, a one-time user data sync and, once the
 * guide overlay has been seen, an upgrade check. onResume applies a tab request left in the static
 * Constant.MAIN_ACTIVITY_SHOW_VIEW and handles ACTION_VIEW intents. Leaving the screen takes two
 * back presses within two seconds.
 */
package com.fendevel.qmtt.module.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.qmtt.AppManager;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.activity.ShadowActivity;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.dialog.QMTTVersionDialog;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.QMTTVersion;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MainActivityManager;
import com.fendevel.qmtt.help.SyncDataUtils;
import com.fendevel.qmtt.help.ThirdLibUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.view.BottomTabView;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	private BottomTabView mBabyTab, mStoreTab, mRadioTab, mMachineTab;
	private StoreContentFragment mStoreContent;
	private BabySpaceContentFragment mBabySpaceContent;
	private OnlineRadioMainFragment mOnlineRadioContent;
    private StoreMachineFragment mMachineFragment;

	/**
	 * Time in milliseconds of the last back press that showed the toast; starting at 0 means the
	 * first press always shows it.
	 */
	private long firstTime = 0; // 二次返回退出使用
	/**
	 * One instance for the activity's life, so the receiver registered in onCreate is the same
	 * object removed in onDestroy.
	 */
	private final PlayBroadcastReceiver playReceiver=new PlayBroadcastReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_old);
		// init fills the fragment fields that PlayBroadcastReceiver dereferences, so it must run
		// before the receiver is registered below.
		init();
		ThirdLibUtils.Umeng.initMainActivity(this);

		//注册播放消息广播
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.fendevel.music.broadcast");
		AppManager.getInstance().addBroadcastReceiver(this,playReceiver,intentFilter);

        HelpTools.addTaskScore(this, 3);//启动APP，积分+3

		sendBroadcast(new Intent("com.fendevel.qmtt.push.AppStartBroadcastReceiver"));//app启动广播

		doSplashIntent();
		// On first launch this flag is still false: init opens the guide overlay instead, and the
		// version check is skipped until a later launch.
		boolean babySpaceGuideShown = HelpTools.getShadowShown(this, Constant.SHADOW_MAIN_BABY_SPACE_TAB_TAG);
		//同步用户数据
		syncUserData();

		//检测app版本
		if (babySpaceGuideShown) {
			checkAppVersion();
		}


	}

	/**
	 * Runs only for a logged-in user whose cached sync state is false. Local user data is cleared
	 * and the state saved as true before the sync starts, so later launches skip all of this.
	 */
	private void syncUserData(){
		QMTTUser qmttUser = HelpTools.getUser(MainActivity.this);
		if (qmttUser != null && !HelpTools.getCachedUserSyncDataState(this)) {
			DBManager.getInstance(this).clearUserData();
			HelpTools.saveCachedUserSyncState(this, true);
			SyncDataUtils.syncUserData(this, qmttUser);
		}
	}

	private void checkAppVersion() {
		// Compares today's "yyyy-MM-dd" string with the saved cancel date; if they are equal, no
		// upgrade request is sent that day.
		final String currentTime = HelpTools.formatData("yyyy-MM-dd");
		String cancelTime = HelpTools.getVersionCancelTime(this);
		if(!currentTime.equals(cancelTime)){
			HttpUtils.getUpgradeVersion(new AsyncHttpResponseHandler(){
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(String arg0) {
					super.onSuccess(arg0);
					try {
						// The TypeToken keeps the generic type for Gson. A parse failure, null
						// data, a non-numeric version string or a missing package info all end in
						// the catch below, which only prints the trace.
						ResultData<QMTTVersion> resultData = new Gson().fromJson(arg0,
								new TypeToken<ResultData<QMTTVersion>>() {
								}.getType());
						// 如果版本版本升级版本存在，则进行升级提示
						if (resultData.getState() == 1) {

							final QMTTVersion version = resultData.getData();
							if(version.isShow()){
								// 版本比对
								PackageManager manager = getPackageManager();
								PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
								int appVersionCode = info.versionCode;
								// The server's version string is parsed as an int and compared
								// with versionCode; for example, versionCode 12 and server "13"
								// gives 12 < 13, so the dialog is built.
								if (appVersionCode < Integer.valueOf(version.getVersion())) {
									final QMTTVersionDialog dialog = new QMTTVersionDialog(MainActivity.this);
									dialog.setMessage(version.getDescription());
									// The positive button logs the "upgradeOK" analytics event and
									// then downloads from the server-supplied URL with its
									// version.
									dialog.setPositiveButtonListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											MobclickAgent.onEvent(MainActivity.this, "upgradeOK");//升级统计
											dialog.downloadApp(version.getDownloadUrl(),
													version.getVersion());
										}
									});
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}

	}

	private void init() {
		// The fragments are not created here; they must already exist in activity_main_old,
		// because tab switching only hides and shows these four.
		mStoreContent = (StoreContentFragment) getSupportFragmentManager().findFragmentById(R.id.store_content_fragment);
		mBabySpaceContent = (BabySpaceContentFragment) getSupportFragmentManager().findFragmentById(R.id.baby_space_fragment);
		mOnlineRadioContent = (OnlineRadioMainFragment) getSupportFragmentManager().findFragmentById(R.id.online_radio_fragment);
		mMachineFragment=(StoreMachineFragment)getSupportFragmentManager().findFragmentById(R.id.online_radio_machine_fragment);

		// 初始化播放列表
		if (hasSongListCache()
				&& (QMTTApplication.mServiceManager.getMusicList() == null || QMTTApplication.mServiceManager
						.getMusicList().size() == 0)) {
			QMTTApplication.mServiceManager.refreshMusicList(DBManager
					.getInstance(this).getSongCacheList());
			QMTTApplication.mServiceManager.pauseById(HelpTools
					.getSongIdCache(this));
		}

		mBabyTab = (BottomTabView) findViewById(R.id.main_bottom_baby);
		mStoreTab = (BottomTabView) findViewById(R.id.main_bottom_store);
		mRadioTab = (BottomTabView) findViewById(R.id.main_bottom_radio);
        mMachineTab=(BottomTabView) findViewById(R.id.main_bottom_machine);

		// 默认选中 选品汇
		mStoreTab.setSelected(true);

		mBabyTab.setOnClickListener(this);
		mStoreTab.setOnClickListener(this);
		mRadioTab.setOnClickListener(this);
        mMachineTab.setOnClickListener(this);
		// 默认显示选品汇界面
		addStoreTabContent();
		// This is the same guide flag that gates checkAppVersion; while it is unset,
		// ShadowActivity opens with the store-content shadow and mStoreContent as its listener.
		if (!HelpTools.getShadowShown(this, Constant.SHADOW_MAIN_BABY_SPACE_TAB_TAG)) {
			Intent intent = new Intent(this, ShadowActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt(Constant.ACTION_SHADOW_FLAG, Constant.SHADOW_MAIN_STORE_CONTENT_TAB);
			intent.putExtras(bundle);
			ShadowActivity.setShadowListener(mStoreContent);
			startActivity(intent);
		}
	}

	private void doSplashIntent() {
		MainActivityManager.doSplashAction(this, getIntent());
	}

	private void getDataFromBrowser() {
		// Only ACTION_VIEW is handled. Because onNewIntent calls setIntent, an intent delivered
		// while the activity runs is seen here on the next onResume.
		String action = getIntent().getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			MainActivityManager.doBrowserAction(this, getIntent());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从浏览器跳转的页面单独处理
		getDataFromBrowser();
		//判断是否已经获取到提示的Tab页面
		if (Constant.MAIN_ACTIVITY_SHOW_VIEW != -1) {
			switch (Constant.MAIN_ACTIVITY_SHOW_VIEW) {
			case Constant.MAIN_ACTIVITY_STORE_VIEW:
				mStoreTab.performClick();
				break;
			case Constant.MAIN_ACTIVITY_BABY_SPACE_VIEW:
				mBabyTab.performClick();
				break;
			case Constant.MAIN_ACTIVITY_RADIO_VIEW:
				mRadioTab.performClick();
				break;
			case Constant.MAIN_ACTIVITY_MACHINE_VIEW:
				mMachineTab.performClick();
			}
			Constant.MAIN_ACTIVITY_SHOW_VIEW = -1;
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver through the same AppManager that registered it in onCreate.
		AppManager.getInstance().removeBroadcastReceiver(this, playReceiver);
	}

	@Override
	public void onClick(View v) {
		// Each case logs an analytics event, switches the fragment, then sets the selection so
		// that exactly one tab is selected.
		switch (v.getId()) {
		case R.id.main_bottom_baby:
			MobclickAgent.onEvent(MainActivity.this, "BabySpace");
			addBabyTabContent();
			setSelect(true, false, false,false);
			break;
		case R.id.main_bottom_store:
			MobclickAgent.onEvent(MainActivity.this, "StoreContent");
			addStoreTabContent();
			setSelect(false, true, false,false);
			break;
		case R.id.main_bottom_radio:
			MobclickAgent.onEvent(MainActivity.this, "OnlineRadio");
			addRadioTabContent();
			setSelect(false, false, true,false);
			break;
		case R.id.main_bottom_machine:
			MobclickAgent.onEvent(MainActivity.this, "StoreMachine");
			addMachineTabContent();
			setSelect(false, false, false,true);
			break;
		}
	}

	/**
	 * The argument order is baby, store, radio, machine, matching the calls in onClick.
	 */
	private void setSelect(boolean babyState, boolean storeState,
			boolean radioState,boolean machineState) {
		mBabyTab.setSelected(babyState);
		mStoreTab.setSelected(storeState);
		mRadioTab.setSelected(radioState);
        mMachineTab.setSelected(machineState);
	}

	/**
	 * commitAllowingStateLoss does not throw if the activity state is already saved, at the cost
	 * that this visibility change may not be restored.
	 */
	private void addBabyTabContent() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.hide(mStoreContent);
		transaction.hide(mOnlineRadioContent);
        transaction.hide(mMachineFragment);
		transaction.show(mBabySpaceContent);
		transaction.commitAllowingStateLoss();
	}

	private void addStoreTabContent() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.hide(mBabySpaceContent);
		transaction.hide(mOnlineRadioContent);
        transaction.hide(mMachineFragment);
		transaction.show(mStoreContent);
		transaction.commitAllowingStateLoss();
	}

	private void addRadioTabContent() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.hide(mStoreContent);
		transaction.hide(mBabySpaceContent);
        transaction.hide(mMachineFragment);
		transaction.show(mOnlineRadioContent);
		transaction.commitAllowingStateLoss();
	}

    private void addMachineTabContent() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.hide(mStoreContent);
        transaction.hide(mBabySpaceContent);
        transaction.hide(mOnlineRadioContent);
        transaction.show(mMachineFragment);
        transaction.commitAllowingStateLoss();
    }

	/**
	 * True only when the cached song list is non-null and non-empty and the cached song id is
	 * nonzero.
	 */
	private boolean hasSongListCache() {
		return DBManager.getInstance(this).getSongCacheList() != null
				&& DBManager.getInstance(this).getSongCacheList().size() > 0
				&& HelpTools.getSongIdCache(this) != 0;
	}

	//主界面不能通过返回键退回到桌面，必须双击退出
	@Override
	public void onBackPressed() {
		// Example: a press at 10,000 ms gives 10,000 − 0 > 2000, so the toast shows and firstTime
		// becomes 10,000. A press at 11,500 ms differs by 1,500 and exits; a press at 12,500 ms
		// instead differs by 2,500 and shows the toast again.
		long secondTime = System.currentTimeMillis();
		if (secondTime - firstTime > 2000) {
			Toast.makeText(this, R.string.str_press_back_twice, Toast.LENGTH_SHORT).show();
			firstTime = secondTime;
		} else {
		    super.onBackPressed();
        }
	}

	private class PlayBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// On a playback broadcast, the baby and store fragments refresh their display state
			// and the radio fragment refreshes its header and view, so every tab reflects the
			// current playback.
			if(intent.getAction().equals("com.fendevel.music.broadcast")){//在线收音机与其他tab播放界面同步
				mBabySpaceContent.refreshDisplayState();
				mStoreContent.refreshDisplayState();
				mOnlineRadioContent.setHeadDisplay();
				mOnlineRadioContent.refreshView();
			}
		}
	}

}
