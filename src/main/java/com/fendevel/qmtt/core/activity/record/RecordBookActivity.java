/*
 * Drives a screen where the user records audio over a book's text, optionally attaches a photo,
 * and hands the result on. onCreate reads the book from the intent and asks BookPresenter to fetch
 * it again. The fetched book then builds the text and image pager and starts downloading the book
 * picture. RecordPresenter owns the recording state: clicks here call into it, and it calls back
 * through the onState methods and the record and play listeners, which reconfigure the shared
 * buttons, time label, seek bar and divider view. SelectPhotoPresenter handles the camera and
 * gallery; its result replaces mPhotoPath, which the next step prefers over the downloaded book
 * picture when that file exists.
 */
package com.fendevel.qmtt.core.activity.record;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.GlobalVar;
import com.fendevel.qmtt.core.activity.web.WebViewActivity;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.BottomListMenu;
import com.fendevel.qmtt.core.dialog.ConfirmDialog;
import com.fendevel.qmtt.core.dialog.LrcSizeMenu;
import com.fendevel.qmtt.core.dialog.TipDialog;
import com.fendevel.qmtt.core.fragment.book.RecordBookImageFragment;
import com.fendevel.qmtt.core.fragment.book.RecordBookTextFragment;
import com.fendevel.qmtt.core.presenter.BookPresenter;
import com.fendevel.qmtt.core.presenter.RecordPresenter;
import com.fendevel.qmtt.core.presenter.SelectPhotoPresenter;
import com.fendevel.qmtt.core.view.IBookView;
import com.fendevel.qmtt.core.view.IRecordView;
import com.fendevel.qmtt.core.view.ISelectPhotoView;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.conf.MenuImageText;
import com.fendevel.qmtt.entity.task.TaskToday;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.ToastUtils;
import com.fendevel.qmtt.widget.custom.AnimView;
import com.fendevel.qmtt.widget.custom.LimbSeekBar;
import com.fendevel.qmtt.widget.custom.SeekBarDiverView;
import com.fendevel.qmtt.widget.head.HeadView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_record_book)
public class RecordBookActivity extends BaseActivity implements IRecordView, ISelectPhotoView, IBookView, ViewPager.OnPageChangeListener, RecordBookTextFragment.SelectPhotoListener, LimbSeekBar.OnChangedListener {
    /**
     * The injected views below are null until x.view().inject(this) runs in onCreate, so no code
     * may touch them before that call.
     */
    @ViewInject(R.id.record_img_layout)
    private RelativeLayout mImgLayout;
    @ViewInject(R.id.record_img_sdv)
    private ImageView mImgSdv;
    @ViewInject(R.id.record_pager)
    private ViewPager mViewPager;
    @ViewInject(R.id.record_pager_indicator)
    private LinearLayout mIndicator;
    @ViewInject(R.id.record_desc_tv)
    private TextView mDescTv;
    @ViewInject(R.id.record_sb)
    private SeekBar mSeekBar;
    /**
     * Takes its maximum in milliseconds (1200000), while mSeekBar takes seconds (1200). Both cover
     * the same 1200-second span.
     */
    @ViewInject(R.id.record_sb_divider)
    private SeekBarDiverView mDividerView;
    @ViewInject(R.id.record_shadow)
    private View mShadow;
    @ViewInject(R.id.record_load_rl)
    private RelativeLayout mLoadRl;
    /**
     * Animates while the book picture downloads and is stopped by either download callback.
     */
    @ViewInject(R.id.record_load_av)
    private AnimView mLoadAv;
    @ViewInject(R.id.record_load_tv)
    private TextView mLoadTv;
    @ViewInject(R.id.record_head)
    private HeadView mHead;
    @ViewInject(R.id.record_play_iv)
    private ImageView mPlayIv;

