/*
 * Runs a recording screen that captures audio through the shared LibAudioManager, either as free
 * recording or while reading a picture book's text, and pairs the recording with a cover picture.
 * onCreate reads the launch bundle, registers this activity as the manager's record and stage
 * listener, and lays out the page for the free or book case. The manager then calls back
 * recording, recordPause, recordStop, onDurationChange and onVolumeChange, which swap button text
 * and view visibility, while the main button's action depends on the manager's current status. For
 * a book, BookViewModel loads the book and then downloads its picture, and two LiveData observers
 * turn those results into title, text and image. The photo path and a recording flag are kept in
 * saved state and SharedPreferences so an interrupted session can be resumed in the paused state.
 */
package com.fendevel.qmtt.core.activity.record;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendevel.audioeditor.LibAudioManager;
import com.fendevel.audioeditor.common.ParameterConstant;
import com.fendevel.audioeditor.record.MP3Recorder;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.BottomListMenu;
import com.fendevel.qmtt.core.dialog.BottomMenu;
import com.fendevel.qmtt.core.dialog.ConfirmDialog;
import com.fendevel.qmtt.core.dialog.LrcSizeMenu;
import com.fendevel.qmtt.core.dialog.TipDialog;
import com.fendevel.qmtt.core.model.BookViewModel;
import com.fendevel.qmtt.core.presenter.SelectPhotoPresenter;
import com.fendevel.qmtt.core.view.ISelectPhotoView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.conf.MenuImageText;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.task.TaskToday;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;
import com.fendevel.qmtt.utils.ActivityUtils;
import com.fendevel.qmtt.utils.DeviceUtils;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.utils.ToastUtils;
import com.fendevel.qmtt.widget.custom.AnimView;
import com.fendevel.qmtt.widget.custom.LimbSeekBar;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadView;

import java.io.File;

import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from ContentView, and every ViewInject field stays null until x.view().inject
 * runs at the start of onCreate.
 */
@ContentView(R.layout.activity_recording)
public class RecordFreeActivity extends BaseActivity implements LibAudioManager.OnRecordListener, ISelectPhotoView, BottomListMenu.OnMyItemClickListener, LimbSeekBar.OnChangedListener, MP3Recorder.AudioStageListener {
    private static final String TAG = "RecordFreeActivity";

    /**
     * Shows elapsed seconds against a maximum of MAX_TIME_MIN * 60 (1800); onCreate disables it,
     * so only code moves the progress.
     */
    @ViewInject(R.id.record_sb)
    private SeekBar mRecordSb;
    /**
     * Filled from the record_dur_ready, record_dur_record or record_dur_pause strings with two
     * "mm:ss" values from formatTime: elapsed time and the limit.
     */
    @ViewInject(R.id.record_time_tv)
    private TextView mRecordTimeTv;
    @ViewInject(R.id.record_main_button_tv)
    private TextView mRecordTv;
    /**
     * Both volume animations are shown only in the recording stage and take a selection clamped to
     * 0..4 by onVolumeChange.
     */
    @ViewInject(R.id.record_left_pp_iv)
    private AnimView mRecordAnimLeftAv;
    @ViewInject(R.id.record_right_pp_iv)
    private AnimView mRecordAnimRightAv;
    @ViewInject(R.id.record_img_rl)
    private RelativeLayout mPhotoRl;
    /**
     * Shows the user's photo when that file exists, otherwise the downloaded book picture.
     */
    @ViewInject(R.id.record_img_sdv)
    private NetImageView mPhotoNiv;
    /**
     * In free mode this icon and the text below prompt for a photo; once a recording stage begins
     * they are switched to the ic_record_play icon with the text "点击试听".
     */
    @ViewInject(R.id.record_none_photo_iv)
    private ImageView mPhotoEmptyIv;
    @ViewInject(R.id.record_desc_tv)
    private TextView mPhotoEmptyTv;
    @ViewInject(R.id.record_content_sv)
    private ScrollView mBookContentSv;
    @ViewInject(R.id.record_content_tv)
    private TextView mBookContentTv;
    /**
     * The next and cut buttons are hidden while recording and shown again on pause or stop.
     */
    @ViewInject(R.id.record_next_iv)
    private ImageView mRecordNextTv;
    @ViewInject(R.id.record_cut_iv)
    private ImageView mRecordCutTv;
    @ViewInject(R.id.record_head)
    private HeadView mHead;
    @ViewInject(R.id.record_shadow)
    private View mShadowView;
    /**
     * The loading overlay is visible only in book mode, and it is hidden when the book load or the
     * picture download ends in success or error.
     */
    @ViewInject(R.id.record_load_rl)
    private RelativeLayout mLoadRl;
    @ViewInject(R.id.record_load_av)
    private AnimView mLoadAv;
    @ViewInject(R.id.record_load_tv)
    private TextView mLoadTv;

