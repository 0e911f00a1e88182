/*
 * Drives a screen where the user records audio for a book, previews it, and moves on with a photo.
 * Startup reads the book, an optional task, an activity id and a web flag from the intent, then
 * asks the book presenter to reload the book. When that load succeeds, the screen builds the
 * text/image pager and downloads the image at getPressBookImg; the download callbacks then hide
 * the loading overlay. The record presenter owns recording and playback and calls back into the
 * onState methods, each of which resets buttons, time label, seek bar and pager visibility for one
 * state. The photo presenter handles taking or picking a photo, and the next step uses that photo
 * if its file exists, otherwise the downloaded image.
 */
package com.fendevel.qmtt.main.activity.book;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.entity.task.QTTaskToday;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MD5;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.activity.record.QTRecordingHelpActivity;
import com.fendevel.qmtt.main.dialog.QTConfirmDialog;
import com.fendevel.qmtt.main.fragment.book.QTRecordBookImageFragment;
import com.fendevel.qmtt.main.fragment.book.QTRecordBookTextFragment;
import com.fendevel.qmtt.main.presenter.QTBookPresenter;
import com.fendevel.qmtt.main.presenter.QTRecordPresenter;
import com.fendevel.qmtt.main.presenter.QTSelectPhotoPresenter;
import com.fendevel.qmtt.main.view.QTBookView;
import com.fendevel.qmtt.main.view.QTRecordView;
import com.fendevel.qmtt.main.view.QTSelectPhotoView;
import com.fendevel.qmtt.widget.custom.QTAnimView;
import com.fendevel.qmtt.widget.custom.QTSeekBarDiverView;
import com.fendevel.qmtt.widget.head.QTHeadView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 录制书本音频界面
 */
