/*
 * Android screen that takes a recorded song from the launching Intent, lets the user set its
 * title, description and show type, play it back, save it locally and publish it. Publishing is a
 * chain of presenter callbacks: save() validates and stores the record, getToken() leads to
 * onGetTokenSuccess, which uploads the image, and its key is then passed to uploadAudio. One
 * progress bar spans both uploads, with the image filling 0 to 30 and the audio 30 to 100. The
 * isUploading and isUpload flags make save() refuse while an upload runs or after one succeeds. A
 * Handler delays navigation to toActivity, where message 0 means a successful upload and any other
 * value means a failure or a plain save.
 */
package com.fendevel.qmtt.main.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.QTAppManager;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.task.QTTaskToday;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.activity.book.QTRecordingBookActivity;
import com.fendevel.qmtt.main.activity.personal.QTMyRecordActivity;
import com.fendevel.qmtt.main.activity.web.QTWebViewActivity;
import com.fendevel.qmtt.main.presenter.QTRecordUploadPresenter;
import com.fendevel.qmtt.main.presenter.QTUserTaskPresenter;
import com.fendevel.qmtt.main.view.QTRecordUploadView;
import com.fendevel.qmtt.widget.RoundProgressBar;
import com.fendevel.qmtt.widget.custom.QTEditView;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.fendevel.qmtt.widget.input.QTInputImgView;

import java.io.File;
import java.io.IOException;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 录音上传Ui
 * 1、编辑录音信息（选）
 * 2、保存（选）
 * 3、上传录音
 * 4、跳转
 * 5、上传任务
 * 6、发布新作品通知（选）
 */
@ContentView(R.layout.activity_record_upload)
public class QTRecordUploadActivity extends QTBaseActivity implements TextWatcher, MediaPlayer.OnCompletionListener, QTRecordUploadView {

    /**
     * Does the local save, the token fetch and both uploads, and reports back through the
     * QTRecordUploadView callbacks below; flagged as cancelled in onDestroy.
     */
    private QTRecordUploadPresenter mPresenter;

    /**
     * Read from the "intent_song" extra and used at once in onCreate, so the screen expects that
     * extra to be present.
     */
    private QTSong mRecord;
    /**
     * True selects show type 1 in save(), false selects type 2; it starts false, so the anchor
     * option begins selected.
     */
    private boolean isBabyShow;

    /**
     * Prepared once in onCreate, then stopped, released and set to null in onDestroy.
     */
    private MediaPlayer mMediaPlayer;

    @ViewInject(R.id.recordUploadHead)
    private QTHeadView mHead;
    @ViewInject(R.id.recordUploadTitle)
    private QTEditView mTitleEdit;
    @ViewInject(R.id.recordUploadDesc)
    private QTEditView mDescEdit;
    @ViewInject(R.id.recordUploadDescLimit)
    private TextView mDescEditLimit;
    @ViewInject(R.id.recordUploadImg)
    private SimpleDraweeView mRecordImg;
    @ViewInject(R.id.recordUploadBabyImg)
    private ImageView mBabyImg;
    @ViewInject(R.id.recordUploadBabyLayout)
    private LinearLayout mBabySelectLayout;
    @ViewInject(R.id.recordUploadAnchorImg)
    private ImageView mAnchorImg;
    @ViewInject(R.id.recordUploadAnchorLayout)
    private LinearLayout mAnchorSelectLayout;
    @ViewInject(R.id.recordUploadProgress)
    private RoundProgressBar mProgressBar;
    @ViewInject(R.id.recordUploadState)
    private TextView mState;
    @ViewInject(R.id.recordUploadPublish)
    private TextView mPublish;
    @ViewInject(R.id.recordUploadSave)
    private TextView mSave;
    @ViewInject(R.id.recordUploadPlay)
    private FrameLayout mRecordPlay;
    @ViewInject(R.id.recordUploadInput)
    private QTInputImgView mInput;
    /**
     * Holds the progress bar; shown from onGetTokenStart until a token, image or audio result
     * hides it.
     */
    @ViewInject(R.id.recordUploadLayout)
    private View mBarLayout;

    private QTBook mBook;
    private QTTaskToday mTaskToday;

