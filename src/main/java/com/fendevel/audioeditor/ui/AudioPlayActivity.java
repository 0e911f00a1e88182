/*
 * Plays one recorded audio file with a scrollable waveform, a draggable play marker and time
 * labels, and returns a result code to the caller when the user leaves. onCreate reads the file
 * path, background image and duration in seconds from the saved state or the intent. initView then
 * wires the views and starts loadFromFile1, which decodes the file on a background thread while a
 * progress dialog shows. On success, finishOpeningSoundFile runs on the UI thread, hands the data
 * to the waveform, enables the controls and starts playback if the activity is in the foreground.
 * While playing, updateMicStatusThread reposts itself every 100 ms through myHandler to move the
 * marker and labels, and marker drags or waveform touches map an x position to seconds and seek
 * the player.
 */
package com.fendevel.audioeditor.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevel.audioeditor.R;
import com.fendevel.audioeditor.common.ParameterConstant;
import com.fendevel.audioeditor.cut.inter.ScrollViewListener;
import com.fendevel.audioeditor.cut.soundfile.CheapSoundFile;
import com.fendevel.audioeditor.cut.util.DensityUtil;
import com.fendevel.audioeditor.widget.CommonProgressDialog;
import com.fendevel.audioeditor.widget.MarkerView;
import com.fendevel.audioeditor.widget.ObservableScrollView;
import com.fendevel.audioeditor.widget.WaveSurfaceView;
import com.fendevel.audioeditor.widget.WaveformViewBackup;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers as listener for the scroll view, both marker views, the two close buttons and the
 * waveform, so all user input arrives at the callbacks below.
 */
