/*
 * Builds the store home screen: a banner gallery with page dots, a daily-picks song list, rows of
 * age, category and scene tabs, and four playlist tiles, each opening another activity when
 * tapped. On construction it first fills every section that has a non-empty database cache, then
 * starts a network chain that runs one request after another: age groups, categories, scenes,
 * store lists, banners, daily picks. Each step refreshes its section and replaces its cache table,
 * and only a success callback starts the next request, so one failed request leaves every later
 * section on cached data. A broadcast receiver and the header animation keep the playing indicator
 * in step with the shared music service.
 */
package com.fendevel.qmtt.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.lidroid.xutils.exception.DbException;
import com.gardevia.android.Gardevia;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.activity.AlbumDetailsActivity;
import com.fendevel.qmtt.activity.DisplayActivity;
import com.fendevel.qmtt.activity.MusicAlbumActivity;
import com.fendevel.qmtt.activity.MusicListActivity;
import com.fendevel.qmtt.activity.SearchActivity;
import com.fendevel.qmtt.activity.ShadowActivity;
import com.fendevel.qmtt.activity.WebViewActivity;
import com.fendevel.qmtt.adapter.DailyChoosenAdapter;
import com.fendevel.qmtt.adapter.SingleGalleryAdapter;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.downloads.DownloadService;
import com.fendevel.qmtt.entity.AgeGroup;
import com.fendevel.qmtt.entity.Banner;
import com.fendevel.qmtt.entity.Category;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.ResponseObject;
import com.fendevel.qmtt.entity.Scene;
import com.fendevel.qmtt.entity.StoreList;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.response.GSonHelper;
import com.fendevel.qmtt.help.Tools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.interfaces.IOnDialogButtonClickInterface;
import com.fendevel.qmtt.interfaces.IOnShadowShownListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A vertical LinearLayout that is its own listener for header and menu clicks, daily list item
 * clicks, the tip animation, ControlDialog results and shadow guide callbacks; its fields hold
 * both the inflated child views and the data lists each section is drawn from.
 */