    /**
     * Set in onGetTokenSuccess and reused for both the image and the audio upload.
     */
    private String mQiNiuToken;
    /**
     * Stays -1 when the Intent carries no activity id; save() copies it into the record.
     */
    private int mActivityId = -1;
    /**
     * Set in onGetTokenStart and cleared in onUploadFinish; while set, save() returns false, so
     * Publish and Save stop there.
     */
    private boolean isUploading;
    /**
     * Set once the audio upload succeeds, after which save() rejects every further Save or
     * Publish.
     */
    private boolean isUpload;
    /**
     * When true, a successful upload with no daily task opens the web view screen.
     */
    private boolean mIsFromWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injection must run before any @ViewInject field is touched below.
        x.view().inject(this);

        mRecord = getIntent().getParcelableExtra("intent_song");
        // A timestamp id means a newly opened screen finds no stored song with that id in save(),
        // so its first successful save writes it.
        mRecord.setSongId(System.currentTimeMillis());
        mActivityId = getIntent().getIntExtra("intent_activity_id", -1);
        mIsFromWeb = getIntent().getBooleanExtra("from_web", false);
        if (getIntent().hasExtra("intent_task_today")) {
            mTaskToday = getIntent().getParcelableExtra("intent_task_today");
        }

        mPresenter = new QTRecordUploadPresenter(this);

        // Without a book, the record keeps the book id it arrived with until save() sets it to -1.
        if (getIntent().hasExtra("intent_book")) {
            mBook = getIntent().getParcelableExtra("intent_book");
            mRecord.setBookId(mBook.getBookId());
        }

        mRecordImg = (SimpleDraweeView) findViewById(R.id.recordUploadImg);

        // Hidden until an upload starts in onGetTokenStart.
        mBarLayout.setVisibility(View.GONE);

        mProgressBar.setRoundWidth(DensityUtil.dip2px(3));
        mProgressBar.setCricleProgressColor(getResources().getColor(R.color.pink));
        mProgressBar.setCricleColor(Color.WHITE);
        mProgressBar.setTextColor(Color.WHITE);
        mProgressBar.setTextSize(40f);

        mState.setVisibility(View.GONE);

        mSave.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mSave.getPaint().setAntiAlias(true);

        // Prefilling the book name lets save() pass the title check without any typing.
        if (mBook != null && !HelpTools.isStrEmpty(mBook.getBookName())) {
            mTitleEdit.setText(mBook.getBookName());
        }

        refreshView();
        initListener();