@ContentView(R.layout.activity_record_book)
public class QTRecordingBookActivity extends QTBaseActivity implements QTRecordView, QTSelectPhotoView,
        QTBookView, ViewPager.OnPageChangeListener, QTRecordBookTextFragment.SelectPhotoListener {

    private QTRecordPresenter mRecordPre;
    private QTSelectPhotoPresenter mPhotoPre;
    private QTBookPresenter mBookPre;

    /**
     * Target file for a new photo, named from the creation timestamp so each screen instance gets
     * its own name. The next step checks whether this file exists to decide which picture to send.
     */
    private String mPhotoPath;
    /**
     * Local path of the downloaded book image. It stays null until onDownloadImgSuccess sets it,
     * so the next step can receive null when no photo was taken and the download has not finished.
     */
    private String mBookPicPath;
    private QTTaskToday mTaskToday;
    private QTBook mBook;
    /**
     * Stays -1 when the intent has no activity id, and is passed unchanged to the presenter's next
     * step.
     */
    private int mActivityId = -1;

    private boolean mFromWeb;

    /**
     * Kept in a field so a repeated permission failure does not open a second dialog while one is
     * still showing.
     */
    private QTConfirmDialog mDialog;
    private BookViewPagerAdapter mAdapter;

    @ViewInject(R.id.record_shadow)
    private View mShadow;
    @ViewInject(R.id.record_head)
    private QTHeadView mHead;
    @ViewInject(R.id.record_img_sdv)
    private SimpleDraweeView mImgSdv;
    @ViewInject(R.id.record_main_button_tv)
    private TextView mRecordTv;
    @ViewInject(R.id.record_sb)
    private SeekBar mSeekBar;
    @ViewInject(R.id.record_sb_divider)
    private QTSeekBarDiverView mDividerView;
    @ViewInject(R.id.record_time)
    private TextView mTimeTv;
    @ViewInject(R.id.record_desc_tv)
    private TextView mDescTv;
    @ViewInject(R.id.record_left_pp_iv)
    private QTAnimView mPpLeftAv;
    @ViewInject(R.id.record_right_pp_iv)
    private QTAnimView mPpRightAv;
    @ViewInject(R.id.record_next_tv)
    private ImageView mRightView;
    @ViewInject(R.id.record_play_iv)
    private ImageView mPlayIv;
    @ViewInject(R.id.record_cut_iv)
    private ImageView mCuttingView;
    @ViewInject(R.id.record_img_layout)
    private RelativeLayout mImgLayout;
    @ViewInject(R.id.record_pager_indicator)
    private LinearLayout mIndicator;
    @ViewInject(R.id.record_pager)
    private ViewPager mViewPager;
    @ViewInject(R.id.record_load_rl)
    private RelativeLayout mLoadRl;
    @ViewInject(R.id.record_load_av)
    private QTAnimView mLoadAv;
    @ViewInject(R.id.record_load_tv)
    private TextView mLoadTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this window is visible, so a long recording is not
        // interrupted by the screen timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Binds the @ViewInject fields and @Event handlers; every view field is null until this
        // runs, so it must come before any use of mHead below.
        x.view().inject(this);

        mPhotoPath = QTApplication.PATH_RECORD + File.separator + System.currentTimeMillis() + ".jpg";
        mActivityId = getIntent().getIntExtra("intent_activity_id", -1);
        mBook = getIntent().getParcelableExtra("intent_book");
        mFromWeb = getIntent().getBooleanExtra("from_web", false);
        // mTaskToday is left null when the extra is absent and is passed on as null.
        if (getIntent().hasExtra("intent_task_today")) {
            mTaskToday = getIntent().getParcelableExtra("intent_task_today");
        }

        mHead.setBackgroundResource(R.drawable.bg_recording_actionbar);
        mHead.setTextColor(Color.WHITE);
        mHead.setDividerVisibility(View.GONE);
        mHead.setRightDrawable(R.drawable.ic_record_help);
        mHead.setRightIconVisibility(View.VISIBLE);

        // Created before the null-book check so that onDestroy can always call
        // mRecordPre.onDestroy, even when the screen finishes at once.
        mRecordPre = new QTRecordPresenter(this);

        if (mBook == null) {
            finish();
        } else {
            mHead.setTitleText(mBook.getBookName());
            mPhotoPre = new QTSelectPhotoPresenter(this, mPhotoPath);
            mBookPre = new QTBookPresenter(this);

            mViewPager.addOnPageChangeListener(this);

            // The seek bar counts seconds, because its progress is always set from
            // getRecordTotalSeconds or the listener times, so 1200 is the end of the bar.
            mSeekBar.setMax(1200);
            // Returning true consumes every touch, so the user cannot drag the bar; only the code
            // moves it.
            mSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // The divider uses a scale 1000 times that of the seek bar.
            mDividerView.setMax(1200000L);

            // The pager and image download wait for this reload; see getBookSuccess and
            // getBookFail.
            mBookPre.getBookById(mBook.getBookId());

            // Puts the controls into the ready-to-record layout before any presenter callback
            // arrives.
            onStateInit();
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent_book", mBook);

        QTRecordBookImageFragment imageFragment = new QTRecordBookImageFragment();
        imageFragment.setArguments(bundle);
        QTRecordBookTextFragment textFragment = new QTRecordBookTextFragment();
        textFragment.setArguments(bundle);
        textFragment.setSelectPhotoListener(this);

        List<Fragment> fragments = new ArrayList<>();

        fragments.add(textFragment);
        // The image page is added only when the book has a page image URL. A book without one shows
        // the text page alone and hides the indicator.
        if (!HelpTools.isStrEmpty(mBook.getPageImgUrl())) {
            fragments.add(imageFragment);
        }

        // The adapter keeps this list as its only source of pages.
        mAdapter = new BookViewPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        if (fragments.size() <= 1) {
            mIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded; the photo presenter decides which request codes belong to it.
        mPhotoPre.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * This handler, the two below it and selectPhoto all open the same photo choice through the
     * record presenter.
     */
    @Event(R.id.record_img_layout)
    private void onImgRlClick(View view) {
        mRecordPre.selectPhoto(this);
    }

    @Event(R.id.record_img_sdv)
    private void onImgSdvClick(View view) {
        mRecordPre.selectPhoto(this);
    }

    @Event(R.id.record_empty_iv)
    private void onEmptyIvClick(View view) {
        mRecordPre.selectPhoto(this);
    }

    @Event(R.id.record_main_button_tv)
    private void onRecordClick(View view) {
        // Recording starts only for a logged-in user; the permission result comes back through
        // hasRecordPermission.
        if (HelpTools.checkIsLogin(this, getResources().getString(R.string.login_for_record))) {
            mRecordPre.isHasPermission();
        }
    }

    @Event(R.id.record_help_rl)
    private void onHelpClick(View view) {
        Intent intent = new Intent(this, QTRecordingHelpActivity.class);
        startActivity(intent);
    }

    @Event(R.id.sns_iv_left)
    private void onBackClick(View view) {
        onBackPressed();
    }

    @Event(R.id.record_next_tv)
    private void onNextClick(View view) {
        // A photo the user took or picked wins over the downloaded book image, whenever its file
        // exists on disk.
        String photo = new File(mPhotoPath).exists() ? mPhotoPath : mBookPicPath;
        mRecordPre.next(this, photo, mFromWeb, mTaskToday, mActivityId, mBook);
    }

    @Event(R.id.record_cut_iv)
    private void onCutClick(View view) {
        mRecordPre.cut();
    }

    @Event(R.id.record_play_iv)
    private void onPlayClick(View view) {
        mRecordPre.pauseOrPlay();
    }

    @Override
    public void hasRecordPermission(boolean hasPermission) {
        if (hasPermission) {
            // With permission granted, the presenter's recordEvent is called directly.
            mRecordPre.recordEvent();
        } else {
            // If the warning is already on screen, nothing happens. Otherwise a new dialog
            // replaces the old reference.
            if (mDialog == null || !mDialog.isShowing()) {
                mDialog = new QTConfirmDialog(this, "无法获取录音权限",
                        "检查到启蒙听听可能没有录音权限，请在设置中允许应用访问麦克风；如确认权限已开，请直接录音",
                        "继续录音", "确定");

                mDialog.setOnCancelListener(new QTConfirmDialog.OnCancelListener() {
                    @Override
                    public void onClick() {
                        mDialog.dismiss();
                    }
                });
                // The OK button still starts recording, so the user can go on when the permission
                // check was wrong.
                mDialog.setOnOkClickListener(new QTConfirmDialog.OnOkClickListener() {
                    @Override
                    public void onClick() {
                        mRecordPre.recordEvent();
                        mDialog.dismiss();
                    }
                });

                mDialog.show();
            }
        }
    }

    @Override
    public void onStartRecordFail() {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, "初始化失败：请检查是否开启录音权限！");
    }

    @Override
    public void onStateInit() {
        mCuttingView.setImageResource(R.drawable.ic_record_cut);
        mDividerView.setPeriodViewIndex(-1);
        mPpRightAv.setVisibility(View.GONE);
        mPpLeftAv.setVisibility(View.GONE);

        // Read once and used for both the label and the bar, so the two always show the same
        // total.
        int recordTime = mRecordPre.getRecordTotalSeconds();

        mTimeTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        mTimeTv.setText("准备录制:" + mRecordPre.getTime(recordTime) + "/" + mRecordPre.getMaxTime());

        mRecordTv.setBackgroundResource(R.drawable.ic_record_start);
        mRecordTv.setText("录音");

        mPlayIv.setVisibility(View.GONE);

        mDescTv.setVisibility(View.INVISIBLE);
        mViewPager.setVisibility(View.VISIBLE);

        mSeekBar.setSecondaryProgress(0);
        mSeekBar.setProgress(mRecordPre.getRecordTotalSeconds());

        mRightView.setVisibility(View.INVISIBLE);

        mSeekBar.setProgress(recordTime);
    }

    @Override
    public void onStateRecording() {
        int recordTime = mRecordPre.getRecordTotalSeconds();

        mCuttingView.setImageResource(R.drawable.ic_record_cut);
        mDividerView.setPeriodViewIndex(-1);
        mTimeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_recording_mark, 0, 0, 0);
        mTimeTv.setCompoundDrawablePadding(DensityUtil.dip2px(5));
        mRecordTv.setBackgroundResource(R.drawable.ic_record_close);
        mRecordTv.setText("停止录音");
        mViewPager.setVisibility(View.VISIBLE);
        mCuttingView.setVisibility(View.INVISIBLE);
        mRightView.setVisibility(View.INVISIBLE);
        mPlayIv.setVisibility(View.GONE);
        mDescTv.setVisibility(View.GONE);
        mSeekBar.setSecondaryProgress(0);
        mSeekBar.setProgress(mRecordPre.getRecordTotalSeconds());

        mPpRightAv.setVisibility(View.VISIBLE);
        mPpLeftAv.setVisibility(View.VISIBLE);

        mSeekBar.setProgress(recordTime);
    }

    @Override
    public void onStateFinish() {
        int recordTime = mRecordPre.getRecordTotalSeconds();
        mCuttingView.setImageResource(R.drawable.ic_record_cut);
        mDividerView.setPeriodViewIndex(-1);

        mPpRightAv.setVisibility(View.GONE);
        mPpLeftAv.setVisibility(View.GONE);

        mTimeTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        mTimeTv.setText("结束录制:" + mRecordPre.getTime(recordTime) + "/" + mRecordPre.getMaxTime());
        mRecordTv.setText("上传");
        mCuttingView.setVisibility(View.VISIBLE);
        mRightView.setVisibility(View.VISIBLE);
        mRightView.setImageResource(R.drawable.ic_record_complete);
        mViewPager.setVisibility(View.VISIBLE);
        mPlayIv.setVisibility(View.VISIBLE);
        mPlayIv.setImageResource(R.drawable.ic_record_play);
        mDescTv.setVisibility(View.VISIBLE);
        mDescTv.setText("点击试听");
        mSeekBar.setSecondaryProgress(0);
        mSeekBar.setProgress(mRecordPre.getRecordTotalSeconds());

        mSeekBar.setProgress(recordTime);
    }

    @Override
    public void onStateRecordPause() {
        int recordTime = mRecordPre.getRecordTotalSeconds();
        mCuttingView.setImageResource(R.drawable.ic_record_cut);
        mDividerView.setPeriodViewIndex(-1);

        mPpRightAv.setVisibility(View.GONE);
        mPpLeftAv.setVisibility(View.GONE);
        mRecordTv.setBackgroundResource(R.drawable.ic_record_start);
        mRecordTv.setText("继续录音");
        mCuttingView.setVisibility(View.VISIBLE);
        mRightView.setImageResource(R.drawable.ic_record_complete);

        mTimeTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        mTimeTv.setText("准备录制:" + mRecordPre.getTime(mRecordPre.getRecordTotalSeconds()) + "/" + mRecordPre.getMaxTime());

        mPlayIv.setVisibility(View.VISIBLE);
        mPlayIv.setImageResource(R.drawable.ic_record_play);
        mViewPager.setVisibility(View.GONE);
        mDescTv.setText("点击试听");
        mDescTv.setVisibility(View.VISIBLE);
        mRightView.setVisibility(View.VISIBLE);
        mRightView.setImageResource(R.drawable.ic_record_complete);
        // Marks the recorded segments on the divider from the presenter's song times.
        mDividerView.setDividerDots(mRecordPre.getSongTimes());
        mSeekBar.setSecondaryProgress(0);
        mSeekBar.setProgress(mRecordPre.getRecordTotalSeconds());

        mSeekBar.setProgress(recordTime);
    }

    @Override
    public void onStateCut() {
        int recordTime = mRecordPre.getRecordTotalSeconds();
        mPpRightAv.setVisibility(View.GONE);
        mPpLeftAv.setVisibility(View.GONE);

        // At the seek bar's end of 1200 seconds the main button offers upload; for example, 1199
        // seconds still shows continue recording.
        if (recordTime >= 1200) {
            mRecordTv.setText("上传");
        } else {
            mRecordTv.setText("继续录音");
        }

        mCuttingView.setVisibility(View.VISIBLE);
        mCuttingView.setImageResource(R.drawable.ic_record_cut_press);

        mRightView.setImageResource(R.drawable.ic_record_complete);
        mPlayIv.setVisibility(View.VISIBLE);
        mPlayIv.setImageResource(R.drawable.ic_record_play);
        mViewPager.setVisibility(View.GONE);
        mDescTv.setVisibility(View.VISIBLE);
        mDescTv.setText("点击试听");
        // Highlights the last recorded segment: with three song times, index 2 is selected. Every
        // other state resets this to -1.
        mDividerView.setPeriodViewIndex(mRecordPre.getSongTimes().size() - 1);
        mSeekBar.setSecondaryProgress(0);
        mSeekBar.setProgress(recordTime);

        mSeekBar.setProgress(recordTime);
    }

    @Override
    public void onStatePlaying() {
        int recordTime = mRecordPre.getRecordTotalSeconds();
        mCuttingView.setImageResource(R.drawable.ic_record_cut);
        mDividerView.setPeriodViewIndex(-1);

        mPpRightAv.setVisibility(View.GONE);
        mPpLeftAv.setVisibility(View.GONE);

        if (recordTime >= 1200) {
            mRecordTv.setText("上传");
        } else {
            mRecordTv.setText("继续录音");
        }

        mCuttingView.setVisibility(View.INVISIBLE);
        mPlayIv.setVisibility(View.VISIBLE);
        mPlayIv.setImageResource(R.drawable.ic_record_pause);
        mViewPager.setVisibility(View.GONE);
        mDescTv.setVisibility(View.VISIBLE);
        mDescTv.setText("点击暂停");
        // Progress is first cleared and then set to the full recorded length; onPlayListener moves
        // it as playback runs.
        mSeekBar.setProgress(0);

        mSeekBar.setProgress(recordTime);
    }

    @Override
    public void onStatePlayPause() {
        int recordTime = mRecordPre.getRecordTotalSeconds();
        mCuttingView.setImageResource(R.drawable.ic_record_cut);
        mDividerView.setPeriodViewIndex(-1);

        mPpRightAv.setVisibility(View.GONE);
        mPpLeftAv.setVisibility(View.GONE);

        if (recordTime >= 1200) {
            mRecordTv.setText("上传");
        } else {
            mRecordTv.setText("继续录音");
        }

        mCuttingView.setVisibility(View.VISIBLE);

        mRightView.setImageResource(R.drawable.ic_record_complete);

        // The playing time is divided by 1000 before formatting, while recordTime is already in
        // seconds. For example, 65400 becomes 65, shown against the total.
        mTimeTv.setText("暂停试听:" + mRecordPre.getTime((int) (mRecordPre.getPlayingRecordTime() / 1000))
                + "/" + mRecordPre.getTime(recordTime));
        mPlayIv.setVisibility(View.VISIBLE);
        mPlayIv.setImageResource(R.drawable.ic_record_play);
        mDescTv.setVisibility(View.VISIBLE);
        mDescTv.setText("点击试听");
        mRightView.setVisibility(View.VISIBLE);
        mRightView.setImageResource(R.drawable.ic_record_complete);
        mViewPager.setVisibility(View.GONE);
        mDividerView.setDividerDots(mRecordPre.getSongTimes());
        mSeekBar.setSecondaryProgress(0);
        mSeekBar.setProgress(recordTime);
    }

    @Override
    public void onCutNoMore() {
        Toast.makeText(this, "音频长度为0，无法继续裁剪了噢！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCombineAudioFail() {
        Toast.makeText(this, "文件合并失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAudioNotFound() {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, "录音文件不存在");
    }

    /**
     * Repeats the photo choice from onNextClick and continues to the presenter's next step.
     */
    @Override
    public void doMainWhenFinish() {
        String photo = new File(mPhotoPath).exists() ? mPhotoPath : mBookPicPath;
        mRecordPre.next(this, photo, mFromWeb, mTaskToday, mActivityId, mBook);
    }

    @Override
    public void onTakePhotoClick() {
        mPhotoPre.takePhoto(this);
    }

    @Override
    public void onPickPhotoClick() {
        mPhotoPre.pickPhoto(this);
    }

    @Override
    public void onRecordListener(int recordTotalTime, float ratio) {
        mTimeTv.setText("正在录制:" + mRecordPre.getTime(recordTotalTime) + "/" + mRecordPre.getMaxTime());
        mSeekBar.setProgress(recordTotalTime);
        // The volume ratio is scaled by 4, so a ratio of 0.5 gives 0.5 × 100 × 0.04 = 2, and a
        // ratio of 1 gives 4. The cast truncates, so anything under 0.25 gives 0.
        mPpLeftAv.setSelection((int) (ratio * 100 * 0.04f));
        mPpRightAv.setSelection((int) (ratio * 100 * 0.04f));
    }

    @Override
    public void onPlayListener(int playTime, int recordTotalTime) {
        mTimeTv.setText("正在试听:" + mRecordPre.getTime(playTime) + "/" + mRecordPre.getTime(recordTotalTime));
        mSeekBar.setProgress(playTime);
        // The secondary progress marks the full recording, while the primary progress follows
        // playback.
        mSeekBar.setSecondaryProgress(recordTotalTime);
    }

    @Override
    public void showPhoto(Uri uri) {
        mImgSdv.setImageURI(uri);
        mDescTv.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRecordPre.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation; only the dialog's cancel callback leaves the screen,
        // and no OK listener is set here.
        final QTConfirmDialog dialog = new QTConfirmDialog(this, "退出", "是否停止录制并退出界面", "继续录音", "放弃");
        dialog.setOnCancelListener(new QTConfirmDialog.OnCancelListener() {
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

    @Override
    public void onPageSelected(int position) {
        // Expects every indicator child to be an ImageView. The selected page's dot turns white
        // and the rest turn grey.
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

    @Override
    public void getBookSuccess(QTBook book) {
        // The callback can arrive after the user has left, so the views are touched only while the
        // activity is not finishing.
        if (!isFinishing()) {
            // Replaces the intent's book with the reloaded one, whose fields feed the title, the
            // pager and the download.
            mBook = book;
            mHead.setTitleText(mBook.getBookName());

            initViewPager();

            // The local file name is the MD5 of the image URL, so the same URL always maps to the
            // same path under PATH_RECORD.
            mBookPre.download(mBook.getPressBookImg(), QTApplication.PATH_RECORD + File.separator +
                    MD5.md5(mBook.getPressBookImg()));
        }
    }

    @Override
    public void getBookFail(String desc) {
        // A failed book load takes the same path as a failed download: the loading overlay is
        // hidden, and no pager is built.
        onDownloadImgFail();
    }

    @Override
    public void onDownloadImgStart() {
        mLoadAv.startDisplayAnimation();
    }

    @Override
    public void onDownloadImgInProgress(float progress) {
        if (!isFinishing()) {
            // For example, a progress of 0.37 gives 37, so the label gets a "37%" prefix followed
            // by four tabs. A progress below 0.01 gives 0, and the label shows only the waiting
            // text.
            int percent = (int) (progress * 100);
            String percentStr = "";
            if (percent > 0) {
                percentStr = (int) (progress * 100) + "%\t\t\t\t";
            }
            mLoadTv.setText(percentStr + "正在加载数据，请稍候...");
        }
    }

    @Override
    public void onDownloadImgFinish() {
    }

    @Override
    public void onDownloadImgSuccess(String path) {
        if (!isFinishing()) {
            mBookPicPath = path;
            mLoadRl.setVisibility(View.GONE);
            mLoadAv.stopDisplayAnimation();

            // The absolute path is turned into a file URI by prefixing the scheme.
            mImgSdv.setImageURI(Uri.parse("file:///" + mBookPicPath));
            mDescTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownloadImgFail() {
        if (!isFinishing()) {
            mLoadRl.setVisibility(View.GONE);
            mLoadAv.stopDisplayAnimation();
            mLoadAv.setVisibility(View.GONE);
        }
    }

    /**
     * ViewPager适配器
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

        /**
         * POSITION_NONE makes the ViewPager treat every page as changed whenever the adapter is
         * notified, so it recreates the fragments instead of reusing them.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
