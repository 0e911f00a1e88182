/*
 * Drives the recording screen: it wires layout views through xUtils injection, forwards every user
 * action to QTRecordPresenter (audio) or QTSelectPhotoPresenter (cover photo), and redraws the
 * widgets when the presenters call back through the QTRecordView and QTSelectPhotoView methods.
 * Each onState* method repaints the whole control set for one presenter state, so the screen shows
 * whatever the last state callback chose. Progress arrives as seconds from onRecordListener and
 * onPlayListener. The cover photo path is fixed in onCreate and shared with the photo presenter
 * and with both paths that call next.
 */
package com.fendevel.qmtt.main.activity.record;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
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
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.dialog.QTConfirmDialog;
import com.fendevel.qmtt.main.presenter.QTRecordPresenter;
import com.fendevel.qmtt.main.presenter.QTSelectPhotoPresenter;
import com.fendevel.qmtt.main.view.QTRecordView;
import com.fendevel.qmtt.main.view.QTSelectPhotoView;
import com.fendevel.qmtt.widget.custom.QTAnimView;
import com.fendevel.qmtt.widget.custom.QTSeekBarDiverView;
import com.fendevel.qmtt.widget.head.QTHeadView;

import java.io.File;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 录音界面
 */
@ContentView(R.layout.activity_recording)
public class QTRecordingActivity extends QTBaseActivity implements QTRecordView,QTSelectPhotoView {

    @ViewInject(R.id.record_main_button_tv)
    private TextView mRecordTv;//录音按钮
    @ViewInject(R.id.record_time_tv)
    private TextView mTimeTv;//录音时间显示
    @ViewInject(R.id.record_next_tv)
    private ImageView mRightView;//下一步按钮
    @ViewInject(R.id.record_sb)
    private SeekBar mSeekBar;//录音进度条
    @ViewInject(R.id.record_volume_av)
    private QTAnimView mVolumeAnimView;//音量显示动画
    @ViewInject(R.id.record_none_photo_iv)
    private ImageView mEmptyPic;//"选择封面"图标
    @ViewInject(R.id.record_img_sdv)
    private SimpleDraweeView mImgSdv;//封面显示控件
    @ViewInject(R.id.record_desc_tv)
    private TextView mDescTv;//文字描述
    @ViewInject(R.id.record_cut_iv)
    private ImageView mCuttingView;//裁切录音按钮
    @ViewInject(R.id.record_head)
    private QTHeadView mHead;//头部
    @ViewInject(R.id.record_sb_divider)
    private QTSeekBarDiverView mDividerView;//进度条分隔显示
    @ViewInject(R.id.record_shadow)
    private View mShadow;//遮阴view
    @ViewInject(R.id.record_img_rl)
    private RelativeLayout mImgLayout;//封面显示区域
    @ViewInject(R.id.record_play_iv)
    private ImageView mPlayIv;//播放按钮
    @ViewInject(R.id.record_volume_ll)
    private LinearLayout mVolumeLayout;//声音显示区域

    private QTRecordPresenter mRecordPre;//录音PP层
    private QTSelectPhotoPresenter mPhotoPre;//选照片PP层

    /**
     * Set once in onCreate from a millisecond timestamp, so each visit to this screen targets a
     * fresh file; onStateInit tests whether that file exists to decide if the empty-cover prompt
     * shows.
     */
    private String mPhotoPath;//照片存储路径
    /**
     * Stays -1 when the launching intent has no "intent_activity_id" extra, and is passed
     * unchanged to next.
     */
    private int mActivityId = -1;//活动id
    private boolean mFromWeb;//是否从web跳转过来
    private QTConfirmDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injection call must run before any field below is touched, since the @ViewInject
        // fields are null until then.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保证在录音时屏幕常亮
        x.view().inject(this);
        // The photo presenter receives the same path, so a taken or cropped photo lands where
        // onStateInit and next look for it.
        mPhotoPath = QTApplication.PATH_RECORD + File.separator + System.currentTimeMillis() + ".jpg";
        mRecordPre = new QTRecordPresenter(this);
        mPhotoPre = new QTSelectPhotoPresenter(this, mPhotoPath);
        mActivityId = getIntent().getIntExtra("intent_activity_id", -1);
        mFromWeb = getIntent().getBooleanExtra("from_web", false);
        // Pauses the app-wide player so its playback does not mix into the microphone input.
        QTApplication.PLAYER_MANAGER.pause();

