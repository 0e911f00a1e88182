/*
 * Lets the user give a recorded song, passed in as the "intent_record" extra, a title, a
 * description and a show type, then either save it to the local database or post it to the server
 * as a multipart upload. save and uploadRecord run the same file and title checks, and the isSave,
 * isUploading and isUpload flags stop each action from repeating. When either succeeds it posts a
 * delayed message, and the handler turns that into a toActivity call that picks the next screen. A
 * MediaPlayer prepared in onCreate plays the recording from the play frame, is prepared again
 * after each completion and is released in onDestroy. The activity is also the text watcher that
 * limits the title to 20 and the description to 200 characters.
 */
package com.fendevel.qmtt.module.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fendevel.qmtt.AppManager;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.module.personal.MyVoiceActivity;
import com.fendevel.qmtt.module.ugc.UGCMainActivity;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.InputImgView;
import com.fendevel.qmtt.view.QMTTEditView;
import com.fendevel.qmtt.widget.RoundProgressBar;

import java.io.File;
import java.io.IOException;

/**
 * Description : 录音上传页面
 */
public class RecordUploadActivity extends BaseActivity implements TextWatcher,
        MediaPlayer.OnCompletionListener {
    /**
     * -1 means the screen was not opened from an activity page; any other value is sent as
     * activityId with the upload and changes where toActivity goes.
     */
    private int mActivityId = -1;//活动Id
    private QMTTSong mRecord;//录音
    /**
     * Starts false, so the anchor option is selected at first; save and upload send it as showType
     * 1 (true) or 2 (false).
     */
    private boolean isBabyShow;//是否宝贝秀
    private boolean isSave;//是否已经保存
    private boolean isUploading;//是否正在上传
    private boolean isUpload;//是否已经上传
    private HeadView mHead;
    private QMTTEditView mTitleEdit;
    private QMTTEditView mDescEdit;
    private TextView mDescEditLimit;
    private LinearLayout mBabySelectLayout;
    private ImageView mBabyImg;
    private LinearLayout mAnchorSelectLayout;
    private ImageView mAnchorImg;
    private TextView mPublish;
    private TextView mSave;
    private TextView mState;
    private View mBarLayout;
    private RoundProgressBar mBar;

    private InputImgView mInput;
    private FrameLayout mRecordPlay;
    private ImageView mRecordImg;
    private MediaPlayer mMediaPlayer;
    /**
     * Set only after a successful prepare; playRecord does nothing while it is false, and
     * onCompletion clears it if preparing again fails.
     */
    private boolean mPrepared;

    /**
     * Every message runs toActivity; the only senders are save (after 1500 ms) and upload success
     * (after 1000 ms), so the user sees the result before the screen changes.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            toActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_upload);

        // The rest of the activity calls mRecord without a null check, so the "intent_record"
        // extra is required.
        mRecord = getIntent().getParcelableExtra("intent_record");
        mActivityId = getIntent().getIntExtra("intent_activity_id", -1);

        mHead = (HeadView) findViewById(R.id.recordUploadHead);

        mTitleEdit = (QMTTEditView) findViewById(R.id.recordUploadTitle);
        mDescEdit = (QMTTEditView) findViewById(R.id.recordUploadDesc);
        mDescEditLimit = (TextView) findViewById(R.id.recordUploadDescLimit);

        mBabySelectLayout = (LinearLayout) findViewById(R.id.recordUploadBabyLayout);
        mBabyImg = (ImageView) findViewById(R.id.recordUploadBabyImg);

        mAnchorSelectLayout = (LinearLayout) findViewById(R.id.recordUploadAnchorLayout);
        mAnchorImg = (ImageView) findViewById(R.id.recordUploadAnchorImg);

        mPublish = (TextView) findViewById(R.id.recordUploadPublish);
        mSave = (TextView) findViewById(R.id.recordUploadSave);


        mState = (TextView) findViewById(R.id.recordUploadState);
        mBarLayout = findViewById(R.id.recordUploadLayout);
        mBar = (RoundProgressBar) findViewById(R.id.recordUploadProgress);


        mInput = (InputImgView) findViewById(R.id.recordUploadInput);
        mRecordPlay = (FrameLayout) findViewById(R.id.recordUploadPlay);
        mRecordImg = (ImageView) findViewById(R.id.recordUploadImg);

        // The progress overlay stays hidden until the upload callback's onStart shows it.
        mBarLayout.setVisibility(View.GONE);

        mBar.setRoundWidth(HelpTools.dip2px(this, 3));
        mBar.setCricleProgressColor(getResources().getColor(R.color.pink));
        mBar.setCricleColor(Color.WHITE);
        mBar.setTextColor(Color.WHITE);
        mBar.setTextSize(40);

        // The state label is shown only after a successful save or upload.
        mState.setVisibility(View.GONE);
        mSave.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mSave.getPaint().setAntiAlias(true);

        mTitleEdit.setHint("标题请不要超过20字");

        // Called before any click, so the initial isBabyShow=false shows the anchor option as
        // selected.
        refreshView();

        initListener();

        // getSongImg is treated as a local file path; decodeFile returns null when it cannot
        // decode, which leaves the image empty.
        Bitmap b = BitmapFactory.decodeFile(mRecord.getSongImg());
        mRecordImg.setImageBitmap(b);

        // The player is prepared synchronously here. On IOException it stays unprepared, and
        // playRecord then does nothing.
        mMediaPlayer = new MediaPlayer();
        // Registered before prepare so the completion handler is in place for the first playback.
        mMediaPlayer.setOnCompletionListener(this);
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.reset();
            // The song path can be a local file or an http(s) URL; setDataSource(String) accepts
            // both.
            mMediaPlayer.setDataSource(mRecord.getSongFileUrl());
            mMediaPlayer.prepare();
            mPrepared = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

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

        mPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadRecord();
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Returning false lets the edit still handle the touch normally after the shared input
        // view has been pointed at it and the keyboard shown.
        mTitleEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mInput.setInputBoxEdit(mTitleEdit);
                mInput.showKeyboard();
                return false;
            }
        });

        mDescEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mInput.setInputBoxEdit(mDescEdit);
                mInput.showKeyboard();
                return false;
            }
        });

        // The back key hides the custom input view only when it is visible.
        mTitleEdit.setOnBackPress(new QMTTEditView.OnBackPress() {
            @Override
            public void onBackPress() {
                if (mInput.getVisibility() == View.VISIBLE) {
                    mInput.hideInputView();
                }
            }
        });

        mDescEdit.setOnBackPress(new QMTTEditView.OnBackPress() {
            @Override
            public void onBackPress() {
                if (mInput.getVisibility() == View.VISIBLE) {
                    mInput.hideInputView();
                }
            }
        });

        mRecordPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playRecord();
            }
        });

        // Both edits share one watcher, so a change in either field checks the limits of both.
        mDescEdit.addTextChangedListener(this);
        mTitleEdit.addTextChangedListener(this);
    }

    /**
     * The two icons are always set opposite to each other, so exactly one option looks selected.
     */
    private void refreshView() {
        mBabyImg.setImageResource(isBabyShow ? R.drawable.icon_record_type_do :
                R.drawable.icon_record_type_undo);
        mAnchorImg.setImageResource(!isBabyShow ? R.drawable.icon_record_type_do :
                R.drawable.icon_record_type_undo);
    }

    private void playRecord() {
        // Child index 1 of the play frame is the play/pause icon, and it switches with the player
        // state.
        ImageView imageView = (ImageView) mRecordPlay.getChildAt(1);
        if (!mPrepared) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            imageView.setImageResource(R.drawable.icon_record_upload_play);
        } else {
            mMediaPlayer.start();
            imageView.setImageResource(R.drawable.icon_record_upload_pause);
        }
    }

    /**
     * Stores the recording in the local database instead of uploading it; it does not touch the
     * upload flags.
     */
    private void save() {
        File picFile = new File(mRecord.getSongImg());
        String title = mTitleEdit.getText().toString();
        String desc = mDescEdit.getText().toString();
        // Remote http(s) recordings skip the existence check; only a local path must exist on
        // disk.
        if (!(URLUtil.isHttpsUrl(mRecord.getSongFileUrl()) || URLUtil.isHttpUrl(mRecord
                .getSongFileUrl()))) {
            File recordFile = new File(mRecord.getSongFileUrl());
            if (!recordFile.exists()) {
                mHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg, "录音文件不存在");
                return;
            }
        }

        // Checks run in this order: picture file exists, title not empty, not already saved. The
        // first one that fails shows its message and stops.
        if (!picFile.exists()) {
            mHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg, "照片文件不存在");
        } else if (HelpTools.isStrEmpty(title)) {
            mHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg, "请填写标题");
        } else if (isSave) {
            mHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg, "录音已经保存");
        } else {
            // A songId of 0 counts as unset. The new id is the current time in milliseconds cast
            // to int, which keeps only the low 32 bits, so it can be negative.
            if (mRecord.getSongId() == 0) {
                mRecord.setSongId((int) System.currentTimeMillis());
            }
            mRecord.setSource(101);
            mRecord.setSongName(title);
            mRecord.setDescription(desc);
            mRecord.setShowType(isBabyShow ? 1 : 2);
            // The saved flag, the state label and the delayed jump all depend on addSong returning
            // true; on false nothing is shown.
            if (DBManager.getInstance(this).addSong(mRecord)) {
                isSave = true;
                mState.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(0, 1500);
            }
        }
    }

    /**
     * After a save it always opens MyVoiceActivity, calling removeCountActivity first only when
     * none is in the stack. After an upload with mActivityId -1 it opens MyVoiceActivity if
     * present, otherwise UGCMainActivity if present. With an activity id such as 5, or with
     * neither screen present, it only calls removeCountActivity(this, 2).
     */
    private void toActivity() {
        //判断是否是相关栈,否,确保跳转进我的声音
        if (isSave) {
            //保存到我的声音
            if (!AppManager.getInstance().haveActivity(MyVoiceActivity.class)) {
                AppManager.getInstance().removeCountActivity(this, 2);
            }
            startActivity(new Intent(this, MyVoiceActivity.class));
        } else {
            //发布到UGC,活动Id为-1说明不是来自活动页
            if (AppManager.getInstance().haveActivity(MyVoiceActivity.class) && mActivityId ==
                    -1) {
                //操作到我的声音
                startActivity(new Intent(this, MyVoiceActivity.class));
            } else if (AppManager.getInstance().haveActivity(UGCMainActivity.class) &&
                    mActivityId == -1) {
                //操作到UGC
                startActivity(new Intent(this, UGCMainActivity.class));
            } else {
                AppManager.getInstance().removeCountActivity(this, 2);
            }
        }
    }

    /**
     * 判断参数情况
     */
    private void uploadRecord() {
        // Uses the same checks as save, but guards on a request in flight (isUploading, set in
        // onStart) and on an upload already done (isUpload).
        File picFile = new File(mRecord.getSongImg());
        String title = mTitleEdit.getText().toString();
        String desc = mDescEdit.getText().toString();

        if (!(URLUtil.isHttpsUrl(mRecord.getSongFileUrl()) || URLUtil.isHttpUrl(mRecord
                .getSongFileUrl()))) {
            File recordFile = new File(mRecord.getSongFileUrl());
            if (!recordFile.exists()) {
                mHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg, "录音文件不存在");
                return;
            }
        }

        if (!picFile.exists()) {
            mHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg, "照片文件不存在");
        } else if (HelpTools.isStrEmpty(title)) {
            mHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg, "请填写标题");
        } else if (isUploading) {
            mHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg, "录音正在上传，请稍等");
        } else if (isUpload) {
            mHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg, "录音已经上传");
        } else {
            //录音、照片文件、标题不为空
            //进行网络上传
            uploadRecord(mRecord.getSongFileUrl(), mRecord.getSongImg(), title, isBabyShow ? 1 :
                    2, desc);
        }
    }

    /**
     * 上传录音到服务器
     *
     * @param filePath
     *         录音文件地址
     * @param imagePath
     *         照片文件
     * @param title
     *         标题
     * @param showType
     *         显示类型 1:宝贝秀 2:主播秀
     * @param desc
     *         简介
     */
    private void uploadRecord(String filePath, String imagePath, String title,
                              final int showType, final String desc) {
        // Metadata goes as query string parameters and the files go as body parts of the POST.
        String url = HttpUtils.BASE_URL_UPLOAD + "/song/insert";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", "" + mRecord.getUserId());
        params.addQueryStringParameter("songName", title);
        params.addQueryStringParameter("showType", "" + showType);
        params.addQueryStringParameter("description", desc);
        params.addQueryStringParameter("songTime", "" + mRecord.getSongTime());
        params.addQueryStringParameter("os", "android");
        params.addQueryStringParameter("v", QMTTApplication.VERSION_NAME);
        params.addBodyParameter("picFile", new File(imagePath));
        File recordFile = new File(filePath);
        // A local recording that exists is uploaded as songFile. Otherwise, for example with an
        // http URL, only the existing songId is sent, so the server reuses that song.
        if (recordFile.exists()) {
            params.addBodyParameter("songFile", new File(filePath));
        } else {
            params.addQueryStringParameter("songId", String.valueOf(mRecord.getSongId()));
        }
        if (mActivityId != -1) {//不为-1,则加入活动Id
            params.addQueryStringParameter("activityId", "" + mActivityId);
        }

        // The fully qualified name is needed because the app's own HttpUtils is imported for
        // BASE_URL_UPLOAD.
        com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        isUploading = true;
                        mBarLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // This isUploading is the library's callback parameter, not the field.
                        // While it is true the bar shows bytes sent against the total; otherwise
                        // the bar is set full at 100 of 100.
                        if (isUploading) {
                            mBar.setProgress(current);
                            mBar.setMax(total);
                        } else {
                            mBar.setProgress(100);
                            mBar.setMax(100);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Responses other than 200 are ignored here and leave isUploading set. The
                        // JSON state 1 means success, which marks the song uploaded, adds 7 task
                        // points and goes on to toActivity after 1000 ms.
                        if (responseInfo.statusCode == 200) {
                            Gson gson = new Gson();
                            ResultWithoutData resultData = gson.fromJson(responseInfo.result,
                                    ResultWithoutData.class);
                            if (resultData.getState() == 1) {
                                isUploading = false;
                                isUpload = true;
                                mState.setVisibility(View.VISIBLE);
                                mBarLayout.setVisibility(View.GONE);
                                //增加分数
                                HelpTools.addTaskScore(RecordUploadActivity.this, 7);
                                mHead.showHeadStateAnim(R.drawable.icon_head_success, R.color.pink, "文件上传成功");

                                handler.sendEmptyMessageDelayed(0, 1000);
                            } else {
                                // On a rejected upload the flag is cleared so Publish can be tried
                                // again, and the server's description is shown.
                                isUploading = false;
                                mBarLayout.setVisibility(View.GONE);
                                mHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg, "文件上传失败: " + resultData.getDescription());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure also clears the flag and hides the progress overlay so
                        // the user can retry.
                        isUploading = false;
                        mHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg, "文件上传失败");
                        mBarLayout.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        String titleText = mTitleEdit.getText().toString();
        // A title over 20 characters is cut to its first 20 through setImageText and the cursor is
        // moved to the end. A 23-character title keeps characters 0–19 and shows the warning.
        if (titleText.length() > 20) {
            mTitleEdit.setImageText(titleText.subSequence(0, 20));
            mTitleEdit.setSelection(mTitleEdit.getText().toString().length());
            mHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg, "标题请不要超过20字");
        }

        String descText = mDescEdit.getText().toString();
        // The description is cut to 200 characters without a message.
        if (descText.length() > 200) {
            mDescEdit.setImageText(descText.subSequence(0, 200));
            mDescEdit.setSelection(mDescEdit.getText().toString().length());
        }

        // Shows the current description length, for example "57/200".
        mDescEditLimit.setText(mDescEdit.getText().toString().length() + "/200");
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Stopping and then preparing again puts the player back in the prepared state, so the
        // next start plays from the beginning.
        mMediaPlayer.stop();
        try {
            mMediaPlayer.prepare();
        } catch (IOException e) {
            mPrepared = false;
            e.printStackTrace();
        }
        ((ImageView) mRecordPlay.getChildAt(1)).setImageResource(R.drawable.icon_record_upload_play);
        // Puts both children of the play frame back on screen, with the play icon showing.
        mRecordPlay.getChildAt(0).setVisibility(View.VISIBLE);
        mRecordPlay.getChildAt(1).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the custom input view so it is not left open when the screen comes back.
        mInput.hideInputView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the player's resources; the field is set to null afterwards.
        mMediaPlayer.stop();
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

}