    @ViewInject(R.id.record_time)
    private TextView mTimeTv;
    @ViewInject(R.id.record_cut_iv)
    private ImageView mCuttingView;
    @ViewInject(R.id.record_next_tv)
    private ImageView mRightView;
    /**
     * The left and right level icons are visible only in the recording state and are driven by
     * onRecordListener's ratio.
     */
    @ViewInject(R.id.record_left_pp_iv)
    private AnimView mPpLeftAv;
    @ViewInject(R.id.record_right_pp_iv)
    private AnimView mPpRightAv;
    @ViewInject(R.id.record_main_button_tv)
    private TextView mRecordTv;

    /**
     * Created before the null-book check in onCreate, so onPause and onDestroy can always call it,
     * even when the activity finishes at once.
     */
    private RecordPresenter mRecordPre;
    /**
     * Created only when a book was passed in, as is mBookPre below.
     */
    private SelectPhotoPresenter mPhotoPre;
    private BookPresenter mBookPre;

    /**
     * Starts as a new timestamp-named file in the image directory and is replaced by showPhoto.
     * The next step uses it only if a file exists at this path.
     */
    private String mPhotoPath;
    private Book mBook;
    /**
     * Derived from the MD5 of the book id, so the same book maps to the same file name on every
     * visit. A successful download overwrites it with the path actually written.
     */
    private String mBookPicPath;
    /**
     * Stays null until getBookSuccess builds the pager, which is why onChanged checks it.
     */
    private BookViewPagerAdapter mAdapter;

    /**
     * Stays -1 when the intent carries no activity id. Like mTaskToday and mFromWeb, it is only
     * forwarded to RecordPresenter.next.
     */
    private int mActivityId = -1;
    private TaskToday mTaskToday;
    private boolean mFromWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake so a long recording or playback is not cut off by the screen
        // turning off.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Injection must run before any view field is used below.
        x.view().inject(this);

        // Recreates the app folders when the audio folder is missing, so the recorder has
        // somewhere to write.
        if (!FileUtils.isFileExists(GlobalVar.PATH_AUDIO)) FileUtils.initAppDirs();

        mActivityId = getIntent().getIntExtra("intent_activity_id", -1);
        mBook = getIntent().getParcelableExtra("intent_book");
        mFromWeb = getIntent().getBooleanExtra("from_web", false);

        if (getIntent().hasExtra("intent_task_today")) {
            mTaskToday = getIntent().getParcelableExtra("intent_task_today");
        }

        // 头部设置
        mHead.setBackgroundResource(R.drawable.bg_recording_actionbar);
        mHead.setTextColor(0xffffffff);
        mHead.setDividerVisibility(View.GONE);
        mHead.setRightIcon(R.drawable.ic_head_more_white);
        mHead.setRightIconVisibility(View.VISIBLE);

        mRecordPre = new RecordPresenter(this);

