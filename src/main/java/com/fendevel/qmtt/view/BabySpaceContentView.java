/*
 * Builds the baby-space screen as a self-inflating RelativeLayout: the header, a banner that shows
 * either a login prompt or a closable advert, download and recent-play counters, and a list of
 * folders read from DBManager. init wires the widgets, seeds five default folders when the
 * database returns none, and sizes the folder list to its rows. The host refreshes state through
 * refreshCount, refreshDisplayState, checkUserLogin and refreshFolder. onAttachedToWindow may open
 * one guide overlay and registers this view to scroll when it appears. A broadcast receiver,
 * registered and unregistered by the caller, refreshes the counters after each finished download.
 */
package com.fendevel.qmtt.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.gardevia.android.Gardevia;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.activity.CreatePlayListActivity;
import com.fendevel.qmtt.activity.DisplayActivity;
import com.fendevel.qmtt.activity.DownloadedActivity;
import com.fendevel.qmtt.activity.DownloadingActivity1;
import com.fendevel.qmtt.activity.EmptyPlayListDetailsActivity;
import com.fendevel.qmtt.activity.FolderDetailsActivity;
import com.fendevel.qmtt.activity.ImproveBabyInfoActivity;
import com.fendevel.qmtt.activity.LoginActivity;
import com.fendevel.qmtt.activity.SettingsActivity;
import com.fendevel.qmtt.activity.ShadowActivity;
import com.fendevel.qmtt.adapter.BabySpaceFoldersAdapter;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.downloads.DownloadManager;
import com.fendevel.qmtt.downloads.DownloadService;
import com.fendevel.qmtt.entity.QMTTFolder;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.Tools;
import com.fendevel.qmtt.interfaces.IOnShadowShownListener;
import com.fendevel.qmtt.interfaces.IBabySpaceFolderHost;
import com.fendevel.qmtt.view.slidemenu.MenuListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝空间界面
 */
