/*
 * Lets the user pick one time point in an audio file and hands that point to an MP3 cutter with a
 * start of 0. The file path, the length in whole seconds and an optional background image come
 * from the launching intent or from saved state. A background thread decodes the file into a
 * CheapSoundFile for the waveform, and the controls are enabled once it finishes. The waveform
 * sits in a horizontal scroll view laid out at 60dp per second, and a pixel offset such as
 * mStartPos becomes milliseconds by scaling with waveView.pixelsToMillisecsTotal() over
 * totleLength. A MediaPlayer plays from that point while a 10 ms timer posts ticks to myHandler,
 * and after confirmation the cut runs on a worker thread and the activity finishes with result
 * 200, or 400 when the user backs out.
 */
package com.fendevel.audioeditor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevel.audioeditor.R;
import com.fendevel.audioeditor.common.BaseDialog;
import com.fendevel.audioeditor.common.CommonConstant;
import com.fendevel.audioeditor.common.FileUtil;
import com.fendevel.audioeditor.common.ParameterConstant;
import com.fendevel.audioeditor.cut.inter.ScrollViewListener;
import com.fendevel.audioeditor.cut.logic.Mp3CutLogic;
import com.fendevel.audioeditor.cut.soundfile.CheapSoundFile;
import com.fendevel.audioeditor.cut.util.DensityUtil;
import com.fendevel.audioeditor.joint.OperationMP3Util;
import com.fendevel.audioeditor.widget.CommonProgressDialog;
import com.fendevel.audioeditor.widget.MarkerView;
import com.fendevel.audioeditor.widget.ObservableScrollView;
import com.fendevel.audioeditor.widget.WaveSurfaceView;
import com.fendevel.audioeditor.widget.WaveformView_1;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频裁剪页面
 */
