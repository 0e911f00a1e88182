/*
 * Drives the now-playing screen on top of the application's shared music service manager. The
 * launching intent can hand over a song list and a current song; after that, the screen mirrors
 * the manager's state. Broadcasts carrying a play state and a song go to checkAndControlUI, which
 * sets the buttons, the seek bar and the lyrics. The handler shares its messages with MusicTimer
 * and with the similar-song search. Lyrics come from a local file or from a background download,
 * and LyricLoadHelper's listener updates the adapter and the scroll position. A more-actions menu,
 * a lyric-feedback menu and a similar-song popup sit on top of the screen.
 */
package com.fendevel.qmtt.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.android.suileyoo.opensdk.http.asynchttpclient.RequestParams;
import com.lidroid.xutils.exception.DbException;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.LyricAdapter;
import com.fendevel.qmtt.aidl.IQMTTMediaService;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.downloads.DownloadService;
import com.fendevel.qmtt.entity.LyricSentence;
import com.fendevel.qmtt.entity.PlayList;
import com.fendevel.qmtt.entity.QMTTPageSong;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.interfaces.IOnServiceConnectComplete;
import com.fendevel.qmtt.interfaces.IOnShadowShownListener;
import com.fendevel.qmtt.media.music.MusicTimer;
import com.fendevel.qmtt.media.music.ServiceManager;
import com.fendevel.qmtt.media.music.lrc.LyricLoadHelper;
import com.fendevel.qmtt.media.music.lrc.LyricLoadHelper.LyricListener;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTAnimView;
import com.fendevel.qmtt.view.QMTTMenu;
import com.fendevel.qmtt.view.QMTTShareMenu;

import java.io.File;
import java.util.List;

/**
 * Serves as the click listener for every bottom button and the header icon. It also listens to
 * both seek bars, the playback bar and the menu's volume bar, and tells them apart by reference.
 */