public class BabySpaceContentView extends RelativeLayout implements
		OnItemClickListener, OnClickListener, AnimationListener, IOnShadowShownListener, IBabySpaceFolderHost {

	/**
	 * Flag passed to setCheckDisplayStateLayout; its only handled case, shown when nothing is
	 * queued for playback.
	 */
	private final int DISPLAY_NOFILE = 1;

	private RelativeLayout mAdLayout;
	private ImageView mCloseAdIcon;
	private LinearLayout mDownloading;
	private LinearLayout mDownloaded;
	private LinearLayout mRecentlyDisplay;
	private LinearLayout mCreatePlayList;
	private LinearLayout mAnimLayout;
	private LinearLayout mUserLoginLayout;

	private RelativeLayout mUserInfoLayout;

	private HeadView mHead;

	private ScrollView mBabyContentScroll;

	private MenuListView mFolderListview;
	private TextView mDownloadingCount;
	private TextView mUsername;
	private TextView mDownloadedCount;
	private TextView mRecentlyDisplayCount;
	private TextView mAnimText;
	private TextView mLoginButton;
	private QMTTImageView mIconImage;

	private QMTTApplication mApp;
	private Animation mInAnim;
	private Animation mOutAnim;

	private DBManager mDatabaseManager;

	/**
	 * Folder rows as returned by DBManager.getTypes; list positions in onItemClick index straight
	 * into this list, so it must stay in step with the adapter's data.
	 */
	private List<QMTTFolder> mFolderList;

	private BabySpaceFoldersAdapter mFolderAdapter;

	private LayoutInflater mInflater;

	private DownloadManager mDownloadManager;

	private WindowManager mWindowManager;

	/**
	 * Created in init but not registered there; the owner must call registeDownloadSuccessReceiver
	 * for it to receive anything.
	 */
	private DownloadSuccessReceiver mReceiver;

	/**
	 * Both constructors need the inflater before init runs, because init inflates the layout into
	 * this view first.
	 */
	public BabySpaceContentView(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		init();
	}

	public BabySpaceContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		init();
	}

	/**
	 * Each findViewById below depends on the inflate on the next line having run first.
	 */
	private void init() {
		mInflater.inflate(R.layout.view_baby_space_content, this);
		setBackgroundColor(getContext().getResources().getColor(
				R.color.head_bg_color));

		mDatabaseManager = DBManager.getInstance(getContext());
		mWindowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// The context must be an Activity, as it is here and in getActivity; any other context
		// makes these casts throw ClassCastException.
		mApp = (QMTTApplication) ((Activity) getContext()).getApplication();
		mAnimLayout = (LinearLayout) findViewById(R.id.baby_space_state_layout);
		mAnimText = (TextView) findViewById(R.id.baby_space_state);

		mInAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.test_tips_in);
		// Only the in-animation gets this listener, so onAnimationEnd fires just once per tip,
		// when the in-animation ends, and starting the out-animation cannot loop back into it.
		mInAnim.setAnimationListener(this);
		mOutAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.test_tips_out);
		// The out-animation starts 500 ms after it is scheduled, so the tip stays on screen
		// briefly before sliding away.
		mOutAnim.setStartOffset(500);

		mDownloadManager = DownloadService.getDownloadManager(getContext());

		mFolderListview = (MenuListView) findViewById(R.id.baby_space_folders_list);

		mDownloadingCount = (TextView) findViewById(R.id.baby_space_middle_downloading_count);

		mHead = (HeadView) findViewById(R.id.baby_space_head);
		mHead.setRightIconListener(this);
		mHead.setLeftIconListener(this);

		mDownloading = (LinearLayout) findViewById(R.id.baby_space_middle_downloading);
		mDownloading.setOnClickListener(this);

		mDownloaded = (LinearLayout) findViewById(R.id.baby_space_middle_downloaded);
		mDownloaded.setOnClickListener(this);

		mRecentlyDisplay = (LinearLayout) findViewById(R.id.baby_space_middle_recently_display);
		mRecentlyDisplay.setOnClickListener(this);

		mUsername = (TextView) findViewById(R.id.baby_space_user_info_name);

		mDownloadedCount = (TextView) findViewById(R.id.baby_space_middle_downloaded_count);
		mRecentlyDisplayCount = (TextView) findViewById(R.id.baby_space_middle_recently_display_count);
		mDownloadedCount.setText(mDatabaseManager.getAllSongs().size() + "首");
		mRecentlyDisplayCount.setText(mDatabaseManager.getAllSongs().size()
				+ "首");

		mIconImage = (QMTTImageView) findViewById(R.id.baby_space_user_info_icon);

		mUserInfoLayout = (RelativeLayout) findViewById(R.id.baby_space_user_info_layout);
		mUserInfoLayout.setOnClickListener(this);
		mAdLayout = (RelativeLayout) findViewById(R.id.baby_space_ad_layout);
		// Making the banner focusable and requesting focus here keeps initial focus on the top
		// banner rather than on a child further down the scroll view.
		mAdLayout.setFocusable(true);
		mAdLayout.setFocusableInTouchMode(true);
		mAdLayout.requestFocus();
		mBabyContentScroll = (ScrollView) findViewById(R.id.baby_space_content_scroll);
		mUserLoginLayout = (LinearLayout) findViewById(R.id.baby_space_login_layout);
		// 广告界面高度
		ViewGroup.LayoutParams adParams = mAdLayout.getLayoutParams();
		// Scales the banner height to the screen width in the ratio DEFAULT_LOGIN_BG_HEIGHT :
		// DEFAULT_SCREEN_WIDTH. Multiplying before dividing keeps integer precision: with a ratio
		// of 1 : 2 and a 1080 px screen the height is 1080 * 1 / 2 = 540 px, whereas dividing
		// first would give 0.
		adParams.height = mWindowManager.getDefaultDisplay().getWidth() * Constant.DEFAULT_LOGIN_BG_HEIGHT
				/ Constant.DEFAULT_SCREEN_WIDTH;
		mAdLayout.setLayoutParams(adParams);

		mLoginButton = (TextView) findViewById(R.id.baby_space_login_button);

		mReceiver = new DownloadSuccessReceiver();
		mLoginButton.setOnClickListener(this);
		// Hides the banner at start-up only when the close flag saved in onClick is set and a user
		// is logged in; a logged-out user always sees the login banner.
		if (Tools.getBabySpaceViewAdvertise(getContext())
				&& mApp.getUser_2() != null) {
			mAdLayout.setVisibility(View.GONE);
			invalidate();
		}

		mCloseAdIcon = (ImageView) findViewById(R.id.baby_space_ad_close);
		mCloseAdIcon.setOnClickListener(this);

		mCreatePlayList = (LinearLayout) findViewById(R.id.baby_space_create_playlist);
		mCreatePlayList.setOnClickListener(this);

		// The adapter is built before the empty check so that refreshFolder, which calls setData
		// on it, has an adapter to update.
		getFolderList();
		mFolderAdapter = new BabySpaceFoldersAdapter(
				BabySpaceContentView.this, mFolderList);

		// When the database holds no folders, five system folders are written and then read back
		// through refreshFolder, which also replaces mFolderList.
		if (null == mFolderList || mFolderList.size() == 0) {
			initFolderData();
			refreshFolder();
		}

		// 收藏，童歌，国学，故事，英文歌
		ViewGroup.LayoutParams params = mFolderListview.getLayoutParams();
		// Fixes the list height to one 60 dp row per folder, converted to pixels; with the five
		// default folders that is 300 dp.
		params.height = Tools.dip2px(getContext(), 60) * mFolderList.size();
		mFolderListview.setLayoutParams(params);
		mFolderListview.setAdapter(mFolderAdapter);
		mFolderListview.setOnItemClickListener(this);
	}

	/**
	 * Seeds the five built-in folders, each flagged as a system folder with zero files. Icon ids
	 * run from 0 to 4 in the same order as the names.
	 */
	private void initFolderData() {
		List<QMTTFolder> mFolderDataList = new ArrayList<QMTTFolder>();

		QMTTFolder f1 = new QMTTFolder();
		f1.setFolderIconId(0);
		f1.setFolderName("收藏");
		f1.setFilesCount(0);
		f1.setSystemFolder(1);
		mFolderDataList.add(f1);

		QMTTFolder f2 = new QMTTFolder();
		f2.setFolderIconId(1);
		f2.setFolderName("儿歌");
		f2.setFilesCount(0);
		f2.setSystemFolder(1);
		mFolderDataList.add(f2);

		QMTTFolder f3 = new QMTTFolder();
		f3.setFolderIconId(2);
		f3.setFolderName("国学");
		f3.setFilesCount(0);
		f3.setSystemFolder(1);
		mFolderDataList.add(f3);

		QMTTFolder f4 = new QMTTFolder();
		f4.setFolderIconId(3);
		f4.setFolderName("故事");
		f4.setFilesCount(0);
		f4.setSystemFolder(1);
		mFolderDataList.add(f4);

		QMTTFolder f5 = new QMTTFolder();
		f5.setFolderIconId(4);
		f5.setFolderName("英文");
		f5.setFilesCount(0);
		f5.setSystemFolder(1);
		mFolderDataList.add(f5);
		
		// Only persists the folders; the caller must re-read them, as init does through
		// refreshFolder.
		mDatabaseManager.addTypes(mFolderDataList);
	}

	public Activity getActivity() {
		return (Activity) getContext();
	}

	/**
	 * Replaces mFolderList but leaves the adapter and list height unchanged; refreshFolder is the
	 * method that updates all three.
	 */
	public void getFolderList() {
		mFolderList = mDatabaseManager.getTypes();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// A folder with files opens its details screen under the key "folder_details". An empty
		// folder, including zero-count system folders, opens the empty-playlist screen under the
		// different key "playlist_details", so each receiving activity must read its own key.
		if (mFolderList.get(position).getFilesCount() > 0) {
			Intent intent = new Intent(getContext(), FolderDetailsActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("folder_details", mFolderList.get(position));
			intent.putExtras(b);
			getContext().startActivity(intent);
		} else {
			Intent emptyIntent = new Intent(getContext(),
					EmptyPlayListDetailsActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("playlist_details", mFolderList.get(position));
			emptyIntent.putExtras(b);
			getContext().startActivity(emptyIntent);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baby_space_ad_close:
			mAdLayout.setVisibility(View.GONE);
			// Persists the close choice; init and checkUserLogin read it back to keep the advert
			// hidden for logged-in users.
			Tools.saveBabySpaceViewAdvertise(getContext(), true);
			break;
		case R.id.baby_space_login_button:
			Intent loginIntent = new Intent(getContext(), LoginActivity.class);
			getContext().startActivity(loginIntent);
			break;
		case R.id.baby_space_user_info_layout:// 完善个人信息
			Intent improveIntent = new Intent(getContext(),
					ImproveBabyInfoActivity.class);
			getContext().startActivity(improveIntent);
			break;
		case R.id.baby_space_middle_downloading:// 跳转到下载页面
			Intent downloadingIntent = new Intent(getContext(),
					DownloadingActivity1.class);
			getContext().startActivity(downloadingIntent);
			break;
		case R.id.baby_space_middle_downloaded:// 跳转到已下载页面
			Intent downloadedIntent = new Intent(getContext(),
					DownloadedActivity.class);
			// The downloaded and recently-played entries open the same activity and differ only in
			// the title string passed under "downloaded".
			downloadedIntent.putExtra("downloaded", getResources().getString(
					R.string.downloaded_title_text));
			getContext().startActivity(downloadedIntent);
			break;
		case R.id.baby_space_middle_recently_display:// 最近播放
			Intent recnetlyIntent = new Intent(getContext(),
					DownloadedActivity.class);
			recnetlyIntent.putExtra("downloaded", getResources().getString(
					R.string.recently_display_title_text));
			getContext().startActivity(recnetlyIntent);
			break;
		case R.id.baby_space_create_playlist:// 创建歌单
			Intent createPlayListIntent = new Intent(getContext(),
					CreatePlayListActivity.class);
			createPlayListIntent.putExtra("create_playlist", Constant.CREATE_PLAYLIST_FROM_MAIN);
			getContext().startActivity(createPlayListIntent);
			break;
		// head_back is the header's left icon and opens settings.
		case R.id.head_back:
			Intent settingsIntent = new Intent(getContext(), SettingsActivity.class);
			getContext().startActivity(settingsIntent);
			break;
		case R.id.head_displaying:
			
			// With no music list, or an empty one, a tip is animated in and the player screen is
			// not opened; the event is sent to Gardevia only when the player screen actually
			// opens.
			if(QMTTApplication.mServiceManager.getMusicList()==null || 
					QMTTApplication.mServiceManager.getMusicList().size()==0){
				setCheckDisplayStateLayout(DISPLAY_NOFILE);
				break;
			}
			Gardevia.onEvent("正在播放");
			Intent displayIntent = new Intent(getContext(),DisplayActivity.class);
			getContext().startActivity(displayIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Re-reads folders, resizes the list to 60 dp per row, hands the new list to the adapter and
	 * invalidates it, so the list redraws with the new data.
	 */
	public void refreshFolder() {
		mFolderList = mDatabaseManager.getTypes();
		ViewGroup.LayoutParams params = mFolderListview.getLayoutParams();
		params.height = Tools.dip2px(getContext(), 60) * mFolderList.size();
		mFolderListview.setLayoutParams(params);
		mCreatePlayList.invalidate(); // 刷新一下创建歌单Layout可用于适配
		mFolderAdapter.setData(mFolderList);
		mFolderAdapter.notifyDataSetInvalidated();
	}

	/**
	 * The downloading count sits inside the try, so if the download manager throws, that label
	 * keeps its previous text while the other two counters still update.
	 */
	public void refreshCount() {
		try {
			if (null != mDownloadManager.getDownloadInfoList()) {
				mDownloadingCount
						.setText(mDownloadManager.getDownloadInfoList().size()
								+ "首");
			} else {
				mDownloadingCount.setText("0首");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The recently-played label shows "0首" when the database returns null instead of a list.
		mDownloadedCount.setText(mDatabaseManager.getAllSongs().size() + "首");
		mRecentlyDisplayCount
				.setText(null == mDatabaseManager.getAllRecentlyDisplay() ? "0首"
						: mDatabaseManager.getAllRecentlyDisplay().size() + "首");
	}

	/**
	 * Starts the header animation only while the shared service manager reports MPS_PLAYING; any
	 * other state stops it.
	 */
	public void refreshDisplayState() {
		// 2：正在播放
		if (QMTTApplication.mServiceManager.getPlayState() == Constant.MPS_PLAYING) {
			mHead.startDisplayAnimation();
		} else {
			mHead.stopDisplayAnimation();
		}
	}

	/**
	 * Switches the banner and user area between logged-in and logged-out modes, recomputing the
	 * banner height each time because each mode uses a different height constant and background.
	 */
	public void checkUserLogin() {
		if (mApp.getUser_2() != null) {
			QMTTUser user = mApp.getUser_2();
			// 广告界面高度
			ViewGroup.LayoutParams adParams = mAdLayout.getLayoutParams();
			adParams.height = mWindowManager.getDefaultDisplay().getWidth()
					* Constant.DEFAULT_AD_BG_HEIGHT / Constant.DEFAULT_SCREEN_WIDTH;
			mAdLayout.setLayoutParams(adParams);
			mAdLayout
					.setBackgroundResource(R.drawable.baby_space_advertise_image);
			// 登录
			mAdLayout.setVisibility(Tools.getBabySpaceViewAdvertise(getContext())
					? View.GONE : View.VISIBLE);
			
			mCloseAdIcon.setVisibility(View.VISIBLE);

			mUserLoginLayout.setVisibility(View.GONE);
			mUserInfoLayout.setVisibility(View.VISIBLE);
			String nickname = "";
			// Users with completed info get a name built from their identity; the mother label is
			// used only when a baby name exists, otherwise the name stays empty. Users without
			// completed info are shown their phone number.
			if (mApp.getUser_2().isImprove()) {
				switch (user.getIdentity()) {
				case Constant.MOTHER:
					if (user.getBabyName() != null
							&& !user.getBabyName().equals("")) {
						nickname = user.getBabyName() + "的妈妈";
					}
					break;
				case Constant.FATHER:
					nickname = user.getBabyName() + "的爸爸";
					break;
				case Constant.OTHER:
					nickname = user.getNickname();
					break;
				default:
					break;
				}
				// The avatar is loaded only for a non-empty URL; otherwise the icon view keeps
				// whatever it already shows.
				if (mApp.getUser_2().getAvatar() != null
						&& !mApp.getUser_2().getAvatar().equals("")) {
					mIconImage.setRoundImageUrl(mApp.getUser_2().getAvatar(),
							false);
				}
			} else {
				if (mApp.getUser_2().getAvatar() != null
						&& !mApp.getUser_2().getAvatar().equals("")) {
					mIconImage.setRoundImageUrl(mApp.getUser_2().getAvatar(),
							false);
				}
				nickname = user.getPhone();
			}

			mUsername.setText(nickname);
		} else {
			// 广告界面高度
			ViewGroup.LayoutParams adParams = mAdLayout.getLayoutParams();
			adParams.height = mWindowManager.getDefaultDisplay().getWidth()
					* Constant.DEFAULT_LOGIN_BG_HEIGHT / Constant.DEFAULT_SCREEN_WIDTH;
			mAdLayout.setLayoutParams(adParams);

			// 没有登录
			mAdLayout.setVisibility(View.VISIBLE);
			// Logged out, the banner always shows the login background and cannot be closed,
			// whatever close flag was saved.
			mAdLayout.setBackgroundResource(R.drawable.baby_space_login_bg);
			mCloseAdIcon.setVisibility(View.GONE);

			mUserLoginLayout.setVisibility(View.VISIBLE);
			mUserInfoLayout.setVisibility(View.GONE);
			
			// Deletes the cached user icon under external storage at mymusic/userIcon.jpg when no
			// user is logged in.
			File file = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "mymusic/userIcon.jpg");
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Fills the tip bar with an icon, text and background colour for the flag, then slides it in.
	 * An unknown flag leaves the text null, the colour 0 (transparent) and no icon, but still
	 * plays the animation.
	 */
	private void setCheckDisplayStateLayout(int flag) {
		Drawable drawable = null;
		String displayText = null;
		int color = 0;

		switch (flag) {

		case DISPLAY_NOFILE:// 当前无正在播放
			drawable = getResources()
					.getDrawable(R.drawable.create_playlist_failure);
			displayText = getResources().getString(
					R.string.baby_space_display_nofile);
			color = getResources().getColor(R.color.create_playlist_failure_bg);
			break;
		default:
			break;
		}
		mAnimText.setText(displayText);
		mAnimLayout.setBackgroundColor(color);
		mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
				null);

		mAnimLayout.startAnimation(mInAnim);
		invalidate();
	}

	/**
	 * Chains the out-animation once the in-animation ends, so each tip shows, pauses and hides
	 * without further calls.
	 */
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

	/**
	 * Each attach refreshes the play state and counters, then opens at most one guide overlay. The
	 * overlays are checked in the order folder list, now playing, favourite; each opens only when
	 * its "need" flag is set and its "shown" flag is not.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		refreshDisplayState(); // 刷新播放状态
		refreshCount(); // 刷新下载、已下载、最近播放数量

		// 小米Note上不弹出引导页
		if (Tools.checkIsXiaomiNote()) {
			return;
		}

		if (Tools.getShadowShown(getContext(), Constant.SHADOW_BABY_SPACE_TYPE_LIST_NEED_TAG)
				&& !Tools.getShadowShown(getContext(), Constant.SHADOW_BABY_SPACE_TYPE_LIST_TAG)) {
			mBabyContentScroll.scrollTo(0, 0);
			Intent shadowIntent = new Intent(getContext(), ShadowActivity.class);
			Bundle b = new Bundle();
			b.putInt(Constant.ACTION_SHADOW_FLAG, Constant.SHADOW_BABY_SPACE_TYPE_LIST);
			b.putBoolean("displaying_view_baby_space", true);
			// Registers this view with ShadowActivity so it receives onShadowShown and can scroll
			// the page under the overlay.
			ShadowActivity.setShadowListener(this);
			shadowIntent.putExtras(b);
			getContext().startActivity(shadowIntent);
		} else if (Tools.getShadowShown(getContext(), Constant.SHADOW_DISPLAYING_NEED_TAG)
				&& !Tools.getShadowShown(getContext(), Constant.SHADOW_DISPLAYING_TAG)) {
			// Unlike the other two overlays, this branch does not scroll to the top first.
			Intent shadowIntent = new Intent(getContext(), ShadowActivity.class);
			Bundle b = new Bundle();
			b.putInt(Constant.ACTION_SHADOW_FLAG, Constant.SHADOW_DISPLAYING);
			b.putBoolean("displaying_view_baby_space", true);
			shadowIntent.putExtras(b);
			ShadowActivity.setShadowListener(this);
			getContext().startActivity(shadowIntent);
		} else if (Tools.getShadowShown(getContext(), Constant.SHADOW_FAVOURITE_NEED_TAG) 
				&& !Tools.getShadowShown(getContext(), Constant.SHADOW_FAVOURITE_TAG)) {
			mBabyContentScroll.scrollTo(0, 0);
			Intent shadowIntent = new Intent(getContext(), ShadowActivity.class);
			Bundle b = new Bundle();
			b.putInt(Constant.ACTION_SHADOW_FLAG, Constant.SHADOW_FAVOURITE);
			b.putBoolean("displaying_view_baby_space", true);
			shadowIntent.putExtras(b);
			ShadowActivity.setShadowListener(this);
			getContext().startActivity(shadowIntent);
		}

	}

	/**
	 * 注册接收器
	 */
	public void registeDownloadSuccessReceiver() {
		// The action string must match the one checked in DownloadSuccessReceiver.onReceive.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fendevel.download.success");
		getContext().registerReceiver(mReceiver, filter);
	}

	/**
	 * 注销接收器
	 */
	public void unregisteDownloadSuccessReceiver() {
		// Exceptions from unregistering, such as when the receiver was never registered, are
		// caught and printed, so this method can be called even if registration did not happen.
		if (null != mReceiver) {
			try {
				getContext().unregisterReceiver(mReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 下载成功接收器
	 */
	class DownloadSuccessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Recomputes all three counters and redraws their labels after a download finishes;
			// broadcasts with any other action are ignored.
			if ("com.fendevel.download.success".equals(intent.getAction())) {
				refreshCount();
				mDownloadingCount.invalidate();
				mDownloadedCount.invalidate();
				mRecentlyDisplayCount.invalidate();
			}
		}
	}

	/**
	 * Scroll requests from the overlay; the two checks are independent, and any other flag leaves
	 * the scroll position unchanged.
	 */
	@Override
	public void onShadowShown(int flag) {
		if (flag == Constant.SHADOW_NEED_SCROLL_TOP) {
			mBabyContentScroll.scrollTo(0, 0);
		}
		if (flag == Constant.SHADOW_NEED_SCROLL_BOTTOM) {
			mBabyContentScroll.fullScroll(ScrollView.FOCUS_DOWN);
		}
		
	}
}
