/*
 * Lets the user play back a recorded MP3, optionally lay a chosen background track under it with
 * separate volume sliders, and then produce one MP3 that is copied to a result path before an
 * upload screen is started. Picking a track runs on a worker pool: the track is copied, looped and
 * trimmed to the recording's length for preview, and a leftover piece is cut when the lengths
 * don't divide evenly. On the next tap the recording and the track are decoded to PCM as two pool
 * tasks whose completion messages meet in the main-thread handler, and mixing starts only once
 * both flags are set. A recording no longer than the track is mixed in one piece; a longer one is
 * mixed per track-length segment and the segment MP3s are spliced into composeVoice.mp3. Durations
 * are kept in seconds and player positions in milliseconds, and one progress dialog is driven from
 * 10 to 100 by handler message 5.
 */
package com.fendevel.audioeditor.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendevel.audioeditor.R;
import com.fendevel.audioeditor.common.BaseDialog;
import com.fendevel.audioeditor.common.CommonConstant;
import com.fendevel.audioeditor.common.CommonThreadPool;
import com.fendevel.audioeditor.common.CommonUtil;
import com.fendevel.audioeditor.common.FileUtil;
import com.fendevel.audioeditor.common.ParameterConstant;
import com.fendevel.audioeditor.common.ProgressListener;
import com.fendevel.audioeditor.cut.logic.Mp3CutLogic;
import com.fendevel.audioeditor.decode.AudioDecodeToPcm;
import com.fendevel.audioeditor.decode.DecodeEngine;
import com.fendevel.audioeditor.joint.OperationMP3Util;
import com.fendevel.audioeditor.mix.MixFileManager;
import com.fendevel.audioeditor.record.VoiceConvert;
import com.fendevel.audioeditor.widget.CommonProgressDialog;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fields are set on the UI thread and read by pool tasks, and the other way round; the loading
 * overlay and the disabled next button keep taps from starting work while those fields are still
 * being set.
 */
public class MixAudioActivity extends Activity implements View.OnClickListener {
    private final String TAG = "MixAudioActivity";
    /**
     * Also the loop condition of seekBarRunnable, so clearing it ends the progress thread started
     * by playRecord.
     */
    private boolean isPlayRecord = false;//是否播放录音
    private boolean isPlayBgMusic = false;//是否播放背景音乐
    /**
     * Plays mp3FilePath; onDestroy sets it to null and startPlay builds it again through
     * initRecordPlayer.
     */
    private MediaPlayer mAudioPlayer;//原音播放器
    private TextView nextTV;
    private ImageView backIV;
    private RelativeLayout itemRL;
    private ImageView playIV, localMusicIV;
    private SeekBar playSB;
    private TextView localMusicTV, palyTimeTV;
    /**
     * originalMusicPath is the picked file, musicFileUrl its copy (musicFile.mp3) used as decode
     * source, bgMusicPath what the preview player plays (the picked file or the looped
     * editBgMusic.mp3), musicDecodeFileUrl the decoded PCM, and bgMusicName the cache key for that
     * PCM.
     */
    private String bgMusicPath, musicFileUrl, musicDecodeFileUrl, bgMusicName, originalMusicPath;
    /**
     * The two mix times are millisecond timestamps; entryToPublish turns their difference into
     * seconds.
     */
    private long mBgmusicSelectId, startMixTime, endMixTime;
    private SimpleDateFormat format;
    private AVLoadingIndicatorView loadingView;
    /**
     * Track length in seconds; it must be above zero before the track is used, because
     * handleBgMusic and cutAudio divide or step by it.
     */
    private int bgMusicDuring;
    /**
     * Chooses between the decode-and-mix path and the plain copy path when next is tapped.
     */
    private boolean hasBgMusic;
    private TextView bgMusicVolumeTV;
    private RelativeLayout loadingRL,localMusicRL;
    private LinearLayout bgMusicVolumeLL;
    private MediaPlayer mBgMusicPlayer;
    private AudioManager audiomanage;//声明AudioManager对象
    private int maxVolume;//最大音量
    private SeekBar audioVolumeSB, bgMusicVolumeSB;
    private String mBgPicturePath;
    /**
     * Whole copies of the track that fit in the recording; stays 1 when the recording is not
     * longer than the track.
     */
    private int repeatTime = 1;//循环次数
    private String remainderBgMusicPath, remainderBgMusicPcmPath;
    /**
     * Seconds left after repeatTime whole copies; for a 70 s recording and a 30 s track,
     * repeatTime is 2 and remainderTime is 10.
     */
    private int remainderTime;
    /**
     * Gains passed to the mixer: the track slider maps to 0 to 0.5 and the recording slider to 0
     * to 2, so these defaults hold until a slider is moved.
     */
    private float bgMusicVolume = 0.2f;
    private float audioVolume = 1.0f;
    /**
     * Recording length in seconds; multiplied by 1000 wherever it is compared with player
     * positions.
     */
    private long recordDuring;
    /**
     * When mMixResultPath is empty, deleteCache copies nothing and the upload screen is never
     * started.
     */
    private String mMixResultPath, mp3FilePath, audioPcmPath;
    private int width, height;
    private CommonProgressDialog mProgressDialog;

    /**
     * getParameter runs before initView and initRecordPlayer because those read mBgPicturePath,
     * mp3FilePath and recordDuring; initView must come before initRecordPlayer, which attaches
     * listeners to the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mix_audio);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen size is kept in fields here; initView takes its own width from the
        // WindowManager.
        width = dm.widthPixels;
        height = dm.heightPixels;
        initFolder();
        getParameter(savedInstanceState);
        initView();
        initRecordPlayer();
        initProgressDialog();
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // After a restore only the selection fields come back, so the track is prepared again to
        // rebuild the preview player, repeatTime, remainderTime and the cut files.
        if (savedInstanceState != null && !TextUtils.isEmpty(originalMusicPath)) {
            preHandleBgMusic(originalMusicPath);
        }
    }

    /**
     * Every path built later (segments, PCM, mix output, cache) assumes these folders exist.
     */
    private void initFolder() {
        FileUtil.isFolder(CommonConstant.storageDirectoryPath);
        FileUtil.isFolder(CommonConstant.storageDirectoryPathBgMusic);
        FileUtil.isFolder(CommonConstant.storageDirectoryPathRecord);
        FileUtil.isFolder(CommonConstant.storageDirectoryPathMix);
        FileUtil.isFolder(CommonConstant.storageDirectoryPathBgMusicDecode);
        FileUtil.isFolder(CommonConstant.storageDirectoryPathRecordDecode);
        FileUtil.isFolder(CommonConstant.storageDirectoryPathMixDecode);
        FileUtil.isFolder(CommonConstant.storageDirectoryPathResult);
    }

