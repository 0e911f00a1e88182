/*
 * Lets the user publish or edit a recorded audio item: a new recording is saved locally and then
 * uploaded, and an existing one has its title, description, show type and category edited and sent
 * again. onCreate builds the Song from the launching intent, and refreshBySong decides between new
 * and edit mode by checking the song id. The publish click hands the song to SongViewModel, whose
 * upload LiveData reports back through onChanged to drive the progress ring. A delayed message to
 * MyHandler then calls toActivity, which leaves the screen and chooses where to go next. The
 * mShowType and mCategoryId selections are kept apart from the Song until updateSongByUser copies
 * them in, so isModified can compare the two.
 */
package com.fendevel.qmtt.core.activity.record;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.audioeditor.common.ParameterConstant;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.AppManager;
import com.fendevel.qmtt.core.activity.library.UserAudiosActivity;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.ConfirmDialog;
import com.fendevel.qmtt.core.dialog.SelectUserAlbumsDialog;
import com.fendevel.qmtt.core.event.LessonTaskEvent;
import com.fendevel.qmtt.core.event.SongEvent;
import com.fendevel.qmtt.core.event.WebViewEvent;
import com.fendevel.qmtt.core.model.SongViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.presenter.MusicPlayerPresenter;
import com.fendevel.qmtt.core.presenter.UserTaskPresenter;
import com.fendevel.qmtt.core.view.IMusicPlayerView;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.task.TaskToday;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;
import com.fendevel.qmtt.utils.DateUtils;
import com.fendevel.qmtt.widget.RoundProgressBar;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.face.FaceEditView;
import com.fendevel.qmtt.widget.face.InputImgView;
import com.fendevel.qmtt.widget.head.HeadView;