        // Progress is in seconds, so 1200 caps the bar at 20 minutes, the same limit onStateCut
        // and onStatePlaying test with 60 * 20.
        mSeekBar.setMax(1200);
        mSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch stops the user from dragging the bar; progress only moves
                // through the setProgress calls in this class.
                return true;
            }
        });

        mHead.setBackgroundResource(R.drawable.bg_recording_actionbar);
        mHead.setTextColor(Color.WHITE);
        mHead.setDividerVisibility(View.GONE);
        mHead.setRightDrawable(R.drawable.ic_record_help);
        mHead.setRightIconVisibility(View.VISIBLE);
        mHead.setRightIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(QTRecordingActivity.this, QTRecordingHelpActivity.class));
            }
        });

        // Same 1200 limit scaled by 1000, so the divider view works on a finer unit than the seek
        // bar.
        mDividerView.setMax(1200 * 1000L);
        onStateInit();
    }

    @Override
    public void onBackPressed() {
        // Only a cancel listener is attached; it dismisses and finishes, and any running recording
        // or playback is then handled by onPause and onDestroy.
        final QTConfirmDialog dialog = new QTConfirmDialog(this, "退出", "是否停止录制并退出界面", "继续录音", "放弃");
        dialog.setOnCancelListener(new QTConfirmDialog.OnCancelListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                QTRecordingActivity.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity keeps no request codes of its own; camera, gallery and crop results are all
        // handed to the photo presenter.
        mPhotoPre.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 正在录音时暂停录音
        if (mRecordPre.getRecordState() == 1) {
            // performClick goes through the same @Event handler as a real tap, so the presenter
            // toggles its own state instead of this class changing it directly.
            mRecordTv.performClick();
        }
        // 正在试听时暂停播放
        if (mRecordPre.getRecordState() == 5) {
            // Checked again after the first branch because that click may already have moved the
            // presenter to a different state.
            mPlayIv.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRecordPre.onDestroy();
    }

    /**
     * The cover area, the cover image and the empty-cover icon all route to the same selectPhoto
     * call, so a tap anywhere in the region behaves the same.
     */
    @Event(R.id.record_img_rl)
    private void onPhotoRlClick(View v) {
        mRecordPre.selectPhoto(QTRecordingActivity.this);
    }

    @Event(R.id.record_img_sdv)
    private void onPhotoClick(View v) {
        mRecordPre.selectPhoto(QTRecordingActivity.this);
    }

    @Event(R.id.record_none_photo_iv)
    private void onEmptyClick(View v) {
        mRecordPre.selectPhoto(QTRecordingActivity.this);
    }

    @Event(R.id.record_play_iv)
    private void onPlayClick(View v) {
        mRecordPre.pauseOrPlay();
    }

    @Event(R.id.record_cut_iv)
    private void onCutClick(View v) {
        mRecordPre.cut();
    }

    @Event(R.id.record_next_tv)
    private void onNextClick(View v) {
        // The nulls and the activity id are passed exactly as in doMainWhenFinish, so both ways
        // forward give the presenter identical arguments.
        mRecordPre.next(this, mPhotoPath, mFromWeb, null, mActivityId, null);
    }

    @Event(R.id.record_main_button_tv)
    private void onRecordClick(View v) {
        // Without a login nothing happens here; with one, recording still starts only from
        // hasRecordPermission, the single place that calls recordEvent.
        if(HelpTools.checkIsLogin(QTRecordingActivity.this, getResources().getString(R.string.login_for_record))){
            mRecordPre.isHasPermission();
        }
    }

    /**
     * 检查录音权限结果
     */
    @Override
    public void hasRecordPermission(boolean has) {
        if (has) {
            mRecordPre.recordEvent();
        } else {
            // The null-or-not-showing check stops repeated taps from stacking several permission
            // dialogs; a dialog already on screen is reused.
            if (mDialog == null || !mDialog.isShowing()) {
                mDialog = new QTConfirmDialog(QTRecordingActivity.this, "无法获取录音权限", "检查到启蒙听听可能没有录音权限，请在设置中允许应用访问麦克风；如确认权限已开，请直接录音", "继续录音", "确定");
                mDialog.setOnCancelListener(new QTConfirmDialog.OnCancelListener() {
                    @Override
                    public void onClick() {
                        mDialog.dismiss();
                    }
                });
                mDialog.setOnOkClickListener(new QTConfirmDialog.OnOkClickListener() {
                    @Override
                    public void onClick() {
                        // The OK choice records anyway, because the permission check can report
                        // false even when microphone access has been granted.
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

    /******************************各种状态UI展示***************************************/

    @Override
    public void onStateInit() {
        // Every state method resets the cut icon and divider highlight (-1 means no segment
        // highlighted) so leftovers from the cut state never persist.
        mCuttingView.setImageResource(R.drawable.ic_record_cut);//设置裁剪按钮
        mDividerView.setPeriodViewIndex(-1);
        mVolumeLayout.setVisibility(View.GONE);//隐藏声音区域
        mShadow.setVisibility(View.GONE);//隐藏阴影区域
        int recordTime = mRecordPre.getRecordTotalSeconds();
        mTimeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mTimeTv.setText("准备录制:" + mRecordPre.getTime(recordTime) + "/" + mRecordPre.getMaxTime());//设置时间显示
        mRecordTv.setBackgroundResource(R.drawable.ic_record_start);//设置录音按钮
        mRecordTv.setText("录音");//设置录音按钮
        // A photo chosen earlier in this session hides the prompt even after the recording is
        // reset to the initial state.
        if (mPhotoPath != null && new File(mPhotoPath).exists()) {
            mEmptyPic.setVisibility(View.INVISIBLE);
            mDescTv.setVisibility(View.INVISIBLE);
        } else {
            mEmptyPic.setVisibility(View.VISIBLE);
            mDescTv.setVisibility(View.VISIBLE);
        }
        mPlayIv.setVisibility(View.GONE);
        mDescTv.setText(getString(R.string.recording_click_for_photo));
        mSeekBar.setSecondaryProgress(0);
        mSeekBar.setProgress(mRecordPre.getRecordTotalSeconds());
        mRightView.setVisibility(View.INVISIBLE);//隐藏右上角按钮
        mSeekBar.setProgress(recordTime);
    }

    @Override
    public void onStateRecording() {
        int recordTime = mRecordPre.getRecordTotalSeconds();
        mCuttingView.setImageResource(R.drawable.ic_record_cut);
        mDividerView.setPeriodViewIndex(-1);
        mShadow.setVisibility(View.GONE);
        mTimeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_recording_mark, 0, 0, 0);
        mTimeTv.setCompoundDrawablePadding(DensityUtil.dip2px(5));
        mRecordTv.setBackgroundResource(R.drawable.ic_record_close);
        mRecordTv.setText("停止录音");
        mCuttingView.setVisibility(View.INVISIBLE);
        mRightView.setVisibility(View.INVISIBLE);
        mEmptyPic.setVisibility(View.INVISIBLE);
        mPlayIv.setVisibility(View.GONE);
        mDescTv.setVisibility(View.GONE);
        mSeekBar.setSecondaryProgress(0);
        mSeekBar.setProgress(mRecordPre.getRecordTotalSeconds());
        mVolumeLayout.setVisibility(View.VISIBLE);
        mSeekBar.setProgress(recordTime);
    }

    @Override
    public void onStateFinish() {
        int recordTime = mRecordPre.getRecordTotalSeconds();
        mCuttingView.setImageResource(R.drawable.ic_record_cut);
        mDividerView.setPeriodViewIndex(-1);
        mShadow.setVisibility(View.GONE);
        mVolumeLayout.setVisibility(View.GONE);
        mTimeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mTimeTv.setText("结束录制:" + mRecordPre.getTime(recordTime) + "/" + mRecordPre.getMaxTime());//设置时间显示
        mRecordTv.setText("上传");
        mCuttingView.setVisibility(View.VISIBLE);
        mRightView.setVisibility(View.VISIBLE);
        mRightView.setImageResource(R.drawable.ic_record_complete);
        mEmptyPic.setVisibility(View.INVISIBLE);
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
        mVolumeLayout.setVisibility(View.GONE);
        mRecordTv.setBackgroundResource(R.drawable.ic_record_start);
        mRecordTv.setText("继续录音");
        mCuttingView.setVisibility(View.VISIBLE);
        mRightView.setImageResource(R.drawable.ic_record_complete);
        mTimeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mTimeTv.setText("准备录制:" + mRecordPre.getTime(mRecordPre.getRecordTotalSeconds()) + "/" + mRecordPre.getMaxTime());//设置时间显示
        mEmptyPic.setVisibility(View.INVISIBLE);
        mPlayIv.setVisibility(View.VISIBLE);
        mPlayIv.setImageResource(R.drawable.ic_record_play);
        mDescTv.setText("点击试听");
        mDescTv.setVisibility(View.VISIBLE);
        mRightView.setVisibility(View.VISIBLE);
        mRightView.setImageResource(R.drawable.ic_record_complete);
        mDividerView.setDividerDots(mRecordPre.getSongTimes());
        mSeekBar.setSecondaryProgress(0);
        mSeekBar.setProgress(mRecordPre.getRecordTotalSeconds());
        mShadow.setVisibility(View.VISIBLE);
        mSeekBar.setProgress(recordTime);
    }

    @Override
    public void onStateCut() {
        int recordTime = mRecordPre.getRecordTotalSeconds();
        mVolumeLayout.setVisibility(View.GONE);
        // 1200 seconds fills the seek bar, so a recording at the cap offers upload instead of
        // continuing; for example 1199 s still shows "继续录音".
        if (recordTime >= 60 * 20) {
            mRecordTv.setText("上传");
        } else {
            mRecordTv.setText("继续录音");
        }
        mCuttingView.setVisibility(View.VISIBLE);
        mCuttingView.setImageResource(R.drawable.ic_record_cut_press);
        mRightView.setImageResource(R.drawable.ic_record_complete);
        mEmptyPic.setVisibility(View.INVISIBLE);
        mPlayIv.setVisibility(View.VISIBLE);
        mPlayIv.setImageResource(R.drawable.ic_record_play);
        mDescTv.setVisibility(View.VISIBLE);
        mDescTv.setText("点击试听");
        // Highlights the last segment, the one a further cut removes; with an empty list the index
        // becomes -1, the same value other states use for no highlight.
        mDividerView.setPeriodViewIndex(mRecordPre.getSongTimes().size() - 1);
        mSeekBar.setSecondaryProgress(0);
        mSeekBar.setProgress(recordTime);
        mShadow.setVisibility(View.VISIBLE);
        mSeekBar.setProgress(recordTime);
    }

    @Override
    public void onStatePlaying() {
        int recordTime = mRecordPre.getRecordTotalSeconds();
        mCuttingView.setImageResource(R.drawable.ic_record_cut);
        mDividerView.setPeriodViewIndex(-1);
        mShadow.setVisibility(View.GONE);
        mVolumeLayout.setVisibility(View.GONE);
        if (recordTime >= 60 * 20) {
            mRecordTv.setText("上传");
        } else {
            mRecordTv.setText("继续录音");
        }
        mCuttingView.setVisibility(View.INVISIBLE);
        mEmptyPic.setVisibility(View.INVISIBLE);
        mPlayIv.setVisibility(View.VISIBLE);
        mPlayIv.setImageResource(R.drawable.ic_record_pause);
        mDescTv.setVisibility(View.VISIBLE);
        mDescTv.setText("点击暂停");
        // Resetting to 0 before setting recordTime makes the bar repaint even when the value has
        // not changed.
        mSeekBar.setProgress(0);
        mSeekBar.setProgress(recordTime);
    }

    @Override
    public void onStatePlayPause() {
        int recordTime = mRecordPre.getRecordTotalSeconds();
        mCuttingView.setImageResource(R.drawable.ic_record_cut);
        mDividerView.setPeriodViewIndex(-1);
        mVolumeLayout.setVisibility(View.GONE);
        if (recordTime >= 60 * 20) {
            mRecordTv.setText("上传");
        } else {
            mRecordTv.setText("继续录音");
        }
        mCuttingView.setVisibility(View.VISIBLE);
        mRightView.setImageResource(R.drawable.ic_record_complete);
        // Playback position comes in milliseconds and is divided by 1000 for getTime; for example
        // 65 400 ms becomes 65 s, shown against the total seconds.
        mTimeTv.setText("暂停试听:" + mRecordPre.getTime((int) (mRecordPre.getPlayingRecordTime() / 1000L)) + "/" + mRecordPre.getTime(recordTime));
        mEmptyPic.setVisibility(View.INVISIBLE);
        mPlayIv.setVisibility(View.VISIBLE);
        mPlayIv.setImageResource(R.drawable.ic_record_play);
        mDescTv.setVisibility(View.VISIBLE);
        mDescTv.setText("点击试听");
        mRightView.setVisibility(View.VISIBLE);
        mRightView.setImageResource(R.drawable.ic_record_complete);
        mDividerView.setDividerDots(mRecordPre.getSongTimes());
        mSeekBar.setSecondaryProgress(0);
        mSeekBar.setProgress(recordTime);
        mShadow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCutNoMore() {
        Toast.makeText(QTRecordingActivity.this, "音频长度为0，无法继续裁剪了噢！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCombineAudioFail() {
        Toast.makeText(QTRecordingActivity.this, "文件合并失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAudioNotFound() {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, "录音文件不存在");
    }

    /**
     * 展示图片
     * @param uri    图片uri
     */
    @Override
    public void showPhoto(Uri uri) {
        // Setting the URI replaces any earlier cover and hides both prompt views, so a later
        // onStateInit finds the saved file and keeps them hidden.
        mImgSdv.setImageURI(uri);
        mEmptyPic.setVisibility(View.INVISIBLE);
        mDescTv.setVisibility(View.GONE);
    }

    /**
     * 照片选择&裁剪完成跳下一步
     */
    @Override
    public void doMainWhenFinish() {
        mRecordPre.next(this, mPhotoPath, mFromWeb, null, mActivityId, null);
    }

    /**
     * 拍照按钮监听
     */
    @Override
    public void onTakePhotoClick() {
        mPhotoPre.takePhoto(this);
    }

    /**
     * 选照片按钮监听
     */
    @Override
    public void onPickPhotoClick() {
        mPhotoPre.pickPhoto(this);
    }

    /**
     * 录音时更新音量时长等监听回调方法（整个过程滴调用）
     * recordTotalTime 录音时长，单位秒
     * ratio           音频振幅因子
     */
    @Override
    public void onRecordListener(int recordTotalTime, float ratio) {
        // Called repeatedly while capturing, so this text replaces the "准备录制" label set by the
        // other states.
        mTimeTv.setText("正在录制:" + mRecordPre.getTime(recordTotalTime) + "/" + mRecordPre.getMaxTime());
        mSeekBar.setProgress(recordTotalTime);
        mVolumeAnimView.setVisibility(View.VISIBLE);
        // The amplitude factor is scaled by 8 and truncated to an int, so ratio 5.0 selects 40 and
        // ratio 0.1 selects 0.
        mVolumeAnimView.setSelection((int) (100 *  ratio * 0.08f));
    }

    /**
     * 播放监听
     * @param playTime           当前播放的时间进度
     * @param recordTotalTime    录音总时长
     */
    @Override
    public void onPlayListener(int playTime, int recordTotalTime) {
        mTimeTv.setText("正在试听:" + mRecordPre.getTime(playTime) + "/" + mRecordPre.getTime(recordTotalTime));
        // Primary progress marks the played point and secondary progress the full length, so the
        // bar shows played time over recorded time; the state methods set secondary back to 0.
        mSeekBar.setProgress(playTime);
        mSeekBar.setSecondaryProgress(recordTotalTime);
    }

}
