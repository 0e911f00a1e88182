/*
 * Shows the radio service's current song (name, style, length, elapsed time, seek bar) with play,
 * pause, next, download, favourite and share controls. onCreate first applies any push-message
 * intent, so the service already holds the pushed radio and songs before the playing radio is
 * read; with no playing radio the screen closes at once. The views are then kept current from
 * three sources: a handler that polls the position each second, a music broadcast carrying the
 * play state and optionally the song, and a download-success broadcast. checkAndControlView is the
 * shared refresh path, and download and favourite results are announced by a tip that slides in
 * and then out.
 */
package com.fendevel.qmtt.media.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.fendevel.qmtt.AppManager;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.downloads.DownloadService;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.Radio;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTImageView;
import com.fendevel.qmtt.view.QMTTShareMenu;

import java.util.Collections;
import java.util.List;

public class OnlineRadioDetailActivity extends BaseActivity implements Animation.AnimationListener{

	private HeadView mHeadView;
	private TextView mRadioSongName;//歌名
	private TextView mRadioSongType;//歌的风格
	private TextView mRadioSongTime;//歌的当前时间
	private TextView mRadioSongLong;//歌的时长
	private SeekBar mSeekBar;
	private QMTTImageView mRadioDisplayBackground;//背景窗体
	private ImageView mAnimationNote;//音符动画
	private Animation mNoteAnimation;//动画
	private ImageView mPlayButton;//播放按钮
	private ImageView mPauseButton;//暂停按钮
	private ImageView mNextButton;//下一首按钮
	private ImageView mDownloadButton;//下载按钮
	private ImageView mShareButton;//分享按钮
	private ImageView mFavouriteImage;//收藏的图像
	private TextView mAnimText;//加入到请求动画的TextView
	
	private Animation mInAnim;  //动画的时候,进入的方式
	private Animation mOutAnim; //动画的时候出去的方式
	/**
	 * False only while the user drags the seek bar; while false, every progress change is sent to
	 * the service as a seek.
	 */
	private boolean mPlayAuto = true;
	private Radio mRadio;
	/**
	 * Resolution tier from the application, appended to the radio image name to build the
	 * background URL.
	 */
	private int appRes; //当前app分辨率的档次
	private final DownloadSuccessReceiver downReceiver = new DownloadSuccessReceiver();
	private final RadioBroadcastReceiver radioReceiver = new RadioBroadcastReceiver();