import java.lang.ref.WeakReference;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_record_upload)
public class RecordUploadActivity extends BaseActivity implements Observer<ResultData<Object>>,
        TextWatcher, IMusicPlayerView, SelectUserAlbumsDialog.OnItemClickListener,
        View.OnTouchListener
{
    @ViewInject(R.id.record_upload_play_fl)
    private FrameLayout mRecordPlayFl;

    @ViewInject(R.id.record_upload_img_sdv)
    private NetImageView mRecordNiv;

    @ViewInject(R.id.record_upload_img_iv)
    private ImageView mRecordStateIv;

    @ViewInject(R.id.record_upload_head)
    private HeadView mHead;

    @ViewInject(R.id.record_upload_state_tv)
    private TextView mStateTv;

    @ViewInject(R.id.record_upload_publish_tv)
    private TextView mUploadTv;

    @ViewInject(R.id.record_upload_save_tv)
    private TextView mSaveTv;

    @ViewInject(R.id.record_upload_title_et)
    private FaceEditView mTitleEt;

    @ViewInject(R.id.record_upload_album_title_tv)
    private TextView mAlbumTitleTv;

    @ViewInject(R.id.record_upload_album_tv)
    private TextView mAlbumNameTv;

    @ViewInject(R.id.record_upload_album_rl)
    private RelativeLayout mAlbumRl;

    @ViewInject(R.id.record_upload_baby_iv)
    private ImageView mBabyImg;

    @ViewInject(R.id.record_upload_anchor_iv)
    private ImageView mAnchorImg;

    @ViewInject(R.id.record_upload_child_tv)
    private TextView mChildTv;

    @ViewInject(R.id.record_upload_story_tv)
    private TextView mStoryTv;

    @ViewInject(R.id.record_upload_traditional_tv)
    private TextView mTraditionalTv;

    @ViewInject(R.id.record_upload_en_tv)
    private TextView mEnTv;

    @ViewInject(R.id.record_upload_other_tv)
    private TextView mOtherTv;

    @ViewInject(R.id.record_upload_desc_limit_tv)
    private TextView mDescEditLimit;

    @ViewInject(R.id.record_upload_desc_et)
    private FaceEditView mDescEt;

    /**
     * Overlay holding the round progress bar; onChanged shows it on START and hides it on FINISH.
     */
    @ViewInject(R.id.record_upload_progress_rl)
    private View mBarLayout;

    @ViewInject(R.id.record_upload_progress_pb)
    private RoundProgressBar mProgressBar;

    @ViewInject(R.id.recordUploadInput)
    private InputImgView mInput;

    /**
     * 歌曲
     */
    private Song mSong;

    /**
     * 是否新录音
     */
    private boolean mNew;

    /**
     * 是否来自网页
     */
    private boolean mIsFromWeb;

    /**
     * 播放显示类型
     */
    private int mShowType;

    /**
     * 分类id
     */
    private int mCategoryId;

    /**
     * 录音音频播放
     */
    private MusicPlayerPresenter mMusicPresenter;

    /**
     * Source of the upload LiveData observed in onCreate, and of the save, upload-new and
     * upload-edit calls whose returned string is empty on success and otherwise holds the message
     * to show.
     */
    private SongViewModel mSongModel;

    /**
     * Delivers the delayed navigation after save, upload success or upload error; the message code
     * picks the branch in toActivity.
     */
    private MyHandler mHandler;

    /**
     * Holds the activity only weakly, so a delayed message does not keep a finished screen in
     * memory, and it drops the message if the activity has gone or is finishing.
     */
    private static class MyHandler extends Handler
    {
        private WeakReference<RecordUploadActivity> reference;

        MyHandler(RecordUploadActivity activity)
        {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            RecordUploadActivity activity = reference.get();
            if (activity != null && !activity.isFinishing())
            {
                // A what of 0 is posted only after an upload succeeds, and 1 after a local save or
                // a failed new upload, so 0 becomes toActivity(true) and 1 becomes
                // toActivity(false).
                activity.toActivity(msg.what == 0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Views must be injected before any other step, because every later step reads the
        // annotated fields.
        x.view().inject(this);

        // initSong must run before the two selection fields below are copied from mSong, and
        // before refreshBySong reads its id.
        initSong();
        mMusicPresenter = new MusicPlayerPresenter(this);
        mSongModel = ViewModelProviders.of(this).get(SongViewModel.class);
        // The activity is itself the observer, so each upload state arrives in onChanged for as
        // long as the activity is alive.
        mSongModel.getUpload().observe(this, this);
        mHandler = new MyHandler(this);
        // The working selections start from the song's stored values; isModified later compares
        // the two to detect edits.
        mShowType = mSong.getShowType();
        mCategoryId = mSong.getSongCategoryId();

        initListener();
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener()
        {
            @Override
            public void onVisibilityChanged(boolean isOpen)
            {
                // When the soft keyboard closes, the custom input panel is collapsed too, unless
                // the emoji face panel is what replaced the keyboard.
                if (!isOpen)
                {
                    if (mInput.isShowFace())
                    {
                        return;
                    }
                    mInput.hideInputView();
                }
            }
        });
        initView();
        refreshBySong();
    }

    private void initSong()
    {
        // The song data comes inside a bundle stored under the "data" extra, while the recording
        // length further down is read from the intent itself.
        Bundle bundle = getIntent().getBundleExtra("data");
        if (bundle.containsKey("intent_song"))
        {
            // An existing song arrives complete; in that branch mIsFromWeb keeps its default of
            // false.
            mSong = bundle.getParcelable("intent_song");
        }
        else
        {
            // No song was passed, so one is assembled from the separate extras that are present;
            // any missing extra leaves that property unset.
            mSong = new Song();
            mSong.setSource(101);

            if (bundle.containsKey("intent_book"))
            {
                Book book = bundle.getParcelable("intent_book");
                mSong.setBookId(book.getBookId());
                mSong.setSongName(book.getBookName());
            }

            if (bundle.containsKey("intent_activity_id"))
            {
                mSong.setActivityId(bundle.getInt("intent_activity_id"));
            }

            if (bundle.containsKey("intent_task_today"))
            {
                TaskToday taskToday = bundle.getParcelable("intent_task_today");
                mSong.setTaskId(taskToday.getTaskId());
            }

            if (bundle.containsKey("photoPath"))
            {
                mSong.setSongImg(bundle.getString("photoPath"));
            }

            if (bundle.containsKey("audioPath"))
            {
                mSong.setSongFileUrl(bundle.getString("audioPath"));
            }

            if (bundle.containsKey("from_web"))
            {
                mIsFromWeb = bundle.getBoolean("from_web", false);
            }
            // The duration extra is multiplied by 1000 before it is stored, for example a
            // recordDuring of 90 becomes a song time of 90000; when the extra is absent the result
            // is 0.
            mSong.setSongTime(getIntent().getLongExtra("recordDuring", 0) * 1000);
        }
    }

    private void initView()
    {
        // Sets up the upload progress ring, which onChanged later fills from 0 to 100.
        mProgressBar.setRoundWidth(DensityUtil.dip2px(3));
        mProgressBar.setCircleProgressColor(getResources().getColor(R.color.pink));
        mProgressBar.setCircleColor(Color.WHITE);
        mProgressBar.setTextColor(Color.WHITE);
        mProgressBar.setTextSize(40f);

        // Underlines the local-save link; anti-aliasing keeps the underlined text smooth.
        mSaveTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mSaveTv.getPaint().setAntiAlias(true);

        if (!TextUtils.isEmpty(mSong.getSongName()))
        {
            mTitleEt.setText(mSong.getSongName());
        }
    }

    /**
     * 根据歌曲是否更新状态显示
     */
    private void refreshBySong()
    {
        // A missing or zero id marks a recording never stored before, and so puts the screen in
        // new mode.
        if (mSong.getSongId() == null || mSong.getSongId() == 0)
        {
            // The current time in milliseconds becomes the local id; it is also the key used to
            // delete the local copy after a successful upload.
            mSong.setSongId(System.currentTimeMillis());
            // In new mode the cover is a local file path, so it is turned into a file URI, while
            // edit mode loads the song's remote large image.
            mRecordNiv.setImageURI(Uri.parse("file:///" + mSong.getSongImg()));
            mHead.setTitleText(getResources().getString(R.string.record_upload));
            // Only new recordings can be saved locally or put in an album, so edit mode hides
            // those controls.
            mSaveTv.setVisibility(View.VISIBLE);
            mUploadTv.setText(getResources().getString(R.string.record_upload_to_homepage));
            mAlbumTitleTv.setVisibility(View.VISIBLE);
            mAlbumRl.setVisibility(View.VISIBLE);
            mNew = true;
        }
        else
        {
            mRecordNiv.setImageURI(mSong.getLargeImg());
            mTitleEt.setText(mSong.getSongName());
            mDescEt.setText(mSong.getDescription());

            mHead.setTitleText(getResources().getString(R.string.record_edit));
            mSaveTv.setVisibility(View.GONE);
            mUploadTv.setText(getResources().getString(R.string.record_edit_to_homepage));
            mAlbumTitleTv.setVisibility(View.GONE);
            mAlbumRl.setVisibility(View.GONE);
            mNew = false;
        }

        refreshGenderView();
        refreshCategoryView();
    }

    @Event(R.id.record_upload_baby_iv)
    private void onBabyShowSelect(View view)
    {
        mShowType = 1;
        refreshGenderView();
    }

    @Event(R.id.record_upload_anchor_iv)
    private void onAnchorShowSelect(View view)
    {
        mShowType = 2;
        refreshGenderView();
    }

    @Event(R.id.record_upload_publish_tv)
    private void onUploadClick(View view)
    {
        // The button is disabled at once so a second tap cannot start a second upload; it is
        // enabled again by onChanged on FINISH or right here when a step fails.
        mUploadTv.setClickable(false);
        if (mNew)
        {
            // A new recording is first saved locally, so a failed upload still leaves a copy; the
            // upload starts only when the save returns an empty message.
            String result = saveAudio();
            if (TextUtils.isEmpty(result))
            {
                mSongModel.uploadNewSong(mSong);
            }
            else
            {
                mHead.showFail(result);
                mUploadTv.setClickable(true);
            }
        }
        else
        {
            // The edited fields must be copied into mSong before the edit is sent; a non-empty
            // return is an error shown at once.
            updateSongByUser();
            String result = mSongModel.uploadEditSong(mSong);
            if (!TextUtils.isEmpty(result))
            {
                mHead.showFail(result);
                mUploadTv.setClickable(true);
            }
        }
    }

    @Event(R.id.record_upload_save_tv)
    private void onSaveClick(View view)
    {
        // After a successful save the state text appears, and 1500 ms later message 1 leads
        // toActivity to open the local audio list.
        String result = saveAudio();
        if (TextUtils.isEmpty(result))
        {
            mStateTv.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(1, 1500);
            EventBus.getDefault().post(new SongEvent(SongEvent.EVENT_SAVE, null));
        }
        else
        {
            mHead.showFail(result);
        }
    }

    @Event(R.id.record_upload_play_fl)
    private void onPlayClick(View view)
    {
        // The same frame both starts and pauses; the play icon follows the onMusicPlay and
        // onMusicPause callbacks.
        mMusicPresenter.playOrPause(mSong.getSongFileUrl());
    }

    @Event(R.id.record_upload_album_rl)
    private void onAlbumSelectClick(View view)
    {
        // The chosen album comes back through onItemClick, which stores it as the tag of the album
        // name view.
        SelectUserAlbumsDialog dialog = new SelectUserAlbumsDialog(this);
        dialog.setOnItemClickListener(this);
        dialog.show();
    }

    @Event(R.id.record_upload_child_tv)
    private void onChildClick(View view)
    {
        // Each category button sets its id and repaints; refreshCategoryView holds the
        // id-to-button mapping.
        mCategoryId = 2;
        refreshCategoryView();
    }

    @Event(R.id.record_upload_story_tv)
    private void onStoryClick(View view)
    {
        mCategoryId = 4;
        refreshCategoryView();
    }

    @Event(R.id.record_upload_traditional_tv)
    private void onTraditionalClick(View view)
    {
        mCategoryId = 3;
        refreshCategoryView();
    }

    @Event(R.id.record_upload_en_tv)
    private void onEnClick(View view)
    {
        mCategoryId = 5;
        refreshCategoryView();
    }

    @Event(R.id.record_upload_other_tv)
    private void onOtherClick(View view)
    {
        mCategoryId = 1;
        refreshCategoryView();
    }

    /**
     * 监听
     */
    private void initListener()
    {
        // Touching either editor routes the custom input panel to that editor through onTouch.
        mTitleEt.setOnTouchListener(RecordUploadActivity.this);
        mDescEt.setOnTouchListener(RecordUploadActivity.this);

        //输入框字数限制提示
        mDescEt.addTextChangedListener(RecordUploadActivity.this);
    }

    @Event(R.id.head_back_ll)
    private void onHeadBackClick(View view)
    {
        onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open input panel, then in edit mode asks before discarding unsaved
        // changes, and otherwise just closes the screen.
        if (mInput.getVisibility() == View.VISIBLE)
        {
            mInput.hideInputView();
        }
        else if (!mNew && isModified())
        {
            // New recordings never reach this dialog, because leaving them does not lose anything
            // that updateSongByUser has stored.
            ConfirmDialog dialog = new ConfirmDialog(this, "退出", "修改了未保存，是否确认离开",
                                                     "离开", "取消");
            dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener()
            {
                @Override
                public void onClick()
                {
                    finish();
                }
            });
            dialog.show();
        }
        else
        {
            finish();
        }
    }

    /**
     * 设置播放类型图标
     */
    private void refreshGenderView()
    {
        // Only 1 highlights the first image; 2 and any other value, 0 included, highlight the
        // second.
        switch (mShowType)
        {
            case 1://宝宝
                mBabyImg.setImageResource(R.drawable.ic_record_type_do);
                mAnchorImg.setImageResource(R.drawable.ic_record_type_undo);
                break;
            case 2://播主
            default:
                mBabyImg.setImageResource(R.drawable.ic_record_type_undo);
                mAnchorImg.setImageResource(R.drawable.ic_record_type_do);
                break;
        }
    }

    /**
     * 刷新分类文本视图
     */
    private void refreshCategoryView()
    {
        // All five buttons are reset to the outlined style first, so at most one stays highlighted
        // after the switch below.
        mChildTv.setBackgroundResource(R.drawable.sharp_corner_stroke_7e8497);
        mChildTv.setTextColor(getResources().getColor(R.color.black_2d3037));
        mStoryTv.setBackgroundResource(R.drawable.sharp_corner_stroke_7e8497);
        mStoryTv.setTextColor(getResources().getColor(R.color.black_2d3037));
        mTraditionalTv.setBackgroundResource(R.drawable.sharp_corner_stroke_7e8497);
        mTraditionalTv.setTextColor(getResources().getColor(R.color.black_2d3037));
        mEnTv.setBackgroundResource(R.drawable.sharp_corner_stroke_7e8497);
        mEnTv.setTextColor(getResources().getColor(R.color.black_2d3037));
        mOtherTv.setBackgroundResource(R.drawable.sharp_corner_stroke_7e8497);
        mOtherTv.setTextColor(getResources().getColor(R.color.black_2d3037));

        // The ids map 1 to Other, 2 to Child, 3 to Traditional, 4 to Story and 5 to English; any
        // other id, such as 0, leaves all five unselected.
        switch (mCategoryId)
        {
            case 1:
                mOtherTv.setBackgroundResource(R.drawable.sharp_corner_solid_ff3259_5);
                mOtherTv.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                mChildTv.setBackgroundResource(R.drawable.sharp_corner_solid_ff3259_5);
                mChildTv.setTextColor(getResources().getColor(R.color.white));
                break;
            case 3:
                mTraditionalTv.setBackgroundResource(R.drawable.sharp_corner_solid_ff3259_5);
                mTraditionalTv.setTextColor(getResources().getColor(R.color.white));
                break;
            case 4:
                mStoryTv.setBackgroundResource(R.drawable.sharp_corner_solid_ff3259_5);
                mStoryTv.setTextColor(getResources().getColor(R.color.white));
                break;
            case 5:
                mEnTv.setBackgroundResource(R.drawable.sharp_corner_solid_ff3259_5);
                mEnTv.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否有修改
     *
     * @return 是否修改
     */
    private boolean isModified()
    {
        // Title and description count as changed only when the song held a non-empty value that
        // differs from the editor text, so adding text to an empty field does not count; category
        // and show type are compared directly.
        return (!TextUtils.isEmpty(mSong.getSongName()) &&
                !mSong.getSongName().equals(mTitleEt.getText().toString())) ||
                (!TextUtils.isEmpty(mSong.getDescription()) &&
                        !mSong.getDescription().equals(mDescEt.getText().toString())) ||
                mSong.getSongCategoryId() != mCategoryId ||
                mSong.getShowType() != mShowType;
    }

    /**
     * Copies the editor text, the selections and the chosen album into mSong; both save and upload
     * call this, so the song always goes out with current input.
     */
    private void updateSongByUser()
    {
        //获取到标题内容
        String title = mTitleEt.getText().toString().trim();

        //获取到描述内容
        String desc = mDescEt.getText().toString().trim();

        //添加专辑id
        if (mAlbumNameTv.getTag() != null)
        {
            // The album id is set only when an album was picked through the dialog or returned
            // through onActivityResult; otherwise the song keeps its earlier album id.
            mSong.setUserAlbumId(((UserAlbum) mAlbumNameTv.getTag()).getAlbumId());
        }

        //保存歌曲相关信息
        mSong.setSongName(title);
        mSong.setDescription(desc);
        mSong.setShowType(mShowType);
        mSong.setSongCategoryId(mCategoryId);

        //添加创建人ID
        mSong.setUserId(UserViewModel.getLoginUserId());

        //创建时间
        mSong.setCreateTime(DateUtils.formatData(System.currentTimeMillis(), ""));
    }

    /**
     * 保存录音
     */
    private String saveAudio()
    {
        updateSongByUser();
        return mSongModel.saveSong(mSong);
    }

    private void toActivity(boolean isUploadSuccess)
    {
        //修改录音状态为空闲
        SharedPreferencesCtrl.saveIsRecording(this, 0);
        AppManager.INSTANCE.finishActivity(RecordFreeActivity.class);
        setResult(ParameterConstant.uploadRecordSuccessCode);
        // An edited song closes this screen and broadcasts the updated song, so lists showing it
        // can refresh.
        if (!mNew)
        {
            finish();
            EventBus.getDefault().post(new SongEvent(SongEvent.EVENT_MODIFY, mSong));
        }
        else
        {
            // A local save or a failed upload opens the user's audio list with show_native set to
            // true.
            if (!isUploadSuccess)
            {
                //启动本地音频页
                Intent intent = new Intent(this, UserAudiosActivity.class);
                intent.putExtra("intent_user", UserViewModel.getLoginUser());
                intent.putExtra("show_native", true);
                startActivity(intent);
            }
            else
            {
                // After a successful upload, a song tied to a task reports the task as done;
                // otherwise a song opened from a web page refreshes that page; otherwise the
                // user's audio list opens with show_native set to false.
                if (mSong.getTaskId() > 0)
                {
                    EventBus.getDefault().post(new LessonTaskEvent(LessonTaskEvent.EVENT_READ_DONE, null));
                }
                else if (mIsFromWeb)
                {
                    EventBus.getDefault().post(new WebViewEvent(WebViewEvent.EVENT_REFRESH));
                    finish();
                }
                else
                {
                    //启动用户音频页
                    Intent intent = new Intent(this, UserAudiosActivity.class);
                    intent.putExtra("intent_user", UserViewModel.getLoginUser());
                    intent.putExtra("show_native", false);
                    startActivity(intent);
                }
            }
        }
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Limits the description to 200 characters: pasting 250 keeps the first 200, moves the
        // cursor to the end and shows "200/200".
        String descText = mDescEt.getText().toString();
        if (descText.length() > 200)
        {
            mDescEt.setImageText(descText.subSequence(0, 200));
            mDescEt.setSelection(mDescEt.getText().toString().length());
        }

        // The counter is built from the text after any trimming, so it never shows more than 200.
        mDescEditLimit.setText(mDescEt.getText().toString().length() + "/" + "200");
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The input panel is collapsed whenever the screen leaves the foreground.
        mInput.hideInputView();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Frees the player, and removes any pending delayed message so that toActivity is not
        // started after the activity has been destroyed.
        mMusicPresenter.release();
        if (mHandler != null)
        {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onMusicPlay()
    {
        mRecordStateIv.setImageResource(R.drawable.ic_record_upload_pause);
    }

    @Override
    public void onMusicPause()
    {
        mRecordStateIv.setImageResource(R.drawable.ic_record_upload_play);
    }

    @Override
    public void onMusicCompletion()
    {
        mRecordStateIv.setImageResource(R.drawable.ic_record_upload_play);
        // The first two children of the play frame are shown again once playback reaches the end.
        mRecordPlayFl.getChildAt(0).setVisibility(View.VISIBLE);
        mRecordPlayFl.getChildAt(1).setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(UserAlbum album)
    {
        mAlbumNameTv.setText(album.getAlbumName());
        mAlbumNameTv.setTextColor(getResources().getColor(R.color.black_2d3037));
        // The album object is kept as the view's tag; updateSongByUser reads its album id from it.
        mAlbumNameTv.setTag(album);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Accepts an album returned by another screen in the same way as a dialog choice, unless
        // that screen was canceled.
        if (resultCode != Activity.RESULT_CANCELED &&
                data.hasExtra("intent_user_album"))
        {
            UserAlbum album = data.getParcelableExtra("intent_user_album");
            mAlbumNameTv.setText(album.getAlbumName());
            mAlbumNameTv.setTextColor(getResources().getColor(R.color.black_2d3037));
            mAlbumNameTv.setTag(album);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // The touched view is cast to FaceEditView; only the title and description editors
            // register this listener in initListener.
            mInput.setInputBoxEdit((FaceEditView) v);
            mInput.showKeyboard();
        }
        // Returning false leaves the touch unconsumed, so the editor still gains focus and places
        // its cursor.
        return false;
    }

    @Override
    public void onChanged(@Nullable ResultData<Object> objectResultData)
    {
        switch (objectResultData.getNetStatus())
        {
            case START:
                mBarLayout.setVisibility(View.VISIBLE);
                break;
            case PROGRESS:
                // The ring's maximum is 100, so each progress value is drawn as a percentage.
                mProgressBar.setProgress(objectResultData.getProgress());
                mProgressBar.setMax(100);
                break;
            case FINISH:
                // FINISH re-enables the publish button and hides the progress overlay; the outcome
                // itself arrives as a separate SUCCESS or ERROR state.
                mUploadTv.setClickable(true);
                mBarLayout.setVisibility(View.GONE);
                break;
            case SUCCESS:
                if (mNew)
                {
                    //删除本地保存的录音
                    DbManager.INSTANCE.deleteSong(mSong.getSongId());

                    //上传录音成功即任务完成
                    new UserTaskPresenter().addNewTask(7);

                    mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink,
                                            getResources().getString(R.string.upload_audio_success));
                }
                else
                {
                    mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink,
                                            getResources().getString(R.string.edit_audio_success));
                }
                // Message 0 after 1000 ms gives the success banner time to show before
                // toActivity(true) runs.
                mHandler.sendEmptyMessageDelayed(0, 1000);
                EventBus.getDefault().post(new SongEvent(SongEvent.EVENT_UPLOAD, null));
                break;
            case ERROR:
                if (mNew)
                {
                    // A failed new upload falls back to the copy saved before the upload, so
                    // message 1 routes to the local audio list after 1500 ms.
                    mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg,
                                            "上传失败，已为您保存在本地");
                    mHandler.sendEmptyMessageDelayed(1, 1500);
                    EventBus.getDefault().post(new SongEvent(SongEvent.EVENT_SAVE, null));
                }
                else
                {
                    // A failed edit shows only a network error and stays on this screen; the
                    // publish button is re-enabled when the FINISH state arrives.
                    mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg,
                                            getResources().getString(R.string.net_error));
                }
                break;
        }
    }
}