        // Without a book there is nothing to read aloud, so the screen closes. Only mRecordPre
        // exists in that case.
        if (mBook == null) {
            finish();
        } else {
            // A millisecond timestamp gives each opening of the screen a fresh, unused photo file
            // name.
            mPhotoPath = GlobalVar.PATH_IMAGE + File.separator + System.currentTimeMillis() + ".jpg";
            mBookPicPath = GlobalVar.PATH_IMAGE + File.separator + MD5.md5(String.valueOf(mBook.getBookId())) + ".jpg";

            mHead.setTitleText(mBook.getBookName());

            mPhotoPre = new SelectPhotoPresenter(this);
            mBookPre = new BookPresenter(this);

            mViewPager.addOnPageChangeListener(this);
            // 初始化音频进度条
            mSeekBar.setMax(1200);
            // Consuming every touch stops the user from dragging the thumb, so only code moves the
            // progress.
            mSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            mDividerView.setMax(1200000L);

            // The result arrives asynchronously in getBookSuccess or getBookFail. The pager is
            // built only on success.
            mBookPre.getBookById(mBook.getBookId());
            // Puts the widgets into the idle layout before any presenter callback arrives.
            onStateInit();
        }
    }

    /**
     * Both fragments share one arguments bundle holding mBook. The text fragment is added first,
     * so it is always page 0.
     */
    private void initViewPager() {
        Bundle args = new Bundle();
        args.putParcelable("intent_book", mBook);

        RecordBookImageFragment imgFragment = new RecordBookImageFragment();
        imgFragment.setArguments(args);

        RecordBookTextFragment textFragment = new RecordBookTextFragment();
        textFragment.setArguments(args);
        // Routes the text page's photo button to selectPhoto on this activity.
        textFragment.setSelectPhotoListener(this);

        List<Fragment> list = new ArrayList<>();
        list.add(textFragment);
        // The image page is added only when the book has a page image URL. Without one only the
        // text page is shown, and the single-page case hides the indicator below.
        if (!TextUtils.isEmpty(mBook.getPageImgUrl())) {
            list.add(imgFragment);
        }

        mAdapter = new BookViewPagerAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(mAdapter);
        if (list.size() <= 1) {
            mIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Passes camera and gallery results to the photo presenter, which reports a chosen image back
     * through showPhoto.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPhotoPre.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * This area, the image view and the empty placeholder all open the same photo picker through
     * the record presenter.
     */
    @Event(value = {R.id.record_img_layout})
    private void onImgRlClick(View v) {
        mRecordPre.selectPhoto(this);
    }

    @Event(value = {R.id.record_img_sdv})
    private void onImgSdvClick(View v) {
        mRecordPre.selectPhoto(this);
    }

    @Event(value = R.id.record_empty_iv)
    private void onEmptyIvClick(View v) {
        mRecordPre.selectPhoto(this);
    }

    /**
     * One button serves every stage; its label changes per state. It always passes the login check
     * and then the permission check, whose answer comes back in hasRecordPermission. onPause also
     * taps it in code.
     */
    @Event(value = R.id.record_main_button_tv)
    private void onRecordClick(View v) {
        if (HelpUtils.checkIsLogin(this, getResources().getString(R.string.login_for_record))) {
            mRecordPre.isHasPermission();
        }
    }

    /**
     * Menu positions map to: 0 sends a text error report, 1 opens the font size slider, 2 opens
     * the help screen.
     */
    @Event(value = R.id.head_right_iv)
    private void onMoreClick(View v) {
        BottomListMenu menu = new BottomListMenu(this, new MenuImageText[]{
                new MenuImageText(R.drawable.ic_record_mistake, "故事文本报错"),
                new MenuImageText(R.drawable.ic_record_size, "字体大小调整"),
                new MenuImageText(R.drawable.ic_record_help, "如何录制亲子秀")});
        menu.setOnMyItemClickListener(new BottomListMenu.OnMyItemClickListener() {
            @Override
            public void onItemClick(int position, String content) {
                switch (position) {
                    case 0:
                        // The success banner appears as soon as the request is issued; it does not
                        // wait for any response.
                        HttpUtils.lrcFeedback(mBook.getBookId(), mBook.getSongId(), null, null);
                        mHead.showSuccess("反馈成功");
                        break;
                    case 1:
                        // Converts the stored size into a slider position: 12→0, 15→1, 20→2, 25→3.
                        // Any other stored value keeps the default position 1. onChanged applies
                        // the reverse mapping.
                        int textSize = SharedPreferencesCtrl.getLrcTextSize(RecordBookActivity.this);
                        int pos = 1;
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

                        LrcSizeMenu m = new LrcSizeMenu(RecordBookActivity.this);
                        // The chosen position comes back through onChanged on this activity.
                        m.setOnChangedListener(RecordBookActivity.this);
                        m.setPos(pos);
                        m.showDialog();
                        break;
                    case 2:
                        startActivity(new Intent(RecordBookActivity.this, RecordHelpActivity.class));
                        break;
                }
            }
        });
        menu.show();
    }

    @Event(value = R.id.head_back_iv)
    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Falls back to the book picture when no photo file exists. For example, if the user never
     * took a photo, the timestamp path from onCreate has no file, so mBookPicPath is sent.
     */
    @Event(value = R.id.record_next_tv)
    private void onNextClick(View v) {
        String imgPath = FileUtils.isFileExists(mPhotoPath) ? mPhotoPath : mBookPicPath;
        mRecordPre.next(this, imgPath, mFromWeb, mTaskToday, mActivityId, mBook);
    }

    @Event(value = R.id.record_cut_iv)
    private void onCutClick(View v) {
        mRecordPre.cut();
    }

    @Event(value = R.id.record_play_iv)
    private void onPlayClick(View v) {
        mRecordPre.pauseOrPlay();
    }

    /**
     * When permission is granted, recording starts or continues through recordEvent. When refused,
     * a tip dialog offers a help page in the in-app web view and closes itself after opening it.
     */
    @Override
    public void hasRecordPermission(boolean isHasPermission) {
        if (isHasPermission) {
            mRecordPre.recordEvent();
        } else {
            final TipDialog d = new TipDialog(this, getResources().getString(R.string.audio_no_permission_msg), getResources().getString(R.string.audio_no_permission_help));
            d.setOnMyClickListener(new TipDialog.OnMyClickListener() {
                @Override
                public void onClick() {
                    Intent intent = new Intent(RecordBookActivity.this, WebViewActivity.class);
                    intent.putExtra("intent_url", getResources().getString(R.string.audio_no_permission_help_url));
                    startActivity(intent);
                    d.dismiss();
                }
            });
            d.show();
        }
    }

    @Override
    public void onStartRecordFail() {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, "初始化失败：请检查是否开启录音权限！");
    }

    /**
     * Each onState method reconfigures the shared widgets for one presenter state. recordTime is
     * the total recorded seconds and feeds both the label and the seek bar.
     */
    @Override
    public void onStateInit() {
        // 裁剪区域
        mCuttingView.setImageResource(R.drawable.ic_record_cut);
        // Index -1 clears any highlighted segment on the divider view.
        mDividerView.setPeriodViewIndex(-1);
        // 左右音量控制图标
        mPpRightAv.setVisibility(View.GONE);
        mPpLeftAv.setVisibility(View.GONE);
        // 计时区域
        int recordTime = mRecordPre.getRecordTotalSeconds();
        mTimeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mTimeTv.setText("准备录制:" + mRecordPre.getTime(recordTime) + "/" + mRecordPre.getMaxTime());
        // 录音按钮
        mRecordTv.setBackgroundResource(R.drawable.ic_record_start);
        mRecordTv.setText("录音");
        // 白色播放键
        mPlayIv.setVisibility(View.GONE);
        // 录制提示
        mDescTv.setVisibility(View.INVISIBLE);
        // 去掉音频缓冲条
        mViewPager.setVisibility(View.VISIBLE);
        mSeekBar.setSecondaryProgress(0);
        mSeekBar.setProgress(mRecordPre.getRecordTotalSeconds());
        // 白色保存键
        mRightView.setVisibility(View.INVISIBLE);
        // 进度条
        mSeekBar.setProgress(recordTime);
    }

    /**
     * The cut button and save button are hidden here, so neither can be used mid-recording. The
     * time label is left to onRecordListener, which rewrites it on each update.
     */
    @Override
    public void onStateRecording() {
        int recordTime = mRecordPre.getRecordTotalSeconds();
        // 裁剪区域
        mCuttingView.setImageResource(R.drawable.ic_record_cut);
        mDividerView.setPeriodViewIndex(-1);
        // 计时区域
        mTimeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_recording_mark, 0, 0, 0);
        mTimeTv.setCompoundDrawablePadding(DensityUtil.dip2px(5));
        // 录音按钮
        mRecordTv.setBackgroundResource(R.drawable.ic_record_close);
        mRecordTv.setText("停止录音");
        mViewPager.setVisibility(View.VISIBLE);
        mCuttingView.setVisibility(View.INVISIBLE);
        // 白色保存键
        mRightView.setVisibility(View.INVISIBLE);
        // 录制提示
        mPlayIv.setVisibility(View.GONE);
        mDescTv.setVisibility(View.GONE);

        mSeekBar.setSecondaryProgress(0);
        mSeekBar.setProgress(mRecordPre.getRecordTotalSeconds());
        // 左右音量控制图标
        mPpRightAv.setVisibility(View.VISIBLE);
        mPpLeftAv.setVisibility(View.VISIBLE);
        // 进度条
        mSeekBar.setProgress(recordTime);
    }

    /**
     * The button background is not changed here, so it keeps whatever the previous state set. Only
     * the label switches to 上传.
     */
    @Override
    public void onStateFinish() {
        int recordTime = mRecordPre.getRecordTotalSeconds();
        // 裁剪区域
        mCuttingView.setImageResource(R.drawable.ic_record_cut);
        mDividerView.setPeriodViewIndex(-1);
        // 左右音量控制图标
        mPpRightAv.setVisibility(View.GONE);
        mPpLeftAv.setVisibility(View.GONE);
        // 计时区域
        mTimeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mTimeTv.setText("结束录制:" + mRecordPre.getTime(recordTime) + "/" + mRecordPre.getMaxTime());
        // 录音按钮
        mRecordTv.setText("上传");
        // 蓝色裁剪键、白色刷新键
        mCuttingView.setVisibility(View.VISIBLE);
        // 白色保存键
        mRightView.setVisibility(View.VISIBLE);
        mRightView.setImageResource(R.drawable.ic_record_complete);
        mViewPager.setVisibility(View.VISIBLE);
        // 白色播放键
        mPlayIv.setVisibility(View.VISIBLE);
        mPlayIv.setImageResource(R.drawable.ic_record_play);
        // 点击视听
        mDescTv.setVisibility(View.VISIBLE);
        mDescTv.setText("点击试听");

        mSeekBar.setSecondaryProgress(0);
        mSeekBar.setProgress(mRecordPre.getRecordTotalSeconds());
        // 进度条
        mSeekBar.setProgress(recordTime);
    }

    /**
     * Hides the text pager in favour of the playback controls. It also marks the segment
     * boundaries returned by getSongTimes on the divider view.
     */
    @Override
    public void onStateRecordPause() {
        int recordTime = mRecordPre.getRecordTotalSeconds();
        // 裁剪区域
        mCuttingView.setImageResource(R.drawable.ic_record_cut);
        mDividerView.setPeriodViewIndex(-1);
        // 左右音量控制图标
        mPpRightAv.setVisibility(View.GONE);
        mPpLeftAv.setVisibility(View.GONE);
        // 录音按钮
        mRecordTv.setBackgroundResource(R.drawable.ic_record_start);
        mRecordTv.setText("继续录音");
        // 蓝色裁剪键、白色刷新键
        mCuttingView.setVisibility(View.VISIBLE);
        // 白色保存键
        mRightView.setImageResource(R.drawable.ic_record_complete);
        // 时间和停止状态
        mTimeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Uses the same 准备录制 prefix as the idle state, with the total recorded time so far.
        mTimeTv.setText("准备录制:" + mRecordPre.getTime(mRecordPre.getRecordTotalSeconds()) + "/" + mRecordPre.getMaxTime());
        // 白色播放键
        mPlayIv.setVisibility(View.VISIBLE);
        mPlayIv.setImageResource(R.drawable.ic_record_play);
        mViewPager.setVisibility(View.GONE);
        // 点击视听
        mDescTv.setText("点击试听");
        mDescTv.setVisibility(View.VISIBLE);
        // 白色保存键
        mRightView.setVisibility(View.VISIBLE);
        mRightView.setImageResource(R.drawable.ic_record_complete);
        // 显示裁剪点
        mDividerView.setDividerDots(mRecordPre.getSongTimes());

        mSeekBar.setSecondaryProgress(0);
        mSeekBar.setProgress(mRecordPre.getRecordTotalSeconds());
        // 进度条
        mSeekBar.setProgress(recordTime);
    }

    /**
     * Highlights the last segment, the one a further cut would act on. Index size()-1 means 2
     * segments highlight index 1. An empty list gives -1, the same value the other states use to
     * clear the highlight.
     */
    @Override
    public void onStateCut() {
        int recordTime = mRecordPre.getRecordTotalSeconds();
        // 左右音量控制图标
        mPpRightAv.setVisibility(View.GONE);
        mPpLeftAv.setVisibility(View.GONE);
        // 录音按钮
        if (recordTime >= 1200) {
            mRecordTv.setText("上传");
        } else {
            mRecordTv.setText("继续录音");
        }
        // 裁剪键变成刷新键
        mCuttingView.setVisibility(View.VISIBLE);
        mCuttingView.setImageResource(R.drawable.ic_record_cut_press);
        // 白色保存键
        mRightView.setImageResource(R.drawable.ic_record_complete);
        // 播放按钮
        mPlayIv.setVisibility(View.VISIBLE);
        mPlayIv.setImageResource(R.drawable.ic_record_play);
        // 点击视听
        mViewPager.setVisibility(View.GONE);
        mDescTv.setVisibility(View.VISIBLE);
        mDescTv.setText("点击试听");
        // 标出最后一段
        mDividerView.setPeriodViewIndex(mRecordPre.getSongTimes().size() - 1);

        mSeekBar.setSecondaryProgress(0);
        mSeekBar.setProgress(recordTime);
        mSeekBar.setProgress(recordTime);
    }

    /**
     * Resets the bar to 0 before setting the total. From here onPlayListener moves the primary
     * progress as playback runs.
     */
    @Override
    public void onStatePlaying() {
        int recordTime = mRecordPre.getRecordTotalSeconds();
        // 裁剪区域
        mCuttingView.setImageResource(R.drawable.ic_record_cut);
        mDividerView.setPeriodViewIndex(-1);
        // 左右音量控制图标
        mPpRightAv.setVisibility(View.GONE);
        mPpLeftAv.setVisibility(View.GONE);
        // 录音按钮
        if (recordTime >= 1200) {
            mRecordTv.setText("上传");
        } else {
            mRecordTv.setText("继续录音");
        }
        // 蓝色裁剪键、白色刷新键
        mCuttingView.setVisibility(View.INVISIBLE);
        // 播放键变暂停键
        mPlayIv.setVisibility(View.VISIBLE);
        mPlayIv.setImageResource(R.drawable.ic_record_pause);
        mViewPager.setVisibility(View.GONE);
        // 点击视听
        mDescTv.setVisibility(View.VISIBLE);
        mDescTv.setText("点击暂停");

        // 进度条
        mSeekBar.setProgress(0);
        mSeekBar.setProgress(recordTime);
    }

    /**
     * Shows the paused playback position over the total length.
     */
    @Override
    public void onStatePlayPause() {
        int recordTime = mRecordPre.getRecordTotalSeconds();
        // 裁剪区域
        mCuttingView.setImageResource(R.drawable.ic_record_cut);
        mDividerView.setPeriodViewIndex(-1);
        // 左右音量控制图标
        mPpRightAv.setVisibility(View.GONE);
        mPpLeftAv.setVisibility(View.GONE);
        // 录音按钮
        if (recordTime >= 1200) {
            mRecordTv.setText("上传");
        } else {
            mRecordTv.setText("继续录音");
        }
        // 蓝色裁剪键、白色刷新键
        mCuttingView.setVisibility(View.VISIBLE);
        // 白色保存键
        mRightView.setImageResource(R.drawable.ic_record_complete);
        // 暂停试听的状态
        mTimeTv.setText("暂停试听:" + mRecordPre.getTime((int) (mRecordPre.getPlayingRecordTime() / 1000)) + "/" + mRecordPre.getTime(recordTime));
        // 白色播放键
        mPlayIv.setVisibility(View.VISIBLE);
        mPlayIv.setImageResource(R.drawable.ic_record_play);
        mDescTv.setVisibility(View.VISIBLE);
        // 点击视听
        mDescTv.setText("点击试听");
        // 白色保存键
        mRightView.setVisibility(View.VISIBLE);
        mRightView.setImageResource(R.drawable.ic_record_complete);

        mViewPager.setVisibility(View.GONE);
        // 显示裁剪点
        mDividerView.setDividerDots(mRecordPre.getSongTimes());

        mSeekBar.setSecondaryProgress(0);
        // 进度条
        mSeekBar.setProgress(recordTime);
    }

    /**
     * These three callbacks only report presenter failures to the user; they change no state here.
     */
    @Override
    public void onCutNoMore() {
        ToastUtils.showToast("音频长度为0，无法继续裁剪了噢！");
    }

    @Override
    public void onCombineAudioFail() {
        ToastUtils.showToast("文件合并失败");
    }

    @Override
    public void onAudioNotFound() {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, "录音文件不存在");
    }

    /**
     * Called by the presenter instead of a click, and picks the image the same way as onNextClick
     * before calling next.
     */
    @Override
    public void doMainWhenFinish() {
        String imgPath = FileUtils.isFileExists(mPhotoPath) ? mPhotoPath : mBookPicPath;
        mRecordPre.next(this, imgPath, mFromWeb, mTaskToday, mActivityId, mBook);
    }

    /**
     * The text fragment's camera and gallery choices go to the photo presenter, which reports back
     * through onActivityResult and showPhoto.
     */
    @Override
    public void onTakePhotoClick() {
        mPhotoPre.takePhoto(this);
    }

    @Override
    public void onPickPhotoClick() {
        mPhotoPre.pickPhoto(this);
    }

    /**
     * Called repeatedly while recording with the total seconds and a level ratio.
     */
    @Override
    public void onRecordListener(int recordTotalTime, float ratio) {
        // 更新计时区域
        mTimeTv.setText("正在录制:" + mRecordPre.getTime(recordTotalTime) + "/" + mRecordPre.getMaxTime());
        // 更新音频临时缓冲区进度条
        mSeekBar.setProgress(recordTotalTime);
        // 更新音量等级
        mPpLeftAv.setSelection((int) (ratio * 100 * 0.04F));
        mPpRightAv.setSelection((int) (ratio * 100 * 0.04F));
    }

    /**
     * The primary progress tracks the playback second, and the secondary progress shows the full
     * recorded length behind it.
     */
    @Override
    public void onPlayListener(int playTime, int recordTotalTime) {
        // 更新计时区域
        mTimeTv.setText("正在试听:" + mRecordPre.getTime(playTime) + "/" + mRecordPre.getTime(recordTotalTime));
        // 更新音频临时缓冲区进度条
        mSeekBar.setProgress(playTime);
        mSeekBar.setSecondaryProgress(recordTotalTime);
    }

    /**
     * Replacing mPhotoPath makes the next step send this photo instead of the book picture,
     * provided the file exists.
     */
    @Override
    public void showPhoto(Uri uri) {
        mPhotoPath = uri.getPath();
        mImgSdv.setImageURI(uri);
        mDescTv.setVisibility(View.GONE);
    }

    /**
     * Leaving the foreground taps the same buttons a user would, so the presenter changes state
     * along its usual path.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 1: recording
        if (mRecordPre.getRecordState() == 1) {
            mRecordTv.performClick();
        }

        // 5: playing
        if (mRecordPre.getRecordState() == 5) {
            mPlayIv.performClick();
        }
    }

    /**
     * Lets the presenter release whatever it holds once the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRecordPre.onDestroy();
    }

    /**
     * Back never closes the screen directly; the header back button also comes here. Only the
     * dialog's cancel callback dismisses it and finishes the activity.
     */
    @Override
    public void onBackPressed() {
        final ConfirmDialog dialog = new ConfirmDialog(this, "温馨提示", "录音未保存，确定放弃吗？", "取消", "放弃录音");
        dialog.setOnCancelListener(new ConfirmDialog.OnCancelListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Highlights the dot matching the selected page. Every child of the indicator must be an
     * ImageView, or the cast fails.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            ImageView iv = (ImageView) mIndicator.getChildAt(i);

            if (position == i) {
                iv.setImageResource(R.drawable.bg_circle_white);
            } else {
                iv.setImageResource(R.drawable.bg_circle_d8d8d8);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void selectPhoto() {
        mRecordPre.selectPhoto(this);
    }

    /**
     * Holds the fragment instances in its own list, so getItem returns the same objects that
     * onChanged searches. POSITION_NONE makes the pager rebuild its pages whenever the data set
     * changes.
     */
    private class BookViewPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;

        BookViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);

            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * The isFinishing check keeps a late async result from touching a closing screen. The fetched
     * book replaces the intent copy before the pager is built and the picture download starts into
     * mBookPicPath.
     */
    @Override
    public void getBookSuccess(Book book) {
        if (!isFinishing()) {
            mBook = book;

            mHead.setTitleText(mBook.getBookName());

            initViewPager();

            mBookPre.download(mBook.getPressBookImg(), mBookPicPath);
        }
    }

    /**
     * Treated like a failed image download: the loader is hidden, the pager is never built and
     * mAdapter stays null.
     */
    @Override
    public void getBookFail(String desc) {
        onDownloadImgFail();
    }

    @Override
    public void onDownloadImgStart() {
        mLoadAv.startDisplayAnimation();
    }

    /**
     * The progress is scaled by 100 to a percentage. For example, 0.42 shows "42%" before the
     * message; at 0 the percentage is left out.
     */
    @Override
    public void onDownloadImgInProgress(float progress) {
        if (!isFinishing()) {
            int p = (int) (progress * 100);
            String s = "";

            if (p > 0) {
                s = ((int) (progress * 100)) + "%\t\t\t\t";
            }

            mLoadTv.setText(s + "正在加载数据，请稍候...");
        }
    }

    @Override
    public void onDownloadImgFinish() {

    }

    /**
     * Keeps the path actually written, so later next calls send this file, and shows it through a
     * file URI.
     */
    @Override
    public void onDownloadImgSuccess(String path) {
        if (!isFinishing()) {
            mBookPicPath = path;

            mLoadRl.setVisibility(View.GONE);
            mLoadAv.stopDisplayAnimation();

            mImgSdv.setImageURI(Uri.parse("file:///" + mBookPicPath));
            mDescTv.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both the loading panel and its animation. Nothing is retried.
     */
    @Override
    public void onDownloadImgFail() {
        if (!isFinishing()) {
            mLoadRl.setVisibility(View.GONE);
            mLoadAv.stopDisplayAnimation();
            mLoadAv.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the first text page in the adapter and skips it if it is being removed. Positions 0 to
     * 3 set and save 12, 15, 20 or 25; any other position does nothing.
     */
    @Override
    public void onChanged(int pos) {
        if (mAdapter == null) return;

        RecordBookTextFragment fragment = null;

        for (int i = 0; i < mAdapter.getCount(); i++) {
            Fragment f = mAdapter.getItem(i);

            if (f instanceof RecordBookTextFragment) {
                fragment = (RecordBookTextFragment) f;
                break;
            }
        }

        if (fragment != null && !fragment.isRemoving()) {
            switch (pos) {
                case 0:
                    fragment.setTextSize(12);
                    SharedPreferencesCtrl.saveLrcTextSize(this, 12);
                    break;
                case 1:
                    fragment.setTextSize(15);
                    SharedPreferencesCtrl.saveLrcTextSize(this, 15);
                    break;
                case 2:
                    fragment.setTextSize(20);
                    SharedPreferencesCtrl.saveLrcTextSize(this, 20);
                    break;
                case 3:
                    fragment.setTextSize(25);
                    SharedPreferencesCtrl.saveLrcTextSize(this, 25);
                    break;
            }
        }
    }
}
