/*
 * Startup screen that fills the local caches with built-in banner, playlist, category and
 * daily-song lists when the database has none, restores the cached user, then asks the server for
 * dated splash screens. A Handler drives the flow through message codes: 2 shows a birthday or
 * holiday splash and schedules 3 after SPLASH_SHOW_DURATION, and 3 picks the first-run guide (1)
 * or the main screen (0). doNext holds the screen for at least SPLASH_DEFAULT_DURATION from
 * startTime before it sends 2 or 3. A timer started with the request moves on after
 * SPLASH_MAX_DURATION if no answer has arrived by then. Tapping the splash button cancels the
 * pending 3 and opens the main screen with a bundle that describes what was tapped.
 */
package com.fendevel.qmtt;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.Banner;
import com.fendevel.qmtt.entity.Category;
import com.fendevel.qmtt.entity.HolidaySplash;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTSuggestList;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.EncryptUtil;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.ThirdLibUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.lockscreen.LockScreenService;
import com.fendevel.qmtt.module.main.MainActivity;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SplashActivity extends BaseActivity {

	// 闪屏界面充满手机屏幕
	private RelativeLayout splashView;
	// 闪屏界面图片
	private ImageView splashViewImage;
	// 跳过闪屏转跳事件
	private TextView splashViewText;
	// 闪屏界面文字说明
	private TextView splashViewTextTip;
	// 马甲图标
	private ImageView splashMarketImage;
	// 闪屏数据
	private HolidaySplash holidaySplash;
	// 宝宝生日
	private boolean isBirthday;
	// 开始时间
	private long startTime;
	// 闪屏展示时间
	private final int SPLASH_SHOW_DURATION = 3000;
	// 界面正常时候启动时间
	private final int SPLASH_DEFAULT_DURATION = 2000;
	// 界面默认启动最大时间
	private final int SPLASH_MAX_DURATION = 5000;
	// 数据库对象
	private DBManager mDatabaseManager;

	/**
	 * Runs on the thread that creates the activity, so every step below, including starting
	 * activities, happens on the UI thread.
	 */
	private final Handler handler = new Handler() {

		// Works as a small state machine: 2 always queues a delayed 3, 3 always sends 0 or 1, and
		// both 0 and 1 finish this activity.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0: {

				Intent intent = new Intent(SplashActivity.this, MainActivity.class);

				// Copies the launching intent's extras, so whatever data started the app reaches
				// the main screen unchanged.
				intent.putExtras(getIntent());

				startActivity(intent);

				finish();
			}
				break;
			case 1: {
				// new user guide

				Intent intent = new Intent(SplashActivity.this, StartupActivity.class);

				startActivity(intent);

				finish();
			}
				break;
			case 2: {
				splashView.setVisibility(View.VISIBLE);

				if (isBirthday) {
					// 设置显示生日图片背景
					showBirthday();
				} else {
					// 设置闪屏界面
					showHolidayView();
				}

				// This pending 3 is the message the tap listeners remove; if it is not removed,
				// the screen moves on by itself after three seconds.
				handler.sendEmptyMessageDelayed(3, SPLASH_SHOW_DURATION);
			}
				break;
			case 3: {
				// The stored first-login tag decides whether the user sees the guide or goes
				// straight to the main screen.
				if (HelpTools.getStartupFirstLoginTag(SplashActivity.this)) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
				}
			}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ThirdLibUtils.Umeng.initOnSplashActivity(this);

		// 被带到前台时直接结束，不重复启动
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// When the activity is only brought back to the front, it returns before any view,
			// cache or timer is set up.
			finish();
			return;
		}

		setContentView(R.layout.activity_splash);

		// 屏幕界面
		splashView = (RelativeLayout) findViewById(R.id.splash_view);
		// 跳过界面
		splashViewText = (TextView) findViewById(R.id.splash_view_text);
		splashViewTextTip = (TextView) findViewById(R.id.splash_view_text_tip);
		splashViewImage = (ImageView) findViewById(R.id.splash_view_image);
		splashMarketImage = (ImageView) findViewById(R.id.splash_market);

		// 启动锁屏服务
		startService(new Intent(this, LockScreenService.class));

		// 检测屏幕分辨率
		QMTTApplication app = ((QMTTApplication) getApplication());
		// Stores the nearest standard width, which onSuccess later passes to downImage to choose
		// the image size.
		app.setRadioResolution(checkScreenResolution());

		String bannerSting = "{\"state\":1,\"data\":[{\"bannerName\":\"banner1\",\"bannerId\":1,\"bannerType\":2,"
				+ "\"bannerContent\":{\"playlistId\":5,\"playlistName\":\"至80、90\",\"playlistImg\":\"http://203.0.113.10/pic/playlist/20150428/e300d7c5-3bb2-4169-b261-d7805ccf3dfd\"},"
				+ "\"bannerImg\":\"http://203.0.113.10/pic/banner/20150428/11.png\"},"
				+ "{\"bannerName\":\"听出宝宝最强大脑\",\"bannerId\":2,\"bannerType\":2,"
				+ "\"bannerContent\":{\"playlistId\":6,\"playlistName\":\"听出宝宝最强大脑\",\"playlistImg\":\"http://203.0.113.10/pic/playlist/20150428/b7ca96d1-0329-46c5-85f8-7d44fed9fd35\"},"
				+ "\"bannerImg\":\"http://203.0.113.10/pic/banner/20150428/1f0d4a41-cfd5-4f97-8121-82b15937a886.png\"},"
				+ "{\"bannerName\":\"banner3\",\"bannerId\":3,\"bannerType\":2,"
				+ "\"bannerContent\":{\"playlistId\":7,\"playlistName\":\"益智课程免费听\",\"playlistImg\":\"http://203.0.113.10/pic/playlist/20150428/3d4d801b-1b12-4612-9779-8fb3c37a0a34\"},"
				+ "\"bannerImg\":\"http://203.0.113.10/pic/banner/20150428/33.png\"}],\"description\":\"success\"}";

		// The built-in JSON is parsed with the same helper used for server data, and the image
		// addresses are then cleared, so the seeded banners carry no image.
		List<Banner> mBannerList = GSonHelper.json2BannerList(bannerSting).getData();

		for (int i = 0; i < mBannerList.size(); i++) {
			mBannerList.get(i).setBannerImg(null);
		}

		String storeSting = "{\"state\":1,\"data\":[{\"playlistId\":1,\"playlistName\":\"最新首发\",\"playlistImg\":\"http://203.0.113.10/pic/playlist/20150428/1\"},{\"playlistId\":2,\"playlistName\":\"成长必备\",\"playlistImg\":\"http://203.0.113.10/pic/playlist/20150428/2\"},{\"playlistId\":3,\"playlistName\":\"热门儿歌\",\"playlistImg\":\"http://203.0.113.10/pic/playlist/20150428/3\"},{\"playlistId\":4,\"playlistName\":\"人气故事\",\"playlistImg\":\"http://203.0.113.10/pic/playlist/20150428/4\"}],\"description\":\"success\"}";

		List<QMTTSuggestList> mStoreList = GSonHelper.json2StoreList(storeSting).getData();

		for (int i = 0; i < mStoreList.size(); i++) {
			mStoreList.get(i).setPlaylistImg(null);
		}

		String typeSting = "{\"state\":1,\"data\":[{\"categoryName\":\"儿歌\",\"categoryId\":1,\"categoryImg\":\"http://203.0.113.10/pic/category/20150428/1.png\"},{\"categoryName\":\"故事\",\"categoryId\":2,\"categoryImg\":\"http://203.0.113.10/pic/category/20150428/2.png\"},{\"categoryName\":\"英语\",\"categoryId\":3,\"categoryImg\":\"http://203.0.113.10/pic/category/20150428/3.png\"},{\"categoryName\":\"国学\",\"categoryId\":4,\"categoryImg\":\"http://203.0.113.10/pic/category/20150428/4.png\"}],\"description\":\"success\"}";

		List<Category> mCategoryList = GSonHelper.json2CategoryList(typeSting).getData();

		for (int i = 0; i < mCategoryList.size(); i++) {
			mCategoryList.get(i).setCategoryImg(null);
		}

		String everdaySting = "{\"state\":1,\"data\":[{\"songTime\":161000,\"songTypeName\":\"经典儿歌\",\"songFileName\":\"e1c5986e-3748-4f72-8387-121afdeb975f.mp3\",\"downloadCount\":100000,\"songSinger\":\"\",\"songName\":\"快乐天堂\",\"songId\":864,\"songFileSize\":2573914,\"playCount\":8805,\"songFileUrl\":\"http://music.example/song/20150416/e1c5986e-3748-4f72-8387-121afdeb975f.mp3\",\"lrcUrl\":\"\",\"lrcDisplayMode\":0,\"songImg\":\"\",\"songCategoryId\":2},{\"songTime\":208000,\"songTypeName\":\"睡前故事\",\"songFileName\":\"23aafe57-c426-42f2-9450-a5add97a4801.mp3\",\"downloadCount\":100000,\"songSinger\":\"\",\"songName\":\"绿女巫\",\"songId\":842,\"songFileSize\":4176294,\"playCount\":10047,\"songFileUrl\":\"http://music.example/song/20150416/23aafe57-c426-42f2-9450-a5add97a4801.mp3\",\"lrcUrl\":\"\",\"lrcDisplayMode\":0,\"songImg\":\"\",\"songCategoryId\":4},{\"songTime\":157000,\"songTypeName\":\"经典儿歌\",\"songFileName\":\"9691440f-0e2d-4bd2-be3a-3165acfb3147.mp3\",\"downloadCount\":100000,\"songSinger\":\"\",\"songName\":\"我是一条小青龙\",\"songId\":902,\"songFileSize\":2570434,\"playCount\":9532,\"songFileUrl\":\"http://music.example/song/20150416/9691440f-0e2d-4bd2-be3a-3165acfb3147.mp3\",\"lrcUrl\":\"http://music.example/song/lrc/20150429/9691440f-0e2d-4bd2-be3a-3165acfb3147.lrc\",\"lrcDisplayMode\":1,\"songImg\":\"\",\"songCategoryId\":2},{\"songTime\":201000,\"songTypeName\":\"经典儿歌\",\"songFileName\":\"3d8a3210-f28f-4187-ac1e-87629e8071d8.mp3\",\"downloadCount\":100000,\"songSinger\":\"\",\"songName\":\"捉泥鳅\",\"songId\":930,\"songFileSize\":3299368,\"playCount\":9005,\"songFileUrl\":\"http://music.example/song/20150416/3d8a3210-f28f-4187-ac1e-87629e8071d8.mp3\",\"lrcUrl\":\"\",\"lrcDisplayMode\":0,\"songImg\":\"\",\"songCategoryId\":2},{\"songTime\":176000,\"songTypeName\":\"经典儿歌\",\"songFileName\":\"a7580870-90ac-460a-8aa4-ad7633b59241.mp3\",\"downloadCount\":100000,\"songSinger\":\"\",\"songName\":\"蜗牛与黄鹂鸟\",\"songId\":896,\"songFileSize\":2910226,\"playCount\":10230,\"songFileUrl\":\"http://music.example/song/20150416/a7580870-90ac-460a-8aa4-ad7633b59241.mp3\",\"lrcUrl\":\"\",\"lrcDisplayMode\":0,\"songImg\":\"\",\"songCategoryId\":2}],\"description\":\"success\"}";

		// The two extra arguments are passed through to the helper as given.
		List<QMTTSong> mDailyList = GSonHelper.json2SongsList(everdaySting, 1, "每日精选").getData();

		mDatabaseManager = DBManager.getInstance(this);

		// Each default list is written only when its cache is null or empty, so data saved by
		// earlier runs is never overwritten.
		if (!hasBannerCache()) {
			mDatabaseManager.addBannerCacheList(mBannerList);
		}

		if (!hasCategoryCache()) {
			mDatabaseManager.addCategoryCacheList(mCategoryList);
		}

		if (!hasStoreListCache()) {
			// The store list is read in hasStoreListCache and written here with the same key, 0.
			mDatabaseManager.addStoreCacheList(mStoreList, 0);
		}

		if (!hasDailyChooseCache()) {
			mDatabaseManager.addDailyChooseSongs(mDailyList);
		}

		// The user is restored, then the birthday flag, startTime and the request follow;
		// startTime is taken before the request, so the minimum display time includes the network
		// wait.
		initUser();

		// 查询宝宝生日
		isBirthday = isBabyBirthday();

		// 开始时间
		startTime = System.currentTimeMillis();

		// 添加马甲图标
		addMarketIcon();

		// 请求闪屏数据
		doGetSplashScreens();
	}

	/**
	 * 初始化用户数据信息
	 */
	private void initUser() {
		// The application user is set only when the cached login state is true and the database
		// returns a row for the cached id; otherwise it is left as it was.
		boolean loginState = HelpTools.getCachedUserLoginState(this);
		if (loginState) {
			int userId = HelpTools.getCachedUserId(this);
			QMTTUser user = DBManager.getInstance(this).getUserCacheById(userId);
			if (user != null) {
				QMTTApplication app = (QMTTApplication) getApplication();
				app.setUser(user);
			}
		}
	}

	/**
	 * 转跳下一个界面处理
	 * 
	 * @param isHolidaySplash
	 */
	private void doNext(boolean isHolidaySplash) {
		long currentTime = System.currentTimeMillis();
		// For example, if the answer arrives 700 ms after startTime, costTime is 700 and the
		// message goes out after 1300 ms; at 2500 ms it goes out at once.
		long costTime = currentTime - startTime;
		// false sends 3 and moves on with no splash; true sends 2 and shows a splash. Callers pass
		// isBirthday unless a holiday splash matched.
		if (!isHolidaySplash) {
			if (costTime >= SPLASH_DEFAULT_DURATION) {
				handler.sendEmptyMessage(3);
			} else {
				handler.sendEmptyMessageDelayed(3, SPLASH_DEFAULT_DURATION - costTime);
			}
		} else {
			if (costTime >= SPLASH_DEFAULT_DURATION) {
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessageDelayed(2, SPLASH_DEFAULT_DURATION - costTime);
			}
		}
	}

	/**
	 * 显示闪屏界面
	 */
	private void showHolidayView() {
		// The file name is the MD5 of the splash id as text, the same name onSuccess checks before
		// downloading.
		String fileUrl = "file://" + QMTTApplication.splashPNGPath + File.separator
				+ EncryptUtil.getMD5(holidaySplash.getSplashScreenId() + "");
		ImageLoader.getInstance().displayImage(fileUrl, splashViewImage);
		// The button appears only with a title and a non-empty colour string, and that string must
		// be in a form Color.parseColor accepts.
		if (holidaySplash.getTitle() != null && !HelpTools.isStrEmpty(holidaySplash.getButtonColor())) {
			int color = Color.parseColor(holidaySplash.getButtonColor());
			// The layout's background for this view is cast to GradientDrawable so its border can
			// take the splash colour.
			GradientDrawable drawable = (GradientDrawable) splashViewText.getBackground();
			drawable.setStroke(HelpTools.dip2px(this, 0.5f), color);
			splashViewText.setTextColor(color);
			splashViewText.setText(holidaySplash.getTitle());
		} else {
			splashViewText.setVisibility(View.GONE);
		}
		splashViewText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing the pending 3 stops the automatic step from also opening a screen after
				// the tap.
				handler.removeMessages(3);
				Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				Bundle bundle = new Bundle();
				// Types 1 to 4 each fill one bundle key; any other type opens the main screen with
				// an empty bundle.
				if (holidaySplash.getType() == 1) {
					bundle.putParcelable("album_details", holidaySplash.convertToAlbum());
				} else if (holidaySplash.getType() == 2) {
					QMTTSuggestList item = holidaySplash.convertToStoreList();
					bundle.putParcelable("music_list", item);
				} else if (holidaySplash.getType() == 3) {
					bundle.putString("intent_url", holidaySplash.getUrl());
				} else if (holidaySplash.getType() == 4) {
					bundle.putBoolean("intent_ugc", true);
				}
				// Unlike message 0, which copies the launch extras, this path nests its data under
				// "bundle_splash".
				intent.putExtra("bundle_splash", bundle);
				startActivity(intent);
				finish();
			}
		});
	}

	private void showBirthday() {
		// Reached only when isBabyBirthday returned true, which needs this user to be non-null.
		QMTTUser user = ((QMTTApplication) getApplication()).getUser_2();
		splashViewImage.setImageResource(R.drawable.bg_splash_birthday);
		splashViewText.setText("查看生日精选");
		splashViewTextTip.setText("亲爱的" + user.getBabyName() + "宝宝");
		splashViewText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.removeMessages(3);
				Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				Bundle bundle = new Bundle();
				// The main screen receives a fixed playlist id under "splash_play_list_id".
				bundle.putInt("splash_play_list_id", 17);
				intent.putExtra("bundle_splash", bundle);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * 检测屏幕分辨率
	 * 
	 * @return 宽屏分辨率
	 */
	private int checkScreenResolution() {
		// Picks the nearest of 480, 720, 1080 and 1536 to the screen width. Ties go to the smaller
		// value, because min only changes on a strict > and the == checks run in ascending order.
		// For example, width 900 gives distances 420, 180, 180 and 636, so it returns 720.
		int radio = 0;
		int widthPixels = HelpTools.getPhoneWidthAndHeight(this)[0];
		int radio0 = Math.abs(widthPixels - 480);
		int radio1 = Math.abs(widthPixels - 720);
		int radio2 = Math.abs(widthPixels - 1080);
		int radio3 = Math.abs(widthPixels - 1536);

		int min = radio0;
		if (min > radio1) {
			min = radio1;
		}

		if (min > radio2) {
			min = radio2;
		}

		if (min > radio3) {
			min = radio3;
		}

		if (min == radio0) {
			radio = 480;
		} else if (min == radio1) {
			radio = 720;
		} else if (min == radio2) {
			radio = 1080;
		} else {
			radio = 1536;
		}

		return radio;

	}

	/**
	 * Like the three checks below, this is true only for a non-null, non-empty list.
	 */
	private boolean hasBannerCache() {
		return mDatabaseManager.getBannerCacheList() != null && mDatabaseManager.getBannerCacheList().size() > 0;
	}

	private boolean hasStoreListCache() {
		return mDatabaseManager.getStoreCacheList(0) != null && mDatabaseManager.getStoreCacheList(0).size() > 0;
	}

	private boolean hasDailyChooseCache() {
		return mDatabaseManager.getDailyChooseCacheList() != null
				&& mDatabaseManager.getDailyChooseCacheList().size() > 0;
	}

	private boolean hasCategoryCache() {
		return mDatabaseManager.getCategoryCacheList() != null && mDatabaseManager.getCategoryCacheList().size() > 0;
	}

	/**
	 * 查询宝宝生日信息
	 */
	private boolean isBabyBirthday() {
		// The stored birthday is cut after the first "年" and compared with today's date in
		// "MM月dd日" form, so "2013年05月20日" matches on 05月20日 of any year. Without a "年", indexOf
		// gives -1 and the whole string is compared.
		boolean isBirthday = false;
		QMTTUser user = ((QMTTApplication) getApplication()).getUser_2();
		if (user != null) {
			String birthday = user.getBabyBirthday();
			if (!HelpTools.isStrEmpty(birthday)) {
				String current = HelpTools.formatData("MM月dd日");
				String tmp = birthday.substring(birthday.indexOf("年") + 1, birthday.length());
				isBirthday = current.equals(tmp);
			}
		}
		return isBirthday;
	}

	/**
	 * 按渠道设置应用市场图标（均为隐藏）
	 */
	private void addMarketIcon() {
		// The icon is hidden first and again in every branch, so only the image resource depends
		// on CHANNEL_ID while the view stays gone.
		splashMarketImage.setVisibility(View.GONE);
		if (QMTTApplication.CHANNEL_ID == 1) {
			splashMarketImage.setImageResource(R.drawable.splash_tx_market);
			splashMarketImage.setVisibility(View.GONE);
		} else if (QMTTApplication.CHANNEL_ID == 14) {
			splashMarketImage.setImageResource(R.drawable.splash_pp_market);
			splashMarketImage.setVisibility(View.GONE);
		} else if (QMTTApplication.CHANNEL_ID == 9) {
			splashMarketImage.setImageResource(R.drawable.splash_huawei_market);
			splashMarketImage.setVisibility(View.GONE);
		} else if (QMTTApplication.CHANNEL_ID == 21) {
			splashMarketImage.setImageResource(R.drawable.splash_jinli_market);
			splashMarketImage.setVisibility(View.GONE);
		} else if (QMTTApplication.CHANNEL_ID == 5) {
			splashMarketImage.setImageResource(R.drawable.splash_360_market);
			splashMarketImage.setVisibility(View.GONE);
		}
	}

	private void doGetSplashScreens() {
		HttpUtils.getSplashScreens(new AsyncHttpResponseHandler() {
			// true from onStart until onFinish; the timeout runnable acts only while this is still
			// true.
			private boolean isExecuting;

			@Override
			public void onStart() {
				super.onStart();

				isExecuting = true;

				// If no answer has finished within SPLASH_MAX_DURATION, the screen moves on using
				// only the birthday flag, unless the activity is already finishing.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (isExecuting && !isFinishing()) {
							doNext(isBirthday);
						}
					}
				}, SPLASH_MAX_DURATION);
			}

			@Override
			public void onFinish() {
				super.onFinish();

				isExecuting = false;
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				// A failed request shows no holiday splash; only a birthday splash can still
				// appear.
				doNext(isBirthday);
			}

			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);

				// Once the activity is finishing, the response is ignored.
				if (isFinishing()) {
					return;
				}

				boolean isShowing = false;
				try {
					if (HelpTools.isStrEmpty(arg0)) {
						doNext(isBirthday);
						return;
					}

					Gson gson = new Gson();
					// A TypeToken is needed because Gson cannot recover the generic list type from
					// a plain class.
					Type type = new TypeToken<ResultData<List<HolidaySplash>>>() {
					}.getType();
					ResultData<List<HolidaySplash>> data = gson.fromJson(arg0, type);

					// Any state other than 1 is treated like an empty answer.
					if (data.getState() != 1) {
						doNext(isBirthday);
						return;
					}

					List<HolidaySplash> result = data.getData();
					// Each entry's image is downloaded at the stored width when the file is
					// missing, and file.exists() is checked again after the download call.
					for (HolidaySplash splash : result) {
						String fileName = EncryptUtil.getMD5(splash.getSplashScreenId() + "");
						File file = new File(QMTTApplication.splashPNGPath + File.separator + fileName);
						if (!file.exists()) {
							splash.downImage(((QMTTApplication) getApplication()).getRadioResolution());
						}

						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						// Dates must be in "yyyy-MM-dd HH:mm:ss" form; a ParseException here is
						// caught below.
						Date beginTime = sdf.parse(splash.getBeginTime());
						Date endTime = sdf.parse(splash.getEndTime());
						Date currentTime = new Date();
						// The entry must be strictly between its begin and end times. If several
						// entries match, doNext(true) runs for each one and holidaySplash holds
						// the last match.
						if (currentTime.after(beginTime) && currentTime.before(endTime) && file.exists()) {
							isShowing = true;
							holidaySplash = splash;
							doNext(true);
						}
					}
				} catch (Exception e) {
					// Malformed JSON, a null list or a bad date all end up here, and the loop
					// stops at that entry.
					e.printStackTrace();
				}

				// Without a matching entry, the screen falls back to the birthday flag, the same
				// as an empty or failed answer.
				if (!isShowing) {
					doNext(isBirthday);
				}
			}
		});
	}
}
