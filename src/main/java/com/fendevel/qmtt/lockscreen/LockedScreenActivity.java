/*
 * Shows a lock-screen overlay with the clock drawn from digit images, the date, the current song
 * and play controls, and closes when the sliding layout reports a finished swipe. At creation it
 * uses the music manager if it is playing and otherwise the radio manager. It then registers a
 * receiver for play-state broadcasts and wires the buttons. While resumed, a timer posts a message
 * every 500 ms to a main-thread handler, which redraws the clock and steps the unlock arrow. The
 * favourite button keeps its state in its view tag, 1 or 0, which onClick flips and checkFavourite
 * resets from the database.
 */
package com.fendevel.qmtt.lockscreen;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.downloads.DownloadService;
import com.fendevel.qmtt.entity.PlayList;
import com.fendevel.qmtt.entity.QMTTFolder;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.media.music.BaseServiceManager;
import com.fendevel.qmtt.widget.SlidingFinishLayout;

import java.util.Timer;
import java.util.TimerTask;

public class LockedScreenActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout mLockScreenContent;
	private ImageView mHour1;
	private ImageView mHour2;
	private ImageView mMinute1;
	private ImageView mMinute2;
	private TextView mDateText;
	private TextView mSongName;
	private TextView mSongType;
	private ImageView mPreview;
	private ImageView mPlay;
	private ImageView mPause;
	private ImageView mNext;
	private ImageView mFavourite;
	private BaseServiceManager mServiceManager;
	private Timer mTimer;
	private ImageView mUnlockImage;
	private SlidingFinishLayout mSlidingLayout;
	private MusicPlayBroadcast mPlayReceiver;
	private Time mTime;
	
	/**
	 * Message code for timer ticks; it is the only case the handler acts on.
	 */
	private final int ACTION_TIME = 1;
	private final int ACTION_UNLOCK = 2;
	/**
	 * Index i holds the image for digit i, so setupTimeImage can index it directly with a parsed
	 * digit.
	 */
	private final int[] mTimeImageArr = new int[]{R.drawable.zero, R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four, R.drawable.five, R.drawable.six, R.drawable.seven, R.drawable.eight, R.drawable.nine};
	/**
	 * Arrow frames, shown one per timer tick in order through mIndex.
	 */
	private final int[] mUnlockImageArr = new int[]{R.drawable.lock_screen_arrow_1, R.drawable.lock_screen_arrow_2, R.drawable.lock_screen_arrow_3};
	private Handler mHandler;
	private TimerTask mTimerTask;
	private int mIndex = 0; // 控制解锁箭头动画
	/**
	 * True when the radio manager was chosen, in which case prev is shown disabled and gets no
	 * click listener.
	 */
	private boolean mIsRadioManager = false;
	/**
	 * Width in pixels, used to size the favourite popup 20dp narrower than the screen.
	 */
	private int mScreenWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These flags let the activity appear over the keyguard instead of behind it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.activity_lock_screen);
		init();
	}
	
	private void init() {
		mHour1 = (ImageView) findViewById(R.id.lock_screen_hour_1);
		mHour2 = (ImageView) findViewById(R.id.lock_screen_hour_2);
		mMinute1 = (ImageView) findViewById(R.id.lock_screen_minute_1);
		mMinute2 = (ImageView) findViewById(R.id.lock_screen_minute_2);
		mDateText = (TextView) findViewById(R.id.lock_screen_date);
		mSongName = (TextView) findViewById(R.id.lock_screen_song_name);
		mSongType = (TextView) findViewById(R.id.lock_screen_song_type);
		mPreview = (ImageView) findViewById(R.id.lock_screen_prev);
		mPlay = (ImageView) findViewById(R.id.lock_screen_play);
		mPause = (ImageView) findViewById(R.id.lock_screen_pause);
		mNext = (ImageView) findViewById(R.id.lock_screen_next);
		mFavourite = (ImageView) findViewById(R.id.lock_screen_favourite);
		mSlidingLayout = (SlidingFinishLayout) findViewById(R.id.lock_screen_sliding_layout);
		mLockScreenContent = (RelativeLayout) findViewById(R.id.lock_screen_content_layout);
		mUnlockImage = (ImageView) findViewById(R.id.lock_screen_unlock_image);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mScreenWidth = windowManager.getDefaultDisplay().getWidth();
		
		// A completed swipe is the only way out, since onBackPressed is overridden to do nothing.
		mSlidingLayout.setOnSildingFinishListener(new SlidingFinishLayout.OnSildingFinishListener() {
			@Override
			public void onSildingFinish() {
				finish();
			}
		});
		mSlidingLayout.setTouchView(mLockScreenContent);
		
		// 先判断当前播放的是音乐还是电台，如界面中有播放的是电台, mServiceManager = QMTTApplication.mRadioServiceManager
		if(QMTTApplication.mServiceManager.getPlayState() == Constant.MPS_PLAYING) {
			mServiceManager = QMTTApplication.mServiceManager;// 当前播放的是音乐
			mIsRadioManager = false;
		} else {
			mServiceManager = QMTTApplication.mRadioServiceManager;// 当前播放的是电台
			mPreview.setImageResource(R.drawable.lock_screen_prev_disabled);
			mIsRadioManager = true;
		}
		
		// 注册播放广播
		mPlayReceiver = new MusicPlayBroadcast();
		IntentFilter filter = new IntentFilter("com.fendevel.music.broadcast");
		filter.addAction("com.fendevel.music.broadcast");
		// Stays registered for the activity's whole life and is unregistered in onDestroy.
		registerReceiver(mPlayReceiver, filter);
		
		mTime = new Time();
		mTime.setToNow();
		// Draws the clock once right away so the digits show before the first tick arrives.
		setupTimeImage();
		
		// Created on the main thread, so ticks sent from the timer thread update views there.
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case ACTION_TIME:
					// Wraps before use, keeping mIndex in 0..2: after frame 2 it becomes 3, and
					// the next tick resets it to 0.
					if(mIndex == mUnlockImageArr.length){
						mIndex = 0;
					}
					mTime.setToNow();
					setupTimeImage();
					mUnlockImage.setImageResource(mUnlockImageArr[mIndex]);
					mIndex++;
					break;
				default:
					break;
				}
			};
		};
		
		String weekDay = "";
		// Time.weekDay counts from 0 for Sunday, so 0 maps to 日 and 1 to 6 map to 一 to 六.
		switch (mTime.weekDay) {
		case 1:
			weekDay = "一";
			break;
		case 2:
			weekDay = "二";
			break;
		case 3:
			weekDay = "三";
			break;
		case 4:
			weekDay = "四";
			break;
		case 5:
			weekDay = "五";
			break;
		case 6:
			weekDay = "六";
			break;
		case 0:
			weekDay = "日";
			break;
		}
		
		// Evaluated left to right, so month + 1 is integer addition before joining; month is
		// 0-based, e.g. month 2 and monthDay 5 give "3月5日".
		mDateText.setText(mTime.month + 1 + "月" + mTime.monthDay + "日    星期" + weekDay);
		if(!mIsRadioManager)
			mPreview.setOnClickListener(this);
		mPlay.setOnClickListener(this);
		mPause.setOnClickListener(this);
		mNext.setOnClickListener(this);
		mFavourite.setOnClickListener(this);
		
		// Syncs text and buttons once from the manager's state; later changes arrive through
		// MusicPlayBroadcast.
		checkAndControlUI(mServiceManager.getPlayState());
		
		checkFavourite(mServiceManager.getCurMusic());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A failing unregister is caught so it cannot break destruction.
		try {
			unregisterReceiver(mPlayReceiver);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Swallows Back so the screen can only be left by sliding.
	 */
	public void onBackPressed() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A new Timer is built on every resume because onPause cancels the old one, and a
		// cancelled Timer cannot schedule again.
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			
			@Override
			public void run() {
				mHandler.sendEmptyMessage(ACTION_TIME);
			}
		};
		// No delay and a 500 ms period: the clock refreshes twice a second and the three arrow
		// frames cycle every 1.5 s.
		mTimer.schedule(mTimerTask, 0, 500);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops ticks while the activity is not in the foreground.
		if(mTimer != null)
			mTimer.cancel();
		if(mTimerTask != null)
			mTimerTask.cancel();
		mTimer = null;
		mTimerTask = null;
	}
	
	private void checkFavourite(QMTTSong song) {
		// A null song leaves both the icon and the tag unchanged.
		if(song != null) {
		boolean isFavourite = DBManager.getInstance(this).checkIsFavourite(song.getSongId());
			if(isFavourite) {
				mFavourite.setImageResource(R.drawable.lock_screen_favourite_selected);
				mFavourite.setTag(1);
			} else {
				mFavourite.setImageResource(R.drawable.lock_screen_favourite);
				mFavourite.setTag(0);
			}
		}
	}
	
	private void checkAndControlUI(int state){
		// With no current song nothing is updated. Otherwise the play button shows for invalid,
		// prepare and pause, the pause button only for playing, and any other state leaves the
		// buttons as they are.
		if(mServiceManager.getCurMusic() != null) {
			mSongName.setText(mServiceManager.getCurMusic().getSongName());
			mSongType.setText(mServiceManager.getCurMusic().getSongTypeName());
			switch (state) {
			case Constant.MPS_INVALID:
				showPlay(true);
				break;
			case Constant.MPS_PREPARE:
				showPlay(true);
				break;
			case Constant.MPS_PLAYING:
				showPlay(false);
				break;
			case Constant.MPS_PAUSE:
				showPlay(true);
				break;
			}
		}
	}
	
	/**
	 * 切换播放/暂停按钮的显示
	 * @param isPlay 为true时显示播放按钮，否则显示暂停按钮
	 */
	public void showPlay(boolean isPlay) {
		if (isPlay) {
			mPlay.setVisibility(View.VISIBLE);
			mPause.setVisibility(View.GONE);
		} else {
			mPlay.setVisibility(View.GONE);
			mPause.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lock_screen_prev:
			mServiceManager.prev();
			break;
		case R.id.lock_screen_play:
			mServiceManager.rePlay();
			break;
		case R.id.lock_screen_pause:
			mServiceManager.pause();
			break;
		case R.id.lock_screen_next:
			mServiceManager.next();
			break;
		case R.id.lock_screen_favourite:
			QMTTApplication mApp = (QMTTApplication)getApplication();
			// With no user from getUser_2, the popup only shows its layout as inflated for one
			// second and nothing is stored.
			if(mApp.getUser_2() == null){
				final PopupWindow pw;
				View view = LayoutInflater.from(this).inflate(R.layout.view_lockscreen_popup, null);
				// 20dp narrower than the screen and placed 10dp left of the first hour digit, so
				// it keeps 10dp margins; e.g. 1080 px at density 3 gives 1020 px wide and 120 px
				// tall.
				pw = new PopupWindow(view, mScreenWidth - HelpTools.dip2px(this, 20), HelpTools.dip2px(this, 40));
				pw.showAsDropDown(mHour1, HelpTools.dip2px(this, 10) * -1, HelpTools.dip2px(this, 12.5f));
				pw.setOutsideTouchable(true);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (pw != null && pw.isShowing()) {
							pw.dismiss();
						}
					}
				}, 1000);
			}else{
				final PopupWindow pw;
				View view = LayoutInflater.from(this).inflate(R.layout.view_lockscreen_popup, null);
				pw = new PopupWindow(view, mScreenWidth - HelpTools.dip2px(this, 20), HelpTools.dip2px(this, 40));
				TextView mPopupText = (TextView) view.findViewById(R.id.lock_screen_pop_tips);
				ImageView mPopupImage = (ImageView) view.findViewById(R.id.lock_screen_pop_image);
				// A missing tag counts as 0, not favourite.
				int tag = v.getTag() == null ? 0 : Integer.parseInt(v.getTag().toString());
				// 得到当前播放的那首音乐的信息（播放列表中）
				QMTTSong music = mServiceManager.getCurMusic();
				if(music != null){
					// The folder named "收藏" is looked up, and its ID with the song ID forms the
					// playlist row that is added or deleted.
					QMTTFolder qmttFolder = DBManager.getInstance(this).getType("收藏");
					PlayList mPlayList = new PlayList();
					mPlayList.setTypeId(qmttFolder.getID());
					mPlayList.setSongId(music.getSongId());
					// If the file exists and the database records it as downloaded, the favourite
					// is only toggled; otherwise a download is queued first and the favourite
					// message differs.
					if(HelpTools.isFileExists(music.getSongFileUrl()) && DBManager.getInstance(this).checkIsDownload(music)){
						if(tag == 0){
							mPopupText.setText(getResources().getString(R.string.lock_screen_pop_favourite_without_download));
							pw.showAsDropDown(mHour1, HelpTools.dip2px(this, 10) * -1, HelpTools.dip2px(this, 12.5f));
							pw.setOutsideTouchable(true);
							DBManager.getInstance(this).addPlaylist(mPlayList);
							v.setTag(1);
						}else{
							mPopupText.setText(getResources().getString(R.string.lock_screen_pop_unfavourite));
							pw.showAsDropDown(mHour1, HelpTools.dip2px(this, 10) * -1, HelpTools.dip2px(this, 12.5f));
							pw.setOutsideTouchable(true);
							DBManager.getInstance(this).deletePlaylistBySongIdAndTypeId(mPlayList.getTypeId(), mPlayList.getSongId());
							v.setTag(0);
						}
					}else{
						// 收藏时带着下载的动作
						try {
							// Queued on every click in this branch, unfavouriting included; a
							// DbException is printed and the toggle still goes ahead.
							DownloadService.getDownloadManager(this).addNewDownload(music, true, true, null);
						} catch (DbException e) {
							e.printStackTrace();
						}
							if(tag == 0){
								mPopupText.setText(getResources().getString(R.string.lock_screen_pop_favourite_tips));
								pw.showAsDropDown(mHour1, HelpTools.dip2px(this, 10) * -1, HelpTools.dip2px(this, 12.5f));
								pw.setOutsideTouchable(true);
								DBManager.getInstance(this).addPlaylist(mPlayList);
								v.setTag(1);
							}else{
								mPopupText.setText(getResources().getString(R.string.lock_screen_pop_unfavourite));
								pw.showAsDropDown(mHour1, HelpTools.dip2px(this, 10) * -1, HelpTools.dip2px(this, 12.5f));
								pw.setOutsideTouchable(true);
								DBManager.getInstance(this).deletePlaylistBySongIdAndTypeId(mPlayList.getTypeId(), mPlayList.getSongId());
								v.setTag(0);
							}
					}
					// Dismisses the popup after one second if it is still showing.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if (pw != null && pw.isShowing()) {
								pw.dismiss();
							}
						}
					}, 1000);
					// Re-reads the database so the icon and tag match what was actually stored.
					checkFavourite(music);
					HelpTools.saveShadowShown(LockedScreenActivity.this, Constant.SHADOW_FAVOURITE_NEED_TAG, true);

				}
			}
			break;
		default:
			break;
		}
	}
	
	private void setupTimeImage(){
		// Digits come from the decimal string: hour 14 gives "14", so images 1 and 4; hour 7 gives
		// the zero image and 7.
		if(mTime.hour > 9){// 时为两位数
			int h1_index = Integer.parseInt(String.valueOf(mTime.hour).substring(0, 1));
			int h2_index = Integer.parseInt(String.valueOf(mTime.hour).substring(1, 2));
			mHour1.setImageResource(mTimeImageArr[h1_index]);
			mHour2.setImageResource(mTimeImageArr[h2_index]);
		}else{// 时为一位数
			int h2_index = Integer.parseInt(String.valueOf(mTime.hour).substring(0, 1));
			mHour1.setImageResource(mTimeImageArr[0]);
			mHour2.setImageResource(mTimeImageArr[h2_index]);
		}
		
		// Same split for minutes: 5 shows as 0 and 5, 42 as 4 and 2.
		if(mTime.minute > 9){// 分为两位数
			int m1_index = Integer.parseInt(String.valueOf(mTime.minute).substring(0, 1));
			int m2_index = Integer.parseInt(String.valueOf(mTime.minute).substring(1, 2));
			mMinute1.setImageResource(mTimeImageArr[m1_index]);
			mMinute2.setImageResource(mTimeImageArr[m2_index]);
		}else{// 分为一位数
			int m2_index = Integer.parseInt(String.valueOf(mTime.minute).substring(0, 1));
			mMinute1.setImageResource(mTimeImageArr[0]);
			mMinute2.setImageResource(mTimeImageArr[m2_index]);
		}
	}
	
	/**
	 * 接收音乐改变时传过来的消息
	 */
	private class MusicPlayBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The state defaults to -1, which matches no case in checkAndControlUI, so the buttons
			// stay as they are.
			if(intent.getAction().equals("com.fendevel.music.broadcast")){
				// Without a bundle, this fresh non-null song still goes to checkFavourite, so the
				// database check runs on it.
				QMTTSong music = new QMTTSong();
				int state = intent.getIntExtra("PLAY_STATE_NAME", -1);
				Bundle bundle = intent.getBundleExtra("music");
				if(bundle != null)
					music = (QMTTSong) bundle.getParcelable("music");
				// Song name and type are read from mServiceManager, not from the song in the
				// broadcast.
				checkAndControlUI(state);
				checkFavourite(music);
			}
		}
	}
}