    /**
     * Pausing both players and clearing the flags keeps the pair in step, so the next play tap
     * restarts both from the recording's position.
     */
    @Override
    protected void onPause() {
        super.onPause();
        playIV.setBackgroundResource(R.drawable.ic_record_play_big);
        isPlayRecord = false;
        isPlayBgMusic = false;
        if (mAudioPlayer != null) {
            // isPlaying and pause can throw IllegalStateException in some player states, so each
            // player is handled in its own try block and one failure does not skip the other.
            try {
                if (mAudioPlayer.isPlaying()) {
                    mAudioPlayer.pause();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        if (mBgMusicPlayer != null) {
            try {
                if (mBgMusicPlayer.isPlaying()) {
                    mBgMusicPlayer.pause();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Listeners are removed before stop, reset and release so a completion or error callback
     * cannot reach a player that is being torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAudioPlayer != null) {
            try {
                mAudioPlayer.setOnCompletionListener(null);
                mAudioPlayer.setOnErrorListener(null);
                mAudioPlayer.stop();
                mAudioPlayer.reset();
                mAudioPlayer.release();
                // Setting the field to null lets startPlay see that a new recording player is
                // needed.
                mAudioPlayer = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        if (mBgMusicPlayer != null) {
            try {
                mBgMusicPlayer.setOnCompletionListener(null);
                mBgMusicPlayer.setOnErrorListener(null);
                mBgMusicPlayer.stop();
                mBgMusicPlayer.reset();
                mBgMusicPlayer.release();
                mBgMusicPlayer = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // Drops pending messages, such as progress or decode results that were already queued.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * On a restore all fields come from the bundle written by onSaveInstanceState; on a first
     * start only the recording path, PCM path, duration, picture path and result path come from
     * the intent, and the track fields keep their defaults.
     */
    private void getParameter(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mp3FilePath = savedInstanceState.getString(ParameterConstant.filePath);
            audioPcmPath = savedInstanceState.getString(ParameterConstant.filePcmPath);
            recordDuring = savedInstanceState.getLong(ParameterConstant.recordDuring);
            mBgPicturePath = savedInstanceState.getString(ParameterConstant.bgPicturePath);
            mMixResultPath = savedInstanceState.getString(ParameterConstant.mixResultPath);
            mBgmusicSelectId = savedInstanceState.getLong(ParameterConstant.bgmusicSelectId);
            bgMusicDuring = savedInstanceState.getInt(ParameterConstant.bgmusicDuring);
            originalMusicPath = savedInstanceState.getString(ParameterConstant.bgmusicPath);
        } else {
            if (getIntent().hasExtra(ParameterConstant.filePath)) {
                mp3FilePath = getIntent().getStringExtra(ParameterConstant.filePath);
            }
            if (getIntent().hasExtra(ParameterConstant.filePcmPath)) {
                audioPcmPath = getIntent().getStringExtra(ParameterConstant.filePcmPath);
            }
            if (getIntent().hasExtra(ParameterConstant.recordDuring)) {
            }
            // Defaults to 0 when the extra is absent, which gives a seek bar maximum of 0.
            recordDuring = getIntent().getLongExtra(ParameterConstant.recordDuring, 0);
            mBgPicturePath = getIntent().getStringExtra(ParameterConstant.bgPicturePath);
            mMixResultPath = getIntent().getStringExtra(ParameterConstant.mixResultPath);
        }
    }

    /**
     * Saves the same keys getParameter reads back, plus the track id, length and picked path so
     * onCreate can prepare the track again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ParameterConstant.filePath, mp3FilePath);
        outState.putString(ParameterConstant.filePcmPath, audioPcmPath);
        outState.putLong(ParameterConstant.recordDuring, recordDuring);
        outState.putString(ParameterConstant.bgPicturePath, mBgPicturePath);
        outState.putString(ParameterConstant.mixResultPath, mMixResultPath);
        outState.putLong(ParameterConstant.bgmusicSelectId, mBgmusicSelectId);
        outState.putInt(ParameterConstant.bgmusicDuring, bgMusicDuring);
        outState.putString(ParameterConstant.bgmusicPath, originalMusicPath);
    }

    /**
     * Looks up the views, makes the picture area square and sets its background; click handling
     * for all four controls goes to onClick.
     */
    private void initView() {
        localMusicTV = (TextView) findViewById(R.id.localMusicTV);
        nextTV = (TextView) findViewById(R.id.nextTV);
        backIV = (ImageView) findViewById(R.id.backIV);
        playIV = (ImageView) findViewById(R.id.playIV);
        playSB = (SeekBar) findViewById(R.id.playSB);
        audioVolumeSB = (SeekBar) findViewById(R.id.audioVolumeSB);
        bgMusicVolumeSB = (SeekBar) findViewById(R.id.bgMusicVolumeSB);
        palyTimeTV = (TextView) findViewById(R.id.palyTimeTV);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.loadingView);
        loadingRL = (RelativeLayout) findViewById(R.id.loadingRL);
        localMusicRL = (RelativeLayout) findViewById(R.id.localMusicRL);
        bgMusicVolumeTV = (TextView) findViewById(R.id.bgMusicVolumeTV);
        bgMusicVolumeLL = (LinearLayout) findViewById(R.id.bgMusicVolumeLL);
        localMusicIV = (ImageView) findViewById(R.id.localMusicIV);
        itemRL = (RelativeLayout) findViewById(R.id.itemRL);

        // Setting the item height to the display width makes the area square; for example a
        // 1080-pixel-wide screen gives a 1080-pixel-high area.
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams pp = itemRL.getLayoutParams();//获取的布局参数类
        itemRL.getLayoutParams();
        pp.height = width;//设置控件高度
        itemRL.setLayoutParams(pp);//应用ViewGroup.LayoutParams参数设置控件宽高

        backIV.setOnClickListener(this);
        nextTV.setOnClickListener(this);
        playIV.setOnClickListener(this);
        localMusicRL.setOnClickListener(this);
        // With no picture path the layout's own background stays.
        if (!TextUtils.isEmpty(mBgPicturePath)) {
            Drawable bgBrawable = Drawable.createFromPath(mBgPicturePath);
            itemRL.setBackgroundDrawable(bgBrawable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        nextTV.setClickable(true);
    }

    /**
     * Four controls share this handler, told apart by comparing the view with the fields.
     */
    @Override
    public void onClick(View view) {
        if (view == localMusicRL) {
            // Opens the track picker with request code 100 and the current selection; the picker
            // answers with result code 10000, handled in onActivityResult.
            Intent intent = new Intent("com.fendevel.qmtt.SELECT_BGM");
            intent.putExtra(ParameterConstant.bgmusicSelectId, mBgmusicSelectId);
            intent.putExtra(ParameterConstant.bgmusicDuring, bgMusicDuring);
            // After a loop-extension this is editBgMusic.mp3, not the file originally picked.
            intent.putExtra(ParameterConstant.bgmusicPath,bgMusicPath);
            startActivityForResult(intent, 100);
        } else if (view == backIV) {
            // Back sets result 400 and closes, the same as the hardware back key in onKeyDown.
            this.setResult(400);
            finish();
        } else if (view == nextTV) {
            // While the track is being prepared the overlay is up; returning here keeps a mix from
            // starting before repeatTime, remainderTime and the copied files are set.
            if (loadingRL.getVisibility() == View.VISIBLE && loadingView.isShown()) {
                return;
            }
            // Logs device and heap memory with a mix time of 0 before work begins.
            recordLog(0);
            // Blocks repeated taps until the mix finishes, fails the memory check or fails to
            // decode the music. onResume turns it back on.
            nextTV.setClickable(false);
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }

            // Preview playback is paused so it does not keep playing during the mix.
            if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
                mAudioPlayer.pause();
            }

            if (mBgMusicPlayer != null && mBgMusicPlayer.isPlaying()) {
                mBgMusicPlayer.pause();
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Log.i(TAG, "start time:" + format.format(new Date(System.currentTimeMillis())));
            // Start timestamp for the mix time passed to the upload screen.
            startMixTime = System.currentTimeMillis();

            if (hasBgMusic) {//有背景音乐，走合成流程
                Log.i(TAG, "has bgmusic");
                // On a low-memory device the dialog is closed, next is enabled again and a tip is
                // shown instead of mixing.
                if (isLowMemory()) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    nextTV.setClickable(true);
                    showTipDialog();
                } else {
                    repeatCompose();
                }
            } else {//没有背景音乐，直接复制原音
                Log.i(TAG, "no bgmusic");
                // Without a track the recording itself is copied to composeVoice.mp3, the same
                // file the mix path writes, so deleteCache can copy it to the result path either
                // way.
                String outputFilePath = CommonConstant.storageDirectoryPath + "/composeVoice.mp3";
                FileUtil.ayncCopyFile(mp3FilePath,
                        outputFilePath,
                        new FileUtil.CopyFileCallback() {
                            @Override
                            public void onSuccess() {
                                mProgressDialog.setProgress(50);
                                finishMix(false);
                            }
                        });
            }


        } else if (view == playIV) {
            //播放或停止
            if (loadingRL.getVisibility() == View.VISIBLE && loadingView.isShown()) {
                return;
            }
            // The play button toggles on isPlayRecord rather than the player's state.
            if (isPlayRecord) {
                pausePlay();
            } else {
                startPlay();
            }
        }
    }

    /**
     * Stops the recording and, if a track is loaded, the track, and clears both flags.
     */
    private void pausePlay() {
        isPlayRecord = false;
        playIV.setBackgroundResource(R.drawable.ic_record_play_big);
        pauseRecord();
        //是否播放背景音乐
        if (hasBgMusic && mBgMusicPlayer != null) {
            isPlayBgMusic = false;
            mBgMusicPlayer.pause();
        }
    }

    /**
     * Builds the recording player on demand, starts it, then starts the track at the recording's
     * position.
     */
    private void startPlay() {
        isPlayRecord = true;
        playIV.setBackgroundResource(R.drawable.ic_record_pause_big);
        if (mAudioPlayer == null) {
            initRecordPlayer();
        }
        playRecord();
        //是否播放背景音乐
        if (hasBgMusic && mBgMusicPlayer != null) {
            isPlayBgMusic = true;
            // Seeking the track to the recording's current position keeps them aligned after a
            // pause or a drag; both files start at zero, so equal positions mean equal times.
            mBgMusicPlayer.seekTo(mAudioPlayer.getCurrentPosition());
            mBgMusicPlayer.start();
        }
    }

    /**
     * Tip with a single confirm button that just closes the dialog.
     */
    private void showTipDialog(){
        BaseDialog cutDialog=new BaseDialog.Builder()
                .setContext(this)
                .setTitle(getString(R.string.low_memory_tip_title))
                .setTitleGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL)
                .setMessage(getString(R.string.low_memory_tip))
                .setPositiveButton(R.string.cut_dialog_confirm)
                .create();
        cutDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int tag, int whichButton, Dialog dlg) {
                if(whichButton==DialogInterface.BUTTON_POSITIVE){
                    cutDialog.dismiss();
                }
            }
        });
        cutDialog.show();

    }

    /**
     * Progress runs 0 to 100: 10 when decoding starts, 10 to 50 while the recording is decoded, 55
     * at the start of mixing, 55 to 100 during segment mixing, 90 after a single-piece mix and 100
     * at the end.
     */
    private void initProgressDialog() {
        mProgressDialog = new CommonProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage(getResources().getString(R.string.mix_audio_loading_tip));
        // Not cancelable by the user; only the code closes it, on success, low memory or a track
        // decode failure.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        mProgressDialog.setMax(100);
    }

    /**
     * Last progress value written to the dialog by message 5.
     */
    private int tempProgress;
    /**
     * Built on the main thread, so all messages run there: 1 updates the play time, 3 marks the
     * track decoded, 4 marks the recording decoded, and 5 carries a progress value in obj.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            if (message.what == 1) {//更新play进度
                if (mAudioPlayer != null) {
                    int currentPosition = mAudioPlayer.getCurrentPosition();
                    // Clamps the position to the recording length in milliseconds; 31,050 ms on a
                    // 30 s recording shows as 30,000.
                    if (currentPosition >= recordDuring * 1000) {
                        currentPosition = (int) recordDuring * 1000;
                    }
                    palyTimeTV.setText(formatProgressTimeShow(currentPosition));
                    // One seek-bar step is 200 ms, so 12,400 ms becomes 62.
                    playSB.setProgress(currentPosition / 200);
                }
            } else if (message.what == 3) {//背景音乐解码结束
                Log.i(TAG, "end bgmusic cut decode time:" + format.format(new Date(System.currentTimeMillis())));
                // Messages 3 and 4 each set their flag and call repeatActualCompose; whichever
                // arrives second starts the mix.
                isDecodeBgMusic = true;
                repeatActualCompose();
            } else if (message.what == 4) {//原音解码结束
                Log.i(TAG, "end audio cut decode time:" + format.format(new Date(System.currentTimeMillis())));
                isDecodeAudio = true;
                repeatActualCompose();
            } else if (message.what == 5) {
                // tempProgress is set to 0 before the comparison, so any value above 5 is shown;
                // 30 is written, 4 is skipped.
                tempProgress = 0;
                int showProgress = (int) message.obj;
                if ((showProgress - tempProgress) > 5) {
                    tempProgress = showProgress;
                    if (mProgressDialog != null) {
                        mProgressDialog.setProgress(showProgress);
                    }
                }
            }
            return true;
        }
    });

    /**
     * Handles the picker's answer and the upload screen's answer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The playback position is reset to 0 before a new track is prepared.
        if (resultCode == 10000) {
            if (mAudioPlayer != null) {
                mAudioPlayer.seekTo(0);
            }
            playSB.setProgress(0);
            if (data.hasExtra(ParameterConstant.bgmusicSelectId)) {
                mBgmusicSelectId = data.getLongExtra(ParameterConstant.bgmusicSelectId, 0);
            }
            // The length is read before preHandleBgMusic runs, because that method checks
            // bgMusicDuring to decide whether the track is usable.
            if (data.hasExtra(ParameterConstant.bgmusicDuring)) {
                bgMusicDuring = data.getIntExtra(ParameterConstant.bgmusicDuring, 0);
            }
            // Without a path extra nothing is prepared and the previous track state stays.
            if (data.hasExtra(ParameterConstant.bgmusicPath)) {
                originalMusicPath = data.getStringExtra(ParameterConstant.bgmusicPath);
                preHandleBgMusic(originalMusicPath);
            }
            Log.i(TAG, "bgMusicPath:" + bgMusicPath + ";bgMusicDuring:" + bgMusicDuring + ";mBgmusicSelectId:" + mBgmusicSelectId);
        } else if (resultCode == ParameterConstant.uploadRecordSuccessCode) {
            this.setResult(400);
            finish();
        }
    }

    /**
     * An empty path or a length of 0 or less turns the track off and stops its preview; otherwise
     * the overlay goes up and the heavy work moves to the pool.
     */
    private void preHandleBgMusic(final String originalMusicPath) {
        // This check is what keeps bgMusicDuring above zero for the divisions in handleBgMusic.
        if (TextUtils.isEmpty(originalMusicPath) || bgMusicDuring <= 0) {
            hasBgMusic = false;
            setBgMusicViewEnable(false);
            if (mBgMusicPlayer != null && mBgMusicPlayer.isPlaying()) {
                mBgMusicPlayer.stop();
            }
        } else {
            // The overlay stays up until initBgMusicPlayer hides it, which blocks the next and
            // play taps meanwhile.
            loadingRL.setVisibility(View.VISIBLE);
            loadingView.show();
            hasBgMusic = true;
            setBgMusicViewEnable(true);
            CommonThreadPool.getThreadPool().addFixedTask(new Runnable() {
                @Override
                public void run() {
                    handleBgMusic(originalMusicPath);

                }
            });

        }
    }

    /**
     * Runs on a pool thread; every step after the copy runs in the copy callback, so repeatTime
     * and remainderTime are set only after musicFile.mp3 exists.
     */
    private void handleBgMusic(final String originalMusicPath) {
        //将背景音乐复制到指定文件夹
        musicFileUrl = CommonConstant.storageDirectoryPath + "/musicFile.mp3";
        File file = new File(originalMusicPath);
        String bgMusicFullName = file.getName();
        Log.i(TAG, "bgMusicFileName:" + bgMusicFullName);
        // Keeps the name up to the first match of the regular expression ".mp3", where the dot
        // matches any character.
        bgMusicName = bgMusicFullName.split(".mp3")[0];
        Log.i(TAG, "bgMusicName:" + bgMusicName);
        FileUtil.ayncCopyFile(originalMusicPath,
                musicFileUrl,
                new FileUtil.CopyFileCallback() {
                    @Override
                    public void onSuccess() {
                        bgMusicPath = originalMusicPath;
                        // Reset first so a track at least as long as the recording gives
                        // repeatTime 1 and remainderTime 0.
                        repeatTime = 1;
                        remainderTime = 0;
                        if (recordDuring > bgMusicDuring) {
                            // Example: a 70 s recording and a 30 s track give repeatTime 2 and
                            // remainderTime 10.
                            repeatTime = (int) (recordDuring / bgMusicDuring);
                            remainderTime = (int) (recordDuring % bgMusicDuring);

                            if (FileUtil.isFolder(CommonConstant.storageDirectoryPath)) {
                                String spliceBgMusicPath = CommonConstant.storageDirectoryPath + "/spliceBgMusic.mp3";
                                String editBgMusicPath = CommonConstant.storageDirectoryPath + "/editBgMusic.mp3";
                                remainderBgMusicPath = CommonConstant.storageDirectoryPath + "/remainderBgMusic.mp3";
                                // editBgMusic.mp3 is deleted and made again empty so the cut below
                                // writes into a fresh file.
                                File editBgMusicFile = new File(editBgMusicPath);
                                if (editBgMusicFile.exists()) {
                                    editBgMusicFile.delete();
                                }
                                try {
                                    editBgMusicFile.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // One extra copy is spliced when there is a remainder, so the
                                    // looped file is at least as long as the recording: 3 copies,
                                    // 90 s, for the example above.
                                    String spliceRepeatMp3 = OperationMP3Util.spliceRepeatMp3(originalMusicPath, remainderTime > 0 ? repeatTime + 1 : repeatTime, spliceBgMusicPath);
                                    if (!TextUtils.isEmpty(spliceRepeatMp3)) {
                                        Mp3CutLogic mp3CutLogic = new Mp3CutLogic(new File(spliceBgMusicPath));
                                        // Trims the looped file to the recording length in
                                        // milliseconds, 70,000 in the example.
                                        mp3CutLogic.generateNewMp3ByTime(editBgMusicPath, 0, recordDuring * 1000);

                                        // The preview switches to the trimmed file only when
                                        // splicing returned a path; otherwise the picked file
                                        // plays.
                                        bgMusicPath = editBgMusicPath;
                                    }
                                    // The leftover piece, here the first 10,000 ms of the picked
                                    // track, is decoded later as the last segment's track.
                                    if (remainderTime > 0) {
                                        Mp3CutLogic mp3CutLogic = new Mp3CutLogic(new File(originalMusicPath));
                                        mp3CutLogic.generateNewMp3ByTime(remainderBgMusicPath, 0, remainderTime * 1000);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The preview player is built for whichever path was settled on above.
                        if (!TextUtils.isEmpty(bgMusicPath)) {
                            initBgMusicPlayer();
                        }
                    }
                });

    }

    /**
     * Sets up the recording player, the play seek bar and both volume sliders; startPlay calls it
     * again after onDestroy, which also attaches the listeners again.
     */
    private void initRecordPlayer() {
        String outVideo = mp3FilePath;//播放录音
        mAudioPlayer = new MediaPlayer();
        try {
            mAudioPlayer.setDataSource(outVideo);
            mAudioPlayer.setLooping(false);
            mAudioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mAudioPlayer.setVolume(1.0f, 1.0f);
                }
            });
            mAudioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    isPlayRecord = false;
                    playIV.setBackgroundResource(R.drawable.ic_record_play_big);
                    if (mAudioPlayer != null) {
                        mAudioPlayer.seekTo(0);
                    }
                    if (mBgMusicPlayer != null) {
                        mBgMusicPlayer.pause();
                    }
                }
            });

            // Prepared synchronously; on failure the error is printed and the player is kept
            // unprepared.
            mAudioPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }

        playSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The label follows the player's position, not the bar value, so a drag changes
                // the label only after onStopTrackingTouch seeks.
                int currentPosition = mAudioPlayer.getCurrentPosition();
                if (currentPosition >= recordDuring * 1000) {
                    currentPosition = (int) recordDuring * 1000;
                }
                if (palyTimeTV != null) {
                    palyTimeTV.setText(formatProgressTimeShow(currentPosition));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //开始拖动
                if (isPlayRecord) {
                    // Playback is paused while the thumb is dragged so the progress thread does
                    // not move the bar under the finger.
                    pausePlay();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //停止拖动
                int progress = playSB.getProgress();
                if (mAudioPlayer != null) {
                    // Both players seek to the same bar position times 200 ms; progress 62 seeks
                    // to 12,400 ms.
                    mAudioPlayer.seekTo(progress * 200);
                }

                if (mBgMusicPlayer != null) {
                    mBgMusicPlayer.seekTo(progress * 200);
                }
                // Playback always resumes after a drag, even if it was paused before.
                startPlay();
                palyTimeTV.setText(formatProgressTimeShow(progress * 200));
            }
        });
        // Five steps per second of recording; 30 s gives a maximum of 150.
        playSB.setMax((int) (recordDuring * 5));//滚动条每一格对应200毫秒
        palyTimeTV.setText(formatProgressTimeShow(0));

        audiomanage = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        //获取系统最大音量
        maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        Log.i(TAG, "maxVolume:" + maxVolume);
        audioVolumeSB.setMax(100);
        bgMusicVolumeSB.setMax(50);
        audioVolumeSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Slider 0 to 100 maps to player volume 0 to 1 and mix gain 0 to 2; slider 50
                // gives 0.5 and 1.0.
                float volume = (float) i / 100;
                if (mAudioPlayer != null) {
                    mAudioPlayer.setVolume(volume, volume);
                    // The gain is stored only when the recording player exists.
                    audioVolume = (float) (volume * 2.0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Track controls stay disabled until a track is prepared.
        setBgMusicViewEnable(false);
        bgMusicVolumeSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Slider 0 to 50 maps to player volume 0 to 1 and mix gain 0 to 0.5; slider 20
                // gives 0.4 and 0.2.
                float volume = (float) i / 50;
                if (mBgMusicPlayer != null) {
                    bgMusicVolume = (float) (volume * 0.5);
                    mBgMusicPlayer.setVolume(volume, volume);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Plays bgMusicPath without looping, because that file already runs the recording's length
     * after a loop-extension.
     */
    private void initBgMusicPlayer() {
        mBgMusicPlayer = new MediaPlayer();
        try {
            mBgMusicPlayer.setDataSource(bgMusicPath);
            mBgMusicPlayer.setLooping(false);
            mBgMusicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mBgMusicPlayer.setVolume(1.0f, 1.0f);
                }
            });
            // At the end the track rewinds and waits; the recording's completion listener pauses
            // it as well.
            mBgMusicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    isPlayBgMusic = false;
                    if (mBgMusicPlayer != null) {
                        mBgMusicPlayer.seekTo(0);
                    }
                }
            });
            mBgMusicPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Hidden through the UI thread so the call works whichever thread the copy callback runs
        // on; this runs on a prepare failure too, so the overlay never stays up because of it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.hide();
                loadingRL.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Turns the track volume slider and picker label on or off; disabled controls are drawn at 30
     * percent opacity.
     */
    private void setBgMusicViewEnable(boolean isEnable) {
        if (isEnable) {
            bgMusicVolumeSB.setEnabled(true);
            bgMusicVolumeLL.setAlpha(1.0f);
            localMusicTV.setText(R.string.mix_change_bg_btn);
            localMusicIV.setBackgroundResource(R.mipmap.bgmusic_select_btn_selected);
        } else {
            bgMusicVolumeSB.setEnabled(false);
            bgMusicVolumeLL.setAlpha(0.3f);
            localMusicTV.setText(R.string.mix_select_bg_btn);
            localMusicIV.setBackgroundResource(R.mipmap.bgmusic_select_btn_unselect);
        }
    }

    /**
     * Polls the player in a tight loop on its own thread and sets the seek bar from the position,
     * clamped to the recording length, until isPlayRecord is cleared.
     */
    Runnable seekBarRunnable = new Runnable() {

        @Override
        public void run() {
            while (isPlayRecord) {
                try {
                    int currentPosition = mAudioPlayer.getCurrentPosition();
                    if (currentPosition >= recordDuring * 1000) {
                        currentPosition = (int) recordDuring * 1000;
                    }
                    if (palyTimeTV != null) {
                        playSB.setProgress(currentPosition / 200);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!isPlayRecord) {
                    break;
                }
            }

        }
    };

    /**
     * Each start launches a new progress thread; the previous one ends once isPlayRecord was
     * cleared by a pause, completion or onPause.
     */
    private void playRecord() {
        if (mAudioPlayer != null) {
            mAudioPlayer.start();
            new Thread(seekBarRunnable).start();
        }
    }

    private void pauseRecord() {
        if (mAudioPlayer != null) {
            //音乐暂停
            mAudioPlayer.pause();
        }
    }

    /**
     * Takes milliseconds and shows elapsed and total seconds; 12,400 ms on a 30 s recording
     * formats 12 and 30. Zero or negative positions show 0.
     */
    private String formatProgressTimeShow(int progerss) {
        String result;
        if (progerss > 0) {
            result = CommonUtil.formatRecordTimeWithColon(progerss / 1000)
                    + " / "
                    + CommonUtil.formatRecordTimeWithColon((int) recordDuring);
        } else {
            result = CommonUtil.formatRecordTimeWithColon(0)
                    + " / "
                    + CommonUtil.formatRecordTimeWithColon((int) recordDuring);
        }
        return result;
    }

    /**
     * Set by messages 3 and 4; both must be true before repeatActualCompose mixes.
     */
    private boolean isDecodeBgMusic, isDecodeAudio;

    /**
     * Clears both flags, then starts the track decode and the recording cut-and-decode as separate
     * pool tasks.
     */
    private void repeatCompose() {
        isDecodeBgMusic = false;
        isDecodeAudio = false;
        musicDecodeFileUrl = CommonConstant.storageDirectoryPath + "/musicFile.pcm";
        remainderBgMusicPcmPath = CommonConstant.storageDirectoryPath + "/remainderBgMusic.pcm";
        if (mProgressDialog != null) {
            mProgressDialog.setProgress(10);
        }
        // The track is decoded only up to the shorter of the two lengths; a 20 s recording over a
        // 30 s track decodes 20 s.
        decodeBgMusic(musicFileUrl, musicDecodeFileUrl,
                recordDuring <= bgMusicDuring ? (int) recordDuring : bgMusicDuring,
                remainderBgMusicPcmPath);
        cutAudio();
    }

    /**
     * Decodes the track to subsectionBgMusicDecode and, when remainderTime is above 0, the
     * leftover piece to remainderBgMusicPcmPath; success sends message 3 and any failure closes
     * the dialog.
     */
    private void decodeBgMusic(final String subsectionBgMusic, final String subsectionBgMusicDecode, final int endSecond, final String remainderBgMusicPcmPath) {

        CommonThreadPool.getThreadPool().addFixedTask(new Runnable() {
            @Override
            public void run() {
                try {

                    // Decoded copies of a whole track are cached by name under the track decode
                    // folder.
                    String originalPcmBgMusic = CommonConstant.storageDirectoryPathBgMusicDecode + "/" + bgMusicName + ".pcm";
                    File originalPcmFile = new File(originalPcmBgMusic);
                    // The cache is used only when the whole track is needed, because a shorter
                    // decode for a shorter recording would not match it.
                    if (originalPcmFile.exists() && recordDuring >= bgMusicDuring) {
                        FileUtil.ayncCopyFile(originalPcmBgMusic,
                                subsectionBgMusicDecode,
                                new FileUtil.CopyFileCallback() {
                                    @Override
                                    public void onSuccess() {

                                        if (remainderTime > 0) {
                                            // The leftover piece still has to be decoded on a
                                            // cache hit, because its length depends on the
                                            // recording.
                                            long remainderMusicTime = DecodeEngine.decodeMusicFile(remainderBgMusicPath, remainderBgMusicPcmPath, 0, remainderTime);
                                            if (remainderMusicTime > 0) {
                                                Log.i(TAG, "end decode bgMusic time (remainderTime > 0):" + format.format(new Date(System.currentTimeMillis())));
                                                Message message = new Message();
                                                message.what = 3;
                                                mHandler.sendMessage(message);
                                            } else {
                                                onBgMusicDecodeFailed();
                                            }
                                        } else {
                                            Log.i(TAG, "end decode bgMusic time:" + format.format(new Date(System.currentTimeMillis())));
                                            Message message = new Message();
                                            message.what = 3;
                                            mHandler.sendMessage(message);
                                        }

                                    }
                                });
                    } else {
                        long bgMusicTime = DecodeEngine.decodeMusicFile(subsectionBgMusic, subsectionBgMusicDecode, 0, endSecond);
                        if (bgMusicTime > 0) {
                            if (recordDuring >= bgMusicDuring) {
                                // A full-length decode is stored in the cache for the next mix
                                // with the same track.
                                FileUtil.copyFile(subsectionBgMusicDecode, originalPcmBgMusic);
                            }
                            if (remainderTime > 0) {
                                long remainderMusicTime = DecodeEngine.decodeMusicFile(remainderBgMusicPath, remainderBgMusicPcmPath, 0, remainderTime);
                                if (remainderMusicTime > 0) {
                                    Log.i(TAG, "end decode bgMusic time:" + format.format(new Date(System.currentTimeMillis())));
                                    Message message = new Message();
                                    message.what = 3;
                                    mHandler.sendMessage(message);
                                } else {
                                    onBgMusicDecodeFailed();
                                }
                            } else {
                                Log.i(TAG, "end decode bgMusic time:" + format.format(new Date(System.currentTimeMillis())));
                                Message message = new Message();
                                message.what = 3;
                                mHandler.sendMessage(message);
                            }
                        } else {
                            onBgMusicDecodeFailed();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception also ends the mix attempt by closing the dialog and enabling
                    // next again.
                    onBgMusicDecodeFailed();
                }

            }
        });
    }

    /**
     * Called from pool threads, so the dialog and button changes are posted to the UI thread.
     */
    private void onBgMusicDecodeFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                nextTV.setClickable(true);
            }
        });
    }