public class AudioPlayActivity extends Activity implements ScrollViewListener, MarkerView.MarkerListener,
		View.OnClickListener, WaveformViewBackup.WaveformListener{
	private static final String TAG = "AudioPlayActivity";
	private ImageView back;
	private ImageButton cutBtn;
	private WaveformViewBackup waveView;
	private WaveSurfaceView waveSfv;
	private LinearLayout ll_wave_content,timeLine1,itemLL;
	private ObservableScrollView mScrollView;
	private RelativeLayout loadingRL,controler,ll_bottom;
	private MarkerView mStartMarker,playMark;
	/**
	 * Width of playMark in pixels, 30 dp scaled by the screen density; for example, density 3
	 * gives 90. It is also the height of the time label and that label's offset left of the
	 * marker.
	 */
	private float playMarkWeight;
	private final int sampleDuration = 100;
	private TextView timeShow,tv_totalTime,currentTimeBottomTV,palyTV;
	private View play, pause;
	private ImageView backIV;
	/**
	 * totalTime is the recording length in seconds: formatTime shows it directly and the touch
	 * handlers multiply by 1000 to seek. totleLength is its scaled pixel length, set by timeSize.
	 */
	private long totalTime,totleLength,cutTime = 0;
	private List<Integer> flagPositions = new ArrayList<Integer>();
	private String flags;
	private String[] flagsPositions;
	/**
	 * width is the screen width in pixels; marker positions are turned into time as a fraction of
	 * it.
	 */
	private int width,height,mStartPos;
	private String mFilename,fileName,mBgPicturePath;
	private File mFile1;
    private float mDensity;
    float mDensity1;
    private AVLoadingIndicatorView loadingView;
    /**
     * Read by the loader thread and its progress listener, and cleared on the UI thread by the
     * dialog's cancel listener and by onDestroy; once false, pending load results are dropped.
     */
    boolean mLoadingKeepGoing1;
    private long mLoadingLastUpdateTime;
    private CheapSoundFile mSoundFile1;
    private CommonProgressDialog mProgressDialog;
    Thread mLoadSoundFileThread;
    /**
     * Tracks whether the start marker is currently opaque, so updateDisplay changes its alpha only
     * on a transition.
     */
    private boolean mStartVisible;

    /**
     * Touch x where a playMark drag began, and the player's pixel position at that moment, both
     * captured in markerTouchStart.
     */
    private float mTouchStart; 
    private int mTouchInitialStartPos;
    private long mWaveformTouchStartMsec;
    /**
     * Set in onResume and cleared in onPause; finishOpeningSoundFile starts playback automatically
     * only while it is true.
     */
    private boolean isFront;
    
    // 更新显示的时间
    private Runnable updateMicStatusThread = new Runnable() {
		// Reposts itself through updateDisplayDuringPlay as its first step, so updates continue
		// every 100 ms until the player is null or not playing, when the check fails and the chain
		// ends.
		public void run() {
			if (mPlayer != null&&mPlayer.isPlaying()) {
				updateDisplayDuringPlay();
				int now =mPlayer.getCurrentPosition();
				int frames = waveView.millisecsToPixels(now);
				// Marker x is the played fraction of the screen width; for example, 30000 ms of
				// 60000 ms on a 1080 px screen gives 540.
				double temp = ((double)now/mPlayer.getDuration())*width;

				Log.i(TAG, "now:"+now+";totalTime:"+totalTime+";width:"+width+";temp:"+temp);
				// Positions are in milliseconds, so dividing by 1000 gives whole seconds for
				// formatTime.
				currentTimeBottomTV.setText(formatTime(now/1000));
				timeShow.setText(formatTime(now/1000));
				updateMarkerLocation((int)temp);
				waveView.setPlayback(frames);
			    waveView.invalidate();

			    Log.i(TAG, "now:"+mPlayer.getCurrentPosition()+";frames:"+frames+";playMark.getWidth():"+playMark.getWidth()
			    		+";getPlayback:"+waveView.getPlayback());
			}
		}

    };
    
	private MediaPlayer mPlayer = null;
    /**
     * mTimeCounter is -1 while not playing and is reset to 0 on each start, resume or marker drag;
     * currentPosition holds the last horizontal scroll offset.
     */
    private int mTimeCounter = -1,currentPosition=0;
    private Timer timer_speed;
    /**
     * Message 4, sent by finishOpeningSoundFile, recomputes the duration label and pixel length;
     * message 1 from the timer task, like any other, reaches the default branch.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				timeSize();
			default:
				break;
			}
			return false;
		}
	});
    
    /**
     * Started once from initView; it only creates timer_speed and schedules a 10 ms task, then
     * ends, leaving the Timer's own thread to run the task.
     */
    private Thread timerCounter=new Thread(new Runnable() {
		public void run() {
			try {
				TimerTask timerTask_speed = new TimerTask() {
					@Override
					public void run() {
						if (mTimeCounter != -1)// 正在播放
						{
							// Counts 10 ms ticks while playing; pause and completion set the
							// counter back to -1, which stops the counting.
							mTimeCounter++;
							myHandler.sendEmptyMessage(1);
						}
					}
				};
				if (timer_speed == null) {
					timer_speed = new Timer();
				}
				timer_speed.schedule(timerTask_speed, 0, 10);// 启动定时器。速度采样
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	});
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_play);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		height = dm.heightPixels;
		mDensity = dm.density;
		// Computed before initView because updateMarkerLocation sizes playMark from it.
		playMarkWeight = 30*mDensity;
		
		// A restored instance reuses the values written in onSaveInstanceState, so a recreated
		// screen reloads the same file.
		if (savedInstanceState != null) {
			mFilename = savedInstanceState.getString(ParameterConstant.filePath);
			mBgPicturePath = savedInstanceState.getString(ParameterConstant.bgPicturePath);
			totalTime = savedInstanceState.getLong(ParameterConstant.recordDuring,0);
		} else {
			mFilename = getIntent().getStringExtra(ParameterConstant.filePath);
			mBgPicturePath = getIntent().getStringExtra(ParameterConstant.bgPicturePath);
			totalTime = getIntent().getLongExtra(ParameterConstant.recordDuring, 0);
		}
		
		initView();
		
		// The spinner stays until finishOpeningSoundFile or handleLoadFailure hides it.
		loadingView.show();
		mStartVisible = true;
        mStartMarker.setAlpha(1f);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(ParameterConstant.filePath, mFilename);
		outState.putString(ParameterConstant.bgPicturePath, mBgPicturePath);
		outState.putLong(ParameterConstant.recordDuring, totalTime);
	}
	
	private void initView(){
		back=(ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(this);
		
		cutBtn = (ImageButton) findViewById(R.id.audio_play);
		cutBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns result code 300 to the caller without extras.
				setResult(300);
				finish();
			}
		});
		
		// Both stay disabled until loading ends; finishOpeningSoundFile enables both, while
		// handleLoadFailure enables only back.
		cutBtn.setEnabled(false);
		back.setEnabled(false);

		ll_bottom = (RelativeLayout) findViewById(R.id.ll_bottom);
		loadingRL = (RelativeLayout) findViewById(R.id.loadingRL);
		loadingView = (AVLoadingIndicatorView) findViewById(R.id.loadingView);
		palyTV = (TextView) findViewById(R.id.palyTV);
		currentTimeBottomTV = (TextView) findViewById(R.id.currentTimeBottomTV);
		mStartMarker = (MarkerView) findViewById(R.id.startmarker);
		playMark = (MarkerView) findViewById(R.id.playMark);
		itemLL = (LinearLayout) findViewById(R.id.itemLL);
		backIV = (ImageView) findViewById(R.id.backIV);
		mStartMarker.setListener(this);
		mStartMarker.setFocusable(true);
		mStartMarker.setFocusableInTouchMode(true);
		backIV.setOnClickListener(this);
		
		playMark.setListener(this);
		playMark.setFocusable(true);
		playMark.setFocusableInTouchMode(true);
		playMark.setVisibility(View.GONE);
		
		WindowManager wm = this.getWindowManager();
		
		// This local width shadows the field for the rest of initView; it sizes itemLL and the
		// waveform padding.
		int width = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams pp = itemLL.getLayoutParams();
		itemLL.getLayoutParams();
		// The picture area is made as tall as the screen is wide, in pixels.
		pp.height = width;
		itemLL.setLayoutParams(pp);
		
		if(!TextUtils.isEmpty(mBgPicturePath)){
			Drawable bgBrawable = Drawable.createFromPath(mBgPicturePath);
			itemLL.setBackgroundDrawable(bgBrawable);
		}
		
		
		controler = (RelativeLayout) findViewById(R.id.rl_control_play);
		play = findViewById(R.id.iv_play);
		pause = findViewById(R.id.iv_pause);
		tv_totalTime = (TextView) findViewById(R.id.tv_total_time);
		controler.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startPlay();
			}
		});
		timeShow=(TextView) findViewById(R.id.tv_current_time);
		
		
		waveSfv= (WaveSurfaceView) findViewById(R.id.wavesfv);
		waveView = (WaveformViewBackup) findViewById(R.id.waveview);
		mScrollView=(ObservableScrollView) findViewById(R.id.hlv_scroll);
		mScrollView.setScrollViewListener(this);
		ll_wave_content = (LinearLayout) findViewById(R.id.ll_wave_content);
		// Half a screen width of padding, less 5 dp, on both sides lets the start and end of the
		// content be scrolled to mid-screen.
		ll_wave_content.setPadding(width/2-DensityUtil.dip2px(5), 0, width/2-DensityUtil.dip2px(5), 0);
		
		timeLine1 = (LinearLayout) findViewById(R.id.ll_time_counter1);
		// Runs here with the passed-in duration so the total label shows before loading; message 4
		// repeats it after loading.
		timeSize();

		if(waveSfv != null) {
			waveSfv.setLine_off(42);
			waveSfv.setZOrderOnTop(true);
			waveSfv.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		
		waveView.setLine_offset(42);
		waveView.setListener(this);
		
		initWaveView();
		
		timerCounter.start();

		// The play area ignores clicks until finishOpeningSoundFile makes it clickable.
		controler.setClickable(false);
	}
	
	private void timeSize() {
		tv_totalTime.setText(""+formatTime((int)totalTime));
		// Pixel length of the recording is seconds times DensityUtil.dip2px(60); for example, 10 s
		// with dip2px(60) returning 120 gives 1200. onScrollChanged and the touch handlers divide
		// by it.
		totleLength = totalTime*DensityUtil.dip2px(60);
	}
	
	/**
	 * Formats whole seconds as mm:ss with zero padding: 5 gives "00:05", 42 gives "00:42" and 75
	 * gives "01:15". Minutes are not capped, so 6000 gives "100:00".
	 */
	private String formatTime(int time){
		String strTime = "";

		 if(time < 10){
			 strTime = "00:0"+time;
		 }else if(time >= 10 && time < 60){
			 strTime = "00:"+time;
		 }else if(time >= 60){
			 int f = time/60;
			 int y = time % 60;
			 
			 String minuteStr = "";
			 String secondStr = "";
			 if (f < 10) {
				minuteStr = "0"+f+":";
			 }else {
				 minuteStr = f+":";
			 }
			 if (y < 10) {
				 secondStr = "0"+y;
				}else {
					secondStr = y+"";
				}
			 
			 strTime = minuteStr+secondStr;
		 }

		return strTime;
	}
	
	/**
	 * Called after each scroll; it moves the waveform playback to the player's position when a
	 * player exists, and places the start marker at the scroll offset mStartPos.
	 */
	private void updateDisplay() {
		if (mPlayer != null) {
			int now =mPlayer.getCurrentPosition();
			int frames = waveView.millisecsToPixels(now);
			waveView.setPlayback(frames);
		    waveView.invalidate();
		}
		
	    int startX = mStartPos;
	    Log.i(TAG, "startX:"+startX);

	    // The marker is made transparent once it would sit wholly left of the origin, and startX
	    // is then treated as 0.
	    if (mStartMarker.getWidth()+startX>=0) {
	    	if (!mStartVisible) {
	            // Posting with zero delay defers the alpha restore to the next pass of the main
	            // looper instead of doing it inside the scroll callback.
	            myHandler.postDelayed(new Runnable() {
	                public void run() {
	                    mStartVisible = true;
	                    mStartMarker.setAlpha(1f);
	                }
	            }, 0);
	        }
	    }else {
	    	if (mStartVisible) {
	            mStartMarker.setAlpha(0f);
	            mStartVisible = false;
	        }
	    	
	    startX = 0;
	    }

	    RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams((int)(mDensity*30),(int)(mDensity*30));

	    // The left margin puts the marker's 30 dp box just left of startX.
	    params.setMargins(
	    		(int)(startX-mDensity*30),
	            0,
	            -mStartMarker.getWidth(),   // should be relative to right of parent
	            -mStartMarker.getHeight());  // should be relative to bottom of parent
	    mStartMarker.setLayoutParams(params);
	}
	
	/**
	 * Positions playMark and the time label for a marker x given in pixels.
	 */
	private void updateMarkerLocation(int startX){
		//播放进度
	    RelativeLayout.LayoutParams params =
           new RelativeLayout.LayoutParams((int)playMarkWeight,ViewGroup.LayoutParams.MATCH_PARENT);
	    // Keeps the marker's left edge at least 8 px from the left: with density 2, startX 10
	    // gives 10 - 12 = -2, so startX becomes 20 and the margin becomes 8.
	    if(startX-6*mDensity<(8)){
	    	startX = (int)(8+6*mDensity);
	    }
	    
	    params.setMargins((int)(startX-6*mDensity), 0, 0, 0);
	    playMark.setLayoutParams(params);
	    
	    //时间显示
	    RelativeLayout.LayoutParams params_time = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,(int)playMarkWeight);
	    // The label sits playMarkWeight left of the marker, then is clamped to at least 10 px and
	    // kept inside the screen; for example, a 100 px label at margin 1000 on a 1080 px screen
	    // moves to 980.
	    int leftMargin = (int)(startX-playMarkWeight);
	    
	    if (leftMargin < 10) {
			leftMargin = 10;
		}
	    
	    // getWidth is 0 before the label's first layout, so only the left clamp takes effect then.
	    if (currentTimeBottomTV.getWidth()+leftMargin >width) {
	    	leftMargin = width-currentTimeBottomTV.getWidth();			    	
		}
	    params_time.setMargins(leftMargin, 0, 0, 0);
	    currentTimeBottomTV.setLayoutParams(params_time);

	}
		
	@Override
	protected void onResume() {
		super.onResume();
		isFront = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isFront = false;
		// Pausing keeps the player and its position, so a later startPlay resumes from the same
		// point.
		if (mPlayer!=null&&mPlayer.isPlaying()) {
			mPlayer.pause();
			palyTV.setText(R.string.cut_play_btn);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared first so that a load still running on the background thread drops its result
		// instead of updating views of a destroyed activity.
		mLoadingKeepGoing1 = false;
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		if (mPlayer != null) {
			// Listeners are cleared before stopping so the completion callback, which releases and
			// nulls mPlayer, cannot run during this teardown.
			mPlayer.setOnCompletionListener(null);
			mPlayer.setOnErrorListener(null);
			mPlayer.setOnPreparedListener(null);
			
			mPlayer.stop();
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
		}
		timer_speed.cancel();
		timer_speed = null;
		mPlayer = null;
		updateMicStatusThread = null;
		mSoundFile1 = null;

		// Drops pending posts of updateMicStatusThread and any queued timer or timeSize messages.
		myHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Pauses only a playing player; both icons stay hidden and only the text label changes.
	 */
	private void pausePlay() {
		if (mPlayer != null&&mPlayer.isPlaying()) {
			play.setVisibility(View.GONE);
			pause.setVisibility(View.GONE);
			palyTV.setText(R.string.cut_play_btn);
			mPlayer.pause();
			mTimeCounter = -1;
		}	
	}
	
	/**
	 * Creates a fresh player for mFile1 and starts it at msec milliseconds. prepare is
	 * synchronous, so it blocks the UI thread until the file is ready.
	 */
	private void initPlayer(final int msec){
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(mFile1.getAbsolutePath());
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.prepare();
			mPlayer.seekTo(msec);
			
			mPlayer.start();

			mTimeCounter = 0;
			
			// On completion the player is released and set to null, so the next startPlay goes
			// through initPlayer(0) and restarts from the beginning.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer arg0) {
					play.setVisibility(View.GONE);
					pause.setVisibility(View.GONE);
					palyTV.setText(R.string.cut_play_btn);
					mTimeCounter = -1;
					mPlayer.release();
					mPlayer = null;
					
					  // For recordings longer than 5 s the view scrolls to where 5 s remain: 10 s
					  // over 1200 px scrolls to 1200 * 5 / 10 = 600.
					  if (totalTime>5) {
								mScrollView.scrollTo((int)((totleLength*(totalTime-5))/totalTime),0);
							waveView.setPlayback(0);
							waveView.invalidate();
						}else {
							mScrollView.scrollTo(0, 0);
							waveView.setPlayback(0);
							waveView.invalidate();
						}
					
					updateMarkerLocation(0);
					
					currentTimeBottomTV.setText(formatTime(0));
					timeShow.setText(formatTime(0));
				}
			});
			
			updateDisplayDuringPlay();
		} catch (IOException e1) {
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
			Toast.makeText(this, "文件播放出错！", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Toggles playback: pauses a playing player, otherwise resumes an existing one at its current
	 * position or creates one from 0. The text label flips between the play and pause strings.
	 */
	protected void startPlay() {

		if (mPlayer != null&&mPlayer.isPlaying()) {
			play.setVisibility(View.GONE);
			pause.setVisibility(View.GONE);
			palyTV.setText(R.string.cut_play_btn);
			mPlayer.pause();
			mTimeCounter = -1;
		}else {
			play.setVisibility(View.GONE);
			palyTV.setText(R.string.cut_pause_btn);
			pause.setVisibility(View.GONE);
			
			if (mPlayer == null) {
				initPlayer(0);
			}else {
				mTimeCounter = 0;
				mPlayer.seekTo(mPlayer.getCurrentPosition());
				mPlayer.start();
				
				updateDisplayDuringPlay();
			}
		}
		
	}
	
	/**
	 * Each call schedules one more run of the update task.
	 */
	private void updateDisplayDuringPlay() {
        myHandler.postDelayed(updateMicStatusThread, 100);
    }

	
	/**
	 * Clamps pos into 0 through waveView.maxPos(); for example, -5 becomes 0.
	 */
	private int trap(int pos) {
        if (pos < 0) 
        	pos = 0;
        else if (pos > waveView.maxPos())
        	pos = waveView.maxPos();
        return pos;
    }
	
	private void initWaveView(){
		loadFromFile1();
	}
	
	/**
	 * Decodes mFile1 off the UI thread while a cancellable progress dialog shows, and hands the
	 * outcome back through runOnUiThread.
	 */
	private void loadFromFile1() {
		mFile1 = new File(mFilename);
        
        mLoadingKeepGoing1 = true;
        mLoadingLastUpdateTime = System.currentTimeMillis();
        mProgressDialog = new CommonProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage(
                getResources().getString(R.string.load_audio_pcm_tip));
        // Cancelling only clears mLoadingKeepGoing1; the loader sees it through the progress
        // listener and again after create returns.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setMax(100);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                mLoadingKeepGoing1 = false;
            }
        });
        mProgressDialog.show();

        final CheapSoundFile.ProgressListener listener =
            new CheapSoundFile.ProgressListener() {
                public boolean reportProgress(double fractionComplete) {
                    long now = System.currentTimeMillis();
                    // Dialog updates are throttled to one per 100 ms and scaled to 90 of the
                    // maximum 100; for example, a fraction of 0.5 shows 45.
                    if (now - mLoadingLastUpdateTime > 100) {
                        mProgressDialog.setProgress(
                                (int) (90 * fractionComplete));
                        mLoadingLastUpdateTime = now;
                    }
                    // Returning the flag lets create see a cancel on its next progress report.
                    return mLoadingKeepGoing1;
                }
            };

        // Load the sound file in a background thread
        mLoadSoundFileThread = new Thread() {
                public void run() {
                    try {
                        mSoundFile1 = CheapSoundFile.create(
                            mFile1.getAbsolutePath(),
                            listener);
                    } catch (final Exception e) {
                        e.printStackTrace();
                        // Any exception from create takes the same failure path as a null result.
                        handleLoadFailure();
                        return;
                    }
                    
                    // A cancelled load leaves the screen in its loading state and the controls
                    // stay disabled. A null result shows an error.
                    if (mSoundFile1 == null || !mLoadingKeepGoing1) {
                        handleLoadFailure();
                        return;
                    }
                    
                    Runnable runnable = new Runnable() {
                            public void run() {
                                // Checked again on the UI thread because the dialog may be
                                // cancelled, or the activity destroyed, between posting and
                                // running.
                                if (!mLoadingKeepGoing1) return;
                                finishOpeningSoundFile();
                                // The surface view is hidden and the waveform view shown only
                                // after the sound file is attached.
                                waveSfv.setVisibility(View.INVISIBLE);
                                waveView.setVisibility(View.VISIBLE);
                            }
                        };
                    runOnUiThread(runnable);
                }
            };
        mLoadSoundFileThread.start();
	}
	
	/**
	 * Runs on the UI thread; it hides the loading UI and re-enables only back, so the cut button
	 * and play area stay disabled after a failure.
	 */
	private void handleLoadFailure() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (!mLoadingKeepGoing1) return;
				mProgressDialog.dismiss();
				loadingView.hide();
				loadingRL.setVisibility(View.GONE);
				back.setEnabled(true);
				Toast.makeText(AudioPlayActivity.this, "文件播放出错！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void finishOpeningSoundFile() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		waveView.setSoundFile(mSoundFile1);
		mDensity1 = dm.density;
		waveView.recomputeHeights(mDensity1);
		
		// Queued rather than called, so timeSize runs after this method returns.
		myHandler.sendEmptyMessage(4);
		
        mProgressDialog.dismiss();
        loadingView.hide();
        loadingRL.setVisibility(View.GONE);
        
        // Outside the foreground, playback waits for the user to tap the play area.
        if (isFront) {
			startPlay();
		}
        
        cutBtn.setEnabled(true);
        back.setEnabled(true);
        controler.setClickable(true);
        // playMark becomes visible only here, which also enables waveformTouchStart, since that
        // handler checks its visibility.
        playMark.setVisibility(View.VISIBLE);
        playMark.setListener(this);
        playMark.setFocusable(true);
        playMark.setFocusableInTouchMode(true);
        
        
    }
	
	/**
	 * Receives the new horizontal offset x and moves the waveform's cut position, the time labels
	 * and the start marker to match.
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
            int oldx, int oldy, boolean isTouchScroll) {
		waveView.showSelectArea(true);
		
		currentPosition=x;
		waveView.clearPosition();
		waveView.setCutPostion(currentPosition);
		waveView.setCutPostion((int)waveView.pixelsToMillisecsTotal());
		
		if (x==0) {
			timeShow.setText("00:00");
			currentTimeBottomTV.setText("00:00");
		} else {
			// currentSecond is 0 when the waveform's total milliseconds are below totleLength; the
			// label then shows 00:00, or 00:01 past half of totleLength.
			long currentSecond = (waveView.pixelsToMillisecsTotal())/totleLength;
			if (currentSecond==0) {
				if (x>(totleLength/2)) {
					timeShow.setText("00:01");
					currentTimeBottomTV.setText("00:01");
				}else {
					timeShow.setText("00:00");
					currentTimeBottomTV.setText("00:00");
				}
			}else {
				// The time at x is x's share of totleLength times the total milliseconds: x 600,
				// 10000 ms and totleLength 1200 give 5000 ms, so 5 s is shown as 00:05.
				long t = ((x*(waveView.pixelsToMillisecsTotal()))/totleLength)/1000;
				timeShow.setText(formatTime((int)t));
				currentTimeBottomTV.setText(formatTime((int)t));
				Log.i(TAG, "totleLength:"+totleLength+";currentSecond:"+currentSecond+";x:"+x+";t:"+t
						+";waveView.pixelsToMillisecsTotal():"+waveView.pixelsToMillisecsTotal());
			}
		}
		
		mScrollView.scrollTo(x, 0);

		// updateDisplay reads mStartPos, so it must be set before the call.
		mStartPos = currentPosition;
		
		updateDisplay();
	}
	
	@Override
	public void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		
	}

	@Override
	public void waveTouchStart(float x) {
		
	}

	@Override
	public void waverTouchMove(float x) {
		
	}

	@Override
	public void waverTouchEnd() {
		
	}
	
	/**
	 * Result 200 from a started activity is passed on with the cut file path and remaining time,
	 * defaulting to an empty path and 0 when an extra is missing, and this screen then closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 200) {
			String cutpPath = "";
			long currentDuration = 0;
			
			if (data.hasExtra(ParameterConstant.cutFilePath)) {
				cutpPath = data.getStringExtra(ParameterConstant.cutFilePath);
			}
			
			if (data.hasExtra(ParameterConstant.cutRemaiderTime)) {
				currentDuration = data.getLongExtra(ParameterConstant.cutRemaiderTime, 0);
			}
			
			Intent intent = new Intent();
			intent.putExtra(ParameterConstant.cutFilePath, cutpPath);
			intent.putExtra(ParameterConstant.cutRemaiderTime, currentDuration);
			setResult(200, intent);
			finish();
		}
	}

	@Override
	public void markerTouchStart(MarkerView marker, float pos) {
		Log.i(TAG, "markerTouchStart pos:"+pos);
		// Only playMark drags are handled; the player is paused first and the drag origin is
		// recorded.
		if (marker == playMark) {
			
			pausePlay();
			
			mTouchStart = pos;
			
			int currentPlayPos = 0;
			if (mPlayer != null) {
				// Without a player, the origin is pixel 0.
				currentPlayPos = waveView.millisecsToPixels(mPlayer.getCurrentPosition());
			}
			
			mTouchInitialStartPos = currentPlayPos;
		}
	}

	/**
	 * Maps the touch x to seconds by its share of the screen width: pos 540 on a 1080 px screen
	 * with totalTime 60 gives 30 s, sought as 30000 ms.
	 */
	@Override
	public synchronized void markerTouchMove(MarkerView marker, float pos) {
		Log.i(TAG, "markerTouchMove pos:"+pos);
		if (marker == playMark) {
			float deltaX = pos - mTouchStart;
			int newStart = (int)(mTouchInitialStartPos + deltaX);
			
			mTimeCounter = 0;
			
			long currentTime = (long)((totalTime*pos)/width);
			// The waveform position scales pos by totleLength and the waveform's total
			// milliseconds.
			int frames = waveView.millisecsToPixels((int)((waveView.pixelsToMillisecsTotal()*pos)/totleLength));
			waveView.setPlayback(frames);
		    waveView.invalidate();
		    
		    if (mPlayer != null) {
		    	mPlayer.seekTo((int)(currentTime*1000));
			}
		    
		    currentTimeBottomTV.setText(formatTime((int)currentTime));
		    
		    updateMarkerLocation((int)pos);
		}
		
	}

	/**
	 * Because the drag began with pausePlay, startPlay resumes an existing player at the sought
	 * position; without a player, playback starts at 0.
	 */
	@Override
	public void markerTouchEnd(MarkerView marker, float pos) {
		startPlay();
		Log.i(TAG, "markerTouchEnd pos:");
	}

	/**
	 * backIV closes with result 400; back closes without setting a result.
	 */
	@Override
	public void onClick(View v) {
		if (v == backIV) {
			setResult(400);
			finish();

		}else if (v == back) {
			finish();
		}
	}

	/**
	 * The back key closes with result 400, like backIV, and reports the event as handled; other
	 * keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean flag = false;
		  if (keyCode == KeyEvent.KEYCODE_BACK) {
			  setResult(400);
			  finish();
		      flag = true;
		  } else {
		      flag = super.onKeyDown(keyCode, event);
		  }
		  return flag;
	}

	@Override
	public void markerFocus(MarkerView marker) {
		Log.i(TAG, "markerFocus pos:");
	}

	@Override
	public void markerLeft(MarkerView marker, int velocity) {
		Log.i(TAG, "markerLeft ");
	}

	@Override
	public void markerRight(MarkerView marker, int velocity) {
		Log.i(TAG, "markerRight ");
	}

	@Override
	public void markerEnter(MarkerView marker) {
		Log.i(TAG, "markerEnter ");
	}

	@Override
	public void markerKeyUp() {
		Log.i(TAG, "markerKeyUp ");
	}

	@Override
	public void markerDraw() {
		Log.i(TAG, "markerDraw ");
	}

	/**
	 * Ignored until loading finishes and playMark is shown. It seeks to the touched point with the
	 * same width-based mapping as markerTouchMove, resuming a paused player or creating one at
	 * that point.
	 */
	@Override
	public void waveformTouchStart(float pos) {
		if (playMark.getVisibility() == View.VISIBLE) {
			Log.i(TAG, "waveformTouchStart:"+pos);
			// Recorded so waveformTouchEnd can measure how long the touch lasted.
			mWaveformTouchStartMsec = System.currentTimeMillis();
			
			long currentTime = (long)((totalTime*pos)/width);
			int frames = waveView.millisecsToPixels((int)((waveView.pixelsToMillisecsTotal()*pos)/totleLength));
			waveView.setPlayback(frames);
		    waveView.invalidate();
		    
		    currentTimeBottomTV.setText(formatTime((int)currentTime));
		    
		    updateMarkerLocation((int)pos);
		    
		    if (mPlayer != null) {
		    	mPlayer.seekTo((int)(currentTime*1000));
		    	if (!mPlayer.isPlaying()) {
					startPlay();
				}
			}else {
				// initPlayer starts playback itself, so the label is switched to the pause text
				// here.
				palyTV.setText(R.string.cut_pause_btn);
				initPlayer((int)(currentTime*1000));
			}
		}
	}

	@Override
	public void waveformTouchMove(float pos) {
		Log.i(TAG, "waveformTouchMove:"+pos);
	}

	/**
	 * Measures the touch length from the time recorded in waveformTouchStart.
	 */
	@Override
	public void waveformTouchEnd(float pos) {
		Log.i(TAG, "waveformTouchEnd:"+pos);
		
		long interval = System.currentTimeMillis() - mWaveformTouchStartMsec;
		if (interval < 500) {
		}
	}
}