public class StoreContentView extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener, Animation.AnimationListener,
		IOnDialogButtonClickInterface, IOnShadowShownListener {
	/**
	 * Header bar; its two icons route clicks to onClick, and its display animation shows whether
	 * music is playing.
	 */
	private HeadView mHead;

	private DBManager mDatabaseManager;

	private WindowManager mWindowManager;

	private MusicPlayBroadcast mBroadcast;

	private ScrollView mStoreContentScroll;

	private TextView mAnimText;
	private TextView mChange;

	private LinearLayout mAnimLayout;

	private RelativeLayout mGalleryLayout;
	private FrameLayout mGalleryContentLayout;

	/**
	 * mInAnim slides the tip bar in and, through onAnimationEnd, triggers mOutAnim; mOutAnim has
	 * no listener, so the pair plays once per call.
	 */
	private Animation mInAnim, mOutAnim;

	private SingleGallery mGallery;

	private SingleGalleryAdapter mAdapter;

	/**
	 * Banners shown in the gallery; every gallery position is reduced modulo this list's size
	 * before it is used as an index.
	 */
	private List<Banner> mBannerList;

	/**
	 * Daily pick songs, shared by the list adapter, the item click handler and the play menu item,
	 * which hands the whole list to DisplayActivity as the queue.
	 */
	private List<QMTTSong> mChoosedData;

	private List<ImageView> mIndicatorList;

	private LinearLayout mIndicatorLayout;

	/**
	 * Flags passed to setCheckDisplayStateLayout to choose the tip text; any other value leaves
	 * the text and drawable null and the color zero.
	 */
	private final int DISPLAY_NOFILE = 0x01;

	private final int DISPLAY_NETWORK_AVAILIABLE = 0x02;

	private ListView mDailyChoosenList;

	private DailyChoosenAdapter mDailyChoosenAdapter;

	private List<Scene> mSceneGroupList;

	private List<Category> mTypeGroupList;

	private List<AgeGroup> mAgeGroupList;

	private List<StoreList> mStoreList;

	/**
	 * Last parsed responses; after parsing, only their data lists are used.
	 */
	private ResponseObject<List<AgeGroup>> mAgeGroupResponse;

	private ResponseObject<List<StoreList>> mStoreListResponse;

	private ResponseObject<List<Category>> mTypeGroupResponse;

	private ResponseObject<List<Scene>> mSceneGroupResponse;

	private LinearLayout mAgeGroupLayout;

	private LinearLayout mTypeGroupLayout;

	private LinearLayout mSceneGroupLayout;

	private LinearLayout mStoreListLayout;

	/**
	 * Created anew each time a download or play needs confirmation; it reports back through
	 * onDialogButtonClick.
	 */
	private ControlDialog mDialog;

	/**
	 * mMenu is built on first use in createAndShowDialog and then reused; the menu cases in
	 * onClick read its current song.
	 */
	private QMTTMenu mMenu;
	private QMTTShareMenu mShareMenu;

	/**
	 * Song of the first song-type banner in mBannerList, filled asynchronously by getSongById; it
	 * stays null until that request succeeds.
	 */
	private QMTTSong mBannerSong;

	private int mScreenWidth;
	private int mScreenHeight;

	/**
	 * One pair of layout objects is shared by every tab built in initAgeGroup, initTypeGroup and
	 * initSceneGroup, so a change to either resizes all of those tabs.
	 */
	private LinearLayout.LayoutParams mTabParams;
	private LinearLayout.LayoutParams mTabImageParams;

	/**
	 * A pixel size from dip2px, computed once in init and passed to every tab.
	 */
	private float mTabTextSize;

	public StoreContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StoreContentView(Context context) {
		super(context);
		init();
	}

	/**
	 * Runs the constructor work in a fixed order: inflate and look up children, size the gallery
	 * and tabs from the screen width, draw cached data, then start the network chain and register
	 * the receiver. The tab params must exist before any init*Group call, because those methods
	 * read them.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_store_content, this);

		setOrientation(LinearLayout.VERTICAL);
		mDatabaseManager = DBManager.getInstance(getContext());

		if (!hasAgeGroupCache()) {
			if (Tools.isConnected(getContext())) {
				// no operation
			} else {
				// no operation
			}
		}

		mGalleryLayout = (RelativeLayout) findViewById(R.id.focus_picture_layout);
		mGallery = (SingleGallery) findViewById(R.id.index_focus_gallery);
		mGalleryContentLayout = (FrameLayout) findViewById(R.id.gallery_layout);
		mIndicatorLayout = (LinearLayout) findViewById(R.id.gallery_page_indicator);
		mDailyChoosenList = (ListView) findViewById(R.id.store_daily_choosen_list);
		mStoreContentScroll = (ScrollView) findViewById(R.id.store_content_scroll);

		mHead = (HeadView) findViewById(R.id.store_head);

		mHead.setLeftIconListener(this);
		mHead.setRightIconListener(this);

		mChange = (TextView) findViewById(R.id.store_daily_title_change);
		mChange.setOnClickListener(this);

		mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
		mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();

		// 加载界面适配
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) (0.4027777777777778 * mScreenWidth));

		// The same height is built three times because each parent type needs its own LayoutParams
		// class; the factor is about 0.403 of the width, so a 720-pixel-wide screen gets a gallery
		// roughly 290 pixels high.
		FrameLayout.LayoutParams galleryParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) (0.4027777777777778 * mScreenWidth));

		RelativeLayout.LayoutParams galleryLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) (0.4027777777777778 * mScreenWidth));

		mGallery.setLayoutParams(galleryParams);
		mGallery.invalidate();
		mGalleryLayout.setLayoutParams(params);
		mGalleryLayout.invalidate();

		mGalleryContentLayout.setLayoutParams(galleryLayoutParams);
		mGalleryContentLayout.invalidate();

		mAnimLayout = (LinearLayout) findViewById(R.id.store_content_state_layout);
		mAnimText = (TextView) findViewById(R.id.store_content_state);
		mInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.test_tips_in);
		mInAnim.setAnimationListener(this);

		mOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.test_tips_out);
		// The out animation waits 500 ms after onAnimationEnd starts it, which keeps the tip
		// visible for that long before it slides away.
		mOutAnim.setStartOffset(500);

		mAgeGroupLayout = (LinearLayout) findViewById(R.id.store_age_content_layout);
		mTypeGroupLayout = (LinearLayout) findViewById(R.id.store_type_content_layout);
		mSceneGroupLayout = (LinearLayout) findViewById(R.id.store_scene_content_layout);
		mStoreListLayout = (LinearLayout) findViewById(R.id.store_middle_choice_layout);

		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		int imgHeight;
		int imgLeftRightMargin;

		mTabParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// wide screens show four tabs per row, others three
		if (screenWidth > Constant.SCREEN_WIDTH_720) {
			// Integer division: a 1080-pixel width gives tabs of 270, an image side of (int)(145.0
			// * 270 / 240.0) = 163, and a margin of (1080 - 270 * 4) / 8 = 0.
			mTabParams.width = screenWidth / 4;

			imgHeight = (int) (145.0 * (screenWidth / 4) / 240.0);
			imgLeftRightMargin = (screenWidth - mTabParams.width * 4) / 8;
			mTabTextSize = Tools.dip2px(getContext(), 12);
		} else {
			// In the three-tab branch a 720-pixel width gives tabs of 240, an image side of 145
			// and a margin of (720 - 720) / 6 = 0; the margin spreads the pixels lost to the
			// division over six edges.
			mTabParams.width = screenWidth / 3;

			imgHeight = (int) (145.0 * (screenWidth / 3) / 240.0);
			imgLeftRightMargin = (screenWidth - mTabParams.width * 3) / 6;
			mTabTextSize = Tools.dip2px(getContext(), 14);
		}

		// The image is square, with its side scaled from the tab width by 145/240.
		mTabImageParams = new LinearLayout.LayoutParams(imgHeight, imgHeight);
		mTabImageParams.leftMargin = imgLeftRightMargin;
		mTabImageParams.rightMargin = imgLeftRightMargin;

		// Cached banners go up first, and the first song-type banner's song is then fetched so
		// that mBannerSong can be ready when such a banner is tapped.
		if (hasBannerCache()) {
			mBannerList = mDatabaseManager.getBannerCacheList();
			setBannerAdapter();

			for (int i = 0; i < mBannerList.size(); i++) {
				if (mBannerList.get(i).getBannerType() == Constant.BANNER_TYPE_SONG) {
					// The songId value is stored as a String in the banner content map and parsed
					// here; a non-numeric value throws NumberFormatException.
					getSongById(Integer.parseInt((String) mBannerList.get(i)
							.getBannerContent().get("songId")));
					// Only the first song-type banner is fetched.
					break;
				}
			}
		}

		if (hasStoreListCache()) {
			mStoreList = mDatabaseManager.getStoreCacheList();
			initStoreList();
		}

		if (hasDailyChooseCache()) {
			mChoosedData = mDatabaseManager.getDailyChooseCacheList();
			updateDailyAdapter();
		}

		if (hasCategoryCache()) {
			mTypeGroupList = mDatabaseManager.getCategoryCacheList();
			initTypeGroup();
		}

		if (hasAgeGroupCache()) {
			mAgeGroupList = mDatabaseManager.getAgeGroupCacheList();
			initAgeGroup();
		}

		if (hasSceneCache()) {
			mSceneGroupList = mDatabaseManager.getSceneCacheList();
			initSceneGroup();
		}

		// Starts the refresh chain; each success handler calls the next request, and the chain
		// ends with getDailyChoosenSongs.
		getAgeGroup();

		mBroadcast = new MusicPlayBroadcast();

		// The filter's action matches the broadcast that refreshDisplayState sends, so that method
		// also reaches this view's own receiver.
		IntentFilter filter = new IntentFilter(
				"com.fendevel.music.broadcast");
		filter.addAction("com.fendevel.music.broadcast");

		// Registered with the view's context. It is unregistered in onDetachedFromWindow and
		// registered again in onAttachedToWindow.
		getContext().registerReceiver(mBroadcast, filter);
		// Field initializers, including this flag's false default declared at the bottom of the
		// class, run before the constructor body calls init, so this true value is not
		// overwritten.
		mBroadcastRegistered = true;
	}

	/**
	 * Rebuilds one dot per banner, marks the first one selected to match the gallery's starting
	 * item, and hands the dots to the gallery; setBannerAdapter calls it before setting a new
	 * adapter so the counts agree.
	 */
	private void initIndicatorContainer() {
		mIndicatorLayout.removeAllViews();

		mIndicatorList = new ArrayList<ImageView>();
		mIndicatorList.clear();

		for (int i = 0; i < mBannerList.size(); i++) {
			ImageView img = new ImageView(getContext());

			// Sizes and margins here are raw pixels, not dp.
			LinearLayout.LayoutParams params = new LayoutParams(12, 12);
			params.leftMargin = 5;
			params.rightMargin = 5;

			if (i == 0) {
				img.setImageResource(R.drawable.indicator_selected);
			} else {
				img.setImageResource(R.drawable.indicator_unselected);
			}

			img.setEnabled(false);

			mIndicatorLayout.addView(img, params);
			mIndicatorList.add(img);
		}

		mGallery.setIndicatorData(mIndicatorList);
	}

	/**
	 * Dispatches clicks routed to this view by id: header icons, the change title, the
	 * middle-choice ids, the daily list's more icon and the popup menu items.
	 */
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		// The left header icon opens search; both header listeners point at this method.
		case R.id.head_back:
			Intent searchIntent = new Intent(getContext(),
					SearchActivity.class);
			getContext().startActivity(searchIntent);

			break;

		// With a null or empty queue there is nothing to show, so a tip appears instead of the
		// player.
		case R.id.head_displaying:
			if (QMTTApplication.mServiceManager.getMusicList() != null
					&& QMTTApplication.mServiceManager.getMusicList().size() != 0) {
				Gardevia.onEvent("正在播放");

				Intent displayIntent = new Intent(getContext(),
						DisplayActivity.class);
				getContext().startActivity(displayIntent);
			} else {
				setCheckDisplayStateLayout(DISPLAY_NOFILE);
			}

			break;

		// Plays from the menu: the whole daily list becomes the queue and the menu's song the
		// starting item.
		case R.id.menu_first:
			Intent intent = new Intent(getContext(), DisplayActivity.class);

			Bundle b = new Bundle();

			QMTTSong song = mMenu.getSong();

			b.putSerializable("display_list", (Serializable) mChoosedData);
			b.putParcelable("current_display", song);
			intent.putExtras(b);

			getContext().startActivity(intent);
			mMenu.dismiss();

			break;

		case R.id.menu_second:
			// A false login check closes the menu and returns; the check is given 1 as its second
			// argument.
			if (!Tools.checkLoginForDownload(getContext(), 1)) {
				mMenu.dismiss();
				return;
			}

			// When getNetworkType returns 1 the song is enqueued directly; any other value asks
			// first through a ControlDialog.
			if (Tools.getNetworkType(getContext()) == 1) {
				// A song counts as downloaded only when its file exists and the database agrees;
				// if either check fails, a new download is queued.
				if (Tools.isFileExists(mMenu.getSong().getSongFileUrl())
						&& DBManager.getInstance(getContext())
								.checkIsDownload(mMenu.getSong().getSongId())) {
					setDownloadStateLayout(true);
				} else {
					QMTTSong s = mMenu.getSong();

					try {
						DownloadService.getDownloadManager(getContext())
								.addNewDownload(s, true, true, null);
					} catch (DbException e) {
						e.printStackTrace();
					}

					setDownloadStateLayout(false);
				}
			} else {
				if (Tools.isFileExists(mMenu.getSong().getSongFileUrl())
						&& DBManager.getInstance(getContext())
								.checkIsDownload(mMenu.getSong().getSongId())) {
					setDownloadStateLayout(true);
					// This break skips the dismiss below, so the menu stays showing after the
					// already-downloaded tip.
					break;
				} else {
					// The dialog's result arrives in onDialogButtonClick, which shows its own tip.
					mDialog = new ControlDialog(getContext(),
							R.style.MyDialog, this);
					mDialog.setDownloadType(1);
					mDialog.setSingleSongData(mMenu.getSong());
					mDialog.show();
				}
			}

			mMenu.dismiss();

			break;

		case R.id.menu_third:
			if (mMenu != null && mMenu.isShowing()) {
				mMenu.dismiss();
			}

			// The share menu takes the song still held by mMenu after it is dismissed.
			mShareMenu = new QMTTShareMenu(getContext(),
					1, mMenu.getSong());
			mShareMenu.showDialog();
			break;

		case R.id.menu_cancel:
			if (mMenu != null && mMenu.isShowing()) {
				mMenu.dismiss();
			}

			break;

		// Each middle-choice id opens MusicListActivity with the matching string resource as the
		// list title; no playlist object is passed here, unlike StoreListListener.
		case R.id.store_middle_new:
			Intent newQMTTSongsIntent = new Intent(getContext(),
					MusicListActivity.class);
			newQMTTSongsIntent.putExtra("music_list",
					getContext().getResources().getString(R.string.store_new));
			getContext().startActivity(newQMTTSongsIntent);

			break;

		case R.id.store_middle_hot:
			Intent childrenQMTTSongsIntent = new Intent(getContext(),
					MusicListActivity.class);
			childrenQMTTSongsIntent.putExtra("music_list",
					getContext().getResources().getString(R.string.store_hot));
			getContext().startActivity(childrenQMTTSongsIntent);

			break;

		case R.id.store_middle_story:
			Intent hotIntent = new Intent(getContext(), MusicListActivity.class);
			hotIntent.putExtra("music_list",
					getContext().getResources().getString(R.string.store_story));
			getContext().startActivity(hotIntent);

			break;

		case R.id.store_middle_hot_ranking:
			Intent hotRankingIntent = new Intent(getContext(),
					MusicListActivity.class);
			hotRankingIntent.putExtra("music_list", getContext().getResources().getString(
					R.string.store_hot_ranking));
			getContext().startActivity(hotRankingIntent);

			break;

		// Reloads daily picks from the network without running the rest of the chain.
		case R.id.store_daily_title_change:
			getDailyChoosenSongs();
			break;

		// The clicked view's tag is cast to QMTTSong, so it must hold that row's song.
		case R.id.store_daily_listitem_more:
			QMTTSong s = (QMTTSong) v.getTag();

			createAndShowDialog(s);
			break;

		default:
			break;
		}
	}

	/**
	 * Creates the adapter once and afterwards swaps its data, so the ListView keeps the same
	 * adapter across refreshes; the listeners are set again on each call, each replacing the last.
	 */
	private void updateDailyAdapter() {
		if (mDailyChoosenAdapter == null) {
			mDailyChoosenAdapter = new DailyChoosenAdapter(getContext(), mChoosedData);
			mDailyChoosenList.setAdapter(mDailyChoosenAdapter);
		} else {
			mDailyChoosenAdapter.setData(mChoosedData);
			mDailyChoosenAdapter.notifyDataSetChanged();
		}

		mDailyChoosenAdapter.setOnAccessIconClickListener(this);
		mDailyChoosenList.setOnItemClickListener(this);
	}

	/**
	 * Builds the bottom menu on first use and reuses it; each call sets the song, labels and
	 * enabled items, shows the menu, then widens its window.
	 */
	private void createAndShowDialog(QMTTSong s) {
		if (mMenu == null) {
			mMenu = new QMTTMenu(getContext());

			LayoutInflater mInflater = LayoutInflater.from(getContext());
			// 将布局设置给Dialog
			mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mMenu.setContentView(
					mInflater.inflate(R.layout.view_new_songs_menu, null));
		}

		Window window = mMenu.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.menuAnimation);

		mMenu.setSong(s);
		mMenu.setFirstMenuItemInfo(R.string.new_songs_menu_next,
				R.drawable.menu_play);
		mMenu.setSecondMenuItemInfo(R.string.new_songs_menu_download,
				R.drawable.new_songs_menu_download);
		mMenu.setThirdMenuItemInfo(R.string.new_songs_menu_share,
				R.drawable.new_songs_menu_share);
		// The last flag is false; the first three match the three items set above.
		mMenu.setMenuEnabled(true, true, true, false);
		mMenu.show();
		mMenu.setOnMenuClickListener(this);

		// These window changes come after show(), and the width is set to the full display width
		// so the menu spans the screen at the bottom.
		window.getDecorView().setPadding(0, 0, 0, 0);

		WindowManager.LayoutParams lp = window.getAttributes();

		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

		lp.width = wm.getDefaultDisplay().getWidth();
		window.setAttributes(lp);
	}

	/**
	 * Tapping a daily pick with no connection only shows a tip. On network type 1 a playing radio
	 * is paused and the daily list replaces the music queue, starting at the tapped song;
	 * otherwise ControlDialog type 3 gets the list and song to confirm. The head animation starts
	 * in both connected paths, including before the dialog is confirmed.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		QMTTSong s = mChoosedData.get(position);
		if (!Tools.isConnected(getContext())) {
			setCheckDisplayStateLayout(DISPLAY_NETWORK_AVAILIABLE);
		} else {
			if (Tools.getNetworkType(getContext()) == 1) {
				if (QMTTApplication.mRadioServiceManager.getPlayState() == Constant.MPS_PLAYING) {
					QMTTApplication.mRadioServiceManager.pause();
				}

				QMTTApplication.mServiceManager.refreshMusicList(mChoosedData);
				QMTTApplication.mServiceManager.playById(s.getSongId());
			} else {
				mDialog = new ControlDialog(getContext(), R.style.MyDialog, this);
				mDialog.setDownloadType(3);
				mDialog.setMultiSongDatas(mChoosedData);
				mDialog.setSingleSongData(s);
				mDialog.show();
			}
			mHead.startDisplayAnimation();
		}
	}

	/**
	 * Syncs the header animation with the service state and, once the daily adapter exists, calls
	 * its registeBroadcastReceiver and broadcasts the current state, which also reaches this
	 * view's own receiver.
	 */
	public void refreshDisplayState() {
		if (QMTTApplication.mServiceManager.getPlayState() == Constant.MPS_PLAYING) {
			mHead.startDisplayAnimation();
		} else {
			mHead.stopDisplayAnimation();
		}

		if (mDailyChoosenAdapter != null) {
			mDailyChoosenAdapter.registeBroadcastReceiver();

			// 发送广播通知子view更新数据
			Intent intent = new Intent("com.fendevel.music.broadcast");
			// Extras: the play state, the queue length and, only when the state is not MPS_NO_FILE
			// and the queue is non-empty, the current song in a nested bundle under "music".
			intent.putExtra("PLAY_STATE_NAME",
					QMTTApplication.mServiceManager.getPlayState());
			intent.putExtra("music_num",
					QMTTApplication.mServiceManager.getMusicList().size());

			if (QMTTApplication.mServiceManager.getPlayState() != Constant.MPS_NO_FILE
					&& QMTTApplication.mServiceManager.getMusicList().size() > 0) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("music",
						QMTTApplication.mServiceManager.getCurMusic());
				intent.putExtra("music", bundle);
			}

			getContext().sendBroadcast(intent);
		}
	}

	/**
	 * Shows the tip bar for a flag; both known flags use the failure icon and color and differ
	 * only in text.
	 */
	private void setCheckDisplayStateLayout(int flag) {
		Drawable drawable = null;
		String displayText = null;
		int color = 0;

		switch (flag) {
		case DISPLAY_NOFILE:
			drawable = getResources().getDrawable(R.drawable.create_playlist_failure);
			displayText = getResources().getString(R.string.baby_space_display_nofile);
			color = getResources().getColor(R.color.create_playlist_failure_bg);
			break;

		case DISPLAY_NETWORK_AVAILIABLE:
			drawable = getResources().getDrawable(R.drawable.create_playlist_failure);
			displayText = getResources().getString(R.string.baby_space_display_network_availiable);
			color = getResources().getColor(R.color.create_playlist_failure_bg);
			break;

		default:
			break;
		}

		mAnimText.setText(displayText);
		mAnimLayout.setBackgroundColor(color);
		mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
				null);
		// Starting mInAnim drives the whole cycle, since its end callback starts mOutAnim.
		mAnimLayout.startAnimation(mInAnim);
		invalidate();
	}

	/**
	 * Fires only for mInAnim, the one animation with this listener, and chains the slide-out.
	 */
	public void onAnimationEnd(Animation animation) {
		mAnimLayout.startAnimation(mOutAnim);
	}

	public void onAnimationRepeat(Animation animation) {

	}

	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Registers again only if a detach unregistered the receiver; the first attach after
	 * construction finds it already registered by init.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!mBroadcastRegistered) {
			getContext().registerReceiver(mBroadcast,
					new IntentFilter("com.fendevel.music.broadcast"));
			mBroadcastRegistered = true;
		}
		// Refreshed on every attach so the header matches playback that changed while the view was
		// detached.
		refreshDisplayState();
		Gardevia.onPageViewBegin("故事库");

		// Launches the shadow guide only when the device check is false, the needed flag is set,
		// and the displaying guide has not yet been shown.
		if (!Tools.checkIsXiaomiNote()
				&& Tools.getShadowShown(getContext(), Constant.SHADOW_DISPLAYING_NEED_TAG)
				&& !Tools.getShadowShown(getContext(), Constant.SHADOW_DISPLAYING_TAG)) {
			Intent shadowIntent = new Intent(getContext(), ShadowActivity.class);

			Bundle b = new Bundle();
			b.putInt(Constant.ACTION_SHADOW_FLAG, Constant.SHADOW_DISPLAYING);
			shadowIntent.putExtras(b);

			getContext().startActivity(shadowIntent);
		}
	}

	/**
	 * Unregisters only when registered, because a second unregisterReceiver call for the same
	 * receiver throws IllegalArgumentException.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mBroadcastRegistered) {
			getContext().unregisterReceiver(mBroadcast);
			mBroadcastRegistered = false;
		}
		Gardevia.onPageViewEnd("故事库");
	}

	/**
	 * Fourth step of the chain. The response state is not checked; a null data list skips the
	 * update, but banners are still requested.
	 */
	private void getStoreList() {
		HttpUtils.getStoreList(new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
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

				mStoreListResponse = GSonHelper.json2StoreList(content);

				mStoreList = mStoreListResponse.getData();

				if (mStoreList != null) {
					initStoreList();

					// The old cache is cleared before adding, so the table holds only the latest
					// list.
					if (hasStoreListCache()) {
						mDatabaseManager.clearStoreCacheTable();
					}

					mDatabaseManager.addStoreCacheList(mStoreList);
				}

				getBannerList();
			}
		});
	}

	/**
	 * Fills the existing children of the middle layout in order rather than creating views. A
	 * child that is not a BottomTabView is skipped, and getChildAt returns null past the last
	 * child, which fails the instanceof check.
	 */
	private void initStoreList() {
		for (int i = 0; i < mStoreList.size(); i++) {
			View view = mStoreListLayout.getChildAt(i);

			if (view instanceof BottomTabView) {
				BottomTabView btv = (BottomTabView) view;

				if (mStoreList.get(i).getPlaylistImg() != null) {
					// The image URL is the server value with "_small.png" appended.
					btv.setBottomImageUrl(mStoreList.get(i).getPlaylistImg() + "_small.png");
				} else {
					// Falls back to a bundled image by index. The layout has four children, so the
					// index stays within the array's four entries.
					btv.setBottomImageResource(storeListImage[i]);
				}

				btv.setBottomText(mStoreList.get(i).getPlaylistName());
				// The tag holds the whole StoreList, which StoreListListener passes on as the
				// playlist.
				btv.setTag(mStoreList.get(i));
				btv.setOnClickListener(new StoreListListener());
			}
		}
	}

	/**
	 * First step of the chain. Only a response state of 1 with a non-empty list replaces the age
	 * tabs and cache; the next step runs after any successful HTTP response.
	 */
	private void getAgeGroup() {
		HttpUtils.getAgeGroup(new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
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
			public void onSuccess(String json) {
				super.onSuccess(json);
				mAgeGroupResponse = GSonHelper.json2AgeGroupList(json);

				if (mAgeGroupResponse.getState() == 1) {
					mAgeGroupList = mAgeGroupResponse.getData();

					if (mAgeGroupList != null && mAgeGroupList.size() > 0) {
						initAgeGroup();

						if (hasAgeGroupCache()) {
							mDatabaseManager.clearAgeGroupCacheTable();
						}

						mDatabaseManager.addAgeGroupCacheList(mAgeGroupList);
					}
				}

				getTypeGroup();
			}
		});
	}

	/**
	 * Clears and rebuilds the age tabs; each tag is the group id, which AgeGroupClickListener
	 * parses back from its string form.
	 */
	private void initAgeGroup() {
		mAgeGroupLayout.removeAllViews();

		for (int i = 0; i < mAgeGroupList.size(); i++) {
			BottomTabView b = new BottomTabView(getContext());
			b.setBottomTextSize(mTabTextSize);
			b.setBottomText(mAgeGroupList.get(i).getAgeGroupName());
			b.setBottomTextColor(getResources().getColor(R.color.baby_space_middle_text_color));

			if (mAgeGroupList.get(i).getAgeGroupImg() != null) {
				b.setBottomImageUrl(mAgeGroupList.get(i).getAgeGroupImg());
			} else {
				// Without a server image the bundled images cycle: a sixth group (i = 5) gets
				// ageImage[5 % 4], the second image.
				b.setBottomImageResource(ageImage[i % ageImage.length]);
			}

			b.setLayoutParams(mTabParams);
			b.setImageParams(mTabImageParams);

			b.setTag(mAgeGroupList.get(i).getAgeGroupId());
			b.setOnClickListener(new AgeGroupClickListener());

			mAgeGroupLayout.addView(b);
		}
	}

	/**
	 * Second step; like getStoreList, it checks only that the data is not null, not the response
	 * state.
	 */
	private void getTypeGroup() {
		HttpUtils.getTypeGroup(new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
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
				mTypeGroupResponse = GSonHelper.json2CategoryList(content);
				mTypeGroupList = mTypeGroupResponse.getData();

				if (mTypeGroupList != null) {
					initTypeGroup();

					if (hasCategoryCache()) {
						mDatabaseManager.clearCategoryCacheTable();
					}

					mDatabaseManager.addCategoryCacheList(mTypeGroupList);
				}

				getSceneGroup();
			}
		});
	}

	/**
	 * Same build as initAgeGroup, using category names, images and ids.
	 */
	private void initTypeGroup() {
		mTypeGroupLayout.removeAllViews();

		for (int i = 0; i < mTypeGroupList.size(); i++) {
			BottomTabView b = new BottomTabView(getContext());
			b.setBottomTextSize(mTabTextSize);
			b.setBottomText(mTypeGroupList.get(i).getCategoryName());
			b.setBottomTextColor(getResources().getColor(R.color.baby_space_middle_text_color));

			if (mTypeGroupList.get(i).getCategoryImg() != null) {
				b.setBottomImageUrl(mTypeGroupList.get(i).getCategoryImg());
			} else {
				// The index cycles through the four bundled images, as in initAgeGroup.
				b.setBottomImageResource(categoryImage[i % categoryImage.length]);
			}

			b.setLayoutParams(mTabParams);
			b.setImageParams(mTabImageParams);

			b.setTag(mTypeGroupList.get(i).getCategoryId());
			b.setOnClickListener(new TypeGroupClickListener());

			mTypeGroupLayout.addView(b);
		}
	}

	/**
	 * Third step, with the same null-only check; it hands over to getStoreList.
	 */
	private void getSceneGroup() {
		HttpUtils.getSceneGroup(new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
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
				mSceneGroupResponse = GSonHelper.json2SceneList(content);
				mSceneGroupList = mSceneGroupResponse.getData();

				if (mSceneGroupList != null) {
					initSceneGroup();

					if (hasSceneCache()) {
						mDatabaseManager.clearSceneCacheTable();
					}

					mDatabaseManager.addSceneCacheList(mSceneGroupList);
				}

				getStoreList();
			}
		});
	}

	/**
	 * Same build as initAgeGroup for scenes; the ids in the tags feed SceneGroupClickListener.
	 */
	private void initSceneGroup() {
		mSceneGroupLayout.removeAllViews();

		for (int i = 0; i < mSceneGroupList.size(); i++) {
			BottomTabView b = new BottomTabView(getContext());
			b.setBottomTextSize(mTabTextSize);
			b.setBottomText(mSceneGroupList.get(i).getSceneName());
			b.setBottomTextColor(getResources().getColor(R.color.baby_space_middle_text_color));

			if (mSceneGroupList.get(i).getSceneImg() != null) {
				b.setBottomImageUrl(mSceneGroupList.get(i).getSceneImg());
			} else {
				b.setBottomImageResource(sceneImage[i % sceneImage.length]);
			}

			b.setLayoutParams(mTabParams);
			b.setImageParams(mTabImageParams);

			b.setTag(mSceneGroupList.get(i).getSceneId());
			b.setOnClickListener(new SceneGroupClickListener());

			mSceneGroupLayout.addView(b);
		}
	}

	/**
	 * ControlDialog callback: shows the dialog's own message in the tip bar, with either the
	 * success icon and color or the failure ones.
	 */
	public void onDialogButtonClick(boolean isSuccessful, String content) {
		Drawable drawable;
		int color;

		if (isSuccessful) {
			drawable = getResources().getDrawable(R.drawable.create_playlist_success);
			color = getResources().getColor(R.color.bottom_tab_text_press);
		} else {
			drawable = getResources().getDrawable(R.drawable.create_playlist_failure);
			color = getResources().getColor(R.color.create_playlist_failure_bg);
		}

		mAnimText.setText(content);
		mAnimLayout.setBackgroundColor(color);
		mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
				null);
		mAnimLayout.startAnimation(mInAnim);
		invalidate();
	}

	/**
	 * Last step of the chain and also the handler for the change title; only a state of 1 replaces
	 * the list, the adapter data and the cache.
	 */
	private void getDailyChoosenSongs() {
		HttpUtils.getDailyChoosenSongs(new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();

				if (Tools.checkIsXiaomiNote()) {
				}
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				ResponseObject<List<QMTTSong>> res = GSonHelper.json2SongsList(content);

				if (res.getState() == 1) {
					// The new list becomes mChoosedData, so queues built from later taps use it.
					mChoosedData = res.getData();
					updateDailyAdapter();

					if (hasDailyChooseCache()) {
						mDatabaseManager.clearDailyChooseCacheTable();
					}

					mDatabaseManager.addDailyChooseSongs(mChoosedData);
				}
			}
		});
	}

	/**
	 * false means the song was just queued and shows the success look; true shows the failure look
	 * with the already-downloaded text.
	 */
	private void setDownloadStateLayout(boolean isDownloaded) {
		Drawable drawable;
		String displayText;
		int color;

		if (!isDownloaded) {
			drawable = getResources().getDrawable(R.drawable.create_playlist_success);
			displayText = getResources().getString(R.string.wifi_dialog_add_to_download_queue);
			color = getResources().getColor(R.color.bottom_tab_text_press);
		} else {
			drawable = getResources().getDrawable(R.drawable.create_playlist_failure);
			displayText = getResources().getString(R.string.file_downloaded_yet);
			color = getResources().getColor(R.color.create_playlist_failure_bg);
		}

		mAnimText.setText(displayText);
		mAnimLayout.setBackgroundColor(color);
		mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
				null);
		mAnimLayout.startAnimation(mInAnim);
		mAnimLayout.invalidate();
	}

	/**
	 * Indicators are rebuilt first because the selection listener below indexes mIndicatorList by
	 * the banner position.
	 */
	private void setBannerAdapter() {
		initIndicatorContainer();

		mAdapter = new SingleGalleryAdapter(mBannerList, getContext());
		mGallery.setAdapter(mAdapter);
		// The start position is a multiple of the banner count: with 5 banners it is 5000, and
		// 5000 % 5 = 0, so it maps to the first banner, whose dot initIndicatorContainer selected.
		mGallery.setSelection(mBannerList.size() * 1000);

		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Marks the dot for position % size and clears only its two neighbors, wrapping at the
			// ends. With 4 banners and position 4003, dot 3 is selected, dot 0 is cleared as the
			// wrapped next dot, and dot 2 is cleared as the previous one.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mIndicatorList.get(position % mIndicatorList.size())
						.setImageResource(R.drawable.indicator_selected);

				if ((position % mIndicatorList.size()) != (mIndicatorList.size() - 1)) {
					mIndicatorList.get((position % mIndicatorList.size()) + 1)
							.setImageResource(R.drawable.indicator_unselected);
				} else {
					mIndicatorList.get(0)
							.setImageResource(R.drawable.indicator_unselected);
				}

				if ((position % mIndicatorList.size()) != 0) {
					mIndicatorList.get((position % mIndicatorList.size()) - 1)
							.setImageResource(R.drawable.indicator_unselected);
				} else {
					mIndicatorList.get(mIndicatorList.size() - 1)
							.setImageResource(R.drawable.indicator_unselected);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Positions wrap by the banner count, so any gallery position maps to a banner; the banner
		// type decides which screen opens.
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Gardevia.onEvent("Banner");

				if (mBannerList.get(position % mBannerList.size())
						.getBannerType() == Constant.BANNER_TYPE_ALBUM) {

					Gardevia.onEvent("Banner专辑");

					Intent intent = new Intent(getContext(),
							AlbumDetailsActivity.class);

					Bundle b = new Bundle();
					// The album id is stored as a string in the content map and is passed on as a
					// serializable Integer.
					b.putSerializable("album_details_id",
							Integer.parseInt((String) mBannerList.get(
									position % mBannerList.size())
									.getBannerContent().get("albumId")));
					intent.putExtras(b);

					getContext().startActivity(intent);
				} else if (mBannerList.get(position % mBannerList.size())
						.getBannerType() == Constant.BANNER_TYPE_MUSIC_LIST) {
					Gardevia.onEvent("Banner榜单");

					Intent albumIntent = new Intent(getContext(),
							MusicListActivity.class);
					albumIntent.putExtra(
							"music_list",
							(String) mBannerList.get(position % mBannerList.size())
									.getBannerContent().get("playlistName"));
					// A StoreList is built from the banner's playlist fields, so MusicListActivity
					// gets the same extras as a playlist tile tap.
					StoreList store = new StoreList();
					store.setPlaylistId(Integer.parseInt((String) mBannerList.get(
							position % mBannerList.size()).getBannerContent()
							.get("playlistId")));
					store.setPlaylistName((String) mBannerList.get(
							position % mBannerList.size()).getBannerContent()
							.get("playlistName"));
					store.setPlaylistImg((String) mBannerList
							.get(position % mBannerList.size())
							.getBannerContent().get("playlistImg"));

					Bundle b = new Bundle();
					b.putSerializable("music_list_id", store);
					albumIntent.putExtras(b);

					getContext().startActivity(albumIntent);
				} else if (mBannerList.get(position % mBannerList.size())
						.getBannerType() == Constant.BANNER_TYPE_LINK) {
					Gardevia.onEvent("Banner链接");

					Intent webIntent = new Intent(getContext(),
							WebViewActivity.class);

					getContext().startActivity(webIntent);
				} else {
					// Any other type is treated as a song banner.
					Gardevia.onEvent("Banner歌曲");

					// song not loaded yet: fetch it and open the player once it arrives
					if (mBannerSong == null) {
						// Read by getSongById's success handler, which opens the player once the
						// song arrives.
						isBannerSongDataNull = true;

						if (mBannerList != null) {
							for (int i = 0; i < mBannerList.size(); i++) {
								if (mBannerList.get(i).getBannerType() == Constant.BANNER_TYPE_SONG) {
									getSongById(Integer.parseInt((String) mBannerList
											.get(i).getBannerContent()
											.get("songId")));
									break;
								}
							}
						}
					} else {
						// The player gets a one-song queue holding the banner song, and a playing
						// radio is paused after the activity starts.
						Intent intent = new Intent(getContext(),
								DisplayActivity.class);

						Bundle b = new Bundle();

						QMTTSong s = mBannerSong;

						List<QMTTSong> songList = new ArrayList<QMTTSong>();
						songList.add(s);

						b.putSerializable("display_list",
								(Serializable) songList);
						b.putParcelable("current_display", s);
						intent.putExtras(b);

						getContext().startActivity(intent);

						if (QMTTApplication.mRadioServiceManager.getPlayState() == Constant.MPS_PLAYING) {
							QMTTApplication.mRadioServiceManager.pause();
						}
					}
				}
			}
		});
	}

	/**
	 * Fifth step. A state of 1 replaces the gallery, starts the banner song fetch and rewrites the
	 * cache; daily picks are requested after any successful response.
	 */
	private void getBannerList() {
		HttpUtils.getBannerInfos(new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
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

				ResponseObject<List<Banner>> bannerRes = GSonHelper.json2BannerList(content);

				if (bannerRes.getState() == 1) {
					mBannerList = bannerRes.getData();
					setBannerAdapter();

					for (int i = 0; i < mBannerList.size(); i++) {
						if (mBannerList.get(i).getBannerType() == Constant.BANNER_TYPE_SONG) {
							getSongById(Integer.parseInt((String) mBannerList.get(i)
									.getBannerContent().get("songId")));
							break;
						}
					}

					if (hasBannerCache()) {
						mDatabaseManager.clearBannerCacheTable();
					}

					mDatabaseManager.addBannerCacheList(mBannerList);
				}

				getDailyChoosenSongs();
			}
		});
	}

	/**
	 * Fetches one song into mBannerSong. It opens the player only when isBannerSongDataNull was
	 * set by a tap on a song banner; calls from init and getBannerList just preload the song.
	 */
	private void getSongById(int songId) {
		HttpUtils.getSongById(songId, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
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

				ResponseObject<QMTTSong> songRes = GSonHelper.json2Song(content);
				if (songRes.getState() == 1) {
					mBannerSong = songRes.getData();

					if (isBannerSongDataNull) {
						Intent intent = new Intent(StoreContentView.this.getContext(),
								DisplayActivity.class);

						Bundle b = new Bundle();

						QMTTSong s = mBannerSong;

						List<QMTTSong> songList = new ArrayList<QMTTSong>();
						songList.add(s);

						b.putSerializable("display_list",
								(Serializable) songList);
						b.putParcelable("current_display", s);
						intent.putExtras(b);

						StoreContentView.this.getContext().startActivity(intent);

						if (QMTTApplication.mRadioServiceManager.getPlayState() == Constant.MPS_PLAYING) {
							QMTTApplication.mRadioServiceManager.pause();
						}
					}
				}
			}
		});
	}

	/**
	 * A tap on an age tab opens MusicAlbumActivity with the tab text, the age album type and the
	 * id parsed from the tag, then records an event named from a fixed prefix plus the tab text.
	 */
	class AgeGroupClickListener implements OnClickListener {
		public void onClick(View v) {
			if (v instanceof BottomTabView) {
				BottomTabView view = (BottomTabView) v;

				Intent albumIntent = new Intent(getContext(),
						MusicAlbumActivity.class);
				albumIntent.putExtra("music_album", view.getBottomText());
				albumIntent.putExtra("music_album_type", Constant.ALBUM_TYPE_AGE);
				// The tag is the id set in initAgeGroup; its string form is parsed back into an
				// int.
				albumIntent.putExtra("music_album_type_id", Integer.parseInt(view
						.getTag().toString()));

				getContext().startActivity(albumIntent);
				Gardevia.onEvent("分龄-" + view.getBottomText());
			}
		}
	}

	/**
	 * Same as AgeGroupClickListener, with the category album type and its own event prefix.
	 */
	class TypeGroupClickListener implements OnClickListener {
		public void onClick(View v) {
			if (v instanceof BottomTabView) {
				BottomTabView view = (BottomTabView) v;

				Intent albumIntent = new Intent(getContext(),
						MusicAlbumActivity.class);
				albumIntent.putExtra("music_album", view.getBottomText());
				albumIntent.putExtra("music_album_type", Constant.ALBUM_TYPE_CATEGORY);
				albumIntent.putExtra("music_album_type_id", Integer.parseInt(view.getTag().toString()));

				getContext().startActivity(albumIntent);
				Gardevia.onEvent("分类-" + view.getBottomText());
			}
		}
	}

	/**
	 * Same as AgeGroupClickListener, with the scene album type and its own event prefix.
	 */
	class SceneGroupClickListener implements OnClickListener {
		public void onClick(View v) {
			if (v instanceof BottomTabView) {
				BottomTabView view = (BottomTabView) v;

				Intent albumIntent = new Intent(getContext(),
						MusicAlbumActivity.class);
				albumIntent.putExtra("music_album", view.getBottomText());
				albumIntent.putExtra("music_album_type", Constant.ALBUM_TYPE_SCENE);
				albumIntent.putExtra("music_album_type_id", Integer.parseInt(view
						.getTag().toString()));

				getContext().startActivity(albumIntent);
				Gardevia.onEvent("场景-" + view.getBottomText());
			}
		}
	}

	/**
	 * A tap on a playlist tile passes the tile's StoreList tag under "music_list_id" and its text
	 * as the list title.
	 */
	class StoreListListener implements OnClickListener {
		public void onClick(View v) {
			if (v instanceof BottomTabView) {
				BottomTabView view = (BottomTabView) v;

				Intent albumIntent = new Intent(getContext(),
						MusicListActivity.class);

				Bundle b = new Bundle();
				albumIntent.putExtra("music_list", view.getBottomText());
				b.putSerializable("music_list_id", (StoreList) view.getTag());
				albumIntent.putExtras(b);

				getContext().startActivity(albumIntent);
				Gardevia.onEvent("榜单-" + view.getBottomText());
			}
		}
	}

	/**
	 * Ignores the extras and reads the play state from the service directly, so any broadcast with
	 * this action resyncs the header animation.
	 */
	private class MusicPlayBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.fendevel.music.broadcast")) {
				if (QMTTApplication.mServiceManager.getPlayState() == Constant.MPS_PLAYING) {
					mHead.startDisplayAnimation();
				} else {
					mHead.stopDisplayAnimation();
				}
			}
		}
	}

	/**
	 * Each of these checks is true only for a non-null, non-empty list, and it reads the cache
	 * through the getter twice; an empty table counts as no cache.
	 */
	private boolean hasBannerCache() {
		return (mDatabaseManager.getBannerCacheList() != null && mDatabaseManager.getBannerCacheList().size() > 0);
	}

	private boolean hasStoreListCache() {
		return (mDatabaseManager.getStoreCacheList() != null && mDatabaseManager.getStoreCacheList().size() > 0);
	}

	private boolean hasDailyChooseCache() {
		return (mDatabaseManager.getDailyChooseCacheList() != null && mDatabaseManager.getDailyChooseCacheList().size() > 0);
	}

	private boolean hasAgeGroupCache() {
		return (mDatabaseManager.getAgeGroupCacheList() != null && mDatabaseManager.getAgeGroupCacheList().size() > 0);
	}

	private boolean hasCategoryCache() {
		return (mDatabaseManager.getCategoryCacheList() != null && mDatabaseManager.getCategoryCacheList().size() > 0);
	}

	private boolean hasSceneCache() {
		return (mDatabaseManager.getSceneCacheList() != null && mDatabaseManager.getSceneCacheList().size() > 0);
	}

	/**
	 * When the shadow guide asks for it, scrolls the content to 584.5 dp converted to pixels minus
	 * a fixed 495 pixels, then passes null to ShadowActivity.setShadowListener.
	 */
	@Override
	public void onShadowShown(int flag) {
		if (!Tools.checkIsXiaomiNote() && flag == Constant.SHADOW_NEED_SCROLL_CUSTOM) {
			int scrollY = Tools.dip2px(getContext(), 584.5f) - 495;
			mStoreContentScroll.scrollTo(0, scrollY);
			ShadowActivity.setShadowListener(null);
		}
	}

	/**
	 * Fallback images used when an item has no image URL, four per section.
	 */
	int[] storeListImage = new int[] { R.drawable.playlist_1, R.drawable.playlist_2,
			R.drawable.playlist_3, R.drawable.playlist_4 };

	int[] categoryImage = new int[] { R.drawable.catagory_1, R.drawable.catagory_2,
			R.drawable.catagory_3, R.drawable.catagory_4 };

	int[] ageImage = new int[] { R.drawable.age_1, R.drawable.age_2, R.drawable.age_3, R.drawable.age_4 };

	int[] sceneImage = new int[] { R.drawable.scene_1, R.drawable.scene_2, R.drawable.scene_3, R.drawable.scene_4 };

	/**
	 * Set when a song banner is tapped before mBannerSong has loaded.
	 */
	private boolean isBannerSongDataNull = false;

	/**
	 * Tracks the receiver registration shared by init, onAttachedToWindow and
	 * onDetachedFromWindow.
	 */
	private boolean mBroadcastRegistered = false;
}
