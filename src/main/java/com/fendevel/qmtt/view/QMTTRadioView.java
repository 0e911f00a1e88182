/*
 * Builds a radio screen on a RelativeLayout. It fetches a radio's song list over HTTP, hands the
 * list to the shared radio service manager and starts a randomly chosen song. Playback state
 * reaches the view as a broadcast, which MusicPlayBroadcast turns into label, button, progress,
 * favourite and download-icon updates. Meanwhile a RadioTimer drives a Handler that reads the
 * service position to redraw the round progress bar. Both receivers are registered in
 * onAttachedToWindow and unregistered in onDetachedFromWindow. The favourite and download icons
 * keep their state as view tags of 1 or 0, and a five-second message closes the loading dialog if
 * the request has not closed it first.
 */
package com.fendevel.qmtt.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.lidroid.xutils.exception.DbException;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.downloads.DownloadService;
import com.fendevel.qmtt.entity.PlayList;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.Radio;
import com.fendevel.qmtt.entity.ResponseObject;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.response.GSonHelper;
import com.fendevel.qmtt.help.Tools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.interfaces.IOnStateChangeListener;
import com.fendevel.qmtt.radio.RadioServiceManager;
import com.fendevel.qmtt.radio.RadioTimer;
import com.fendevel.qmtt.widget.RoundProgressBar;

import java.util.List;
import java.util.Random;

/**
 * 自定义电台界面试图
 * 
 */
