/*
 * Records speech in segments up to fifteen minutes, lets the user preview the recording, drop the
 * last segment and attach a cover photo, or pick background music instead, and then opens an
 * upload screen with a song object. A single recordState value drives the screen: click handlers
 * change it, refreshView redraws every widget from it, and the handler polls timing while
 * recording or playing. Each successful start adds an MP3 file to mSongFiles, and each stop adds
 * that segment's duration to mSongTimes. On completion the segments are joined into one file, and
 * the cover comes from a fixed path that the camera or crop activity writes.
 */
package com.fendevel.qmtt.module.record;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.dialog.QMTTDialog;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTAnimView;
import com.fendevel.qmtt.view.QMTTMenu;
import com.fendevel.qmtt.view.QMTTSeekBarDiverView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordingActivity extends BaseActivity {
    // 录音状态
    private final int STATE_INIT = 0;// 初始状态
    private final int STATE_RECORDING = 1;// 录音状态
    private final int STATE_END = 2;// 录音结束
    private final int STATE_RECORD_PAUSE = 3;// 暂停录音
    private final int STATE_CUT = 4;// 剪辑录音
    private final int STATE_PLAYING = 5;// 播放录音
    private final int STATE_PLAY_PAUSE = 6;// 暂停播放
    // 背景声
    private boolean isSelectMusic = true;// 当前是否选背景音
    /**
     * Takes one of the STATE_ values above. Set it before calling startRecording, because
     * startRecording may overwrite it when it fails.
     */
    private int recordState = STATE_INIT;// 录音状态
    /**
     * Request codes that onActivityResult uses to tell apart the gallery, camera, crop and
     * music-chooser results.
     */
    private final int ACTION_GALLERY = 1;// 图库
    private final int ACTION_TAKE_PHOTO = 2;// 拍照
    private final int ACTION_CUT = 3;//剪裁
    private final int ACTION_BGM = 4;//背景

    /**
     * 900 seconds. The seek bar counts in seconds up to this value, and the handler stops
     * recording automatically when the total reaches it.
     */
    private final int MAX_TIME_SECONDS = 15 * 60;// 录制时间长度
    /**
     * Formatted once as "15:00". It works as a field initializer because it is declared after
     * MAX_TIME_SECONDS and getTime reads no fields.
     */
    private final String maxTime = getTime(MAX_TIME_SECONDS);// 录制时间长度
    /**
     * Shared directory for the segment files, the merged MP3 and the cover image.
     */
    private final String mFilePath = QMTTApplication.recordPath;
    /**
     * Replaced in onCreate by the session timestamp plus ".jpg", so each session uses its own
     * cover path.
     */
    private String mPicName = "myPic.jpg";
    private PowerManager.WakeLock wakeLock;// 解决录制过程中屏幕自动关闭问题
    /**
     * Read from the launching intent and passed through unchanged to the upload screen.
     */
    private int mActivityId = -1;
    private ImageView mEmptyPic;
    private LinearLayout mVolumeLayout;
    private QMTTAnimView mVolumeAnimView;
    private QMTTSeekBarDiverView mDividerView;

    private ImageView mRightView, mCuttingView;
    private TextView mTimeTv, mRecordTv, mDescTv;
    private SeekBar mSeekBar;
    private MP3Recorder mRecorder;
    /**
     * Segment files in recording order. Index i here matches index i in mSongTimes once that
     * segment has been stopped.
     */
    private final List<File> mSongFiles = new ArrayList<>();
    /**
     * Duration of each stopped segment in milliseconds, measured with the wall clock.
     */
    private final List<Long> mSongTimes = new ArrayList<>();
    /**
     * Wall-clock time when the current segment started. It stays 0 until the first successful
     * start, and the total-time methods treat 0 as "nothing running".
     */
    private long mStartTime;
    /**
     * Timestamp taken in onCreate. It is the base name for segments, the merged file and the
     * cover.
     */
    private String mDateStr;
    private HeadView mHead;
    private MediaPlayer mMediaPlayer;
    /**
     * Index of the segment the player is on. It advances as each segment finishes and is reset to
     * 0 by refreshView in several states.
     */
    private int mPlayIndex;
    private View mShadow;
    private RelativeLayout mImgLayout;
    /**
     * Song returned by the background-music chooser. onComplete uses it only when there are no
     * recorded segments.
     */
    private QMTTSong mChooseBgmSong;

    /**
     * Self-rescheduling poll: each message posts the next one, every 100 ms while recording and
     * every 500 ms while playing. The chain ends as soon as the state is neither of those, so code
     * that re-enters those states posts a new message.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                if (recordState == STATE_RECORDING) {
                    int curTime = getRecordTotalSeconds();
                    mTimeTv.setText("正在录制:" + getTime(curTime) + "/" + maxTime);
                    mSeekBar.setProgress(curTime);
                    // Auto-stop at the limit. Setting STATE_END before refreshView makes the
                    // totals come only from stored durations, which by then include the final
                    // segment.
                    if (curTime >= MAX_TIME_SECONDS) {// 结束录制
                        recordState = STATE_END;
                        stopRecording();
                        refreshView();
                    } else {
                        // Scales the current level into 0 to 9. For example, volume 600 with max
                        // 2000 gives 5400/2000 = 2.7, which truncates to 2.
                        int size = (int) ((9f * mRecorder.getVolume()) / mRecorder.getMaxVolume());
                        mVolumeAnimView.setVisibility(View.VISIBLE);
                        mVolumeAnimView.setSelection(size);
                        mVolumeAnimView.setSelection(mRecorder.getVolume() / 100);
                        handler.sendMessageDelayed(handler.obtainMessage(), 100);
                    }
                } else if (recordState == STATE_PLAYING) {
                    // The cast applies before the division, so playback milliseconds become whole
                    // seconds. For example, 65400 ms gives 65, which shows as "01:05".
                    int curTime = (int) getPlayingRecordTime() / 1000;
                    mTimeTv.setText("正在试听:" + getTime(curTime) + "/" + getTime(getRecordTotalSeconds()));
                    mSeekBar.setProgress(curTime);
                    // The secondary bar marks the full recorded length while the primary bar
                    // tracks the playback position.
                    mSeekBar.setSecondaryProgress(getRecordTotalSeconds());
                    handler.sendMessageDelayed(handler.obtainMessage(), 500);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording);
        mActivityId = getIntent().getIntExtra("intent_activity_id", -1);
        // Every file of this session shares this stamp. For a stamp S the segments are S_0.mp3,
        // S_1.mp3 and so on, the merged file is S.mp3 and the cover is S.jpg.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        mDateStr = format.format(new Date());
        mPicName = mDateStr + ".jpg";
        mHead = (HeadView) findViewById(R.id.recordingHead);
        mImgLayout = (RelativeLayout) findViewById(R.id.recordingImgLayout);
        mEmptyPic = (ImageView) findViewById(R.id.recordingImg);
        mTimeTv = (TextView) findViewById(R.id.recordingTime);
        mRecordTv = (TextView) findViewById(R.id.recordingStart);
        mSeekBar = (SeekBar) findViewById(R.id.recordingSeekBar);
        mDividerView = (QMTTSeekBarDiverView) findViewById(R.id.recordingSeekBarDivider);
        mDescTv = (TextView) findViewById(R.id.recordingImgTxt);
        mCuttingView = (ImageView) findViewById(R.id.recordingLeftImage);
        mRightView = (ImageView) findViewById(R.id.recordingRightImage);
        mVolumeLayout = (LinearLayout) findViewById(R.id.recordingVolumeLayout);
        mVolumeAnimView = (QMTTAnimView) findViewById(R.id.recordingVolumeAnimView);
        mShadow = findViewById(R.id.recordingImgShadow);
        // Seek bar units are seconds, so its maximum is 900.
        mSeekBar.setMax(MAX_TIME_SECONDS);
        // Consuming every touch keeps the bar display-only; progress is set only by code.
        mSeekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 拦截触摸，禁止拖动进度条
                return true;
            }
        });

        mHead.setBackgroundResource(R.drawable.bg_recording_actionbar);
        mHead.setTextColor(Color.WHITE);
        mHead.setDividerVisibility(View.GONE);
        mHead.setRightDrawable(R.drawable.icon_record_help);
        mHead.setRightIconVisibility(View.VISIBLE);
        mHead.setRightIconListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RecordingActivity.this, RecordingHelpActivity.class));
            }
        });

        // The divider view works in milliseconds, so its maximum is 900000, matching the
        // millisecond durations in mSongTimes.
        mDividerView.setMax(MAX_TIME_SECONDS * 1000);
        // Draws the STATE_INIT layout before any listener can change the state.
        refreshView();
        initListener();
        // The dim wake lock keeps the screen on for the whole visit, not only while recording, and
        // onDestroy releases it.
        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "com.fendevel.qmtt");
            wakeLock.acquire();
        } catch (Exception e) {
            e.printStackTrace();
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        // One player is reused for all previews; playRecord resets it before loading each segment.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.reset();
    }

    private void initListener() {
        // Once a cover is shown the placeholder image is hidden. Taps on the image area are
        // forwarded to its click handler so play, pause and the photo menu still work.
        mImgLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmptyPic.getVisibility() != View.VISIBLE) {
                    mEmptyPic.performClick();
                }
            }
        });
        mRecordTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every record-button action requires a logged-in user; otherwise the check
                // handles the prompt and nothing changes.
                if (HelpTools.checkIsLogin(RecordingActivity.this, getResources().getString(R.string.login_for_record))) {
                    // INIT, RECORD_PAUSE, PLAYING, PLAY_PAUSE and CUT all lead to RECORDING, which
                    // starts a new segment after stopping any playback. RECORDING leads to
                    // RECORD_PAUSE, which closes the segment. END completes and uploads.
                    if (recordState == STATE_INIT) {
                        recordState = STATE_RECORDING;
                        isSelectMusic = false;
                        startRecording();
                    } else if (recordState == STATE_RECORDING) {
                        recordState = STATE_RECORD_PAUSE;
                        stopRecording();
                    } else if (recordState == STATE_RECORD_PAUSE) {
                        recordState = STATE_RECORDING;
                        startRecording();
                    } else if (recordState == STATE_PLAYING || recordState == STATE_PLAY_PAUSE) {
                        recordState = STATE_RECORDING;
                        stopPlayRecord();
                        startRecording();
                    } else if (recordState == STATE_CUT) {
                        recordState = STATE_RECORDING;
                        stopPlayRecord();
                        startRecording();
                    } else if (recordState == STATE_END) {
                        onComplete();
                    }
                    // Redraws from whatever state is left, including a state that startRecording
                    // reverted after a failure.
                    refreshView();
                }
            }
        });
        mRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before any recording, this button leads to background-music selection, but only
                // once a cover image exists at the session path.
                if (isSelectMusic) {
                    File picFile = new File(mFilePath + File.separator + mPicName);
                    if (!picFile.exists()) {
                        showNonePicDialog();
                    } else {
                        Intent intent = new Intent(RecordingActivity.this, RecordChooseSongActivity.class);
                        startActivityForResult(intent, ACTION_BGM);
                    }
                } else {
                    // After recording has started, this button merges the segments and opens the
                    // upload screen.
                    onComplete();
                    refreshView();
                }
            }
        });
        mCuttingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cutting takes two presses. The first enters STATE_CUT, which highlights the last
                // segment. The second deletes that segment and returns to the recording-paused
                // state.
                if (recordState == STATE_RECORD_PAUSE || recordState == STATE_PLAY_PAUSE) {
                    recordState = STATE_CUT;
                } else if (recordState == STATE_CUT) {
                    recordState = STATE_RECORD_PAUSE;
                    cuttingRecord();
                }
                refreshView();
            }
        });
        mEmptyPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image button plays, pauses or resumes the preview depending on the state.
                // Before recording or after the automatic end, it opens the cover photo menu
                // instead.
                if (recordState == STATE_RECORD_PAUSE) {
                    recordState = STATE_PLAYING;
                    refreshView();
                    // refreshView runs first so that if playRecord finds no segments, its own
                    // refresh to STATE_RECORD_PAUSE is the last one drawn.
                    playRecord();
                } else if (recordState == STATE_PLAYING) {
                    recordState = STATE_PLAY_PAUSE;
                    mMediaPlayer.pause();
                    refreshView();
                    handler.sendEmptyMessage(0);
                } else if (recordState == STATE_PLAY_PAUSE) {
                    recordState = STATE_PLAYING;
                    mMediaPlayer.start();
                    refreshView();
                    // Resuming starts a new poll chain, because the previous chain stopped when
                    // the state left STATE_PLAYING.
                    handler.sendEmptyMessage(0);
                } else if (recordState == STATE_END || recordState == STATE_INIT) {
                    showSelectPhotoMenu();
                }
            }
        });
    }

    /**
     * Resets the shared defaults first: plain cut icon, no highlighted segment, volume and shadow
     * hidden. It then sets each state's widgets, and the last line sets the bar to the total
     * recorded seconds in every state until the handler's next tick.
     */
    private void refreshView() {
        mCuttingView.setImageResource(R.drawable.icon_record_cut);
        mDividerView.setPeriodViewIndex(-1);
        mVolumeLayout.setVisibility(View.GONE);
        mShadow.setVisibility(View.GONE);
        // Taken once, so each state branch and the final progress line use the same value.
        int recordTime = getRecordTotalSeconds();
        if (recordState == STATE_INIT) {
            mTimeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTimeTv.setText("准备录制:" + getTime(recordTime) + "/" + maxTime);
            mRecordTv.setBackgroundResource(R.drawable.icon_record_start);
            mRecordTv.setText("录音");
            mEmptyPic.setVisibility(View.VISIBLE);
            mEmptyPic.setImageResource(R.drawable.bg_recording_upload);
            mDescTv.setVisibility(View.VISIBLE);
            mDescTv.setText(getString(R.string.recording_click_for_photo));
            mSeekBar.setSecondaryProgress(0);
            mSeekBar.setProgress(getRecordTotalSeconds());
            mRightView.setVisibility(View.INVISIBLE);
            mPlayIndex = 0;
        } else if (recordState == STATE_RECORDING) {
            mTimeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_recording_mark, 0, 0, 0);
            mTimeTv.setCompoundDrawablePadding(HelpTools.dip2px(this, 5));
            mRecordTv.setBackgroundResource(R.drawable.icon_record_close);
            mRecordTv.setText("停止录音");
            mCuttingView.setVisibility(View.INVISIBLE);
            mRightView.setVisibility(View.INVISIBLE);
            mEmptyPic.setVisibility(View.GONE);
            mDescTv.setVisibility(View.GONE);
            mSeekBar.setSecondaryProgress(0);
            mSeekBar.setProgress(getRecordTotalSeconds());
            mVolumeLayout.setVisibility(View.VISIBLE);
            // Starts the 100 ms recording poll that updates the time, the volume animation and the
            // auto-stop check.
            handler.sendEmptyMessage(0);
            mPlayIndex = 0;
        } else if (recordState == STATE_END) {
            mTimeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTimeTv.setText("结束录制:" + getTime(recordTime) + "/" + maxTime);
            mRecordTv.setText("上传");
            mCuttingView.setVisibility(View.INVISIBLE);
            mRightView.setVisibility(View.INVISIBLE);
            mEmptyPic.setVisibility(View.VISIBLE);
            mEmptyPic.setImageResource(R.drawable.icon_record_play);
            mDescTv.setVisibility(View.VISIBLE);
            mDescTv.setText("点击试听");
            mSeekBar.setSecondaryProgress(0);
            mSeekBar.setProgress(getRecordTotalSeconds());
            mPlayIndex = 0;
        } else if (recordState == STATE_RECORD_PAUSE) {
            mRecordTv.setBackgroundResource(R.drawable.icon_record_start);
            mRecordTv.setText("继续录音");
            mCuttingView.setVisibility(View.VISIBLE);
            mRightView.setImageResource(R.drawable.icon_record_complete);
            mTimeTv.setText("正在录制:" + getTime(getRecordTotalSeconds()) + "/" + maxTime);
            mEmptyPic.setImageResource(R.drawable.icon_record_play);
            mEmptyPic.setVisibility(View.VISIBLE);
            mDescTv.setText("点击试听");
            mDescTv.setVisibility(View.VISIBLE);
            mCuttingView.setVisibility(View.VISIBLE);
            mRightView.setVisibility(View.VISIBLE);
            mRightView.setImageResource(R.drawable.icon_record_complete);
            // Draws boundary marks between segments from their stored millisecond durations.
            mDividerView.setDividerDots(mSongTimes);
            mSeekBar.setSecondaryProgress(0);
            mSeekBar.setProgress(getRecordTotalSeconds());
            mShadow.setVisibility(View.VISIBLE);
        } else if (recordState == STATE_CUT) {
            mRecordTv.setText("继续录音");
            mCuttingView.setVisibility(View.VISIBLE);
            mCuttingView.setImageResource(R.drawable.icon_record_cut_press);
            mRightView.setImageResource(R.drawable.icon_record_complete);
            mEmptyPic.setVisibility(View.VISIBLE);
            mEmptyPic.setImageResource(R.drawable.icon_record_play);
            mDescTv.setVisibility(View.VISIBLE);
            mDescTv.setText("点击试听");
            // Highlights the last segment, the one a second cut press will delete; with no
            // segments this passes -1.
            mDividerView.setPeriodViewIndex(mSongTimes.size() - 1);
            mSeekBar.setSecondaryProgress(0);
            mSeekBar.setProgress(getRecordTotalSeconds());
            mShadow.setVisibility(View.VISIBLE);
            mPlayIndex = 0;
        } else if (recordState == STATE_PLAYING) {
            mRecordTv.setText("继续录音");
            mCuttingView.setVisibility(View.INVISIBLE);
            mEmptyPic.setVisibility(View.VISIBLE);
            mEmptyPic.setImageResource(R.drawable.icon_record_pause);
            mDescTv.setVisibility(View.VISIBLE);
            mDescTv.setText("点击暂停");
            mSeekBar.setProgress(0);
            // Starts the 500 ms playback poll.
            handler.sendEmptyMessage(0);
        } else if (recordState == STATE_PLAY_PAUSE) {
            mRecordTv.setText("继续录音");
            mCuttingView.setVisibility(View.VISIBLE);
            mRightView.setImageResource(R.drawable.icon_record_complete);
            // Shows the paused playback position against the full recorded length, both in
            // seconds.
            mTimeTv.setText("暂停试听:" + getTime((int) getPlayingRecordTime() / 1000) + "/" + getTime(getRecordTotalSeconds()));
            mEmptyPic.setVisibility(View.VISIBLE);
            mEmptyPic.setImageResource(R.drawable.icon_record_play);
            mDescTv.setVisibility(View.VISIBLE);
            mDescTv.setText("点击试听");
            mCuttingView.setVisibility(View.VISIBLE);
            mRightView.setVisibility(View.VISIBLE);
            mRightView.setImageResource(R.drawable.icon_record_complete);
            mDividerView.setDividerDots(mSongTimes);
            mSeekBar.setSecondaryProgress(0);
            mSeekBar.setProgress(getRecordTotalSeconds());
            mShadow.setVisibility(View.VISIBLE);
        }
        mSeekBar.setProgress(recordTime);
    }

    /**
     * 播放试听音乐
     */
    private void playRecord() {
        // Plays segments one after another. Each completion increments mPlayIndex and calls this
        // method again. For example, with three segments, the call after the third finishes sees
        // index 3 > 2, resets to 0 and returns to the recording-paused state.
        if (mSongFiles.size() != 0 && mPlayIndex <= mSongFiles.size() - 1) {
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(mSongFiles.get(mPlayIndex).getAbsolutePath());
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mPlayIndex++;
                        playRecord();
                    }
                });
            } catch (IOException e) {
                // On a load failure the state stays STATE_PLAYING and no completion callback
                // follows.
                e.printStackTrace();
            }
        } else {
            mPlayIndex = 0;
            recordState = STATE_RECORD_PAUSE;
            refreshView();
        }
    }

    /**
     * 停止播放录音文件
     */
    private void stopPlayRecord() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    /**
     * Builds the upload song from the merged file. It returns null after showing a head message
     * when the merged file is missing, or after the cover dialog when the cover is missing.
     */
    private QMTTSong createRecord(String targetFileStr) {
        QMTTUser user = HelpTools.getUser(this);
        File recordFile = new File(targetFileStr);
        File picFile = new File(mFilePath + File.separator + mPicName);
        if (!recordFile.exists()) {
            mHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg, "录音文件不存在");
            return null;
        } else if (!picFile.exists()) {
            showNonePicDialog();
            return null;
        } else {
            QMTTSong song = new QMTTSong();
            song.setAuthor(user.getNickname());
            // Stored segment durations in milliseconds. In the paused and ended states from which
            // completion is reached, no running segment is added.
            song.setSongTime(getRecordTotalMileSeconds());// 毫秒
            song.setCreateTime(HelpTools.formatData("yyyy-MM-dd HH:mm:ss"));
            song.setSongImg(picFile.getAbsolutePath());
            song.setSongFileSize(recordFile.length());
            song.setSongFileUrl(recordFile.getAbsolutePath());
            song.setSource(101);
            song.setUserId(user.getUserId());
            song.setUser(user);
            return song;
        }
    }

    /**
     * 根据选择的背景音创建歌曲
     */
    private QMTTSong createBgmRecord() {
        // Builds the upload song from the chosen background music, reusing its id, duration, file
        // URL and size. Only the author, user and cover come from this screen. It returns null
        // when no music was chosen or the cover is missing.
        if (mChooseBgmSong != null) {
            File picFile = new File(mFilePath + File.separator + mPicName);
            if (!picFile.exists()) {
                showNonePicDialog();
            } else {
                QMTTUser user = HelpTools.getUser(this);
                QMTTSong song = new QMTTSong();
                song.setSongId(mChooseBgmSong.getSongId());
                song.setAuthor(user.getNickname());
                song.setSongTime(mChooseBgmSong.getSongTime());// 毫秒
                song.setCreateTime(HelpTools.formatData("yyyy-MM-dd HH:mm:ss"));
                song.setSongImg(picFile.getAbsolutePath());
                song.setSongFileSize(mChooseBgmSong.getSongFileSize());
                song.setSongFileUrl(mChooseBgmSong.getSongFileUrl());
                song.setSource(101);
                song.setUserId(user.getUserId());
                song.setUser(user);
                return song;
            }
        }
        return null;
    }

    /**
     * 根据秒数获取时间表示
     *
     * @param seconds
     * @return mm:ss
     */
    private String getTime(int seconds) {
        // Zero-pads both parts to two digits. For example, 65 gives "01:05" and 605 gives "10:05";
        // minutes of 100 or more print all their digits.
        int min = seconds / 60;
        int second = seconds % 60;
        return (min < 10 ? "0" + min : min) + ":" + (second < 10 ? "0" + second : second);
    }

    /**
     * Pauses the app's music playback, then opens a new segment. It needs the recording
     * permission, mounted external storage and at least 10 MB free. On any failure, including
     * IOException, the state falls back to STATE_INIT when no segments exist or to
     * STATE_RECORD_PAUSE otherwise.
     */
    private void startRecording() {
        try {
            QMTTApplication.mPlayingServiceManager.pause();
            if (!havePermissions()) {
                recordState = mSongFiles.isEmpty() ? STATE_INIT : STATE_RECORD_PAUSE;
                mHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg, "请在应用程序管理中，开启启蒙听听的录音权限");
            } else if (isSDCardExist() && getAvailableStore(Environment.getExternalStorageDirectory().getPath()) >= 10) {
                // The suffix is the current segment count, so names run _0, _1, and so on. After a
                // cut the same suffix is used again, which is why an existing file is deleted
                // first.
                String fileName = mDateStr + "_" + mSongFiles.size() + ".mp3";
                File file = new File(mFilePath + File.separator + fileName);
                if (file.exists()) {
                    file.delete();
                }
                mRecorder = new MP3Recorder(file);
                mRecorder.start();
                // The file is listed only after the recorder has started, so a failed start leaves
                // both lists unchanged.
                mSongFiles.add(file);
                mStartTime = System.currentTimeMillis();
            } else {
                recordState = mSongFiles.isEmpty() ? STATE_INIT : STATE_RECORD_PAUSE;
            }
        } catch (IOException e) {
            e.printStackTrace();
            recordState = mSongFiles.isEmpty() ? STATE_INIT : STATE_RECORD_PAUSE;
        }
    }

    /**
     * 合并录音或使用背景音生成歌曲，并跳转到上传页面
     *
     * @return 是否跳转成功
     */
    private boolean onComplete() {
        // Recorded segments take precedence over background music. Returns true only when the
        // upload screen was started.
        QMTTSong song = null;
        if (mSongFiles.size() != 0) {// 用户选择录音上传
            // The merged file sits beside the segments under the session stamp. The segments
            // themselves stay until onDestroy deletes them.
            String targetFileStr = mFilePath + File.separator + mDateStr + ".mp3";
            boolean isSuccess = combine(targetFileStr, mSongFiles);
            if (!isSuccess) {
                Toast.makeText(this, "文件合并失败", Toast.LENGTH_SHORT).show();
                return false;
            }
            song = createRecord(targetFileStr);
        } else if (mChooseBgmSong != null) {// 用户直接选择背景音
            song = createBgmRecord();
        }
        if (song != null) {
            Intent intent = new Intent(RecordingActivity.this, RecordUploadActivity.class);
            intent.putExtra("intent_record", song);
            intent.putExtra("intent_activity_id", mActivityId);
            startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * 录音总时长，秒
     */
    private int getRecordTotalSeconds() {
        // Adds the stored durations and, only in STATE_INIT or STATE_RECORDING with a start time
        // set, the running segment's elapsed time. For example, 30000 + 12500 stored plus 4200
        // running gives 46700 ms, which truncates to 46 seconds.
        long totalTime = 0;
        for (long time : mSongTimes) {
            totalTime += time;
        }
        long curTime = 0;
        if (mStartTime != 0 && recordState != STATE_RECORD_PAUSE && recordState != STATE_END && recordState != STATE_CUT && recordState != STATE_PLAYING && recordState != STATE_PLAY_PAUSE) {
            curTime = System.currentTimeMillis() - mStartTime;
        }
        return (int) ((totalTime + curTime) / 1000);
    }

    /**
     * 录音总时长，毫秒
     */
    private long getRecordTotalMileSeconds() {
        // Same sum as getRecordTotalSeconds, but returned in whole milliseconds without truncating
        // to seconds.
        long totalTime = 0;
        for (long time : mSongTimes) {
            totalTime += time;
        }
        long curTime = 0;
        if (mStartTime != 0 && recordState != STATE_RECORD_PAUSE && recordState != STATE_END && recordState != STATE_CUT && recordState != STATE_PLAYING && recordState != STATE_PLAY_PAUSE) {
            curTime = System.currentTimeMillis() - mStartTime;
        }
        return totalTime + curTime;
    }

    /**
     * Position across all segments: the durations of the segments before mPlayIndex plus the
     * player's position in the current one. For example, durations 30000 and 12500 with index 1
     * and position 4000 give 34000 ms. When the index is past the last segment, the loop adds
     * nothing.
     */
    private long getPlayingRecordTime() {
        if (mSongTimes.size() == 0) {
            return 0;
        }
        int time = 0;
        for (int i = 0; i < mPlayIndex && mPlayIndex <= mSongTimes.size() - 1; i++) {
            time += mSongTimes.get(i);
        }
        time += mMediaPlayer.getCurrentPosition();
        return time;
    }

    /**
     * Removes the last file and its duration together so the two lists stay index-aligned, then
     * deletes the file from disk. With no segments it only shows a toast.
     */
    private void cuttingRecord() {
        if (mSongFiles.size() == 0) {
            Toast.makeText(this, "音频长度为0，无法继续裁剪了噢！", Toast.LENGTH_SHORT).show();
            return;
        }
        File file = mSongFiles.get(mSongFiles.size() - 1);// 获取到了最后一个文件
        mSongFiles.remove(mSongFiles.size() - 1);// 移除了最后一个文件
        mSongTimes.remove(mSongTimes.size() - 1);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 停止录音
     */
    private void stopRecording() {
        // The duration is appended only after the recorder stops. If stop throws, no duration is
        // recorded for that segment.
        try {
            mRecorder.stop();
            mSongTimes.add(System.currentTimeMillis() - mStartTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when external storage is mounted and writable.
     */
    private boolean isSDCardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡可用容量大小 / MB
     */
    public static long getAvailableStore(String filePath) {
        // Available blocks times block size, converted to whole megabytes with integer division.
        // For example, 5120 blocks of 4096 bytes are 20971520 bytes, which is 20 MB.
        StatFs statFs = new StatFs(filePath);
        long blocSize = statFs.getBlockSize();
        long availableBlock = statFs.getAvailableBlocks();
        return availableBlock * blocSize / 1024 / 1024;
    }

    /**
     * Bottom-anchored dialog with gallery and camera entries. The window width is set to the
     * screen width after show().
     */
    private void showSelectPhotoMenu() {
        final QMTTMenu mMenu = new QMTTMenu(this);
        LayoutInflater mInflater = LayoutInflater.from(this);
        mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));
        Window window = mMenu.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);

        mMenu.setFirstMenuItemInfo(R.string.improve_menu_gallery, R.drawable.improve_menu_gallery);
        mMenu.setSecondMenuItemInfo(R.string.improve_menu_take_photo, R.drawable.improve_menu_take_photo);
        mMenu.setFirstMenuItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, ACTION_GALLERY);
                mMenu.dismiss();
            }
        });
        mMenu.setSecondMenuItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera writes straight to the cover path. A previous cover is removed first
                // so an old image can't stand in if the capture is cancelled.
                File file = new File(mFilePath + File.separator + mPicName);
                if (file.exists()) {
                    file.delete();
                }
                Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mFilePath + File.separator + mPicName)));
                startActivityForResult(takePhotoIntent, ACTION_TAKE_PHOTO);
                mMenu.dismiss();
            }
        });
        mMenu.setCancelMenuItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.dismiss();
            }
        });
        // Only the first two entries, gallery and camera, are enabled.
        mMenu.setMenuEnabled(true, true, false, false);
        mMenu.show();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = HelpTools.getPhoneWidthAndHeight(this)[0];
        window.setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 is a cancellation from any of the four requests; nothing is changed.
        if (resultCode == 0) { // 如果返回码是0，取消
            return;
        }
        // Gallery and camera results both go to the crop activity, the crop result is loaded into
        // the view, and the music choice goes straight to completion.
        switch (requestCode) {
            case ACTION_GALLERY:
                if (data != null) {
                    // The crop is launched with the picked image's URI, and the old cover file is
                    // deleted so the crop writes a fresh one to that path.
                    startPhotoZoom(data.getData());
                    File file = new File(mFilePath + File.separator + mPicName);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                break;
            case ACTION_TAKE_PHOTO:
                Uri uri1 = Uri.parse("file:///" + mFilePath + File.separator + mPicName);
                startPhotoZoom(uri1);
                break;
            case ACTION_CUT:
                Uri uri2 = Uri.parse("file:///" + mFilePath + File.separator + mPicName);
                setPicToView(uri2);
                break;
            case ACTION_BGM:
                // Stores the chosen music and completes at once. That opens the upload screen if a
                // cover exists, or the cover dialog if not.
                mChooseBgmSong = data.getParcelableExtra("intent_record");
                onComplete();
                break;
        }
    }

    /**
     * 显示未上传封面图的提示对话框
     */
    private void showNonePicDialog() {
        // The positive button opens the photo menu so the user can supply the missing cover; the
        // negative button only closes the dialog.
        final QMTTDialog dialog = new QMTTDialog(this);
        dialog.setTitle("您还没有上传封面图呢！");
        dialog.setMessage("美美哒封面图会让你更有人气哟");
        dialog.setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("上传封面图", new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectPhotoMenu();
                dialog.dismiss();
            }
        });
    }

    /**
     * 检测权限
     *
     * @return 是否有录音权限
     */
    private boolean havePermissions() {
        // Asks the package manager whether the package named here holds RECORD_AUDIO;
        // startRecording refuses to record without it.
        PackageManager pm = getPackageManager();
        String packageName = "com.fendevel.qmtt";
        String permission = "android.permission.RECORD_AUDIO"; // 录音权限
        return (PackageManager.PERMISSION_GRANTED) == pm.checkPermission(permission, packageName);
    }

    /**
     * Asks the system crop activity for a 1:1 selection, saved as JPEG to the cover path. The
     * result comes back under ACTION_CUT.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///" + mFilePath + File.separator + mPicName));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, ACTION_CUT);
    }

    /**
     * Trims the cover horizontally so its width-to-height ratio matches the screen width against a
     * 420 dp tall area. For example, a 1200x1200 photo with 1260 px for 420 dp and a 1080 px
     * screen gives scale 0.952, width 1028 and startX 86. For an 800 px wide photo, startX becomes
     * 114 and the width is clamped to 686.
     */
    private void setPicToView(Uri uri) {
        Bitmap photo = getBitmap(uri, 1);
        if (photo != null) {
            int screenWidth = HelpTools.getPhoneWidthAndHeight(this)[0];
            float scale = (float) photo.getHeight() / HelpTools.dip2px(this, 420);// 图片高度与显示高度的比例
            int scaleWidth = (int) (screenWidth * scale);
            int startX = Math.abs((photo.getWidth() - scaleWidth) / 2);
            if (scaleWidth + startX > photo.getWidth()) {
                scaleWidth = photo.getWidth() - startX;
            }
            Bitmap bitmap = Bitmap.createBitmap(photo, startX, 0, scaleWidth, photo.getHeight());
            photo.recycle();
            mImgLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            mEmptyPic.setVisibility(View.GONE);
            mDescTv.setVisibility(View.GONE);
        }
    }

    /**
     * Decodes at 16 bits per pixel. On OutOfMemoryError it retries with the sample size raised by
     * one (1, then 2, then 3, and so on). It returns null when the URI cannot be opened.
     */
    private Bitmap getBitmap(Uri uri, int inSampleSize) {
        Bitmap photo = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;// 表示16位位图 565代表对应三原色占的位数
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            opt.inSampleSize = inSampleSize;// 设置缩放比例
            photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, opt);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            photo = getBitmap(uri, ++inSampleSize);
        }
        return photo;
    }

    /**
     * Replaces any existing output with a new file and appends every input in list order, dropping
     * the first two bytes of each one. It returns false when the output cannot be created or an
     * IOException occurs.
     */
    private boolean combine(String outStr, List<File> inFiles) {
        File outFile = new File(outStr);
        if (outFile.exists()) {
            outFile.delete();
        }
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            if (outFile.createNewFile()) {
                fos = new FileOutputStream(outStr, true);
                for (int i = 0; i < inFiles.size(); i++) {
                    fis = new FileInputStream(inFiles.get(i));
                    fis.skip(2);// 过滤头部

                    int len;
                    // A 1 MB buffer is allocated again for each input file.
                    byte[] buf = new byte[1024 * 1024];
                    while ((len = fis.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                }
                return true;
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Closes a running segment, deletes every segment file, and releases the player and the wake
     * lock. The merged MP3 and the cover image are not deleted here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recordState == STATE_RECORDING) {
            stopRecording();
        }
        // 删除多余的录音片段文件
        for (File file : mSongFiles) {
            if (file.exists()) {
                file.delete();
            }
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