	/**
	 * Polls once a second, but only while the service has a current song; once it finds none it
	 * stops, and nothing in this class posts to it again.
	 */
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(QMTTApplication.mRadioServiceManager.getCurMusic() == null){
				return;
			} else {
				refreshSeekProgress(QMTTApplication.mRadioServiceManager.position(),
						(int)QMTTApplication.mRadioServiceManager.getCurMusic().getSongTime());
				handler.sendEmptyMessageDelayed(0, 1000);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_radio);
		// Runs before getPlayingRadio so that a pushed radio is already set when it is read below.
		initPushIntent(getIntent());
		mRadio = QMTTApplication.mRadioServiceManager.getPlayingRadio();
		appRes = ((QMTTApplication)getApplication()).getRadioResolution();
		if(mRadio == null) finish();
		else {

			/*************UI相关******************/
			initView();
			initListener();
			mHeadView.setTitleText(mRadio.getRadioName());
			// The URL is the radio image plus "_", the resolution tier and ".png", with
			// bg_play_radio as the placeholder.
			mRadioDisplayBackground.setImageUrl(mRadio.getRadioImg() + "_" + appRes + ".png", R.drawable.bg_play_radio);
			checkAndControlView(QMTTApplication.mRadioServiceManager.getPlayState(),
					QMTTApplication.mRadioServiceManager.getCurMusic());
			// Starts the once-a-second position polling.
			handler.sendEmptyMessage(0);
			if(QMTTApplication.mRadioServiceManager.getCurMusic() != null){
				setFavouriteImage(QMTTApplication.mRadioServiceManager.getCurMusic());
				setDownloadedImage(checkIsDownloaded(QMTTApplication.mRadioServiceManager.getCurMusic()));
			}
			/***************************接受广播******************************/
			IntentFilter filter = new IntentFilter();
			// Download-success broadcasts refresh only the download icon.
			filter.addAction("com.fendevel.download.success");
			AppManager.getInstance().addBroadcastReceiver(this, downReceiver, filter);

			IntentFilter radiofilter = new IntentFilter();
			// Music broadcasts carry the play state and drive checkAndControlView.
			radiofilter.addAction("com.fendevel.music.broadcast");
			AppManager.getInstance().addBroadcastReceiver(this, radioReceiver, radiofilter);
		}
	}

	private void initView() {
		mHeadView = (HeadView) findViewById(R.id.radio_display_head);
		mRadioSongName = (TextView) findViewById(R.id.radio_song_name);
		mRadioSongType = (TextView) findViewById(R.id.radio_song_type);
		mRadioSongTime = (TextView) findViewById(R.id.radio_song_time);
		mRadioSongLong = (TextView) findViewById(R.id.radio_song_long);
		mSeekBar = (SeekBar) findViewById(R.id.radio_display_progress);
		mRadioDisplayBackground = (QMTTImageView) findViewById(R.id.radio_display_backgroud);
		mAnimationNote = (ImageView) findViewById(R.id.radio_music_note_1);
		mNoteAnimation = AnimationUtils.loadAnimation(this, R.anim.online_radio_note_animation);
		// Started here, but showPlay stops and hides the note again when the service is not
		// playing.
		mAnimationNote.startAnimation(mNoteAnimation);

		mPlayButton = (ImageView) findViewById(R.id.radio_play);
		mPauseButton = (ImageView) findViewById(R.id.radio_pause);
		mNextButton = (ImageView) findViewById(R.id.radio_next);
		mDownloadButton = (ImageView) findViewById(R.id.radio_download);
		mShareButton = (ImageView) findViewById(R.id.radio_share);
		mFavouriteImage = (ImageView) findViewById(R.id.radio_favourite);

		mAnimText = (TextView) findViewById(R.id.radio_display_state);
		mInAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
		// Only the in animation has a listener: when it ends, onAnimationEnd starts the out
		// animation, whose 500 ms start offset holds the tip on screen before it leaves.
		mInAnim.setAnimationListener(this);
		mOutAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_out);
		mOutAnim.setStartOffset(500);
	}
	/**
	 * 把Intent里面需要跳转到立即播放对应的字段取出来，开始跳转播放
	 * @param intent
	 */
	private void initPushIntent(Intent intent){
		if(intent.hasExtra("push_message")){
			// The separate music service is paused first, so it does not play at the same time as
			// the radio.
			if(QMTTApplication.mServiceManager.getPlayState() == Constant.MPS_PLAYING) {
				QMTTApplication.mServiceManager.pause();
			}
			Bundle bundle = intent.getBundleExtra("push_message");
			Radio radio = (Radio)bundle.getParcelable("radio");
			List<QMTTSong> songs = bundle.getParcelableArrayList("songs");
			// Shuffles the list in place, so the first song to play is random.
			Collections.shuffle(songs);
			QMTTApplication.mRadioServiceManager.setPlayingRadio(radio);
			QMTTApplication.mRadioServiceManager.refreshMusicList(songs);
			QMTTApplication.mRadioServiceManager.playById(songs.get(0).getSongId());
		}
	}
	/**
	 * Shared refresh for a song and a play state: the texts and icons are always updated, while
	 * the progress and the play/pause buttons depend on the state. A null song leaves the screen
	 * as it is.
	 */
	private void checkAndControlView(int playState,QMTTSong mSong){
		//当前歌曲为空时不刷新界面
		if(mSong == null){
			return;
		} else {
			mRadioSongName.setText(mSong.getSongName());
			mRadioSongType.setText(mSong.getSongTypeName());
			mRadioSongLong.setText(HelpTools.formatPlayTime(mSong.getSongTime()));
			setDownloadedImage(checkIsDownloaded(mSong));
			setFavouriteImage(mSong);
			switch (playState){
				// Invalid and prepare show zero progress and the play button, since no position
				// exists yet.
				case Constant.MPS_INVALID:
					refreshSeekProgress(0,(int)mSong.getSongTime());
					showPlay(false);
					break;
				case Constant.MPS_PREPARE:
					refreshSeekProgress(0,(int)mSong.getSongTime());
					showPlay(false);
					break;
				case Constant.MPS_PLAYING:
					refreshSeekProgress(QMTTApplication.mRadioServiceManager.position(),(int)mSong.getSongTime());
					showPlay(true);
					break;
				case Constant.MPS_PAUSE:
					refreshSeekProgress(QMTTApplication.mRadioServiceManager.position(),(int)mSong.getSongTime());
					showPlay(false);
					break;
				// Unknown states (a broadcast without a state gives -1) change neither progress
				// nor buttons.
				default:
					break;
			}
		}
	}

	private void initListener() {
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (QMTTApplication.mRadioServiceManager.getPlayState() == Constant.MPS_PLAYING) {
					QMTTApplication.mRadioServiceManager.pause();
				}
				mPlayAuto = true;
				refreshSeekProgress(QMTTApplication.mRadioServiceManager.position(), QMTTApplication.mRadioServiceManager.duration());
				QMTTApplication.mRadioServiceManager.rePlay();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Pausing while dragging keeps playback from moving the bar away from the user's
				// thumb.
				QMTTApplication.mRadioServiceManager.pause();
				mPlayAuto = false;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				if (!mPlayAuto) {
					// Passes the bar's raw progress value to seekTo.
					QMTTApplication.mRadioServiceManager.seekTo(progress);
				}
			}
		});
		mPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pauses the music service first, as initPushIntent does, then resumes the radio.
				if (QMTTApplication.mServiceManager.getPlayState() == Constant.MPS_PLAYING)
				QMTTApplication.mServiceManager.pause();
				QMTTApplication.mRadioServiceManager.rePlay();
			}
		});
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QMTTApplication.mRadioServiceManager.pause();
			}
		});
		mNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QMTTApplication.mRadioServiceManager.next();
			}
		});

		mDownloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// checkIsLogin gates the action, receiving the message string shown when it fails.
				if (HelpTools.checkIsLogin(OnlineRadioDetailActivity.this, getResources().getString(R.string.login_for_download))) {
					final QMTTSong mCurMusic = QMTTApplication.mRadioServiceManager.getCurMusic();
					if (mCurMusic != null) {
						// The tip is chosen from the downloaded state read before the download is
						// queued: "added to queue" if not yet downloaded, "already downloaded"
						// otherwise. addNewDownload is called in both cases.
						onDownloadStateChange(checkIsDownloaded(mCurMusic));
						try {
							DownloadService.getDownloadManager(OnlineRadioDetailActivity.this).addNewDownload(mCurMusic, true, true, null);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});

		mFavouriteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (HelpTools.checkIsLogin(OnlineRadioDetailActivity.this, getResources().getString(R.string.login_for_favourite))) {
					QMTTSong mCurMusic = QMTTApplication.mRadioServiceManager.getCurMusic();
					if (mCurMusic != null) {
						// Toggles: a favourite song is removed, any other is added, and the tip
						// reports which one happened.
						boolean isFav = DBManager.getInstance(OnlineRadioDetailActivity.this).checkIsFavourite(mCurMusic.getSongId());
						if (isFav) {
							MusicUtils.deleteFavoriteSong(
									OnlineRadioDetailActivity.this,
									mCurMusic,
									HelpTools.getUserID(getApplicationContext())
							);
							onFavouriteStateChange(false);
						} else {
							MusicUtils.favoriteSong(
									OnlineRadioDetailActivity.this,
									mCurMusic,
									HelpTools.getUserID(getApplicationContext())
							);
							onFavouriteStateChange(true);
						}
						// Re-reads the favourite state from the database instead of trusting the
						// toggle, so the icon shows what was stored.
						setFavouriteImage(mCurMusic);
					}
				}
			}
		});

		mShareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QMTTShareMenu mShareMenu =
						new QMTTShareMenu(OnlineRadioDetailActivity.this, 1, QMTTApplication.mRadioServiceManager.getCurMusic());
				mShareMenu.showDialog();
			}
		});
	}

	/**
	 * Counts as downloaded only when the database has a record and the file at the song's path
	 * exists, so a deleted file shows the download icon again.
	 */
	private boolean checkIsDownloaded(QMTTSong song){
		boolean isDownload = DBManager.getInstance(OnlineRadioDetailActivity.this).checkIsDownload(song);
		return isDownload && HelpTools.isFileExists(song.getSongFileUrl());
	}
	/**
	 * The tag mirrors the icon: 1 for downloaded, 0 for not.
	 */
	private void setDownloadedImage(boolean isDownloaded){
		if (isDownloaded) {
			mDownloadButton.setImageResource(R.drawable.radio_already_download);
			mDownloadButton.setTag(1);
		} else {
			mDownloadButton.setImageResource(R.drawable.radio_download);
			mDownloadButton.setTag(0);
		}
	}
	private void setFavouriteImage(QMTTSong mSong){
		boolean isFavourite = DBManager.getInstance(OnlineRadioDetailActivity.this).checkIsFavourite(mSong.getSongId());
		if (isFavourite) {
			mFavouriteImage.setImageResource(R.drawable.radio_favourite_selected);
			mFavouriteImage.setTag(1);
		} else {
			mFavouriteImage.setImageResource(R.drawable.radio_favourite);
			mFavouriteImage.setTag(0);
		}
	}


	/**
	 * The argument is whether the song was already downloaded: false gives the success icon with
	 * the "added to queue" text, true gives the failure icon and color with the "downloaded yet"
	 * text.
	 */
	public void onDownloadStateChange(boolean isAdded){
		Drawable drawable;
		String text;
		int textColor;
		if(!isAdded){
			drawable = this.getResources().getDrawable(R.drawable.icon_head_success);
			text = this.getResources().getString(R.string.wifi_dialog_add_to_download_queue);
			textColor = this.getResources().getColor(R.color.bottom_tab_text_press);
		} else {
			drawable = this.getResources().getDrawable(R.drawable.icon_head_failure);
			text = this.getResources().getString(R.string.file_downloaded_yet);
			textColor = this.getResources().getColor(R.color.head_failure_bg);
		}
		mAnimText.setText(text);
		mAnimText.setBackgroundColor(textColor);
		mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		mAnimText.startAnimation(mInAnim);
		mAnimText.invalidate();
	}

	/**
	 * Both branches use the success icon and color and differ only in text, favourite or
	 * unfavourite.
	 */
	public void onFavouriteStateChange(boolean isAdded){
		Drawable drawable;
		String text;
		int textColor;
		if(isAdded){
			drawable = getResources().getDrawable(R.drawable.icon_head_success);
			text = getResources().getString(R.string.display_favourite);
			textColor = getResources().getColor(R.color.bottom_tab_text_press);
		} else {
			drawable = getResources().getDrawable(R.drawable.icon_head_success);
			text = getResources().getString(R.string.display_unfavourite);
			textColor = getResources().getColor(R.color.bottom_tab_text_press);
		}
		mAnimText.setText(text);
		mAnimText.setBackgroundColor(textColor);
		mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		mAnimText.startAnimation(mInAnim);
		mAnimText.invalidate();
	}
	/**
	 * True shows pause and the animated note; false shows play and hides the note after clearing
	 * its animation.
	 */
	private void showPlay(boolean playState) {
		if (playState) {
			mPlayButton.setVisibility(View.GONE);
			mPauseButton.setVisibility(View.VISIBLE);
			mAnimationNote.setVisibility(View.VISIBLE);
			mAnimationNote.startAnimation(mNoteAnimation);
		} else {
			mPlayButton.setVisibility(View.VISIBLE);
			mPauseButton.setVisibility(View.GONE);
			mAnimationNote.clearAnimation();
			mAnimationNote.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Both arguments are in milliseconds. Example: position 75000 and songTime 300000 give 75 s of
	 * 300 s, so the text is "01:15" and the progress is 75 / 300 * 100 = 25.
	 */
	public void refreshSeekProgress(int position, int songTime) {
		String min, sec;
		int songPosition = position / 1000;
		int songTimes = songTime / 1000;
		// Minutes are not capped at 59 or 99: 6000 s gives "100".
		if (songPosition / 60 < 10) {
			min = "0" + songPosition / 60;
		} else {
			min = "" + songPosition / 60;
		}
		if (songPosition % 60 < 10) {
			sec = "0" + songPosition % 60;
		} else {
			sec = "" + songPosition % 60;
		}
		int curprocess = 0;
		// A zero song length would divide by zero, so the progress stays 0.
		if (songTimes != 0) {
			curprocess = (int) ((float)songPosition / songTimes * 100);
		}
		mSeekBar.setProgress(curprocess);
		mRadioSongTime.setText(min + ":" + sec);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending poll so the handler stops touching the views of a destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);
		AppManager.getInstance().removeBroadcastReceiver(this, downReceiver);
		AppManager.getInstance().removeBroadcastReceiver(this, radioReceiver);
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Chains the tip: slide in, then slide out after the out animation's offset.
		mAnimText.startAnimation(mOutAnim);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.initPushIntent(intent);
		// Title and background are redrawn only when a push message has switched the radio.
		if(intent.hasExtra("push_message")){
			mRadio = QMTTApplication.mRadioServiceManager.getPlayingRadio();
			mHeadView.setTitleText(mRadio.getRadioName());
			mRadioDisplayBackground.setImageUrl(mRadio.getRadioImg() + "_" + appRes + ".png", R.drawable.bg_play_radio);
		}
	}
	///广播监听器
	class DownloadSuccessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On any finished download, recheck the current song, since the broadcast is not
			// checked against which song finished.
			if ("com.fendevel.download.success".equals(intent.getAction())) {
				QMTTSong curMusic = QMTTApplication.mRadioServiceManager.getCurMusic();
				if (curMusic != null) {
					setDownloadedImage(checkIsDownloaded(curMusic));
				}
			}
		}
	}

	class RadioBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Null or empty actions are ignored before the comparison.
			if(HelpTools.isStrEmpty(action))
				return;
			if(action.equals("com.fendevel.music.broadcast")){
				int playState = intent.getIntExtra("PLAY_STATE_NAME",-1);
				QMTTSong song = QMTTApplication.mRadioServiceManager.getCurMusic();
				// A song sent with the broadcast takes the place of the service's current song, so
				// the screen shows the song the broadcast is about.
				if(intent.hasExtra("music")){
					Bundle bundle = intent.getBundleExtra("music");
					song = bundle.getParcelable("music");
				}
				checkAndControlView(playState,song);
			}
		}
	}
}