public class DisplayActivity extends BaseActivity implements OnClickListener, IOnServiceConnectComplete,
		OnSeekBarChangeListener {

	private ImageView mFavouriteImage, mPlayButton, mNextButton, mPreButton, mFeedbackLrc, mPauseButton;
	private ImageView mDownloadedIcon, mDownload;
	private ImageView mShareIcon;
	/**
	 * mVolumeSeekBar stays null until the more menu is first shown. It is replaced each time that
	 * menu is rebuilt.
	 */
	private SeekBar mPlaybackSeekBar, mVolumeSeekBar;
	private TextView mCurrentTime, mTotalTime;
	private ListView mLrcListView;
	private TextView mLrcEmptyText;
	private HeadView mHead;

	private Animation mInAnimation, mOutAnimation;
	private QMTTShareMenu mShareMenu;
	private List<QMTTSong> mMusicList;
	/**
	 * This is the same object as the application's static field, so every call here acts on that
	 * shared manager.
	 */
	private final ServiceManager mServiceManager = QMTTApplication.mServiceManager;
	/**
	 * Only init assigns this field. playSong reads it, while the broadcast receiver passes its own
	 * state straight to checkAndControlUI.
	 */
	private int playState = Constant.MPS_NO_FILE;
	private QMTTApplication mApp;
	private MusicPlayBroadcast mPlayBroadcast;
	private IntentFilter filter;
	private MusicTimer mMusicTimer;
	/**
	 * True while timer ticks drive the playback bar. It is false between onStartTrackingTouch and
	 * onStopTrackingTouch, and during that time onProgressChanged records the drag in mProgress.
	 */
	private boolean mPlayAuto = true;
	/**
	 * Holds the last playback bar value seen during a drag. It is updated only while mPlayAuto is
	 * false.
	 */
	private int mProgress;
	private int mCurVolume, mMaxVolume;
	private AudioManager mAudioManager;
	private QMTTMenu mFeedbackLrcMenu;

	private ImageView mCycleType;
	private TextView mDisplaySimilarPlayText;

	private LyricAdapter mLyricAdapter;
	private LyricLoadHelper mLyricLoadHelper;

	private Handler mHandler;

	/**
	 * Handler code that closes the similar-song popup. showSimilarQuerying posts it 2000 ms after
	 * showing a result.
	 */
	private final int POPUPWINDOW_DISMISS = 1;

	/**
	 * Built lazily by showSimilarQuerying and set back to null on dismiss, so null means no popup
	 * is on screen.
	 */
	private PopupWindow findSimilarSongWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display);
		// init has to run first: the shadow callback can open the more menu, which reads the song
		// and the volume values that init prepares.
		init();
		showShadow();
	}

	private void init() {
		HelpTools.saveShadowShown(DisplayActivity.this, Constant.SHADOW_DISPLAYING_NEED_TAG, true);

		// Without extras the manager keeps its current list and song. With extras, the list under
		// display_list replaces the manager's list before the song under current_display is played
		// by its id.
		Bundle mBundle = getIntent().getExtras();
		QMTTSong mSong;
		if (mBundle != null) {
			mMusicList = mBundle.getParcelableArrayList("display_list");
			mSong = (QMTTSong) mBundle.getParcelable("current_display");
			mServiceManager.refreshMusicList(mMusicList);
			mServiceManager.playById(mSong.getSongId());
		}

		mApp = (QMTTApplication) getApplication();

		/* 音量相关初始化 */
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Both volumes are read once here and later seed the range and position of the menu's
		// volume bar.
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mCurVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		mHead = (HeadView) findViewById(R.id.display_head);
		mHead.setRightIconListener(this);

		mLrcEmptyText = (TextView) findViewById(R.id.display_lyric_empty);

		mInAnimation = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
		mOutAnimation = AnimationUtils.loadAnimation(this, R.anim.test_tips_out);

		mPlaybackSeekBar = (SeekBar) findViewById(R.id.display_progress);
		mPlayButton = (ImageView) findViewById(R.id.display_bottom_play);
		mPauseButton = (ImageView) findViewById(R.id.display_bottom_pause);
		mPreButton = (ImageView) findViewById(R.id.display_bottom_pre);
		mNextButton = (ImageView) findViewById(R.id.display_bottom_next);
		mFeedbackLrc = (ImageView) findViewById(R.id.display_lrc_feeback_error);
		mFavouriteImage = (ImageView) findViewById(R.id.display_bottom_favourite);
		mDownloadedIcon = (ImageView) findViewById(R.id.display_bottom_downloaded_tip);
		mDownload = (ImageView) findViewById(R.id.display_bottom_downloaded);
		mShareIcon = (ImageView) findViewById(R.id.display_bottom_share);

		mDisplaySimilarPlayText = (TextView) findViewById(R.id.display_similar_play_text);

		mFeedbackLrc.setOnClickListener(this);
		mPlaybackSeekBar.setOnSeekBarChangeListener(this);

		mLyricLoadHelper = new LyricLoadHelper();
		mLyricLoadHelper.setLyricListener(mLyricListener);

		mFavouriteImage.setOnClickListener(this);

		mLyricAdapter = new LyricAdapter(this);
		mLrcListView = (ListView) findViewById(R.id.display_lyric_list);
		mLrcListView.setAdapter(mLyricAdapter);
		mLrcListView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));

		mPlayButton.setOnClickListener(this);
		mPauseButton.setOnClickListener(this);
		mPreButton.setOnClickListener(this);
		mNextButton.setOnClickListener(this);
		mDownloadedIcon.setOnClickListener(this);
		mShareIcon.setOnClickListener(this);
		mDownload.setOnClickListener(this);
		// Created on the main thread, so every branch may touch views. The three query codes come
		// from the similar-song search, POPUPWINDOW_DISMISS closes the popup, and any other code
		// refreshes the seek bar and the lyric time from the service position.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == QMTTPageSong.SONGS_QUERY_START) {
					showSimilarQuerying(true, "");
				} else if (msg.what == QMTTPageSong.SONGS_QUERY_FAIL) {
					showSimilarQuerying(false, "未查询到相似歌曲");
				} else if (msg.what == QMTTPageSong.SONGS_QUERY_SUCCESS) {
					showSimilarQuerying(false, "下一首开始播放相似歌曲");
				} else if (msg.what == POPUPWINDOW_DISMISS) {
					// The check lets a late dismiss message pass harmlessly after onPause or an
					// earlier message has already closed the popup.
					if (findSimilarSongWindow != null && findSimilarSongWindow.isShowing()) {
						findSimilarSongWindow.dismiss();
						findSimilarSongWindow = null;
					}
				} else {
					refreshSeekProgress(mServiceManager.position(), mServiceManager.duration());
				}
			}
		};
		// MusicTimer is given this handler. Any message it posts with a code other than those
		// matched above reaches the seek bar refresh.
		mMusicTimer = new MusicTimer(mHandler);

		mPlayBroadcast = new MusicPlayBroadcast();
		filter = new IntentFilter("com.fendevel.music.broadcast");
		filter.addAction("com.fendevel.music.broadcast");
		// Registered here and unregistered in onDestroy. Every broadcast with this action redraws
		// the screen for the song it carries.
		registerReceiver(mPlayBroadcast, filter);

		mOutAnimation.setStartOffset(500);
		mCycleType = (ImageView) findViewById(R.id.display_bottom_cycle_type);
		mCurrentTime = (TextView) findViewById(R.id.display_current_time);
		mTotalTime = (TextView) findViewById(R.id.display_total_time);
		mCycleType.setOnClickListener(this);

		// The state is read after any playById above. playSong then draws the UI for the manager's
		// current song using that state.
		playState = mServiceManager.getPlayState();
		playSong(mServiceManager.getCurMusic());
	}

	/**
	 * Makes the given song current and redraws the screen for it. If the song is already current,
	 * it is not restarted. Otherwise it is appended to the manager's list when its id is missing
	 * there, then played by id. The redraw uses the playState field rather than a fresh read. A
	 * null song changes nothing here, though another playing manager may already have been paused.
	 */
	private void playSong(QMTTSong mSong) {

		// A different manager that is currently playing is paused before this one is used.
		if ((QMTTApplication.mPlayingServiceManager != QMTTApplication.mServiceManager)
				&& (QMTTApplication.mPlayingServiceManager.getPlayState() == Constant.MPS_PLAYING)) {
			QMTTApplication.mPlayingServiceManager.pause();
		}
		if (mSong != null) {
			if (mServiceManager.getCurMusicId() != mSong.getSongId()) {

				// seekPosInListById returns -1 for an absent id. For example, a song opened by a
				// new intent from outside the current list is added at the end, so playById can
				// reach it.
				if (MusicUtils.seekPosInListById(mServiceManager.getMusicList(), mSong.getSongId()) == -1) {
					List<QMTTSong> songs = mServiceManager.getMusicList();
					songs.add(mSong);
					mServiceManager.refreshMusicList(songs);
				}
				mServiceManager.playById(mSong.getSongId());

			}
			checkAndControlUI(playState, mSong);
			checkFavourite(mSong);
			checkIsDownloaded(mSong);
		}
	}

	/**
	 * 调用ShadowActivity显示阴影图片
	 * 
	 */
	private void showShadow() {
		// Runs only until the find-similar shadow is recorded as shown. The listener is set
		// statically on ShadowActivity after it starts. It opens the more menu when that activity
		// reports the same flag, unless this activity is finishing.
		if (!HelpTools.getShadowShown(DisplayActivity.this, Constant.SHADOW_FIND_SIMILAR_TAG)) {
			Intent shadowIntent = new Intent(DisplayActivity.this, ShadowActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt(Constant.ACTION_SHADOW_FLAG, Constant.SHADOW_FIND_SIMILAR_FIRST);
			shadowIntent.putExtras(bundle);
			DisplayActivity.this.startActivity(shadowIntent);

			ShadowActivity.setShadowListener(new IOnShadowShownListener() {

				@Override
				public void onShadowShown(int flag) {
					if (flag == Constant.SHADOW_FIND_SIMILAR_FIRST && !DisplayActivity.this.isFinishing())
						createAndShowMoreAccessDialog();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Whether to add or remove comes from the database, not from the button's tag.
		// checkFavourite then replaces the Boolean tag set here with 1 or 0 and redraws the icon.
		// For example, a song that was not a favourite ends with tag 1 and the selected icon.
		case R.id.display_bottom_favourite:
			// collect and delete favourite
			if (HelpTools.checkIsLogin(DisplayActivity.this,
					getResources().getString(R.string.login_for_favourite))) {
				QMTTSong favSong = mServiceManager.getCurMusic();
				if (null != favSong) {
					boolean isFavourite = DBManager.getInstance(this).checkIsFavourite(favSong.getSongId());
					if (isFavourite) {
						MusicUtils.deleteFavoriteSong(this, favSong, HelpTools.getUserID(DisplayActivity.this));
						v.setTag(false);
						setFavouriteStateLayout(false);
					} else {
						MusicUtils.favoriteSong(this, favSong, HelpTools.getUserID(DisplayActivity.this));
						v.setTag(true);
						setFavouriteStateLayout(true);
					}
					checkFavourite(favSong);
					HelpTools.saveShadowShown(DisplayActivity.this, Constant.SHADOW_FAVOURITE_NEED_TAG, true);
				}
			}
			break;
		case R.id.display_bottom_cycle_type:
			// 切换播放模式
			ImageView view = (ImageView) v;
			// The tag must already be set and parse as an int; a null tag throws here. Each branch
			// stores the next type, cycling from list loop to single loop to random and back to
			// list loop. A tag matching none of the cases changes nothing.
			int tag = Integer.parseInt(view.getTag().toString());
			switch (tag) {
			case Constant.DISPLAY_TYPE_LIST_LOOP:
				view.setImageResource(R.drawable.display_bottom_single_loop);
				setCycleSwitchStateLayout(getResources().getString(R.string.display_cycle_single_loop));
				view.setTag(Constant.DISPLAY_TYPE_SINGLE_LOOP);
				mServiceManager.setPlayMode(Constant.MPM_SINGLE_LOOP_PLAY);
				break;
			case Constant.DISPLAY_TYPE_SINGLE_LOOP:
				view.setImageResource(R.drawable.display_bottom_random);
				setCycleSwitchStateLayout(getResources().getString(R.string.display_cycle_random));
				view.setTag(Constant.DISPLAY_TYPE_RANDOM);
				mServiceManager.setPlayMode(Constant.MPM_RANDOM_PLAY);
				break;
			case Constant.DISPLAY_TYPE_RANDOM:
				view.setImageResource(R.drawable.display_bottom_list_loop);
				setCycleSwitchStateLayout(getResources().getString(R.string.display_cycle_list_loop));
				view.setTag(Constant.DISPLAY_TYPE_LIST_LOOP);
				mServiceManager.setPlayMode(Constant.MPM_LIST_LOOP_PLAY);
				break;
			}
			break;
		case R.id.display_bottom_downloaded:
			// add song to download list
			if (HelpTools.checkIsLogin(DisplayActivity.this, getResources().getString(R.string.login_for_download))
					&& mServiceManager.getCurMusic() != null) {
				// A song the database already records shows the already-downloaded tip instead of
				// being queued again. A DbException while adding is only printed, and no tip
				// appears.
				if (DBManager.getInstance(DisplayActivity.this).checkIsDownload(mServiceManager.getCurMusic())) {
					setDownloadStateLayout(true);
				} else {
					try {
						DownloadService.getDownloadManager(DisplayActivity.this).addNewDownload(
								mServiceManager.getCurMusic(), true, true, null);
						setDownloadStateLayout(false);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case R.id.display_bottom_share:
			// share this song
			QMTTShareMenu share = new QMTTShareMenu(DisplayActivity.this, 1,
					mServiceManager.getCurMusic());
			share.showDialog();
			break;
		case R.id.display_bottom_pre:
			// Previous, play, pause and next each pause a different manager first, without
			// checking its state as playSong does, then act on this manager.
			if (QMTTApplication.mPlayingServiceManager != QMTTApplication.mServiceManager) {
				QMTTApplication.mPlayingServiceManager.pause();
			}
			mServiceManager.prev();
			break;
		case R.id.display_bottom_play:
			if (QMTTApplication.mPlayingServiceManager != QMTTApplication.mServiceManager) {
				QMTTApplication.mPlayingServiceManager.pause();
			}
			mServiceManager.rePlay();
			break;
		case R.id.display_bottom_pause:
			if (QMTTApplication.mPlayingServiceManager != QMTTApplication.mServiceManager) {
				QMTTApplication.mPlayingServiceManager.pause();
			}
			mServiceManager.pause();
			break;
		case R.id.display_bottom_next:
			if (QMTTApplication.mPlayingServiceManager != QMTTApplication.mServiceManager) {
				QMTTApplication.mPlayingServiceManager.pause();
			}
			mServiceManager.next();
			break;
		case R.id.display_lrc_feeback_error:
			createAndShowFeedbackLrcDialog();
			break;
		// The header's right icon, wired in init, opens the same more menu as the first-run
		// shadow.
		case R.id.head_displaying:
			createAndShowMoreAccessDialog();
			break;
		}
	}

	/**
	 * 收藏歌曲
	 * 
	 * @param v
	 *            点击的view
	 */
	private void collectSong(View v) {
		// Toggles the favourite like the bottom button does, and also relabels the tapped menu
		// item. v must be a LinearLayout. The scan keeps the last ImageView child and the last
		// TextView child, and the icon and label change only when both are found.
		QMTTSong favSong = mServiceManager.getCurMusic();
		if (favSong != null
				&& HelpTools.checkIsLogin(DisplayActivity.this, getResources().getString(R.string.login_for_favourite))) {

			PlayList favP = new PlayList();
			favP.setTypeId(DBManager.getInstance(this).getFavouriteTypeId());
			favP.setSongId(favSong.getSongId());
			ImageView iv = null;
			TextView tv = null;
			LinearLayout layout = (LinearLayout) v;
			for (int i = 0; i < layout.getChildCount(); i++) {
				View child = layout.getChildAt(i);
				if (child instanceof ImageView) {
					iv = (ImageView) child;
				}
				if (child instanceof TextView) {
					tv = (TextView) child;
				}
			}

			boolean isMenuFavourite = DBManager.getInstance(this).checkIsFavourite(favSong.getSongId());
			if (isMenuFavourite) {
				MusicUtils.deleteFavoriteSong(this, favSong, HelpTools.getUserID(DisplayActivity.this));
				setFavouriteStateLayout(false);
				if (iv != null && tv != null) {
					iv.setImageResource(R.drawable.menu_favourite_icon);
					tv.setText("收藏");
				}
			} else {
				MusicUtils.favoriteSong(this, favSong, HelpTools.getUserID(DisplayActivity.this));
				setFavouriteStateLayout(true);
				if (iv != null && tv != null) {
					iv.setImageResource(R.drawable.menu_favourite_selected);
					tv.setText("已收藏");
				}
			}

			checkFavourite(favSong);
			HelpTools.saveShadowShown(DisplayActivity.this, Constant.SHADOW_FAVOURITE_NEED_TAG, true);
		}
	}

	/**
	 * 分享歌曲
	 * 
	 */
	private void shareSong() {
		mShareMenu = new QMTTShareMenu(this, 1,
				QMTTApplication.mServiceManager.getCurMusic());
		mShareMenu.showDialog();
	}

	/**
	 * 下载歌曲
	 */
	private void downSong() {
		if (HelpTools.checkIsLogin(DisplayActivity.this, getResources().getString(R.string.login_for_download))) {
			QMTTSong song = QMTTApplication.mServiceManager.getCurMusic();
			if (song == null)
				return;
			// Unlike the bottom download button, this checks whether the song's file exists on
			// disk rather than asking the download database.
			if (HelpTools.isFileExists(song.getSongFileUrl())) {
				setDownloadStateLayout(true);
			} else {
				try {
					DownloadService.getDownloadManager(DisplayActivity.this).addNewDownload(song, true, true, null);
				} catch (DbException e) {
					e.printStackTrace();
				}
				setDownloadStateLayout(false);
			}
		}
	}

	/**
	 * 查询相似歌曲
	 * 
	 * @param pageNo
	 *            页码
	 */
	private void findSimilarMusicList(int pageNo) {

		// Page 1 is requested. The search reports back through mHandler with the SONGS_QUERY
		// codes, which open and update the popup.
		QMTTSong song = mServiceManager.getCurMusic();
		if (song != null) {
			MusicUtils.playSimilarSong(mHandler, song, 1, true);
		}
	}

	/**
	 * 显示查询相似歌曲的查询状态
	 * 
	 * @param isFinding
	 *            该参数为true时，显示查询相似歌曲的loading状态；为false时，显示相关信息提示
	 * @param text
	 *            提示
	 */
	private void showSimilarQuerying(boolean isFinding, String text) {
		// The popup is built on the first status message and reused for later ones until
		// POPUPWINDOW_DISMISS or onPause clears the field.
		if (findSimilarSongWindow == null) {
			findSimilarSongWindow = new PopupWindow(DisplayActivity.this);
			findSimilarSongWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			findSimilarSongWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
			findSimilarSongWindow.setAnimationStyle(R.style.popwin_anim_alpha_style);

			RelativeLayout relativeLayout = new RelativeLayout(DisplayActivity.this);
			relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			// The image is 170 by 125 dp and centred. dip2px converts both sizes to pixels for the
			// screen's density.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					HelpTools.dip2px(DisplayActivity.this, 170),
					HelpTools.dip2px(DisplayActivity.this, 125));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			QMTTAnimView imageView = new QMTTAnimView(DisplayActivity.this);
			imageView.setLayoutParams(params);
			// The id comes from hashCode so the ALIGN_BOTTOM rule below can point at the image.
			// With the 20 dp bottom margin, the searching label sits inside the image, 20 dp above
			// its bottom edge.
			imageView.setId(imageView.hashCode());
			imageView.setImageResource(R.drawable.anim_music_search);
			imageView.startDisplayAnimation();
			imageView.setScaleType(ScaleType.FIT_XY);

			RelativeLayout.LayoutParams findParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			findParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			findParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
			findParams.bottomMargin = HelpTools.dip2px(DisplayActivity.this, 20);

			TextView findTextView = new TextView(DisplayActivity.this);
			findTextView.setId(findTextView.hashCode());
			findTextView.setLayoutParams(findParams);
			findTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			findTextView.setTextColor(getResources().getColor(R.color.white));
			findTextView.setGravity(Gravity.CENTER);
			findTextView.setText("正在寻找相似歌曲");

			RelativeLayout.LayoutParams resultParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			resultParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			TextView resultTextView = new TextView(DisplayActivity.this);
			resultTextView.setId(resultTextView.hashCode());
			resultTextView.setLayoutParams(resultParams);
			resultTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			resultTextView.setTextColor(getResources().getColor(R.color.white));
			resultTextView.setGravity(Gravity.CENTER);
			resultTextView.setBackgroundResource(R.drawable.bg_finding_similar_song);

			// The order of these calls fixes the child indexes read below: image 0, result text 1,
			// searching text 2. Reordering them breaks the lookups and casts.
			relativeLayout.addView(imageView);
			relativeLayout.addView(resultTextView);
			relativeLayout.addView(findTextView);
			findSimilarSongWindow.setContentView(relativeLayout);
			findSimilarSongWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
		View imageView = ((ViewGroup) findSimilarSongWindow.getContentView()).getChildAt(0);
		TextView resultTextView = ((TextView) ((ViewGroup) findSimilarSongWindow.getContentView()).getChildAt(1));
		TextView findTextView = ((TextView) ((ViewGroup) findSimilarSongWindow.getContentView()).getChildAt(2));

		// While searching, the animation and the searching label show. A result hides both, shows
		// the given text and schedules the dismiss message 2000 ms later.
		if (isFinding) {
			imageView.setVisibility(View.VISIBLE);
			findTextView.setVisibility(View.VISIBLE);
			resultTextView.setVisibility(View.GONE);
		} else {
			resultTextView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			findTextView.setVisibility(View.GONE);
			resultTextView.setText(text);
			mHandler.sendEmptyMessageDelayed(POPUPWINDOW_DISMISS, 2000);
		}
	}

	/**
	 * 更多操作的弹出dialog，设置各个button的对应事件
	 */
	private void createAndShowMoreAccessDialog() {
		// A new menu is built on every call, and its listeners reach this instance through the
		// final mMenu. The first four items run the similar search, the favourite toggle, share
		// and download on the current song, and each then closes the menu.
		final QMTTMenu mMenu = new QMTTMenu(this);
		LayoutInflater mInflater = LayoutInflater.from(this);

		mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));
		Window window = mMenu.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.menuAnimation);
		QMTTSong song = QMTTApplication.mServiceManager.getCurMusic();
		mMenu.setSong(song);
		mMenu.setFirstMenuItemInfo(R.string.similar_song, R.drawable.new_songs_menu_similarity);
		mMenu.setFirstMenuItemClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				findSimilarMusicList(1);
				mMenu.dismiss();
			}
		});

		mMenu.setSecondMenuItemInfo(R.string.favourite, R.drawable.menu_favourite_icon);
		mMenu.setSecondMenuItemClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				collectSong(v);
				mMenu.dismiss();
			}
		});

		mMenu.setThirdMenuItemInfo(R.string.share, R.drawable.new_songs_menu_share);
		mMenu.setThirdMenuItemClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareSong();
				mMenu.dismiss();
			}
		});

		mMenu.setFouthMenuItemInfo(R.string.download, R.drawable.new_songs_menu_download);
		mMenu.setFouthMenuItemClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				downSong();
				mMenu.dismiss();
			}
		});

		mMenu.setCancelMenuItemClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMenu.dismiss();
			}
		});

		mMenu.setVolumeControlLayoutVisibility(View.VISIBLE);
		mMenu.setMenuEnabled(true, true, true, true);

		// The volume listener, range and current value are applied after show(). mVolumeSeekBar is
		// recaptured so onProgressChanged can recognise this menu's bar.
		mMenu.show();
		mMenu.setVolumeSeekBarListener(this);
		mMenu.setMaxVolume(mMaxVolume);
		mMenu.setCurrentVolume(mCurVolume);
		mVolumeSeekBar = mMenu.getVolumeSeekBar();

		// Zero padding plus the phone width from getPhoneWidthAndHeight index 0 stretch the dialog
		// across the bottom of the screen.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = HelpTools.getPhoneWidthAndHeight(this)[0];
		window.setAttributes(lp);
	}

	/**
	 * 显示反馈歌词错误的dialog
	 */
	private void createAndShowFeedbackLrcDialog() {
		// Unlike the more menu, this one is inflated once and reused. Its item text, visibility
		// and listener are reapplied on every show.
		if (mFeedbackLrcMenu == null) {
			mFeedbackLrcMenu = new QMTTMenu(this);
			LayoutInflater mInflater = LayoutInflater.from(this);
			mFeedbackLrcMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mFeedbackLrcMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));
		}

		Window window = mFeedbackLrcMenu.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.menuAnimation);
		mFeedbackLrcMenu.setFirstMenuItemInfo(R.string.display_menu_feedback_lrc_error,
				R.drawable.display_feedback_lrc);
		mFeedbackLrcMenu.setVolumeControlLayoutVisibility(View.GONE);
		mFeedbackLrcMenu.setMenuEnabled(true, true, true, false);

		mFeedbackLrcMenu.show();
		mFeedbackLrcMenu.setOnMenuClickListener(new FeedbackLrcErrorClickListener());

		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = HelpTools.getPhoneWidthAndHeight(this)[0];
		window.setAttributes(lp);
	}

	/**
	 * The success tip appears as soon as the request is posted, without waiting for a server
	 * reply.
	 */
	class FeedbackLrcErrorClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_first:
				postLrcFeedback();
				setLrcFeedbackStateLayout();
				mFeedbackLrcMenu.dismiss();
				break;
			case R.id.menu_cancel:
				if (mFeedbackLrcMenu != null && mFeedbackLrcMenu.isShowing()) {
					mFeedbackLrcMenu.dismiss();
				}
				break;
			}
		}
	}

	/**
	 * 设置正在播放模式选择的状态提示
	 * 
	 * @param cycleType
	 */
	private void setCycleSwitchStateLayout(String cycleType) {
		// Shows the mode name through the display_cycle_switch format string in the header's
		// success style.
		mHead.showHeadStateAnim(R.drawable.icon_head_success, R.color.bottom_tab_text_press,
				String.format(getResources().getString(R.string.display_cycle_switch), cycleType));
	}

	/**
	 * 显示反馈歌词的状态提示
	 */
	private void setLrcFeedbackStateLayout() {
		mHead.showHeadStateAnim(R.drawable.icon_head_success, R.color.bottom_tab_text_press,
				getResources().getString(R.string.display_lrc_feedback_success));
	}

	/**
	 * True means the song was already downloaded: it shows the failure icon and colour with the
	 * already-downloaded text. False confirms the song joined the download queue.
	 */
	private void setDownloadStateLayout(boolean isDownloaded) {
		int drawable;
		String displayText;
		int color;
		if (!isDownloaded) {
			drawable = R.drawable.icon_head_success;
			displayText = getResources().getString(R.string.wifi_dialog_add_to_download_queue);
			color = R.color.bottom_tab_text_press;
		} else {
			drawable = R.drawable.icon_head_failure;
			displayText = getResources().getString(R.string.file_downloaded_yet);
			color = R.color.head_failure_bg;
		}
		mHead.showHeadStateAnim(drawable, color, displayText);
	}

	private void setFavouriteStateLayout(boolean favourite) {
		int drawable;
		String displayText;
		int color;
		// Both branches use the success icon and colour; only the text differs.
		if (favourite) {
			drawable = R.drawable.icon_head_success;
			displayText = getResources().getString(R.string.display_favourite);
			color = R.color.bottom_tab_text_press;
		} else {
			drawable = R.drawable.icon_head_success;
			displayText = getResources().getString(R.string.display_unfavourite);
			color = R.color.bottom_tab_text_press;
		}
		mHead.showHeadStateAnim(drawable, color, displayText);
	}

	public void showPlay(boolean flag) {
		// True shows the play button for a song that is not playing, and false shows pause.
		// Exactly one of the two is visible after each call.
		if (flag) {
			mPlayButton.setVisibility(View.VISIBLE);
			mPauseButton.setVisibility(View.GONE);
		} else {
			mPlayButton.setVisibility(View.GONE);
			mPauseButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onServiceConnectComplete(IQMTTMediaService service) {
	}

	/**
	 * Both arguments are milliseconds. The bar gets a whole percent and the label gets mm:ss. For
	 * example, 125500 of 250000 gives 125 s of 250 s, the label 02:05 and progress 50. Minutes are
	 * padded only below 10, so 100 minutes shows as 100. A zero total leaves progress at 0. The
	 * lyric helper receives the unrounded milliseconds. The total time label is not touched here.
	 */
	public void refreshSeekProgress(int curTime, int totalTime) {
		// 歌词同步
		int currentMillis = curTime;

		curTime /= 1000;
		totalTime /= 1000;
		String curminute;
		if (curTime / 60 < 10) {
			curminute = "0" + (curTime) / 60;
		} else {
			curminute = "" + (curTime) / 60;
		}

		String secondText = (curTime % 60) < 10 ? ("0" + curTime % 60) : ("" + curTime % 60);

		int rate = 0;
		if (totalTime != 0) {
			// The float casts keep the ratio from truncating to 0 before it is scaled to percent.
			// The seconds are already whole, so 59.9 s counts as 59.
			rate = (int) (((float) curTime / (float) totalTime) * 100f);
		}
		mPlaybackSeekBar.setProgress(rate);
		mCurrentTime.setText(curminute + ":" + secondText);
		mLyricLoadHelper.notifyTime(currentMillis);
	}

	@SuppressLint("NewApi")
	private void checkAndControlUI(int playState, QMTTSong music) {

		// The title and the similar-source line are set for every state. The switch then adjusts
		// the timer, seek bar, lyrics and buttons for four states. Any other state value stops
		// after the title.
		if (music != null) {
			mHead.setTitleText(music.getSongName());
			if (music.getSimilarFrom() != null) {
				String similarStr = String.format(getResources()
						.getString(R.string.similar_song_of_what), music.getSimilarFrom().getSongName());
				mDisplaySimilarPlayText.setText(similarStr);
				mDisplaySimilarPlayText.setVisibility(View.VISIBLE);
			} else {
				mDisplaySimilarPlayText.setVisibility(View.GONE);
			}

			switch (playState) {
			case Constant.MPS_INVALID:
				mMusicTimer.stopTimer();
				refreshSeekProgress(0, (int) music.getSongTime());
				showPlay(true);
				break;
			// Preparing: the total time is blanked, progress resets to zero, and the lyric is
			// loaded and synced to the service position.
			case Constant.MPS_PREPARE:
				mTotalTime.setText("");
				mMusicTimer.stopTimer();
				loadLyric(music);
				mLyricLoadHelper.notifyTime(mServiceManager.position());
				refreshSeekProgress(0, (int) music.getSongTime());
				showPlay(true);
				break;
			// Playing: the timer starts ticking and the lyric list jumps to the sentence at the
			// current position, 155 dp from the top over 500 ms. The jump is skipped when no
			// sentences are parsed yet, for example while the lyric is still downloading.
			case Constant.MPS_PLAYING:
				mMusicTimer.startTimer();
				mTotalTime.setText(HelpTools.formatPlayTime(music.getSongTime()));
				loadLyric(music);
				refreshSeekProgress(mServiceManager.position(), (int) music.getSongTime());
				showPlay(false);
				// 跳转到当前位置
				if (mLyricLoadHelper.getLyricSentences() != null
						&& mLyricLoadHelper.getLyricSentences().size() > 0) {
					mLyricAdapter.setCurrentSentenceIndex(mLyricLoadHelper.seekSentenceIndex(mServiceManager
							.position()));
					mLyricAdapter.notifyDataSetChanged();
					mLrcListView.smoothScrollToPositionFromTop(
							mLyricLoadHelper.seekSentenceIndex(mServiceManager.position()),
							HelpTools.dip2px(this, 155), 500);
				}

				break;
			// Paused: same lyric jump as playing, but the timer stops and the play button shows.
			case Constant.MPS_PAUSE:
				mMusicTimer.stopTimer();
				loadLyric(music);
				refreshSeekProgress(mServiceManager.position(), (int) music.getSongTime());
				showPlay(true);
				// 跳转到当前位置
				if (mLyricLoadHelper.getLyricSentences() != null
						&& mLyricLoadHelper.getLyricSentences().size() > 0) {
					mLyricAdapter.setCurrentSentenceIndex(mLyricLoadHelper.seekSentenceIndex(mServiceManager
							.position()));
					mLyricAdapter.notifyDataSetChanged();
					mLrcListView.smoothScrollToPositionFromTop(
							mLyricLoadHelper.seekSentenceIndex(mServiceManager.position()),
							HelpTools.dip2px(this, 155), 500);
				}
				break;
			}
		}
	}

	/**
	 * The tag of 1 or 0 mirrors the database state behind the icon. A null song leaves the icon as
	 * it was.
	 */
	private void checkFavourite(QMTTSong song) {
		if (null != song) {
			boolean isFavourite = DBManager.getInstance(this).checkIsFavourite(song.getSongId());
			if (isFavourite) {
				mFavouriteImage.setImageResource(R.drawable.display_bottom_favourite_selected);
				mFavouriteImage.setTag(1);
			} else {
				mFavouriteImage.setImageResource(R.drawable.display_bottom_favourite);
				mFavouriteImage.setTag(0);
			}
		}
	}

	private void checkIsDownloaded(QMTTSong song) {
		if (null != song) {
			boolean isDownloaded = DBManager.getInstance(DisplayActivity.this).checkIsDownload(song);
			if (isDownloaded) {
				mDownloadedIcon.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the icon's space in the layout.
				mDownloadedIcon.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The local name is the part of the lyric URL after its last slash, plus .lrc for display mode
	 * 1 or .txt otherwise. For example, a URL ending in /lrc/88 in mode 1 maps to lrcPath/88.lrc.
	 * A URL with no slash uses the whole URL as the name. This runs on each prepare, play and
	 * pause state, so an existing file is parsed again each time.
	 */
	public void loadLyric(QMTTSong playingSong) {
		if (playingSong != null && playingSong.getLrcUrl() != null && !playingSong.getLrcUrl().equals("")) {

			mLrcListView.setVisibility(View.VISIBLE);
			mLrcEmptyText.setVisibility(View.GONE);
			String expression = (playingSong.getLrcDisplayMode() == 1) ? ".lrc"
					: ".txt";
			String lyricFilePath = QMTTApplication.lrcPath
					+ "/"
					+ playingSong.getLrcUrl().substring(playingSong.getLrcUrl().lastIndexOf("/") + 1)
					+ expression;
			File lyricfile = new File(lyricFilePath);
			if (lyricfile.exists()) {
				if (playingSong.getLrcUrl() != null && !playingSong.getLrcUrl().equals("")) {
					showLyricFile(lyricFilePath, playingSong.getLrcDisplayMode());
				}
			} else {
				if (playingSong.getLrcUrl() != null && !playingSong.getLrcUrl().equals("")) {
					// The download runs in the background. A null result shows the empty-lyrics
					// text when the task ends.
					new LyricDownloadAsyncTask().execute(
							playingSong.getLrcUrl().substring(playingSong.getLrcUrl().lastIndexOf("/") + 1),
							playingSong.getLrcUrl(), String.valueOf(playingSong.getLrcDisplayMode()));
				} else {
					mLrcListView.setVisibility(View.GONE);
					mLrcEmptyText.setVisibility(View.VISIBLE);
					mLrcEmptyText.setText(getResources().getString(R.string.display_empty_lrc));
				}
			}
		} else {
			mLrcListView.setVisibility(View.GONE);
			mLrcEmptyText.setVisibility(View.VISIBLE);
			mLrcEmptyText.setText(getResources().getString(R.string.display_empty_lrc));
		}
	}

	/** Shows a lyric file by its display mode: lrc in mode 1, otherwise plain text. */
	private void showLyricFile(String lyricFilePath, int displayMode) {
		// In lrc mode the parsed sentences arrive through mLyricListener, and the list stays
		// visible as loadLyric left it. In text mode the list is hidden and the whole text scrolls
		// inside the empty-text view.
		if (displayMode == 1) {
			// lrc display
			mLyricLoadHelper.loadLyric(lyricFilePath);
		} else {
			// txt display
			String txtResult = mLyricLoadHelper.loadTxt(lyricFilePath);
			mLrcListView.setVisibility(View.GONE);
			mLrcEmptyText.setVisibility(View.VISIBLE);
			mLrcEmptyText.setText(txtResult);
			mLrcEmptyText.setMovementMethod(ScrollingMovementMethod.getInstance());
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Playback bar changes are kept only while the user drags; timer-driven updates are
		// ignored. Volume changes go straight to the music stream with flags 0, so no system
		// volume UI appears. The bar value is used as the stream index from 0 up to the maximum
		// given to the menu.
		if (seekBar == mPlaybackSeekBar) {
			if (!mPlayAuto) {
				mProgress = progress;
			}
		} else if (seekBar == mVolumeSeekBar) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (seekBar == mPlaybackSeekBar) {
			// Stopping the timer and pausing keep ticks from moving the bar under the finger.
			mPlayAuto = false;
			mMusicTimer.stopTimer();
			mServiceManager.pause();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar == mPlaybackSeekBar) {

			// A playing radio manager is paused. Then the drag value goes to seekTo unchanged (a
			// bar at 40 sends 40), the display is refreshed, and playback and the timer resume.
			if (QMTTApplication.mRadioServiceManager.getPlayState() == Constant.MPS_PLAYING) {
				QMTTApplication.mRadioServiceManager.pause();
			}

			mPlayAuto = true;
			mServiceManager.seekTo(mProgress);
			refreshSeekProgress(mServiceManager.position(), mServiceManager.duration());

			mServiceManager.rePlay();
			mMusicTimer.startTimer();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resyncs the lyric list to the service position, centred, and refreshes the favourite and
		// download icons from the database.
		if (mServiceManager.getCurMusic() != null) {
			if (mLyricLoadHelper.getLyricSentences() != null
					&& mLyricLoadHelper.getLyricSentences().size() > 0) {
				mLyricAdapter.setCurrentSentenceIndex(mLyricLoadHelper.seekSentenceIndex(mServiceManager
						.position()));
				mLyricAdapter.notifyDataSetChanged();
				mLrcListView.smoothScrollToPositionFromTop(
						mLyricLoadHelper.seekSentenceIndex(mServiceManager.position()),
						mLrcListView.getHeight() / 2);
			}
			checkFavourite(mServiceManager.getCurMusic());
			checkIsDownloaded(mServiceManager.getCurMusic());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only current_display is read here. Unlike init, any display_list extra is ignored, and
		// playSong appends the song to the existing list if it is missing.
		Bundle mBundle = intent.getExtras();
		if (mBundle != null) {
			QMTTSong mSong = (QMTTSong) mBundle.getParcelable("current_display");

			playSong(mSong);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The popup is closed on pause and the field is cleared. A later search builds a new
		// window object.
		if (findSimilarSongWindow != null) {
			findSimilarSongWindow.dismiss();
			findSimilarSongWindow = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. Any exception here is dropped.
		mMusicTimer.stopTimer();
		try {
			unregisterReceiver(mPlayBroadcast);
		} catch (Exception e) {
		}
	}

	/**
	 * onLyricLoaded installs the parsed sentences and the starting index; a null list keeps the
	 * previous lyrics in the adapter. onLyricSentenceChanged highlights the new sentence and
	 * scrolls it to the list's vertical middle over 500 ms.
	 */
	private final LyricListener mLyricListener = new LyricListener() {

		@Override
		public void onLyricLoaded(List<LyricSentence> lyricSentences, int index) {
			if (lyricSentences != null) {
				mLyricAdapter.setLyric(lyricSentences);
				mLyricAdapter.setCurrentSentenceIndex(index);
				mLyricAdapter.notifyDataSetChanged();
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onLyricSentenceChanged(int indexOfCurSentence) {
			mLyricAdapter.setCurrentSentenceIndex(indexOfCurSentence);
			mLyricAdapter.notifyDataSetChanged();
			mLrcListView.smoothScrollToPositionFromTop(indexOfCurSentence, mLrcListView.getHeight() / 2,
					500);
		}
	};

	/**
	 * Takes the file name, the URL and the display mode as a number. It shows the fetched file
	 * by its display mode, or the empty-lyrics text for a null result.
	 */
	class LyricDownloadAsyncTask extends AsyncTask<String, Void, String> {
		private int mDisplayMode;

		/**
		 * Runs off the main thread, so it only fetches through the helper and stores the mode;
		 * views are touched only in onPostExecute. params[2] must be a decimal int, as loadLyric
		 * builds it from getLrcDisplayMode, or parseInt throws.
		 */
		@Override
		protected String doInBackground(String... params) {
			mDisplayMode = Integer.parseInt(params[2]);
			String lyricFilePath = mLyricLoadHelper.fetchLyricContent(params[0], params[1],
					mDisplayMode);
			return lyricFilePath;
		}

		@Override
		protected void onPostExecute(String result) {
			// mDisplayMode, written in doInBackground, is read here after it; AsyncTask runs the
			// two callbacks in that order.
			if (result == null) {
				mLrcListView.setVisibility(View.GONE);
				mLrcEmptyText.setVisibility(View.VISIBLE);
				mLrcEmptyText.setText(getResources().getString(R.string.display_empty_lrc));
			} else {
				showLyricFile(result, mDisplayMode);
			}
		}
	}

	/**
	 * Sends the current song id with the logged-in user's id and phone, or 0 and an empty phone
	 * when there is no user. Every callback only calls its super method, so the user sees neither
	 * success nor failure.
	 */
	private void postLrcFeedback() {
		String url = HttpUtils.BASE_URL + "/issue/lrc/add";
		RequestParams params = new RequestParams();
		params.put("songId", "" + mServiceManager.getCurMusicId());
		params.put("userId", mApp.getUser_2() == null ? "0" : "" + mApp.getUser_2().getUserId());
		params.put("phone", mApp.getUser_2() == null ? "" : mApp.getUser_2().getPhone());

		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable throwable, String message) {
				super.onFailure(throwable, message);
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
			}
		});
	}

	/**
	 * A broadcast without a music bundle yields an empty QMTTSong, so the UI is still driven with
	 * default fields. A bundle without a music entry yields null, which the three calls skip. A
	 * missing state defaults to -1. Any exception, such as one from a null action, is printed and
	 * that update is dropped.
	 */
	private class MusicPlayBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals("com.fendevel.music.broadcast")) {
					QMTTSong music = new QMTTSong();
					int playState = intent.getIntExtra("PLAY_STATE_NAME", -1);
					Bundle bundle = intent.getBundleExtra("music");
					if (bundle != null) {
						music = (QMTTSong) bundle.getParcelable("music");
					}
					checkAndControlUI(playState, music);
					checkFavourite(music);
					checkIsDownloaded(music);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