public class QMTTRadioView extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * Set to true when the loading dialog is shown and back to false when it is dismissed, either
	 * by the request finishing or by the five-second message. The delayed handler checks it so it
	 * only dismisses a dialog still pending.
	 */
	private boolean isDelay = false;
	
	private QMTTApplication mApp;
	
	private IOnStateChangeListener mStateChangeListener;
	
	/**
	 * Created with the view, so the same instance is registered on attach and unregistered on
	 * detach.
	 */
	private DownloadSuccessReceiver mDownloadReceiver = new DownloadSuccessReceiver();
	
	/**
	 * The application's radio service manager, read once in init. Play, pause, next, and the
	 * position and duration queries all go through it.
	 */
	private RadioServiceManager mServiceManager;
	
	// 进度条
	private RoundProgressBar mPlaybackSeekBar;

	// 音乐动画
	private ImageView mAnimationNote;

	// 显示背景
	private QMTTImageView mRadioBackground;

	// 下一首，播放，暂停按钮
	private ImageView mNextButton, mPlayButton, mPauseButton;

	// 当前选择的电台
	private Radio mCurrentRadio;

	// 动画对象
	private Animation mNoteAnimation;

	// 电台歌曲列表
	private List<QMTTSong> mRadioSongsList;

	// 音乐播放广播
	private MusicPlayBroadcast mPlayBroadcast;

	// 歌曲名和类型名
	private TextView mSongName, mTypeName;

	// 进度处理器
	private Handler mHandler, mLoadingControlHandler;

	// 播放过程中控制
	private RadioTimer mMusicTimer;

	// 加载对话框
	private Dialog mLoadingDialog;
	
	private ImageView mFavouriteImage,mDownloadButton,mShareButton;
	
	private LayoutInflater mInflater;
	
	private QMTTShareMenu mShareMenu;
	
	/**
	 * Inflation constructor: no radio or listener is given, so mCurrentRadio stays null, and init
	 * skips the background and title and does not start a fetch.
	 */
	public QMTTRadioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		init();
	}

	/**
	 * The radio and listener are stored before init because init reads mCurrentRadio and ends up
	 * calling setCurrentRadio, which starts the song fetch.
	 */
	public QMTTRadioView(Context context, Radio r,IOnStateChangeListener listener) {
		super(context);
		mInflater = LayoutInflater.from(context);
		mCurrentRadio = r;
		mStateChangeListener = listener;
		init();
	}

	private void init() {

		// Inflates with this view as the parent, so the findViewById calls below find the layout's
		// children.
		mInflater.inflate(R.layout.view_radio, this);

		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mAnimationNote = (ImageView) findViewById(R.id.radio_music_note_1);

		mNoteAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.online_radio_note_animation);

		mAnimationNote.startAnimation(mNoteAnimation);

		// The context must be an Activity for this cast to work; any other Context throws
		// ClassCastException.
		mApp = (QMTTApplication) ((Activity) getContext()).getApplication();

		mServiceManager = QMTTApplication.mRadioServiceManager;

		mPlayButton = (ImageView) findViewById(R.id.radio_play);
		mPauseButton = (ImageView) findViewById(R.id.radio_pause);
		mNextButton = (ImageView) findViewById(R.id.radio_next);
		
		mPlaybackSeekBar = (RoundProgressBar) findViewById(R.id.radio_progress);
		mFavouriteImage = (ImageView) findViewById(R.id.radio_favourite);
		
		mSongName = (TextView) findViewById(R.id.radio_song_name);
		mTypeName = (TextView) findViewById(R.id.radio_song_type);

		mRadioBackground = (QMTTImageView) findViewById(R.id.radio_display_backgroud);
		
		mDownloadButton = (ImageView) findViewById(R.id.radio_download);
		mShareButton = (ImageView) findViewById(R.id.radio_share);

		if (mCurrentRadio != null) {
			// The image URL is the radio's image base, an underscore, the application's radio
			// resolution and ".png".
			this.mRadioBackground.setImageUrl(mCurrentRadio.getRadioImg() + "_" + mApp.getRadioResolution() + ".png", 0);
			mSongName.setText(mCurrentRadio.getRadioName());
			mTypeName.setText("  ");
		}

		// Every message, whatever its content, refreshes the progress bar from the service's
		// current position and duration. This handler is the one passed to RadioTimer below.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				refreshSeekProgress(mServiceManager.position(), mServiceManager.duration());
			}
		};

		// 初始化计时器
		mMusicTimer = new RadioTimer(mHandler);

		mPlayButton.setOnClickListener(this);
		mPauseButton.setOnClickListener(this);
		mNextButton.setOnClickListener(this);
		mFavouriteImage.setOnClickListener(this);
		mDownloadButton.setOnClickListener(this);
		mShareButton.setOnClickListener(this);
		
		// Runs after the click listeners are set. With a non-null radio it sets the background and
		// labels and starts the HTTP fetch of its songs.
		setCurrentRadio(mCurrentRadio);

		// 初始化加载控制
		mLoadingControlHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Reached five seconds after the dialog was shown; it closes the dialog only if
				// the request has not already done so.
				if (isDelay && mLoadingDialog != null) {
					mLoadingDialog.dismiss();
					isDelay = false;
				}
			}
		};
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// 设置广播接受者
		mPlayBroadcast = new MusicPlayBroadcast();
		IntentFilter filter = new IntentFilter("com.fendevel.radio.broadcast");
		filter.addAction("com.fendevel.radio.broadcast");
		getContext().registerReceiver(mPlayBroadcast, filter);

		// On attach, playback is started only when the radio service already holds a list and is
		// not playing. It plays a random loaded song, or fetches the songs if none are loaded. If
		// the service list is null, nothing starts here.
		if (mServiceManager.getMusicList() != null) {
			if (mServiceManager.getPlayState() != Constant.MPS_PLAYING) {
				// 当前播放列表存在,并且不在播放状态
				if (mRadioSongsList != null) {
					playSongs();
				} else {
					if (mCurrentRadio != null) {
						getSongsByRadioId(mCurrentRadio);
					}
				}
			}
		}
		
		// Brings the favourite and download icons in line with the song the service holds now.
		if (mServiceManager.getCurMusic() != null) {
			checkFavourite(mServiceManager.getCurMusic());
			setDownloadedImage(checkIsDownloaded(mServiceManager.getCurMusic()));
		}
		
		IntentFilter downloadFilter = new IntentFilter();
		downloadFilter.addAction("com.fendevel.download.success");
		getContext().registerReceiver(mDownloadReceiver, downloadFilter);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 解除广播接受者
		try {
			// Unregistering a receiver that is not registered throws, so each call is wrapped
			// separately and the second still runs if the first fails.
			getContext().unregisterReceiver(mPlayBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			getContext().unregisterReceiver(mDownloadReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 根据播放控制，特殊处理各种UI交互
	@SuppressLint("NewApi")
	private void checkAndControlUI(int playState, QMTTSong music) {
		// 播放歌曲为广播传递过来歌曲，歌名即为广播传递过来歌名
		mSongName.setText(music.getSongName());
		// 类型名为广播传递过来歌曲的类型名
		mTypeName.setText(music.getSongTypeName());

		// A state matching none of these cases, such as the -1 default from the broadcast, only
		// updates the two labels.
		switch (playState) {
		case Constant.MPS_INVALID:// 停止进度条线程，显示播放按钮
			mMusicTimer.stopTimer();
			// Progress is reset to 0; the total is the song's own time cast to int.
			refreshUI(0, (int) music.getSongTime(), music);
			showPlay(true);
			break;
		case Constant.MPS_PREPARE:// 停止进度条线程，显示播放按钮，隐藏音符动画
			mMusicTimer.stopTimer();
			refreshUI(0, (int) music.getSongTime(), music);
			showPlay(true);
			mAnimationNote.setVisibility(View.INVISIBLE);
			break;
		case Constant.MPS_PLAYING:// 播放状态为正在播放.启动进度条线程，显示暂停按钮
			mMusicTimer.startTimer();
			refreshUI(mServiceManager.position(), (int) music.getSongTime(), music);
			mAnimationNote.setVisibility(View.VISIBLE);
			showPlay(false);
			break;
		case Constant.MPS_PAUSE:// 关闭进度条线程，显示播放按钮
			mMusicTimer.stopTimer();
			refreshUI(mServiceManager.position(), (int) music.getSongTime(), music);
			showPlay(true);
			break;
		}
	}
	
	/**
	 * Reads the database and mirrors the answer in both the icon and the tag (1 favourite, 0 not),
	 * which onClick reads to choose between adding and removing.
	 */
	private void checkFavourite(QMTTSong s) {
		boolean isFavourite = DBManager.getInstance(getContext()).checkIsFavourite(s.getSongId());
		if (isFavourite) {
			mFavouriteImage.setImageResource(R.drawable.radio_favourite_selected);
			mFavouriteImage.setTag(1);
		} else {
			mFavouriteImage.setImageResource(R.drawable.radio_favourite);
			mFavouriteImage.setTag(0);
		}
	}

	/**
	 * Exactly one of the two buttons is visible; the other is GONE, so it takes no layout space.
	 */
	public void showPlay(boolean flag) {
		if (flag) {
			mPlayButton.setVisibility(View.VISIBLE);
			mPauseButton.setVisibility(View.GONE);
		} else {
			mPlayButton.setVisibility(View.GONE);
			mPauseButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 更新进度条
	 */
	public void refreshSeekProgress(int curTime, int totalTime) {
		int curminutes, totalminutes;
		int curseconds, totalseconds;

		// The percentage uses whole seconds: curTime 90500 ms and totalTime 181000 ms give 90 /
		// 181 × 100 = 49.7, truncated to 49.
		curseconds = curTime / 1000;
		totalseconds = totalTime / 1000;

		curminutes = curseconds / 60;
		curseconds = curseconds % 60;

		int percent = 0;
		// A total under 1000 ms gives 0 whole seconds, and the progress then stays 0 instead of
		// being divided by zero.
		if (totalseconds != 0) {
			percent = (int) (((float) (curTime / 1000) / (float) totalseconds) * 100);
		}

		mPlaybackSeekBar.setProgress(percent);
	}

	/**
	 * 更新UI
	 */
	public void refreshUI(int curTime, int totalTime, QMTTSong music) {

		int curtime = curTime, totaltime = totalTime;

		int curminutes, totalminutes;
		int curseconds, totalseconds;

		totalseconds = totaltime / 1000;

		totalminutes = totalseconds / 60;
		totalseconds = totalseconds % 60;

		// The progress bar is the only view this method changes.
		refreshSeekProgress(curtime, totaltime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_download:
			// Continues only when Tools.checkLoginForDownload returns true.
			if (Tools.checkLoginForDownload(getContext(), 1)) {
				QMTTSong song = mServiceManager.getCurMusic();
				if (song != null) {
					// The listener learns whether the song was already downloaded; the download is
					// queued in both cases.
					if (!checkIsDownloaded(song)) {
						if (mStateChangeListener != null) {
							mStateChangeListener.onDownloadStateChange(false);
						}
					} else {
						if (mStateChangeListener != null) {
							mStateChangeListener.onDownloadStateChange(true);
						}
					}
					try {
						DownloadService.getDownloadManager(getContext()).addNewDownload(song, true, true, null);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case R.id.radio_share:
			// The menu is built for whatever song the service holds now, which may be null.
			mShareMenu = new QMTTShareMenu(getContext(), 1, mServiceManager.getCurMusic());
			mShareMenu.showDialog();
			break;
		case R.id.radio_play:
			// With no radio list in the service, it plays from the loaded songs or shows a loading
			// toast. Otherwise it pauses the application's other service manager if that is
			// playing, then resumes the radio.
			if (QMTTApplication.mRadioServiceManager.getMusicList() == null
					|| QMTTApplication.mRadioServiceManager.getMusicList().size() == 0) {
				if (mRadioSongsList == null) {
					Toast.makeText(getContext(), "歌曲加载中...", Toast.LENGTH_LONG).show();
				} else {
					playSongs();
				}
			} else {
				if (QMTTApplication.mServiceManager.getPlayState() == Constant.MPS_PLAYING) {
					QMTTApplication.mServiceManager.pause();
				}
				mServiceManager.rePlay();
			}

			break;
		case R.id.radio_pause:
			mServiceManager.pause();
			break;
		case R.id.radio_next:
			if (QMTTApplication.mRadioServiceManager.getMusicList() == null
					|| QMTTApplication.mRadioServiceManager.getMusicList().size() == 0) {
				// playSongs returns at once if no songs are loaded, so "next" does nothing until
				// the fetch succeeds.
				playSongs();
			} else {
				mServiceManager.next();
			}
			break;
		case R.id.radio_favourite:
			if (Tools.checkLoginForDownload(getContext(), 2)) {
				QMTTSong song = mServiceManager.getCurMusic();
				if (song != null) {
					// The tag holds 1 when the current song is a favourite and 0 otherwise. It is set
					// by checkFavourite, which runs here if it has not run yet.
					if (v.getTag() == null) {
						checkFavourite(song);
					}
					// After the null check the tag holds 1 or 0, so this parse yields the current
					// favourite state.
					int isFavourite = Integer.parseInt(v.getTag().toString());
					PlayList p = new PlayList();
					// The PlayList row links the song to the favourites type id; the same row is
					// used for adding and for deleting.
					p.setTypeId(DBManager.getInstance(getContext()).getFavouriteTypeIdByName());
					p.setSongId(song.getSongId());
					if (Tools.isFileExists(song.getSongFileUrl())) {
						if(isFavourite == 0){
							DBManager.getInstance(getContext()).addPlaylist(p);
							v.setTag(1);
							if (mStateChangeListener != null) {
								mStateChangeListener.onFavouriteStateChange(true);
							}
						}else{
							DBManager.getInstance(getContext()).deletePlaylistBySongIdAndTypeId(p.getTypeId(), p.getSongId());
							v.setTag(0);
							if (mStateChangeListener != null) {
								mStateChangeListener.onFavouriteStateChange(false);
							}
						}
					}else{
						// A song not on disk is queued for download before its favourite state is
						// toggled, exactly as in the branch above.
						try {
							DownloadService.getDownloadManager(getContext()).addNewDownload(song, true, true, null);
						} catch (DbException e) {
							e.printStackTrace();
						}
						if(isFavourite == 0){
							DBManager.getInstance(getContext()).addPlaylist(p);
							v.setTag(1);
							if (mStateChangeListener != null) {
								mStateChangeListener.onFavouriteStateChange(true);
							}
						}else{
							DBManager.getInstance(getContext()).deletePlaylistBySongIdAndTypeId(p.getTypeId(), p.getSongId());
							v.setTag(0);
							if (mStateChangeListener != null) {
								mStateChangeListener.onFavouriteStateChange(false);
							}
						}
					}
					// Reads the stored state back so the icon and tag match the database, not just
					// the toggled tag.
					checkFavourite(song);
				}
			}
			break;
		}
	}

	public void setCurrentRadio(Radio r) {
		if (r != null) {

			mRadioBackground.setImageUrl(r.getRadioImg() + "_" + mApp.getRadioResolution() + ".png", 0);

			// While playing, the labels show the current song, which relies on getCurMusic being
			// non-null in that state.
			if (mServiceManager.getPlayState() == Constant.MPS_PLAYING) {
				mSongName.setText(mServiceManager.getCurMusic().getSongName());
				mTypeName.setText(mServiceManager.getCurMusic().getSongTypeName());
			} else {
				mSongName.setText(r.getRadioName());
				mTypeName.setText("  ");
			}

			// Each call starts a new fetch, even for the radio already shown.
			getSongsByRadioId(r);
		}
	}

	private void getSongsByRadioId(final Radio r) {
		// onStart shows the dialog and arms the timeout, onFinish closes it, and onSuccess parses
		// the list and starts playback.
		HttpUtils.getRadioMusicListByRadioId(r.getRadioId(), new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
					isDelay = false;
					mLoadingDialog = null;
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				// Only one dialog exists at a time; a request started while one is showing creates
				// no second dialog and no second timeout.
				if (mLoadingDialog == null) {
					mLoadingDialog = Tools.createLoadingDialog(getContext(), "数据加载中...");
					mLoadingDialog.show();
					// 设置延时
					isDelay = true;
					// After 5000 ms the Runnable sends an empty message, which
					// mLoadingControlHandler handles as described in init.
					mLoadingControlHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mLoadingControlHandler.sendEmptyMessage(0);
						}
					}, 5000);
				}
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ResponseObject<List<QMTTSong>> songsRes = GSonHelper.json2SongsList(content);
				// State 1 is the success case; the parsed data then replaces mRadioSongsList even
				// when it is empty, and playback starts only for a non-empty list.
				if (songsRes.getState() == 1) {
					mRadioSongsList = songsRes.getData();
					if (mRadioSongsList != null && mRadioSongsList.size() > 0) {

						mSongName.setText(r.getRadioName());
						mTypeName.setText("  ");

						playSongs();
					}
				}
				// mCurrentRadio changes whatever the response state was.
				mCurrentRadio = r;
			}
		});
	}

	private void playSongs() {
		// 歌曲列表尚未加载或为空时无可播放歌曲
		if (mRadioSongsList == null || mRadioSongsList.isEmpty()) {
			return;
		}
		// Pauses the application's other service manager if it is playing, before the radio
		// manager gets the new list.
		if (QMTTApplication.mServiceManager.getPlayState() == Constant.MPS_PLAYING) {
			QMTTApplication.mServiceManager.pause();
		}
		QMTTApplication.mRadioServiceManager.refreshMusicList(mRadioSongsList);
		Random r = new Random();
		// The index is uniform over 0 to size−1; for 10 songs it is 0 to 9, and repeated calls can
		// pick the same song.
		int index = r.nextInt(mRadioSongsList.size());
		final QMTTSong s = mRadioSongsList.get(index);
		// Posting to the current thread's looper runs playById after this method returns, once the
		// title has been set.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				QMTTApplication.mRadioServiceManager.playById(s.getSongId());
			}
		});
		mSongName.setText(s.getSongName());
	}

	@SuppressWarnings("unused")
	private void pauseSongs() {
		if (QMTTApplication.mServiceManager.getPlayState() == Constant.MPS_PLAYING) {
			QMTTApplication.mServiceManager.pause();
		}
		QMTTApplication.mRadioServiceManager.refreshMusicList(mRadioSongsList);
		Random r = new Random();
		int index = r.nextInt(mRadioSongsList.size());
		QMTTSong s = mRadioSongsList.get(index);
		QMTTApplication.mRadioServiceManager.pauseById(s.getSongId());
		mSongName.setText(s.getSongName());
	}
	
	/**
	 * Returns true only when the database records a download and the file still exists; a record
	 * whose file is gone counts as not downloaded.
	 */
	private boolean checkIsDownloaded(QMTTSong s){
		boolean isDownloaded = DBManager.getInstance(getContext()).checkIsDownload(s);
		if (isDownloaded) {
			if (Tools.isFileExists(s.getSongFileUrl())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * The tag (1 or 0) mirrors the icon shown.
	 */
	private void setDownloadedImage(boolean flag){
		if (flag) {
			mDownloadButton.setImageResource(R.drawable.radio_already_download);
			mDownloadButton.setTag(1);
		} else {
			mDownloadButton.setImageResource(R.drawable.radio_download);
			mDownloadButton.setTag(0);
		}
	}
	
	/**
	 * On any download success it refreshes the icon for the song the service holds now, which need
	 * not be the song just downloaded.
	 */
	class DownloadSuccessReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.fendevel.download.success".equals(intent.getAction())) {
				// getCurMusic may return null here, which counts as not downloaded.
				QMTTSong s = mServiceManager.getCurMusic();
				boolean isDownloaded = s != null && checkIsDownloaded(s);
				setDownloadedImage(isDownloaded);
			}
		}
	}

	/**
	 * 广播接收器
	 * 
	 */
	private class MusicPlayBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.fendevel.radio.broadcast")) {
				// An empty song is the default when no bundle is attached; a bundle without a
				// "music" parcelable makes music null.
				QMTTSong music = new QMTTSong();
				// -1 when the extra is missing, which matches no case in checkAndControlUI's
				// switch.
				int playState = intent.getIntExtra("PLAY_STATE_NAME", -1);
				Bundle bundle = intent.getBundleExtra("music");

				if (bundle != null) {
					music = (QMTTSong) bundle.getParcelable("music");
				}
				checkAndControlUI(playState, music);
				checkFavourite(music);
				boolean isDownloaded = checkIsDownloaded(music);
				setDownloadedImage(isDownloaded);
			}
		}
	}
}