public class AudioEditActivity extends Activity implements ScrollViewListener, MarkerView.MarkerListener,
        View.OnClickListener {
    /**
     * Log tag used by every Log.i call in this activity.
     */
    private final String TAG = "AudioEditActivity";
    /** 屏幕宽度 */
    private int width;
    /** 屏幕高度 */
    private int height;
    /** 播放控制器 */
    private RelativeLayout controler;
    /** 返回按钮 */
    private ImageView back;
    /** 裁剪按钮 */
    private ImageButton cutBtn;
    /** 加载容器 */
    private RelativeLayout loadingRL;
    /** 播放按钮文字 */
    private TextView palyTV;

    /** 当前播放时间轴悬浮框 */
    private TextView currentTimeBottomTV;
    /** 起点标记 */
    private MarkerView mStartMarker;
    /** 音频起点指示位图 */
    private TextView playLineTV;
    /** 背景容器 */
    private LinearLayout itemLL;
    /** 背景框 */
    private ImageView backIV;
    /**
     * Draws the decoded waveform and the playback cursor, and supplies the pixel/millisecond
     * conversions (pixelsToMillisecsTotal, millisecsToPixels) used throughout this activity.
     */
    private WaveformView_1 waveView;
    /**
     * Created lazily by startPlay and released on completion, on IOException or in onDestroy.
     * Several methods test it for null to choose between the player's time and the selected start.
     */
    private MediaPlayer mPlayer;
    /**
     * Marker drawn at the selected start; its visibility decides whether a playback tick only
     * moves the cursor or scrolls the view.
     */
    private MarkerView playMark;
    /**
     * Cut point in milliseconds, copied from mStartCutMilliTime when the cut button is pressed, so
     * scrolling after that does not change the value cutAudio and the dialog use.
     */
    private long cutTime = 0;
    /** 已播放时间焦点起点 */
    private int mStartPos = 0;

    /**
     * Marker width in pixels, set to 30dp in onCreate; at density 3 this is 90.
     */
    private int markerWidth = 0;
    // 按下时波形图的起点
    private int mTouchInitialStartPos;
    // 按下开始处横坐标
    private float mTouchStart;

    /** 裁剪时间点（毫秒） */
    private long mStartCutMilliTime = 0;
    /**
     * Path of an optional image used as the background of itemLL; when it is empty or null the
     * layout keeps its own background.
     */
    private String mBgPicturePath;
    // 音频文件名
    private String mFilename;
    /**
     * Total content width in pixels: totalTime seconds times 60dp, set in timeSize. It is the
     * divisor in every pixel-to-millisecond conversion, so it must be set before any scroll or
     * tick is handled.
     */
    private long totleLength;

    /**
     * Horizontal scroller whose x offset stands for the time position; it reports changes to
     * onScrollChanged.
     */
    private ObservableScrollView mScrollView;
    private LinearLayout ll_wave_content, timeLine1;;
    private View play;
    private View pause;

    /**
     * File built from mFilename; both the decoder and the MediaPlayer read it.
     */
    private File mFile1;
    private CommonProgressDialog mProgressDialog;
    /**
     * Read across threads. The progress listener returns it to the decoder, and the UI runnables
     * posted after loading do nothing once cancel or onDestroy has cleared it.
     */
    boolean mLoadingKeepGoing1;
    /**
     * Decoded sound data handed to waveView; it stays null until loading succeeds.
     */
    private CheapSoundFile mSoundFile1;

    /**
     * tv_totalTime shows the whole length; timeShow shows the current position or selected start.
     */
    private TextView tv_totalTime, timeShow;
    /**
     * Shown while loading and replaced by waveView once decoding succeeds.
     */
    private WaveSurfaceView waveSfv;
    /**
     * Time of the last progress-dialog update, used to limit updates to one per 100 ms.
     */
    private long mLoadingLastUpdateTime;
    /**
     * Audio length in whole seconds from the intent or saved state; it drives the content width,
     * the ruler labels and the default selection.
     */
    private long totalTime;
    private boolean mStartVisible;
    private AVLoadingIndicatorView loadingView;

    /**
     * Runs on the main thread. Message 1 is a playback tick from the timer; message 4 rebuilds the
     * content width and the ruler through timeSize.
     */
    private Handler myHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                	// Converts the playback time to a content pixel as milliseconds times
                	// totleLength over pixelsToMillisecsTotal(); with no player the selected start
                	// time is used instead. Exceptions are printed and swallowed, so a failing
                	// tick does not end the activity.
                	try {
                	  int mCurrentPox = 0;
              		  int mTimePox = 0;
              		  if(mPlayer != null){
              			mTimePox = mPlayer.getCurrentPosition();  
              			mCurrentPox = (int) (mTimePox*totleLength/waveView.pixelsToMillisecsTotal());
              		  } else{
              			mTimePox = (int) mStartCutMilliTime;
              			mCurrentPox = (int) (mTimePox*totleLength/waveView.pixelsToMillisecsTotal());
              		  }
              		
              		  // While the playback pixel is less than half a screen right of the scroll
              		  // offset and the marker is shown, only the cursor moves. Otherwise the view
              		  // scrolls to the playback pixel, or to mStartPos without a player. For
              		  // example, with width 1080, scroll 900 and playback pixel 1400, the
              		  // difference 500 is below 540, so only the cursor moves.
              		  if((mCurrentPox - currentPosition) < (width/2) && playMark.getVisibility() == View.VISIBLE){
                  		  int frames = waveView.millisecsToPixels(mTimePox);
                  		  waveView.setPlayback(frames);
                  		  waveView.invalidate();
                  	  } else{
                  		  if(null != mPlayer){
                  			mScrollView.scrollTo((int) (totleLength*mTimePox / waveView.pixelsToMillisecsTotal()), 0);
                  		  }else{
                  			mScrollView.scrollTo(mStartPos, 0);
                  		  }
                  	  }
                	}catch (Exception e){
                		e.printStackTrace();
                	}
                    break;
                case 4:
                	timeSize();
                	break;
            }
            // Returning false also lets the Handler run its own handleMessage, which this
            // subclass-free Handler leaves empty.
            return false;
        }
    });
    /**
     * A value of -1 means not playing, and the timer task counts and posts ticks only while it
     * differs from -1. startPlay sets it to 0; pausing and completion set it back to -1.
     */
    private int mTimeCounter = -1;
    private Timer timer_speed;
    /**
     * Last horizontal scroll offset reported to onScrollChanged, in content pixels.
     */
    private int currentPosition;

    /**
     * Screen size and density are read first because markerWidth and later layout math depend on
     * them. Saved state takes precedence over the intent, so a recreated activity reopens the same
     * file; a missing length defaults to 0.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_edit);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        mDensity = dm.density;
        this.markerWidth = (int) (30 * mDensity);

        if (savedInstanceState != null)
        {
            Log.i(TAG, "savedInstanceState mFileName:" + savedInstanceState.getString(ParameterConstant.filePath));
            mFilename = savedInstanceState.getString(ParameterConstant.filePath);
            totalTime = savedInstanceState.getLong(ParameterConstant.recordDuring, 0);
            mBgPicturePath = savedInstanceState.getString(ParameterConstant.bgPicturePath);
        }
        else
        {
            Log.i(TAG, "savedInstanceState is null");
            mFilename = getIntent().getStringExtra(ParameterConstant.filePath);
            totalTime = getIntent().getLongExtra(ParameterConstant.recordDuring, 0);
            mBgPicturePath = getIntent().getStringExtra(ParameterConstant.bgPicturePath);
        }
        initView();
        mStartVisible = true;
        mStartMarker.setAlpha(1f);
    }

    /**
     * Stores the three inputs under the keys onCreate reads, so recreation restores them.
     */
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(ParameterConstant.filePath, mFilename);
        outState.putLong(ParameterConstant.recordDuring, totalTime);
        outState.putString(ParameterConstant.bgPicturePath, mBgPicturePath);
    }

    /**
     * Looks up views and wires listeners. The cut and back views stay disabled, and the play
     * controller unclickable, until loading ends in finishOpeningSoundFile or handleLoadFailure.
     * It then builds the ruler, starts loading the file and starts the tick timer.
     */
    private void initView()
    {

        back = (ImageView) findViewById(R.id.iv_back);
        cutBtn = (ImageButton) findViewById(R.id.audio_play);
        loadingRL = (RelativeLayout) findViewById(R.id.loadingRL);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.loadingView);
        palyTV = (TextView) findViewById(R.id.palyTV);
        currentTimeBottomTV = (TextView) findViewById(R.id.currentTimeBottomTV);
        mStartMarker = (MarkerView) findViewById(R.id.startmarker);
        playLineTV = (TextView) findViewById(R.id.playLineTV);
        itemLL = (LinearLayout) findViewById(R.id.itemLL);
        backIV = (ImageView) findViewById(R.id.backIV);
        playMark = (MarkerView) findViewById(R.id.playMark);

        back.setOnClickListener(this);
        cutBtn.setOnClickListener(this);
        cutBtn.setEnabled(false);
        back.setEnabled(false);
        backIV.setOnClickListener(this);
        mStartMarker.setListener(this);
        playMark.setListener(this);
        mStartMarker.setFocusable(true);
        mStartMarker.setFocusableInTouchMode(true);

        mStartMarker.setVisibility(View.GONE);
        playLineTV.setVisibility(View.GONE);
        currentTimeBottomTV.setVisibility(View.VISIBLE);

        WindowManager wm = this.getWindowManager();

        // This local width shadows the field; the item area becomes square, with its height equal
        // to the display width.
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams pp = itemLL.getLayoutParams();
        itemLL.getLayoutParams();
        pp.height = width;
        itemLL.setLayoutParams(pp);
        if (!TextUtils.isEmpty(mBgPicturePath))
        {
            Drawable bgBrawable = Drawable.createFromPath(mBgPicturePath);
            itemLL.setBackgroundDrawable(bgBrawable);
        }

        this.controler = (RelativeLayout) this.findViewById(R.id.rl_control_play);
        this.play = this.findViewById(R.id.iv_play);
        this.pause = this.findViewById(R.id.iv_pause);
        this.tv_totalTime = (TextView) this.findViewById(R.id.tv_total_time);
        controler.setOnClickListener(this);
        this.timeShow = (TextView) this.findViewById(R.id.tv_current_time);

        this.waveSfv = (WaveSurfaceView) this.findViewById(R.id.wavesfv);
        this.waveView = (WaveformView_1) this.findViewById(R.id.waveview);
        this.mScrollView = (ObservableScrollView) this.findViewById(R.id.hlv_scroll);
        this.mScrollView.setScrollViewListener(this);
        ll_wave_content = (LinearLayout) this.findViewById(R.id.ll_wave_content);
        // Both sides are padded by half the screen width less 5dp, so the start and the end of the
        // waveform can be scrolled to the middle of the screen.
        ll_wave_content.setPadding(width / 2 - DensityUtil.dip2px(5), 0, width / 2 - DensityUtil.dip2px(5), 0);
        // timeLine 1
        this.timeLine1 = (LinearLayout) findViewById(R.id.ll_time_counter1);
        
        // Runs before decoding finishes, so the ruler appears from totalTime alone; message 4
        // repeats it after loading.
        timeSize();
        if (null != this.waveSfv)
        {
            // Putting the surface on top with a translucent pixel format lets it draw over the
            // views beneath with a transparent background.
            this.waveSfv.setLine_off(42);
            this.waveSfv.setZOrderOnTop(true);// 设置画布 背景透明
            this.waveSfv.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        initWaveView();
        // Starts the thread that creates the 10 ms Timer; ticks reach the handler only after
        // playback sets mTimeCounter.
        this.timerCounter.start();
        controler.setClickable(false);
    }
    
    /**
     * Sizes the content at 60dp per second and rebuilds one label per whole second. For example,
     * totalTime 3 at density 3 gives totleLength 540 and labels 00:00, 00:01 and 00:02. Removing
     * all views first keeps a second call from duplicating labels, and a length of 0 gives zero
     * width and no labels.
     */
    private void timeSize(){
    	tv_totalTime.setText("" + formatTime((int) totalTime));
        totleLength = totalTime * DensityUtil.dip2px(60f);
        ll_wave_content.setLayoutParams(new FrameLayout.LayoutParams((int) (totalTime * DensityUtil.dip2px(60f)),
                ViewGroup.LayoutParams.MATCH_PARENT));
        timeLine1.setLayoutParams(new RelativeLayout.LayoutParams(
                (int) (totalTime * DensityUtil.dip2px(60f)), ViewGroup.LayoutParams.MATCH_PARENT));

        // 生成上方的刻度
        timeLine1.removeAllViews();
        for (int i = 0; i < totalTime; i++)
        {
            LinearLayout line1 = new LinearLayout(this);
            line1.setOrientation(LinearLayout.HORIZONTAL);
            line1.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(60f), -2));
            line1.setGravity(Gravity.CENTER);
            TextView timeText = new TextView(this);
            timeText.setText(formatTime(i));
            // Two pixels narrower than the 60dp slot, leaving room for the divider view added
            // after it.
            timeText.setWidth(DensityUtil.dip2px(60f) - 2);
            timeText.setGravity(Gravity.CENTER_HORIZONTAL);
            timeText.getPaint().setFakeBoldText(true);
            timeText.setTextColor(Color.rgb(0xcc,0xcc,0xcc));
            View line2 = new View(this);
            line2.setBackgroundColor(Color.rgb(0xcc,0xcc,0xcc));
            line2.setPadding(0, 10, 0, 0);
            line1.addView(timeText);
            line1.addView(line2);
            timeLine1.addView(line1);
        }

    }

    /**
     * Pauses playback when the activity leaves the foreground and restores the play label.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (null != mPlayer && mPlayer.isPlaying())
        {
            mPlayer.pause();
            palyTV.setText(R.string.cut_play_btn);
        }
    }

    /**
     * 格式化时间
     */
    private String formatTime(int timeSec)
    {
        // Formats whole seconds as mm:ss: 7 gives "00:07", 42 gives "00:42", and 125 gives minute
        // 2 and second 5, "02:05". Minutes of 10 or more are printed without padding, so 600 gives
        // "10:00".
        String hms = "";
        if (timeSec < 10)
        {
            hms = "00:0" + timeSec;
        }
        else if (timeSec >= 10 && timeSec < 60)
        {

            hms = "00:" + timeSec;
        }
        else if (timeSec >= 60)
        {
            int minute = timeSec / 60;
            int second = timeSec % 60;
            String minuteS = "";
            String secondS = "";
            if (minute < 10)
            {
                minuteS = "0" + minute + ":";
            }
            else
            {
                minuteS = minute + ":";
            }
            if (second < 10)
            {
                secondS = "0" + second;
            }
            else
            {
                secondS = "" + second;
            }
            hms = minuteS + secondS;
        }
        return hms;
    }

    // 记录裁剪的时间
    private List<long[]> cutPostion_temp = new ArrayList<long[]>();
    /**
     * cutAudio fills this with a {0, 0} entry followed by the entries of cutPostion_temp.
     */
    private List<long[]> cutPostion_use = new ArrayList<long[]>();
    private List<long[]> cutPostion_use1 = new ArrayList<long[]>();
    private List<String> cutPaths = new ArrayList<String>();

    /**
     * An empty mFilename falls back to tempVoice.mp3 in the storage directory. A non-cancelable
     * spinner stays up while a worker thread writes cut.mp3 and copies it over tempVoice.mp3. On
     * copy success the activity returns result 200 with the cut path and the seconds.
     */
    private void cutAudio()
    {
    	if(TextUtils.isEmpty(mFilename)){
    		mFilename = CommonConstant.storageDirectoryPath + "/tempVoice.mp3";
    	}
    	Log.i(TAG, "mFileName:"+mFilename);
        cutPostion_temp.clear();
        mProgressDialog = new CommonProgressDialog(AudioEditActivity.this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setTitle("操作中...");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        new Thread()
        {
            public void run()
            {
                try
                {
                    cutPostion_use.clear();
                    long[] lg_f = { 0, 0 };
                    cutPostion_use.add(lg_f);

                    for (int i = 0; i < cutPostion_temp.size(); i++)
                    {
                        cutPostion_use.add(cutPostion_temp.get(i));
                    }

                    cutPaths.clear();
                    final String cutOutputFile = CommonConstant.storageDirectoryPath + "/cut.mp3";
                    Mp3CutLogic mp3CutLogic = new Mp3CutLogic(new File(mFilename));
                    try
                    {
                        // Passes 0 and cutTime plus 280 ms to the cutter. On any exception it
                        // falls back to OperationMP3Util.clip with 0 and cutTime as an int.
                        mp3CutLogic.generateNewMp3ByTime(cutOutputFile, 0, cutTime+280);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Log.i(TAG, "OperationMP3Util.cutMp3");
                        OperationMP3Util.clip(mFilename, cutOutputFile, 0, (int) cutTime);
                    }
                    String voiceMP3Path = CommonConstant.storageDirectoryPath + "/tempVoice.mp3";
                    // The callback acts only on success. It passes the seconds as cutTime/1000 in
                    // integer division, so 12800 ms gives 12.
                    FileUtil.ayncCopyFile(cutOutputFile, voiceMP3Path, new FileUtil.CopyFileCallback()
                    {
                        @Override
                        public void onSuccess()
                        {
                        	Intent intent = new Intent(); 
                        	intent.putExtra(ParameterConstant.cutFilePath, cutOutputFile);
                        	intent.putExtra(ParameterConstant.cutRemaiderTime, cutTime/1000);
                        	setResult(200, intent);
                        	finish();
                        }
                    });

                }
                catch (Exception e)
                {
                    mProgressDialog.dismiss();
                    e.printStackTrace();
                }
                // Reached on both the normal and the exception path, so the spinner is dismissed
                // either way.
                mProgressDialog.dismiss();
                Runnable runnable = new Runnable()
                {
                    public void run()
                    {
                    }
                };

                myHandler.post(runnable);
            }
        }.start();
    }

    /**
     * Places the marker and the time label at the selected start, relative to the current scroll.
     * The offset between the two is added to half the screen width to get the marker's screen x,
     * and beyond half a screen either way both are hidden. For example, width 1080, mStartPos 1000
     * and scroll 900 give offset 100, x 640, and a marker margin of 640 − 45 − 10 = 585 with a 90
     * px marker. Nothing changes when the start time is 0 or at the end.
     */
    private void updateDisplay()
    {
        long currentTime = mStartPos * waveView.pixelsToMillisecsTotal() / totleLength;
        if (currentTime > 0 && currentTime < waveView.pixelsToMillisecsTotal())
        {
            int offset = this.mStartPos - this.currentPosition;
            Log.i(TAG, "offset:" + offset + ";width/2:" + width / 2);
            int cutStartPos = width / 2 + offset;
            if (Math.abs(offset) < (width / 2))
            {
                playMark.setVisibility(View.VISIBLE);

                currentTimeBottomTV.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(markerWidth,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(cutStartPos - markerWidth / 2 - 10, 0, 0, 0);
                playMark.setLayoutParams(params);

                RelativeLayout.LayoutParams params_time = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, (int) (mDensity * 20));
                // The label starts 20dp left of the marker and is clamped so it stays inside the
                // screen on both sides.
                int leftMargin = (int) (cutStartPos - mDensity * 20);
                if (leftMargin < 0)
                {
                    leftMargin = 0;
                }
                if (currentTimeBottomTV.getWidth() + leftMargin > width)
                {
                    leftMargin = width - currentTimeBottomTV.getWidth();
                }
                params_time.setMargins(leftMargin, 0, 0, 0);

                currentTimeBottomTV.setLayoutParams(params_time);
                waveView.setParameters(mStartPos, (int) waveView.pixelsToMillisecsTotal(), 0);

                waveView.invalidate();

            }
            else
            {
                waveView.invalidate();
                playMark.setVisibility(View.GONE);
                currentTimeBottomTV.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Follows a finger dragging the marker. pos is clamped to 0..totleLength and used, less half
     * the marker width and 10 px, as the marker's left margin. It also sets the time label's
     * margin, kept within the screen width. Runs only while the selected start time lies inside
     * the audio.
     */
    private void updateMarkerDisplay(float pos)
    {
        long currentTime = mStartPos * waveView.pixelsToMillisecsTotal() / totleLength;
        if (currentTime >= 0 && currentTime < waveView.pixelsToMillisecsTotal())
        {
            playMark.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(markerWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            if (pos < 0)
            {
                pos = 0;
            }
            if (pos > totleLength)
            {
                pos = totleLength;
            }
            params.setMargins((int) (pos - markerWidth / 2 - 10), 0, 0, 0);
            playMark.setLayoutParams(params);

            RelativeLayout.LayoutParams params_time = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, (int) (20 * mDensity));
            int leftMargin = (int) pos;
            if (leftMargin < 0)
            {
                leftMargin = 0;
            }
            if (currentTimeBottomTV.getWidth() + leftMargin > width)
            {
                leftMargin = width - currentTimeBottomTV.getWidth();
            }

            params_time.setMargins(leftMargin - 10, 0, 0, 0);

            currentTimeBottomTV.setLayoutParams(params_time);
            waveView.setParameters(mStartPos, (int) waveView.pixelsToMillisecsTotal(), 0);

            waveView.invalidate();

        }

    }

    /**
     * Clearing the loading flag makes the decoder's listener return false and turns pending load
     * callbacks into no-ops. The player's listeners are removed before it is stopped and released,
     * the timer is cancelled, and queued handler messages are dropped so no tick runs against
     * released objects.
     */
    protected void onDestroy()
    {
        super.onDestroy();
        mLoadingKeepGoing1 = false;
        if (mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }
        if (null != mPlayer)
        {
            mPlayer.setOnCompletionListener(null);
            mPlayer.setOnErrorListener(null);
            mPlayer.stop();
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
        timer_speed.cancel();
        timer_speed = null;

        mPlayer = null;
        mSoundFile1 = null;
        myHandler.removeCallbacksAndMessages(null);

    }

    /**
     * Display density from onCreate; it converts dp sizes such as the 30dp marker and the 20dp
     * label height.
     */
    private float mDensity;

    /** 暂停播放 */
    private void pausePlay()
    {
        // Acts only while playing. Setting mTimeCounter to -1 stops the timer from posting ticks;
        // the player keeps its position, but the next start seeks back to mStartPos.
        if (null != mPlayer && mPlayer.isPlaying())
        {
            play.setVisibility(View.GONE);
            pause.setVisibility(View.GONE);
            palyTV.setText(R.string.cut_play_btn);

            mPlayer.pause();
            mTimeCounter = -1;

        }
    }

    /**
     * 播放/暂停切换
     */
    protected void startPlay()
    {
        // Toggles playback. A playing player is paused; otherwise a new one is created and
        // prepared, or the existing one is reused. In both cases playback begins at the selected
        // start, not where it was paused. With totleLength 1800 and pixelsToMillisecsTotal() at
        // 10000, mStartPos 900 seeks to 5000 ms.
        if (null != mPlayer && mPlayer.isPlaying())
        {
            play.setVisibility(View.GONE);
            pause.setVisibility(View.GONE);
            palyTV.setText(R.string.cut_play_btn);

            mPlayer.pause();
            mTimeCounter = -1;

        }
        else
        {

            play.setVisibility(View.GONE);
            palyTV.setText(R.string.cut_pause_btn);
            pause.setVisibility(View.GONE);
            if (null == mPlayer)
            {
                try
                {

                    mPlayer = new MediaPlayer();
                    // Plays mFile1, the file loaded for the waveform, on the music stream. An
                    // IOException releases the player and shows a toast.
                    mPlayer.setDataSource(mFile1.getAbsolutePath());
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // prepare() is synchronous, so the seek and start that follow act on a ready
                    // player.
                    mPlayer.prepare();
                    // Multiplying before dividing, in long arithmetic, keeps millisecond
                    // precision.
                    long start = this.mStartPos * waveView.pixelsToMillisecsTotal() / totleLength;
                    mPlayer.seekTo((int) start);
                    mPlayer.start();
                    mTimeCounter = 0;
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                    {
                        // At the end of the file the player is released and set to null, and the
                        // counter stops ticks. The cursor and the scroll return to the selected
                        // start, so the next play begins there again.
                        public void onCompletion(MediaPlayer arg0)
                        {
                            play.setVisibility(View.GONE);
                            pause.setVisibility(View.GONE);
                            palyTV.setText(R.string.cut_play_btn);
                            mTimeCounter = -1;
                            mPlayer.release();
                            mPlayer = null;

                            int frames = waveView
                                    .millisecsToPixels((int) (mStartPos * waveView.pixelsToMillisecsTotal() / totleLength));
                            waveView.setPlayback(frames);
                            waveView.invalidate();
                            mScrollView.scrollTo(mStartPos, 0);
                        }
                    });

                }
                catch (IOException e1)
                {
                    mPlayer.release();
                    mPlayer = null;
                    Toast.makeText(this, "文件播放出错！", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                long position = currentPosition * waveView.pixelsToMillisecsTotal() / totleLength;
                mTimeCounter = 0;

                long start = this.mStartPos * waveView.pixelsToMillisecsTotal() / totleLength;
                mPlayer.seekTo((int) start);
                mPlayer.start();

            }
        }
    }

    /**
     * Runs once, from initView. It creates the Timer if none exists and schedules the task every
     * 10 ms with no initial delay. The task runs on the Timer's thread and reaches the UI only
     * through myHandler.
     */
    private Thread timerCounter = new Thread(new Runnable()
    {

        @Override
        public void run()
        {

            try
            {
                final TimerTask timerTask_speed = new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        if (mTimeCounter != -1)
                        {
                            mTimeCounter++;
                            myHandler.sendEmptyMessage(1);
                        }
                    }
                };

                if (timer_speed == null)
                {
                    timer_speed = new Timer();
                }
                timer_speed.schedule(timerTask_speed, 0, 10);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    });

    private void initWaveView()
    {
        Log.i(TAG, "initWaveView:");
        loadAudioFile();

    }

    /**
     * 加载音频文件
     */
    private void loadAudioFile()
    {
        // Shows a cancelable 0–100 progress dialog, then decodes mFile1 on a background thread.
        // Cancelling clears mLoadingKeepGoing1, which the listener returns so the decoder can
        // stop.
        mFile1 = new File(mFilename);
        mLoadingKeepGoing1 = true;
        mLoadingLastUpdateTime = System.currentTimeMillis();

        mProgressDialog = new CommonProgressDialog(AudioEditActivity.this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage(this.getResources().getString(R.string.load_audio_pcm_tip));
        mProgressDialog.setCancelable(true);
        mProgressDialog.setMax(100);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public void onCancel(DialogInterface dialog)
            {
                mLoadingKeepGoing1 = false;
            }
        });
        mProgressDialog.show();
        final CheapSoundFile.ProgressListener listener = new CheapSoundFile.ProgressListener()
        {
            // Updates the dialog at most once per 100 ms; a fraction of 0.42 sets progress to 42
            // of 100.
            public boolean reportProgress(double fractionComplete)
            {
                long now = System.currentTimeMillis();
                if (now - mLoadingLastUpdateTime > 100)
                {
                    mProgressDialog.setProgress((int) (mProgressDialog.getMax() * fractionComplete));
                    mLoadingLastUpdateTime = now;
                }
                return mLoadingKeepGoing1;
            }
        };
        // Load the sound file in a background thread
        mLoadSoundFileThread = new Thread()
        {
            public void run()
            {
                try
                {
                    mSoundFile1 = CheapSoundFile.create(mFile1.getAbsolutePath(), listener);

                    // A null result or an exception shows an error.
                    if (mSoundFile1 == null)
                    {
                        handleLoadFailure();
                        return;
                    }
                }
                catch (final Exception e)
                {
                    e.printStackTrace();
                    handleLoadFailure();
                    return;
                }
                if (mSoundFile1 == null)
                {
                    return;
                }

                // Checked again inside the runnable, because the dialog may be cancelled or the
                // activity destroyed between posting and running on the UI thread.
                if (mLoadingKeepGoing1 == true)
                {
                    Runnable runnable = new Runnable()
                    {
                        public void run()
                        {
                            if (!mLoadingKeepGoing1) return;
                            finishOpeningSoundFile();
                            waveSfv.setVisibility(View.INVISIBLE);
                            waveView.setVisibility(View.VISIBLE);
                        }
                    };
                    runOnUiThread(runnable);
                }
            }
        };
        mLoadSoundFileThread.start();
    }

    /**
     * Posts to the UI thread and shows nothing for a cancelled load. Only back is re-enabled, so
     * the cut button and the play controller stay inactive after a failure.
     */
    private void handleLoadFailure()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (!mLoadingKeepGoing1) return;
                mProgressDialog.dismiss();
                loadingView.hide();
                loadingRL.setVisibility(View.GONE);
                back.setEnabled(true);
                Toast.makeText(AudioEditActivity.this, "文件播放出错！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    Thread mLoadSoundFileThread;
    float mDensity1;

    /**
     * Runs on the UI thread after a successful decode; message 4 is queued, so timeSize runs again
     * after this method returns. With more than 5 seconds the selection starts 5 seconds before
     * the end: totalTime 20 and totleLength 3600 give mStartPos 2700 and 15000 ms. Shorter files
     * keep start 0 and scroll to offset 1.
     */
    private void finishOpeningSoundFile()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        waveView.setSoundFile(mSoundFile1);
        mDensity1 = metrics.density;
        waveView.recomputeHeights(mDensity1);

        myHandler.sendEmptyMessage(4);

        mProgressDialog.dismiss();
        loadingView.hide();
        loadingRL.setVisibility(View.GONE);
        // 刷新波形图
        this.updateDisplay();

        cutBtn.setEnabled(true);
        back.setEnabled(true);
        controler.setClickable(true);

        playLineTV.setVisibility(View.GONE);
        currentTimeBottomTV.setVisibility(View.GONE);

        // 选中区域
        if (totalTime > 5)
        {
            // setIsTouchScroll(false) precedes this scroll. When its isTouchScroll argument is
            // false, onScrollChanged keeps mStartPos and shows mStartCutMilliTime.
            this.mStartPos = (int) (totleLength * (totalTime - 5) / totalTime);
            this.mStartCutMilliTime = (totalTime - 5) * 1000;
            mScrollView.setIsTouchScroll(false);
            mScrollView.scrollTo((int)(totleLength * (totalTime - 5) / totalTime), 0);
        }
        else
        {
            waveView.setParameters(mStartPos, (int) waveView.pixelsToMillisecsTotal(), 0);
            mScrollView.setIsTouchScroll(true);
            mScrollView.scrollTo(1, 0);
        }

        // The labels match the default selection: totalTime minus 5 seconds, or 00:00 for short
        // files.
        timeShow.setText(formatTime((int) (totalTime > 5 ? totalTime - 5 : 0)));
        currentTimeBottomTV.setText(formatTime((int) (totalTime > 5 ? totalTime - 5 : 0)));

    }

    /** 设置cut的时间 */
    private void setCurrentPostion()
    {
        // Copies the current start time into cutTime before the confirmation dialog, so the dialog
        // text and cutAudio use the same value.
        cutTime = mStartCutMilliTime;
        Log.i(TAG, "cutTime:" + cutTime);
        showCutDialog();

    }

    /** 滚动改变事件 */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy, boolean isTouchScroll)
    {
        // Keeps currentPosition and the time labels in step with the scroll. A touch scroll makes
        // the offset the new start; other scrolls show the stored start time. For example, x 900
        // with totleLength 1800 and pixelsToMillisecsTotal() at 10000 gives 5000 ms, shown as
        // 00:05.
        waveView.showSelectArea(true);
        this.currentPosition = x;
        if (x == 0)
        {
            timeShow.setText("00:00");
            currentTimeBottomTV.setText("00:00");
        }
        else if (waveView.pixelsToMillisecsTotal() / totleLength == 0)
        {
            // Reached when pixelsToMillisecsTotal() divided by totleLength is 0 in integer math;
            // the label then only switches from 00:00 to 00:01 past half the content width.
            if (x > totleLength / 2)
            {
                timeShow.setText("00:01");
                currentTimeBottomTV.setText("00:01");
            }
            else
            {
                timeShow.setText("00:00");
                currentTimeBottomTV.setText("00:00");
            }
        }
        else
        {
            long t = x * waveView.pixelsToMillisecsTotal() / totleLength / 1000;
            if (isTouchScroll)
            {
                timeShow.setText(formatTime((int) t));
                currentTimeBottomTV.setText(formatTime((int) t));
            }
            else
            {
                timeShow.setText(formatTime((int) (this.mStartCutMilliTime / 1000)));
                currentTimeBottomTV.setText(formatTime((int) this.mStartCutMilliTime / 1000));
            }
        }
        if (isTouchScroll)
        {
            this.mStartPos = currentPosition;
            this.mStartCutMilliTime = (this.mStartPos * waveView.pixelsToMillisecsTotal() / totleLength);
        }

        int frames = waveView.millisecsToPixels((int) (currentPosition * waveView.pixelsToMillisecsTotal() / totleLength));

        // Without a player, the cursor is drawn at the selected start rather than following the
        // scroll, and the start time is derived again from mStartPos.
        if (null == mPlayer)
        {
            frames = waveView
                    .millisecsToPixels((int) (this.mStartPos * waveView.pixelsToMillisecsTotal() / totleLength));
            this.mStartCutMilliTime = (this.mStartPos * waveView.pixelsToMillisecsTotal() / totleLength);
            Log.i(TAG, "mplayer null mStartPos:" + mStartPos + "；frames:" + frames);
        }
        // 刷新音频波形图 可用时间轴
        updateDisplay();
        waveView.setPlayback(frames);
        waveView.invalidate();
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY)
    {
        Log.i(TAG, "onOverScrolled");
    }

    /** 触摸波形时暂停播放 */
    @Override
    public void waveTouchStart(float pos)
    {
        // Pauses playback as soon as the waveform is touched.
        pausePlay();
    }

    @Override
    public void waverTouchMove(float pos)
    {
    }

    @Override
    public void waverTouchEnd()
    {
        // Calls the toggle, so playback restarts from the selected start after the pause at touch
        // start; it also starts when nothing was playing.
        startPlay();
    }

    /**
     * 提示裁剪 对话框
     */
    private void showCutDialog()
    {
        // The message shows the start time as mm:ss. Confirm runs cutAudio; cancel only dismisses,
        // and cutTime keeps its value until the next press.
        final BaseDialog cutDialog = new BaseDialog.Builder().setContext(this)
                .setTitle(getString(R.string.cut_dialog_title)).setTitleGravity(Gravity.CENTER)
                .setMessage(getString(R.string.cut_dialog_message, formatTime((int) this.mStartCutMilliTime / 1000)))
                .setPositiveButton(R.string.cut_dialog_confirm).setNegativeButton(R.string.cut_dialog_cancel)
                .create();
        cutDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener()
        {

            @Override
            public void onDialogClick(int tag, int which, Dialog dialog)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_NEGATIVE:
                        cutDialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        cutAudio();
                        break;
                }
            }
        });
        cutDialog.show();
    }

    @Override
    public void onClick(View v)
    {
        // Both back views and the hardware back key finish with result 400 and no data.
        if (v == this.backIV)
        {
            setResult(400);
            finish();
        }
        else if (v == this.back)
        {
            setResult(400);
            finish();
        }
        else if (v == cutBtn)
        {
            // Playback is paused before the confirmation dialog opens.
            if (mPlayer != null && mPlayer.isPlaying())
            {
                mPlayer.pause();
                palyTV.setText(this.getString(R.string.cut_play_btn));
                
            }
            setCurrentPostion();
        }
        else if (v == controler)
        {
            startPlay();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            setResult(400);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clamps a position to 0..waveView.maxPos(); for example, -5 gives 0.
     */
    private int trap(int pos)
    {
        if (pos < 0)
            return 0;
        if (pos > waveView.maxPos())
            return waveView.maxPos();
        return pos;
    }

    /**
     * Records where the drag began and waveView's start, so markerTouchMove can work from the
     * total movement rather than from per-event steps.
     */
    @Override
    public void markerTouchStart(MarkerView marker, float pos)
    {
        pausePlay();
        Log.i(TAG, "markerTouchStart pos:" + pos);
        mTouchStart = pos;
        mTouchInitialStartPos = waveView.getStart();
    }

    @Override
    public void markerTouchMove(MarkerView marker, float pos)
    {
        Log.i(TAG, "markerTouchMove pos:" + pos);
        // The new start is the initial start plus the drag distance plus 30, so starting at 0 and
        // moving from 100 to 160 gives 90. Only the millisecond value is clamped to 0..totalTime
        // seconds; mStartPos keeps the raw sum.
        float delta = pos - mTouchStart;
        // 30 margin
        mStartPos = (int) (mTouchInitialStartPos + delta + 30);
        mStartCutMilliTime = (mStartPos * waveView.pixelsToMillisecsTotal() / totleLength);

        if (mStartCutMilliTime < 0)
        {
            mStartCutMilliTime = 0;
        }
        else if (mStartCutMilliTime > totalTime * 1000)
        {
            mStartCutMilliTime = totalTime * 1000;
        }

        timeShow.setText(formatTime((int) this.mStartCutMilliTime / 1000));
        currentTimeBottomTV.setText(formatTime((int) this.mStartCutMilliTime / 1000));
        if (null != mPlayer)
        {
            // A player that exists follows the drag by seeking to the new start.
            mPlayer.seekTo((int) (this.mStartPos * waveView.pixelsToMillisecsTotal() / totleLength));
        }
        waveView.setPlayback(waveView
                .millisecsToPixels((int) (this.mStartPos * waveView.pixelsToMillisecsTotal() / totleLength)));

        updateMarkerDisplay(pos);

    }

    @Override
    public void markerTouchEnd(MarkerView marker, float pos)
    {

        // Scrolls one pixel left of the current offset. Playback then restarts only when the start
        // lies strictly inside the audio.
        mScrollView.scrollTo(this.currentPosition - 1, 0);
        long currentTime = mStartPos * waveView.pixelsToMillisecsTotal() / totleLength;
        if (currentTime > 0 && currentTime < waveView.pixelsToMillisecsTotal())
        {
            startPlay();
            Log.i(TAG, "markerTouchEnd pos:");
        }

    }

    @Override
    public void markerFocus(MarkerView marker)
    {
        // This and the remaining marker callbacks only log.
        Log.i(TAG, "markerFocus pos:");

    }

    @Override
    public void markerLeft(MarkerView marker, int velocity)
    {
        Log.i(TAG, "markerLeft ");

    }

    @Override
    public void markerRight(MarkerView marker, int velocity)
    {
        Log.i(TAG, "markerRight ");

    }

    @Override
    public void markerEnter(MarkerView marker)
    {
        Log.i(TAG, "markerEnter ");

    }

    @Override
    public void markerKeyUp()
    {
        Log.i(TAG, "markerKeyUp ");

    }

    @Override
    public void markerDraw()
    {
        Log.i(TAG, "markerDraw ");

    }
}