    //图片地址
    private String mPhotoPath, mBookPicPath;

    //选择图片presenter
    private SelectPhotoPresenter mPhotoPre;
    //书籍ViewModel
    private BookViewModel mBookViewModel;

    //录音最长时间:分钟
    private int MAX_TIME_MIN = 30;

    private long totalTime;
    //绘本对象
    private Book mBook;
    //活动id，派读时传值
    private int mActivityId = -1;
    //任务对象
    private TaskToday mTaskToday;
    //是否是从web跳转过来
    private boolean mIsFromWeb = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any view is touched, including by initByFreeOrBook and the recovery
        // block below.
        x.view().inject(this);
        mPhotoPre = new SelectPhotoPresenter(this);
        mBookViewModel = ViewModelProviders.of(this).get(BookViewModel.class);

        // Observers are attached before initByFreeOrBook, which starts loadBookById in book mode.
        addObserve();
        //获取传值
        Bundle bundle = getIntent().getBundleExtra("data");
        // Extras are nested under the key "data", and each one is optional: if a key is missing,
        // mBook and mTaskToday stay null (free mode), mActivityId stays -1 and mIsFromWeb stays
        // false.
        if (bundle != null) {
            if (bundle.containsKey("intent_book")) {
                mBook = bundle.getParcelable("intent_book");
            }
            if (bundle.containsKey("intent_activity_id")) {
                mActivityId = bundle.getInt("intent_activity_id");
            }
            if (bundle.containsKey("intent_task_today")) {
                mTaskToday = bundle.getParcelable("intent_task_today");
            }
            if (bundle.containsKey("from_web")) {
                mIsFromWeb = bundle.getBoolean("from_web", false);
            }
        }
        //初始化录音AudioManager相关信息
        LibAudioManager.getInstance().setMaxDuring(MAX_TIME_MIN);
        // This activity receives the duration, volume and stage callbacks from the singleton. The
        // limit above is passed to the manager in minutes (30), while the seek bar and the labels
        // work in seconds (1800).
        LibAudioManager.getInstance().setOnRecordListener(this);
        LibAudioManager.getInstance().setAudioStageListener(this);
        mRecordSb.setEnabled(false);
        //初始化页面
        initByFreeOrBook();
        //如果音乐正在播放，则关闭
        if (MusicUtils.isPlaying()) {
            MusicUtils.pause();
        }
        // The flag is saved as 1 when recording starts in onRecordClick, and it is reset to 0 only
        // when the user confirms discarding in onBackPressed.
        int isRecording = SharedPreferencesCtrl.getIsRecording(this);
        // On recreation, or on relaunch while the flag is still 1, the recorder and its data are
        // recovered and the screen is forced into the paused state. For example, a recovered 95
        // seconds shows "01:35" against "30:00".
        if (savedInstanceState != null || isRecording == 1) {
            Log.i(TAG, "savedInstanceState totalTime：" + totalTime);
            // Recovery has to come before recordPause and the label update, because both read
            // getRecordDuringSeconds.
            LibAudioManager.getInstance().recoverMp3Record();
            LibAudioManager.getInstance().recoverData();
            recordPause();
            mRecordTimeTv.setText(getResources().getString(R.string.record_dur_pause, formatTime(LibAudioManager.getInstance().getRecordDuringSeconds()), formatTime(MAX_TIME_MIN * 60)));
            mRecordSb.setProgress((int) LibAudioManager.getInstance().getRecordDuringSeconds());
        }
    }

    //保存录音时长
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Stores elapsed seconds under ParameterConstant.recordDuring. The one-argument override
        // further down separately saves the photo path.
        outState.putLong(ParameterConstant.recordDuring, LibAudioManager.getInstance().getRecordDuringSeconds());
    }

    //缓存数据
    private void cacheRecordData() {
        // Called just before recording starts. It writes the launch context to SharedPreferences:
        // book and task as Gson JSON (an empty string when absent), plus the activity id and the
        // web flag.
        Gson gson = new Gson();
        String bookStr = "";
        String taskTodayStr = "";
        if (mBook != null) {
            bookStr = gson.toJson(mBook);
        }
        if (mTaskToday != null) {
            taskTodayStr = gson.toJson(mTaskToday);
        }
        SharedPreferencesCtrl.saveRecordBook(this, bookStr);
        SharedPreferencesCtrl.saveRecordTaskToday(this, taskTodayStr);
        SharedPreferencesCtrl.saveActivityId(this, mActivityId);
        SharedPreferencesCtrl.saveIsFromWeb(this, mIsFromWeb);
    }

    /**
     * 根据是自由录音还是绘本跟读调整页面
     */
    private void initByFreeOrBook() {
        // Without a book the page shows the photo prompt, hides the text, uses the lighter 30%
        // shadow and puts the help icon in the header. The more button then opens
        // RecordHelpActivity directly.
        if (mBook == null) {
            mPhotoEmptyIv.setVisibility(View.VISIBLE);
            mPhotoEmptyTv.setVisibility(View.VISIBLE);
            mBookContentTv.setVisibility(View.GONE);
            mBookContentSv.setVisibility(View.GONE);
            mShadowView.setBackgroundResource(R.color.transparent_black_30);
            mHead.setRightIcon(R.drawable.ic_record_help);
            mHead.setBackgroundResource(R.drawable.ic_player_shadow_top);
            mLoadRl.setVisibility(View.GONE);
        } else {
            mPhotoEmptyIv.setVisibility(View.GONE);
            mPhotoEmptyTv.setVisibility(View.GONE);
            mBookContentTv.setVisibility(View.VISIBLE);
            mBookContentSv.setVisibility(View.VISIBLE);
            mShadowView.setBackgroundResource(R.color.transparent_black_70);
            // In book mode the text size comes from the saved lyric size, which the more menu can
            // change through onChanged.
            int textSize = SharedPreferencesCtrl.getLrcTextSize(this);
            mBookContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // The local picture path is derived from the book id; for book id 42 it is PATH_IMAGE
            // + "/" + md5("42") + ".jpg". A successful download may replace it with the path the
            // download reports.
            mBookPicPath = GlobalVar.PATH_IMAGE + File.separator + MD5.md5(String.valueOf(mBook.getBookId())) + ".jpg";
            // The result arrives in the first observer set up by addObserve, which then starts the
            // picture download.
            mBookViewModel.loadBookById(mBook.getBookId());
            mHead.setRightIcon(R.drawable.ic_head_more_white);
            mLoadRl.setVisibility(View.VISIBLE);
        }
        //默认是从0秒开始
        mRecordSb.setMax(MAX_TIME_MIN * 60);
        // Both modes start at "00:00" against "30:00", with the seek bar maximum set to 1800
        // seconds.
        mRecordTimeTv.setText(getResources().getString(R.string.record_dur_ready, "00:00", formatTime(MAX_TIME_MIN * 60)));
    }

    /**
     * 添加观察者
     */
    private void addObserve() {
        // On SUCCESS mBook is replaced by the loaded book, so later menu, mix and feedback calls
        // use it. The title and text are filled, then the picture is downloaded to mBookPicPath.
        // On ERROR the loading overlay is hidden, and other statuses are ignored.
        mBookViewModel.getBook().observe(this, new Observer<ResultData<Book>>() {
            @Override
            public void onChanged(@Nullable ResultData<Book> bookResultData) {
                switch (bookResultData.getNetStatus()) {
                    case ERROR:
                        downloadBookPhotoFail();
                        break;
                    case SUCCESS:
                        mBook = bookResultData.getData();
                        mHead.setTitleText(mBook.getBookName());
                        mBookContentTv.setText(mBook.getLetterPage());
                        mBookViewModel.download(mBook.getPressBookImg(), mBookPicPath);
                        break;
                }
            }
        });

        // START and PROGRESS drive the loading overlay, for example "37%  正在加载数据，请稍候...". ERROR
        // hides the overlay and the animation, and FINISH only stops the animation.
        mBookViewModel.getDownloadPath().observe(this, new Observer<ResultData<String>>() {
            @Override
            public void onChanged(@Nullable ResultData<String> data) {
                switch (data.getNetStatus()) {
                    case START:
                        mLoadAv.startDisplayAnimation();
                        break;
                    case PROGRESS:
                        mLoadTv.setText(data.getProgress() + "%  正在加载数据，请稍候...");
                        break;
                    case SUCCESS:
                        mBookPicPath = data.getData();
                        // A user photo that already exists wins over the freshly downloaded book
                        // picture, so a photo picked during the download is not replaced.
                        mPhotoNiv.setImageURI(Uri.parse("file:///" + (FileUtils.isFileExists(mPhotoPath) ? mPhotoPath : mBookPicPath)));
                        mLoadRl.setVisibility(View.GONE);
                        mLoadAv.stopDisplayAnimation();
                        break;
                    case ERROR:
                        mLoadRl.setVisibility(View.GONE);
                        mLoadAv.stopDisplayAnimation();
                        mLoadAv.setVisibility(View.GONE);
                        break;
                    case FINISH:
                        mLoadAv.stopDisplayAnimation();
                        break;
                }
            }
        });
    }

    private void downloadBookPhotoFail() {
        // Does the same hiding as the download observer's ERROR branch; it is used when the book
        // itself fails to load.
        mLoadRl.setVisibility(View.GONE);
        mLoadAv.setVisibility(View.GONE);
        mLoadAv.stopDisplayAnimation();
    }

    @Event(R.id.record_main_button_tv)
    private void onRecordClick(View view) {
        Log.i(TAG, "status:" + LibAudioManager.getInstance().getRecordStatus());
        // The main button acts on the manager's status. Idle starts recording after a login and
        // microphone check; Recording or ReachMaxDuring pauses; Pause resumes; Stop behaves like
        // the next button. The UI changes arrive later through the stage callbacks, not here.
        switch (LibAudioManager.getInstance().getRecordStatus()) {
            case Idle:
                if (HelpUtils.checkIsLogin(this, getResources().getString(R.string.login_for_record))) {
                    boolean state = DeviceUtils.checkMicState();
                    if (state) {
                        // The flag and the cached context are written before startRecord, so
                        // onCreate can recover the session if the activity is recreated.
                        SharedPreferencesCtrl.saveIsRecording(this, 1);
                        cacheRecordData();
                        try {
                            LibAudioManager.getInstance().startRecord();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showNoPermission();
                    }
                }
                break;
            case ReachMaxDuring:
            case Recording:
                LibAudioManager.getInstance().pauseRecord();
                break;
            case Pause:
                LibAudioManager.getInstance().continueRecord();
                break;
            case Stop:
                onMixClick(view);
                break;
        }
    }

    /**
     * Tapping either the photo area or the book text opens the photo menu.
     */
    @Event(R.id.record_img_rl)
    private void onPhotoClick(View view) {
        selectPhoto();
    }

    @Event(R.id.record_content_sv)
    private void onContentSvClick(View view) {
        selectPhoto();
    }

    @Event(R.id.record_next_iv)
    private void onMixClick(View view) {
        // Mixing needs a picture file. If neither the user photo nor the book picture exists, a
        // dialog offers to choose one.
        if (!FileUtils.isFileExists(mPhotoPath) && !FileUtils.isFileExists(mBookPicPath)) {
            showNonePicDialog();
        } else {
            // This local shadows the field: it holds the user photo if present, otherwise the book
            // picture.
            String mPhotoPath = FileUtils.isFileExists(this.mPhotoPath) ? this.mPhotoPath : this.mBookPicPath;
            // Each mix gets a new output named by the current time in milliseconds, such as
            // PATH_AUDIO + "/" + "<millis>.mp3".
            String audioPath = GlobalVar.PATH_AUDIO + File.separator + System.currentTimeMillis() + ".mp3";
            // The launch bundle is reused, so extras such as intent_activity_id and
            // intent_task_today travel on, with the paths and the possibly reloaded book added.
            Bundle bundle = getIntent().getBundleExtra("data");
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("photoPath", mPhotoPath);
            bundle.putString("audioPath", audioPath);
            if (mBook != null) {
                bundle.putParcelable("intent_book", mBook);
            }
            LibAudioManager.getInstance().enterMixActivity(mPhotoPath, audioPath, bundle, this);
        }
    }

    @Event(R.id.record_cut_iv)
    private void onCutClick(View view) {
        // Cut and play prefer the book picture over the user photo, which is the reverse of the
        // order in onMixClick.
        String s = FileUtils.isFileExists(mBookPicPath) ? mBookPicPath : mPhotoPath;
        LibAudioManager.getInstance().enterEditActivity(s, this);
    }

    @Event(R.id.record_back_rl)
    private void onBackClick(View view) {
        onBackPressed();
    }

    @Event(R.id.record_menu_rl)
    private void onMoreClick(View view) {
        // In book mode the menu has three entries whose positions 0..2 are handled in onItemClick.
        if (mBook != null) {
            BottomListMenu menu = new BottomListMenu(this, new MenuImageText[]{
                    new MenuImageText(R.drawable.ic_record_mistake, "故事文本报错"),
                    new MenuImageText(R.drawable.ic_record_size, "字体大小调整"),
                    new MenuImageText(R.drawable.ic_record_help_black, "如何录制亲子秀")
            });
            menu.setOnMyItemClickListener(this);
            menu.show();
        } else {
            startActivity(new Intent(this, RecordHelpActivity.class));
        }
    }

    @Event(R.id.record_play_iv)
    private void onPlayClick(View view) {
        // With recorded time above zero the playback screen opens. With zero seconds, a missing
        // picture opens the photo menu; otherwise a toast asks the user to record first.
        if (LibAudioManager.getInstance().getRecordDuringSeconds() > 0) {
            String s = FileUtils.isFileExists(mBookPicPath) ? mBookPicPath : mPhotoPath;
            LibAudioManager.getInstance().enterPlayActivity(s, this);
        } else {
            if (!FileUtils.isFileExists(mBookPicPath) && !FileUtils.isFileExists(mPhotoPath)) {
                selectPhoto();
            } else {
                ToastUtils.showToast("您的录音时长为0，请先录音噢！");
            }
        }
    }

    /**
     * 时长改变回调
     *
     * @param dur 时长(秒)
     */
    @Override
    public void onDurationChange(long dur) {
        // The label and the seek bar update only in the Recording status. Ticks in any other
        // status leave the text set by recordPause or recordStop.
        LibAudioManager.RecordStatus recordStatus = LibAudioManager.getInstance().getRecordStatus();
        Log.i("recordFreeActivity", "status:" + recordStatus);
        if (LibAudioManager.getInstance().getRecordStatus() == LibAudioManager.RecordStatus.Recording) {
            mRecordTimeTv.setText(getResources().getString(R.string.record_dur_record, formatTime(dur), formatTime(MAX_TIME_MIN * 60)));
            mRecordSb.setProgress((int) dur);
        }
    }

    /**
     * 音量改变回调
     *
     * @param volume 音量
     */
    @Override
    public void onVolumeChange(int volume) {
        // The volume is clamped to 0..4 before selection, so 7 shows as 4 and -2 as 0.
        if (volume < 0) {
            volume = 0;
        }
        if (volume > 4) {
            volume = 4;
        }
        mRecordAnimLeftAv.setSelection(volume);
        mRecordAnimRightAv.setSelection(volume);
    }

    /**
     * 展示没有图片的提示对话框
     */
    private void showNonePicDialog() {
        // The confirm button opens the photo menu and then closes the dialog.
        final ConfirmDialog dialog = new ConfirmDialog(this, "您还没有上传封面图呢！", "美美哒封面图会让你更有人气哟", "上传封面图", "取消");
        dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
            @Override
            public void onClick() {
                selectPhoto();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 展示没有权限的提示对话框
     */
    private void showNoPermission() {
        // The help button opens the audio_no_permission_help_url page in a web view titled "权限提示".
        final TipDialog dialog = new TipDialog(this, getResources().getString(R.string.audio_no_permission_msg), getResources().getString(R.string.audio_no_permission_help));
        dialog.setOnMyClickListener(new TipDialog.OnMyClickListener() {
            @Override
            public void onClick() {
                ActivityUtils.toWebViewActivity(RecordFreeActivity.this, getResources().getString(R.string.audio_no_permission_help_url), "权限提示");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 时间格式化
     */
    public String formatTime(long seconds) {
        // Integer division splits the seconds into minutes and seconds, each padded to two digits:
        // 95 gives "01:35", 1800 gives "30:00", 0 gives "00:00". Minutes are not capped, so 6000
        // gives "100:00".
        long min = seconds / 60;
        long second = seconds % 60;
        return (min < 10 ? "0" + min : min) + ":" + (second < 10 ? "0" + second : second);
    }

    private void selectPhoto() {
        // A running recording is paused before the menu opens, so it stops capturing while the
        // user picks a photo.
        if (LibAudioManager.getInstance().getRecordStatus() == LibAudioManager.RecordStatus.Recording) {
            LibAudioManager.getInstance().pauseRecord();
        }
        final BottomMenu mMenu = new BottomMenu(this);

        LayoutInflater mInflater = LayoutInflater.from(this);
        mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题（必须写在setContentView()之前，否则有异常）
        mMenu.setContentView(
                mInflater.inflate(R.layout.view_new_songs_menu, null));// menu的内容view;
        Window window = mMenu.getWindow();// 得到当前窗体
        // 添加窗体动画
        window.setGravity(Gravity.BOTTOM); // 设置出现的位置
        window.setWindowAnimations(R.style.menuAnimation);

        // 设置menu中的内容
        mMenu.setFirstMenuItemInfo(R.string.improve_menu_gallery,
                R.drawable.improve_menu_gallery);
        mMenu.setSecondMenuItemInfo(R.string.improve_menu_take_photo,
                R.drawable.improve_menu_take_photo);

        // 设置menu显示的项目并设置点击事件
        mMenu.setFirstMenuItemClickListener(new View.OnClickListener() { // 相册

            @Override
            public void onClick(View v) {
                // The gallery and camera results come back through onActivityResult to the
                // presenter, which calls showPhoto.
                mPhotoPre.pickPhoto(RecordFreeActivity.this);
                mMenu.dismiss();
            }
        });
        mMenu.setSecondMenuItemClickListener(new View.OnClickListener() { // 拍照

            @Override
            public void onClick(View v) {
                mPhotoPre.takePhoto(RecordFreeActivity.this);
                mMenu.dismiss();
            }
        });
        mMenu.setCancelMenuItemClickListener(new View.OnClickListener() { // 取消

            @Override
            public void onClick(View v) {
                mMenu.dismiss();
            }
        });

        mMenu.setMenuEnabled(true, true, false, false);

        mMenu.show();

        // 根据屏幕宽度调整menu的大小和位置
        window.getDecorView().setPadding(0, 0, 0, 0);
        // After show, the window's decor padding is cleared and its width is set to the full
        // screen width, so the menu spans edge to edge at the bottom.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtil.getScreenWidth(); // 设置宽度
        window.setAttributes(lp);
    }

    //activity回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery, camera and crop request codes go to the presenter. Every other result is handed
        // to the audio manager.
        switch (requestCode) {
            case SelectPhotoPresenter.ACTION_GALLERY:
            case SelectPhotoPresenter.ACTION_TAKE_PHOTO:
            case SelectPhotoPresenter.ACTION_CUT:
                mPhotoPre.onActivityResult(this, requestCode, resultCode, data);
                break;
            default:
                LibAudioManager.getInstance().handleOnActivityResult(requestCode, resultCode, data, RecordFreeActivity.this);
                //延时检查状态
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onDurationChange(LibAudioManager.getInstance().getRecordDuringSeconds());
                        LibAudioManager.RecordStatus status = LibAudioManager.getInstance().getRecordStatus();
                        switch (status) {
                            case Pause:
                                recordPause();
                                break;
                            default:
                                break;
                        }
                    }
                }, 1000);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always asks first. Only the "放弃" button clears the recording flag and finishes the
        // activity, so onCreate will no longer recover this session.
        final ConfirmDialog dialog = new ConfirmDialog(this, "温馨提示", "录音未保存，确定放弃吗？", "继续录音", "放弃");
        dialog.setOnCancelListener(new ConfirmDialog.OnCancelListener() {
            @Override
            public void onClick() {
                SharedPreferencesCtrl.saveIsRecording(RecordFreeActivity.this, 0);
                dialog.dismiss();
                RecordFreeActivity.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a photo file that exists is saved; onRestoreInstanceState reads it back.
        if (FileUtils.isFileExists(mPhotoPath)) {
            outState.putString("photoPath", mPhotoPath);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("photoPath")) {
            mPhotoPath = savedInstanceState.getString("photoPath");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recording is stopped whenever the activity is destroyed, including recreation. If that
        // happens, onCreate recovers the session in the paused state.
        LibAudioManager.getInstance().stopRecord();
    }

    @Override
    public void showPhoto(Uri uri) {
        // The file path of the uri is kept so the file-existence checks in mix, cut, play and the
        // download observer can find it.
        mPhotoPath = uri.getPath();
        mPhotoNiv.setImageURI(uri);
    }

    /**
     * 更多菜单点击回调
     *
     * @param position 位置
     * @param content  内容
     */
    @Override
    public void onItemClick(int position, String content) {
        // The menu is built only in book mode, so mBook is set here. Case 0 sends a text-error
        // report with the book and song ids and shows success without waiting for any reply.
        switch (position) {
            case 0://故事文本报错
                WebService.lrcFeedback(mBook.getBookId(), mBook.getSongId(), null, null);
                mHead.showSuccess("反馈成功");
                break;
            case 1://字体大小调整
                int textSize = SharedPreferencesCtrl.getLrcTextSize(this);
                int pos = 1;
                // Maps the saved text size to a menu position: 12→0, 15→1, 20→2, 25→3. Any other
                // size keeps the default position 1.
                switch (textSize) {
                    case 12:
                        pos = 0;
                        break;
                    case 15:
                        pos = 1;
                        break;
                    case 20:
                        pos = 2;
                        break;
                    case 25:
                        pos = 3;
                        break;
                }
                LrcSizeMenu m = new LrcSizeMenu(this);
                m.setOnChangedListener(this);
                m.setPos(pos);
                m.showDialog();
                break;
            case 2:
                startActivity(new Intent(this, RecordHelpActivity.class));
                break;
        }
    }

    /**
     * 歌词文字改变监听回调
     *
     * @param pos 位置
     */
    @Override
    public void onChanged(int pos) {
        // Applies the reverse of the mapping in onItemClick and saves the chosen size, so the book
        // text uses it next time. Other positions are ignored.
        switch (pos) {
            case 0:
                mBookContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                SharedPreferencesCtrl.saveLrcTextSize(this, 12);
                break;
            case 1:
                mBookContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                SharedPreferencesCtrl.saveLrcTextSize(this, 15);
                break;
            case 2:
                mBookContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                SharedPreferencesCtrl.saveLrcTextSize(this, 20);
                break;
            case 3:
                mBookContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                SharedPreferencesCtrl.saveLrcTextSize(this, 25);
                break;
        }
    }

    /**
     * 正在录音回调
     */
    @Override
    public void recording() {
        // The recording stage hides the cut and next buttons and the preview hint, but presets the
        // hint's icon and text for the later paused state.
        mRecordTv.setText("停止录音");
        mRecordTv.setBackgroundResource(R.drawable.ic_record_close);
        mRecordAnimLeftAv.setVisibility(View.VISIBLE);
        mRecordAnimRightAv.setVisibility(View.VISIBLE);
        mRecordCutTv.setVisibility(View.GONE);
        mRecordNextTv.setVisibility(View.GONE);
        mRecordTimeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_recording_mark, 0, 0, 0);
        mPhotoEmptyIv.setVisibility(View.GONE);
        mPhotoEmptyIv.setImageResource(R.drawable.ic_record_play);
        mPhotoEmptyTv.setVisibility(View.GONE);
        mPhotoEmptyTv.setText("点击试听");
        mBookContentSv.setVisibility(View.VISIBLE);
    }

    /**
     * 暂停录音回调
     */
    @Override
    public void recordPause() {
        // The paused stage shows the elapsed-time label, the cut, next and preview controls, and
        // hides the book text.
        mRecordTv.setText("继续录音");
        mRecordTv.setBackgroundResource(R.drawable.ic_record_start);
        mRecordAnimLeftAv.setVisibility(View.GONE);
        mRecordAnimRightAv.setVisibility(View.GONE);
        mRecordCutTv.setVisibility(View.VISIBLE);
        mRecordNextTv.setVisibility(View.VISIBLE);
        mRecordTimeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mRecordTimeTv.setText(getResources().getString(R.string.record_dur_pause, formatTime(LibAudioManager.getInstance().getRecordDuringSeconds()), formatTime(MAX_TIME_MIN * 60)));
        mPhotoEmptyIv.setVisibility(View.VISIBLE);
        mPhotoEmptyIv.setImageResource(R.drawable.ic_record_play);
        mPhotoEmptyTv.setVisibility(View.VISIBLE);
        mPhotoEmptyTv.setText("点击试听");
        mBookContentSv.setVisibility(View.GONE);
    }

    /**
     * 录音结束回调
     */
    @Override
    public void recordStop() {
        // The stopped stage matches the paused one except that the button reads "上传". In Stop
        // status that button routes to onMixClick.
        mRecordTv.setText("上传");
        mRecordTv.setBackgroundResource(R.drawable.ic_record_start);
        mRecordAnimLeftAv.setVisibility(View.GONE);
        mRecordAnimRightAv.setVisibility(View.GONE);
        mRecordCutTv.setVisibility(View.VISIBLE);
        mRecordNextTv.setVisibility(View.VISIBLE);
        mRecordTimeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mRecordTimeTv.setText(getResources().getString(R.string.record_dur_pause, formatTime(LibAudioManager.getInstance().getRecordDuringSeconds()), formatTime(MAX_TIME_MIN * 60)));
        mPhotoEmptyIv.setVisibility(View.VISIBLE);
        mPhotoEmptyIv.setImageResource(R.drawable.ic_record_play);
        mPhotoEmptyTv.setVisibility(View.VISIBLE);
        mPhotoEmptyTv.setText("点击试听");
        mBookContentSv.setVisibility(View.GONE);
    }

    @Override
    protected void onMusicPlay(Song song) {
        // Any music the base activity reports as starting is paused at once while this screen is
        // active.
        super.onMusicPlay(song);
        MusicUtils.pause();
    }
}