    /**
     * Number of segments the recording is split into, one per track copy.
     */
    private int cutNum;

    private void cutAudio() {
        // repeatTime plus one when there is a remainder; a 70 s recording over a 30 s track gives
        // 3, and 60 s gives 2.
        cutNum = remainderTime > 0 ? repeatTime + 1 : repeatTime;
        Log.i(TAG, "cutNum::" + cutNum);
        if (cutNum > 1) {

            final int stepLength = bgMusicDuring;
            CommonThreadPool.getThreadPool().addFixedTask(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "start cut audio time:" + format.format(new Date(System.currentTimeMillis())));
                    Mp3CutLogic mp3CutLogic = new Mp3CutLogic(new File(mp3FilePath));
                    for (int i = 1; i <= cutNum; i++) {
                        String subsectionAudio = CommonConstant.storageDirectoryPathRecord + "/record_" + i + ".mp3";
                        // The last segment ends at recordDuring plus one second; earlier ones end
                        // 280 ms past their step. For 70 s and 30 s: 0 to 30,280, 30,000 to
                        // 60,280, and 60,000 to 71,000 ms.
                        int endtime = (int) (i == cutNum ? (recordDuring+1) * 1000 : (stepLength * i * 1000+280));
                        int starttime = i == 1 ? 0 : (stepLength * (i - 1) * 1000);
                        try {
                            Log.i(TAG, "cutAudio i:" + i + ";starttime:" + (stepLength * (i - 1) * 1000) + ";endtime:" + (endtime));
                            mp3CutLogic.generateNewMp3ByTime(subsectionAudio, starttime, endtime);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i(TAG, "OperationMP3Util.cutMp3");
                            // The fallback cutter takes whole seconds, so 30,280 ms becomes 30.
                            OperationMP3Util.cutMp3(mp3FilePath, subsectionAudio, starttime / 1000, endtime / 1000);
                        }
                    }


                    Log.i(TAG, "start decode audio time:" + format.format(new Date(System.currentTimeMillis())));
                    AudioDecodeToPcm audioDecodeToPCM = new AudioDecodeToPcm();
                    // Decodes the segments; its main-looper handler turns completion message 1
                    // into message 4 for mHandler.
                    audioDecodeToPCM.startDecode(mp3FilePath, cutNum, (int) recordDuring, stepLength, new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 1) {//原音分段解码结束
                                Message message = new Message();
                                message.what = 4;
                                mHandler.sendMessage(message);
                            }
                        }
                    }, new ProgressListener() {
                        @Override
                        public boolean reportProgress(double fractionComplete) {
                            int minProgress = 10;
                            int maxProgress = 50;
                            // Maps the decode fraction onto 10 to 50; 0.5 gives 30.
                            int showProgress = (int) (minProgress + (maxProgress - minProgress) * fractionComplete);
                            Log.i(TAG, "cutAudio progress showProgress:" + showProgress + ";fractionComplete:" + fractionComplete);

                            Message message = new Message();
                            message.what = 5;
                            message.obj = showProgress;
                            mHandler.sendMessage(message);

                            return false;
                        }
                    });
                }
            });

        } else {
            // One segment covers the case where the recording is not longer than the track.
            Log.i(TAG, "start decode audio time:" + format.format(new Date(System.currentTimeMillis())));
            final int i = 1;
            CommonThreadPool.getThreadPool().addFixedTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        String subsectionAudioDecode = CommonConstant.storageDirectoryPathRecordDecode + "/record_" + i + ".pcm";
                        // A single segment is decoded on the pool thread. Message 4 is sent only
                        // when decoding returned a positive time.
                        long audioTime = DecodeEngine.decodeMusicFile(mp3FilePath, subsectionAudioDecode, 0, (int) recordDuring);
                        if (audioTime > 0) {
                            Message message = new Message();
                            message.what = 4;
                            mHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Both mix paths finish here; the flag only tells deleteCache which branch to take.
     */
    private void finishMix(final boolean hasBgMusic) {
        deleteCache(hasBgMusic);
    }

    /**
     * Enables next again, records the end time, sets progress to 100 and closes the dialog, then
     * copies composeVoice.mp3 to the result path and opens the upload screen once the copy
     * succeeds.
     */
    private void deleteCache(boolean hasBgMusic) {
        nextTV.setClickable(true);
        if (hasBgMusic) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            endMixTime = System.currentTimeMillis();
            Log.i(TAG, "end time:" + format.format(new Date(System.currentTimeMillis())));
            try {
                mProgressDialog.setProgress(100);
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    // Progress is reset to 0 before closing so the next mix starts the bar from
                    // zero.
                    mProgressDialog.setProgress(0);

                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(mMixResultPath)) {


                FileUtil.ayncCopyFile(CommonConstant.storageDirectoryPath + "/composeVoice.mp3",
                        mMixResultPath,
                        new FileUtil.CopyFileCallback() {
                            @Override
                            public void onSuccess() {
                                entryToPublish();
                            }
                        });
            }

        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            endMixTime = System.currentTimeMillis();
            Log.i(TAG, "end time:" + format.format(new Date(System.currentTimeMillis())));
            try {
                mProgressDialog.setProgress(100);
                // The dialog is closed only if the activity is not finishing.
                if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(mMixResultPath)) {

                FileUtil.ayncCopyFile(CommonConstant.storageDirectoryPath + "/composeVoice.mp3",
                        mMixResultPath,
                        new FileUtil.CopyFileCallback() {
                            @Override
                            public void onSuccess() {
                                entryToPublish();
                            }
                        });

            }

        }

    }

    /**
     * Back behaves like the back icon: result 400 and close.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyDown = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回拦截
            this.setResult(400);
            finish();
            keyDown = true;
        } else {
            keyDown = super.onKeyDown(keyCode, event);
        }
        return keyDown;
    }

    /**
     * Mix time in seconds above which memory details are appended to log.txt.
     */
    private long MIXTIMEOUT = 120;

    private void entryToPublish() {
        long endMix = System.currentTimeMillis();
        long mixTime = (endMix - startMixTime) / 1000;
        // A 150 s mix exceeds 120 and writes the recordLog line to log.txt.
        if (mixTime > MIXTIMEOUT) {
            File file = new File(CommonConstant.storageDirectoryPath, "log.txt");
            String message = recordLog(mixTime);
            FileUtil.writeToFile("1", "1", message, file.getPath());
        }

        Intent intent = new Intent("com.fendevel.qmtt.AUDIO_UPLOAD");
        intent.putExtra("recordDuring", recordDuring);
        // The passed time uses endMixTime from deleteCache, so it leaves out the result copy that
        // the timeout check above includes.
        intent.putExtra("mixTime", (endMixTime - startMixTime) / 1000);
        // The intent's "data" bundle is passed on unchanged.
        intent.putExtra("data", getIntent().getBundleExtra("data"));//绑定数据
        startActivityForResult(intent, 200);
    }

    /**
     * Returns total and available device memory with the mix time; heap, memory class, threshold
     * and PSS are only logged.
     */
    private String recordLog(long mixTime) {
        String messge = "";
        ActivityManager activityManager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(outInfo);
            String totalMemory = Formatter.formatFileSize(this, outInfo.totalMem);
            String availableMemory = Formatter.formatFileSize(this, outInfo.availMem);
            messge = "totalMemory：" + totalMemory + "；availableMemory：" + availableMemory + ";mixTime:" + mixTime+"s";

            int memClass = activityManager.getMemoryClass();
            // Runtime figures are in bytes and divided down to whole megabytes.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));
            int totalMemory1 = (int) (Runtime.getRuntime().totalMemory() / (1024 * 1024));
            int freeMemory = (int) (Runtime.getRuntime().freeMemory() / (1024 * 1024));
            boolean isLowMemory = outInfo.lowMemory;
            long threshold = outInfo.threshold / (1024 * 1024);
            Log.i(TAG, "message:" + messge + "；memClass:" + memClass + ";maxMemory:" + maxMemory + "；isLowMemory：" + isLowMemory + "；threshold：" + threshold + ";freeMemory:" + freeMemory + ";appTotalMemory:" + totalMemory1 + ";sampleMemory:" + sampleMemory());
        }
        return messge;
    }

    /**
     * True only when three checks all hold; with no activity service it returns false.
     */
    private boolean isLowMemory() {
        ActivityManager activityManager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(outInfo);
            float totalNum = outInfo.totalMem / (1024f * 1024f * 1024f);
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));
            int totalMemory = (int) (Runtime.getRuntime().totalMemory() / (1024 * 1024));
            int freeMemory = (int) (Runtime.getRuntime().freeMemory() / (1024 * 1024));
            Log.i(TAG, "totalMem:" + totalNum + ";freeMemory:" + freeMemory);
            // Device RAM under 2 GiB, under 2 MB of free heap, and a heap already grown to its
            // maximum; for example 1.5 GiB, 1 MB free and 256 MB both ways returns true.
            if (totalNum < 2f && freeMemory < 2 && maxMemory == totalMemory) {
                return true;
            } else {
                return false;
            }
        }
       return false;
    }


    /**
     * Returns this process's total PSS in megabytes (the kilobyte figure divided by 1024), or 0
     * when it can't be read.
     */
    private double sampleMemory() {
        int sampleMem = 0;
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
            if (processMemoryInfo.length > 0) {
                int totalPss = processMemoryInfo[0].getTotalPss();
                if (totalPss >= 0) {
                    sampleMem = totalPss / 1024;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sampleMem;
    }

    /**
     * Mixes the single recording PCM with the track PCM, encodes the result to MP3 and copies it
     * to composeVoice.mp3 before finishing on the UI thread.
     */
    private void directCompose() {
        int i = 1;
        String subsectionAudioDecode = CommonConstant.storageDirectoryPathRecordDecode + "/record_" + i + ".pcm";
        List<String> pathsPcm = new ArrayList<String>();
        // The recording comes first and the track second, matching the order of audioVolume and
        // bgMusicVolume in doMix.
        pathsPcm.add(subsectionAudioDecode);
        pathsPcm.add(musicDecodeFileUrl);

        MixFileManager mixFileManager = new MixFileManager();
        Boolean mix = mixFileManager.doMix(pathsPcm, pathsPcm.size(), i, audioVolume, bgMusicVolume);
        if (mix) {
            // The mixer's output for index 1 is read from mix_1.pcm in the mix decode folder.
            String mixFilePath = CommonConstant.storageDirectoryPathMixDecode + "/mix_" + i + ".pcm";
            String mp3Path = CommonConstant.storageDirectoryPath + "/composeVoice.mp3";
            //开始转码
            String mixFilePathMp3 = CommonConstant.storageDirectoryPathMix + "/mix_" + i + ".mp3";
            File mixFile = new File(mixFilePathMp3);
            // An old mix_1.mp3 is removed so the encoder does not meet a leftover file.
            if (mixFile.exists()) {
                mixFile.delete();
            }
            VoiceConvert voiceConvert = new VoiceConvert();
            // The encode buffer is the AudioTrack minimum for the shared sample rate, channel
            // layout and format.
            int minBufferSize = AudioTrack.getMinBufferSize(
                    CommonConstant.SampleRate,
                    CommonConstant.ChannelConfig,
                    CommonConstant.Audio_Format);
            int convert = voiceConvert.convert(mixFilePath, mixFilePathMp3,
                    minBufferSize);
            if (convert == VoiceConvert.RESULT_OK) {
                FileUtil.ayncCopyFile(mixFilePathMp3,
                        mp3Path,
                        new FileUtil.CopyFileCallback() {
                            @Override
                            public void onSuccess() {
                                if (mProgressDialog != null) {
                                    mProgressDialog.setProgress(90);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishMix(true);
                                    }
                                });
                            }
                        });

            }
        }
    }

    /**
     * Mixes each recording segment with its track piece through MixFileManager, then splices
     * mix_1.mp3 to mix_cutNum.mp3 into composeVoice.mp3.
     */
    private void subsectionCompose() {
        final int stepLength = bgMusicDuring;
        MixFileManager mixFileManager = new MixFileManager();
        mixFileManager.startScan(cutNum, (int) recordDuring, stepLength, remainderTime, audioVolume, bgMusicVolume, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // This handler is bound to the main looper, so the splice runs on the UI thread.
                if (msg.what == 1) {
                    //合并
                    List<String> pathsPcm = new ArrayList<String>();
                    pathsPcm.clear();
                    for (int i = 1; i <= cutNum; i++) {
                        // Segment files are numbered from 1 to match the record_i names from
                        // cutAudio.
                        String subsectionAudio = CommonConstant.storageDirectoryPathMix + "/mix_" + i + ".mp3";
                        pathsPcm.add(subsectionAudio);
                    }
                    try {
                        OperationMP3Util.splicePcm(pathsPcm, CommonConstant.storageDirectoryPath + "/composeVoice.mp3");

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {


                        @Override
                        public void run() {
                            finishMix(true);
                        }
                    });


                }

            }
        }, new ProgressListener() {
            @Override
            public boolean reportProgress(double fractionComplete) {
                if (mProgressDialog != null) {
                    Log.i(TAG, "fractionComplete:" + fractionComplete);
                    int minProgress = 55;
                    int maxProgress = 100;
                    // Maps the mix fraction onto 55 to 100; 0.4 gives 73.
                    int showProgress = (int) (minProgress + (maxProgress - minProgress) * fractionComplete);
                    Log.i(TAG, "mix progress showProgress:" + showProgress + ";fractionComplete:" + fractionComplete);
                    Message message = new Message();
                    message.what = 5;
                    message.obj = showProgress;
                    mHandler.sendMessage(message);


                }


                return false;
            }
        });

    }

    /**
     * Called for message 3 and for message 4; it acts only on the second, when both decodes are
     * done.
     */
    private void repeatActualCompose() {
        Log.i(TAG, "isDecodeAudio:" + isDecodeAudio + ";isDecodeBgMusic:" + isDecodeBgMusic);
        if (isDecodeAudio && isDecodeBgMusic) {
            // 55 marks the start of mixing whichever path is taken.
            mProgressDialog.setProgress(55);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Log.i(TAG, "start compose time:" + format.format(new Date(System.currentTimeMillis())));

            CommonThreadPool.getThreadPool().addFixedTask(new Runnable() {
                @Override
                public void run() {
                    // A recording longer than the track was split into segments; otherwise the
                    // single decoded piece is mixed directly.
                    if (recordDuring > bgMusicDuring) {
                        //分段合成
                        Log.i(TAG, "subsectionCompose");
                        subsectionCompose();

                    } else {
                        // The direct path first moves the bar to 50 through message 5.
                        Message message = new Message();
                        message.what = 5;
                        message.obj = 50;
                        mHandler.sendMessage(message);
                        Log.i(TAG, "directCompose");
                        directCompose();
                    }
                }
            });

        }
    }
}