        mRecordImg.setImageURI(Uri.parse("file:///" + mRecord.getSongImg()));

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);

        // When the keyboard closes, the input panel is hidden unless mInput.isWantShowFace()
        // returns true.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (!isOpen) {
                    if (!mInput.isWantShowFace())
                        mInput.hideInputView();
                }
            }
        });

        // prepare() runs synchronously here; on IOException the trace is printed and the screen
        // still opens.
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mRecord.getSongFileUrl());
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mBabySelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBabyShow = true;
                refreshView();
            }
        });
        mAnchorSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBabyShow = false;
                refreshView();
            }
        });
        // The upload chain starts only when save() accepts the inputs.
        mPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (save())
                    uploadRecord();
            }
        });
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a save, the state label shows and message 1 follows after 1.5 s, so
                // toActivity(false) opens My Records with show_native true.
                if (save()) {
                    mState.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(1, 1500);
                }
            }
        });
        //标题点击
        mTitleEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Points the shared input view at the title before opening the keyboard; returning
                // false lets the edit still handle the touch itself.
                mInput.setInputBoxEdit(mTitleEdit);
                mInput.showKeyboard();
                return false;
            }
        });
        //描述点击
        mDescEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mInput.setInputBoxEdit(mDescEdit);
                mInput.showKeyboard();
                return false;
            }
        });
        // Back on the edit closes the input view if it is showing.
        mTitleEdit.setOnBackPress(new QTEditView.OnBackPress() {
            @Override
            public void onBackPress() {
                if (mInput.getVisibility() == View.VISIBLE)
                    mInput.hideInputView();
            }
        });
        mDescEdit.setOnBackPress(new QTEditView.OnBackPress() {
            @Override
            public void onBackPress() {
                if (mInput.getVisibility() == View.VISIBLE)
                    mInput.hideInputView();
            }
        });
        mRecordPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playRecord();
            }
        });
        mDescEdit.addTextChangedListener(this);
    }

    /**
     * 刷新界面
     */
    private void refreshView() {
        // The two images are exclusive: one shows the "do" drawable and the other shows "undo".
        mBabyImg.setImageResource(isBabyShow ? R.drawable.ic_record_type_do : R.drawable.ic_record_type_undo);
        mAnchorImg.setImageResource(!isBabyShow ? R.drawable.ic_record_type_do : R.drawable.ic_record_type_undo);
    }

    //延时跳转
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            toActivity(msg.what == 0);
        }
    };

    /**
     * 播放
     */
    private void playRecord() {
        // Relies on child 1 of the play frame being the play/pause ImageView, which onCompletion
        // also assumes.
        ImageView play = (ImageView) mRecordPlay.getChildAt(1);
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            play.setImageResource(R.drawable.ic_record_upload_play);
        } else {
            mMediaPlayer.start();
            play.setImageResource(R.drawable.ic_record_upload_pause);
        }
    }

    /**
     * 保存音频
     */
    private boolean save() {
        // The checks run in order and only the first failure is shown: audio file, image file,
        // title, upload in progress, already uploaded. For example, with both files present and an
        // empty title, only "请填写标题" is shown and the method returns false.
        boolean flag = true;
        File headFile = new File(mRecord.getSongImg());
        String title = mTitleEdit.getText().toString();
        String desc = mDescEdit.getText().toString();
        File audioFile = new File(mRecord.getSongFileUrl());

        if (!audioFile.exists()) {
            flag = false;
            mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, "录音文件不存在");
        } else if (!headFile.exists()) {
            flag = false;
            mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, "照片文件不存在");
        } else if (HelpTools.isStrEmpty(title)) {
            flag = false;
            mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, "请填写标题");
        } else if (isUploading) {
            flag = false;
            mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, "录音正在上传，请稍等");
        } else if (isUpload) {
            flag = false;
            mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, "录音已经上传");
        } else {
            // These fields are set on the in-memory record at every accepted save, so uploadAudio
            // sends the latest title, type and description.
            mRecord.setSongName(title);
            mRecord.setShowType(isBabyShow ? 1 : 2);
            mRecord.setDescription(desc);
            // Clears any book id from the Intent when no book was passed.
            mRecord.setBookId(mBook == null ? -1 : mBook.getBookId());
            mRecord.setActivityId(mActivityId);
            if (mTaskToday != null) {
                mRecord.setTaskId(mTaskToday.getTaskId());
                mRecord.setTaskDay(mTaskToday.getDay());
            }
            // Writes to the database only when no song with this id is stored yet, so Save
            // followed by Publish stores it once.
            if (QTDbManager.getInstance().getSongBySongId(mRecord.getSongId()) == null)
                mPresenter.saveAudio(mRecord, mHead);
        }

        return flag;
    }

    /**
     * 跳转
     */
    private void toActivity(boolean isUploadSuccess) {
        // Finishes the recording screens in the app's activity list so the back stack does not
        // return to them after navigation.
        for (int i = 0; i < QTAppManager.getInstance().getActivitySize(); i++) {
            Activity activity = QTAppManager.getInstance().getActivity(i);
            if (activity instanceof QTRecordingActivity) {
                activity.finish();
            } else if (activity instanceof QTRecordingBookActivity) {
                activity.finish();
            }
        }
        //上传失败跳到我的录音-原生，成功则按来源跳转
        if (!isUploadSuccess) {
            Intent intent = new Intent(QTRecordUploadActivity.this, QTMyRecordActivity.class);
            intent.putExtra("show_native", true);
            startActivity(intent);
        } else {
            // With a daily task, success only sends the task-done broadcast and opens no new
            // screen.
            if (mTaskToday != null) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("broadcast_task_read_done"));
            } else if (mIsFromWeb) {
                Intent intent = new Intent(QTRecordUploadActivity.this, QTWebViewActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(QTRecordUploadActivity.this, QTMyRecordActivity.class);
                intent.putExtra("show_native", false);
                startActivity(intent);
            }
        }
        // This screen finishes in every branch.
        finish();
    }

    /**
     * 上传
     */
    private void uploadRecord() {
        // Only asks for a token; the rest of the chain continues in onGetTokenStart and
        // onGetTokenSuccess.
        mPresenter.getToken();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Caps the description at 200 characters. For example, pasting text that makes it 205 long
        // keeps the first 200, moves the cursor to the end and shows "200/200".
        String content = mDescEdit.getText().toString();
        int length = content.length();
        if (length > 200) {
            mDescEdit.setImageText(content.subSequence(0, 200));
            mDescEdit.setSelection(mDescEdit.getText().toString().length());
        }
        mDescEditLimit.setText(mDescEdit.getText().toString().length() + "/200");
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // At the end of playback both children are shown again, the icon goes back to play, and
        // the player rewinds and pauses, so the next tap plays from the start.
        mRecordPlay.getChildAt(0).setVisibility(View.VISIBLE);
        mRecordPlay.getChildAt(1).setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) mRecordPlay.getChildAt(1);
        imageView.setImageResource(R.drawable.ic_record_upload_play);
        mediaPlayer.seekTo(0);
        mediaPlayer.pause();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the input panel from staying open when the screen loses focus.
        mInput.hideInputView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMediaPlayer.stop();
        mMediaPlayer.release();
        mMediaPlayer = null;
        if (mPresenter != null) {
            // Marks the presenter as cancelled once the screen is gone.
            mPresenter.setCancelled(true);
        }
    }

    @Override
    public void onGetTokenStart() {
        // Clears any earlier cancelled flag before the upload begins.
        mPresenter.setCancelled(false);
        isUploading = true;
        mBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetTokenSuccess(String token) {
        mQiNiuToken = token;
        // The image goes first because its returned key is passed to uploadAudio.
        mPresenter.uploadImg(mQiNiuToken, mRecord.getSongImg());
    }

    @Override
    public void onGetTokenFail(String desc) {
        // On failure the bar is hidden and, after 1.5 s, message 1 opens My Records; the song
        // stays in the local database.
        mBarLayout.setVisibility(View.GONE);
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, "上传失败，已为您保存在本地");
        handler.sendEmptyMessageDelayed(1, 1500);
    }

    @Override
    public void onUploadImgStart() {
    }

    @Override
    public void onUploadImgProgress(double percent) {
        // The image phase fills 0 to 30 of 100. For example, percent 0.5 gives 0.5 × 100 × 0.3 =
        // 15.
        mProgressBar.setProgress((long) (percent * 100 * 0.3f));
        mProgressBar.setMax(100L);
    }

    @Override
    public void onUploadImgSuccess(String key) {
        // Sets the task id again just before the audio upload.
        if (mTaskToday != null)
            mRecord.setTaskId(mTaskToday.getTaskId());
        // The image key travels with the record so the uploaded audio can refer to the uploaded
        // image.
        mPresenter.uploadAudio(mQiNiuToken, HelpTools.getUser().getUserLongId(), mRecord, key);
    }

    @Override
    public void onUploadImgFail(String desc) {
        mBarLayout.setVisibility(View.GONE);
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, "上传失败，已为您保存在本地");
        handler.sendEmptyMessageDelayed(1, 1500);
    }

    @Override
    public void onUploadAudioStart() {
    }

    @Override
    public void onUploadAudioSuccess() {
        // From here on, save() rejects this record as already uploaded.
        isUpload = true;
        mBarLayout.setVisibility(View.GONE);
        if (mRecord != null) {
            // Once uploaded, the local copy is removed by song id.
            if (mRecord.getSongId() != null)
                QTDbManager.getInstance().deleteSong(mRecord.getSongId());
        }
        new QTUserTaskPresenter().addNewTask(7);
        mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink, "文件上传成功");
        // After 1 s, message 0 leads to toActivity(true), which chooses the next screen by source.
        handler.sendEmptyMessageDelayed(0, 1000);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("broadcast_new_web_record"));

        //删除任务
        if (mRecord.getTaskId() > 0) {
            QTDbManager.getInstance().removeSongTaskId();
        }
    }

    @Override
    public void onUploadAudioProgress(double percent) {
        // The audio phase fills 30 to 100. For example, percent 0.5 gives 30 + 35 = 65, and 1.0
        // gives 100.
        mProgressBar.setProgress(30 + (long) (percent * 100 * 0.7f));
        mProgressBar.setMax(100L);
    }

    @Override
    public void onUploadAudioFail(String desc) {
        // After 1.5 s, message 1 leads to toActivity(false), and the record stays saved locally.
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, "上传失败，已为您保存在本地");
        handler.sendEmptyMessageDelayed(1, 1500);
    }

    @Override
    public void onUploadFinish() {
        // Clears the in-progress flag, which lets save() reach its later checks again.
        isUploading = false;
    }

}
