/*
 * A dialog pinned to the bottom of the screen, with four configurable icon-and-text rows, an
 * optional music-volume slider and a cancel text. The constructor builds every view at once, so
 * callers can fill the rows with the label and listener setters before or after show. The slider
 * and the system music stream mirror each other. Dragging the slider writes the stream volume, and
 * a broadcast receiver pushes volume changes made elsewhere back into the slider. That receiver is
 * tied to the window's attach and detach callbacks, and the dialog itself handles only the cancel
 * text.
 */
package com.fendevel.qmtt.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendevel.qmtt.R;

import org.xutils.common.util.DensityUtil;

/**
 * 工具弹出菜单
 */
public class ToolMenu extends Dialog implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private LinearLayout mFirstLl, mSecondLl, mThirdLl, mForthLl, mVolumeLl;
    private ImageView mFirstIv, mSecondIv, mThirdIv, mForthIv;
    private TextView mFirstTv, mSecondTv, mThirdTv, mForthTv, mCancelTv;
    private SeekBar mVolumeSb;

    private AudioManager mAudioManager;
    /**
     * Null exactly while unregistered, so onAttachedToWindow and onDetachedFromWindow use it to
     * register or unregister only once.
     */
    private MyVolumeReceiver mVolumeReceiver;

    public ToolMenu(Context context) {
        super(context, R.style.MyDialog);
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        setOwnerActivity((Activity) context);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // init reads mAudioManager, so it has to run after the assignment above.
        init();
    }

    private void init() {
        // 初始化视图
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_menu_tools, null);
        setContentView(view);

        // 调整自身视图
        final Window window = getWindow();

        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.menuAnimation);
            // Clearing the decor view's padding and setting the width to the full screen width
            // below let the menu span edge to edge.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DensityUtil.getScreenWidth();
            window.setAttributes(lp);
        }

        mFirstLl = (LinearLayout) view.findViewById(R.id.menu_first_ll);
        mFirstIv = (ImageView) view.findViewById(R.id.menu_first_iv);
        mFirstTv = (TextView) view.findViewById(R.id.menu_first_tv);

        mSecondLl = (LinearLayout) view.findViewById(R.id.menu_second_ll);
        mSecondIv = (ImageView) view.findViewById(R.id.menu_second_iv);
        mSecondTv = (TextView) view.findViewById(R.id.menu_second_tv);

        mThirdLl = (LinearLayout) view.findViewById(R.id.menu_third_ll);
        mThirdIv = (ImageView) view.findViewById(R.id.menu_third_iv);
        mThirdTv = (TextView) view.findViewById(R.id.menu_third_tv);

        mForthLl = (LinearLayout) view.findViewById(R.id.menu_forth_ll);
        mForthIv = (ImageView) view.findViewById(R.id.menu_forth_iv);
        mForthTv = (TextView) view.findViewById(R.id.menu_forth_tv);

        mVolumeLl = (LinearLayout) view.findViewById(R.id.menu_volume_rl);
        mVolumeSb = (SeekBar) view.findViewById(R.id.menu_volume_progress);
        // The slider maps one-to-one onto the music stream's volume index range. For example, a
        // maximum of 15 with a current volume of 7 puts the thumb at 7 of 15.
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int originVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mVolumeSb.setMax(maxVolume);
        mVolumeSb.setProgress(originVolume);
        // The listener is attached after setProgress, so setting the initial value does not call
        // setStreamVolume.
        mVolumeSb.setOnSeekBarChangeListener(this);
        mVolumeReceiver = new MyVolumeReceiver();
        IntentFilter volumeFilter = new IntentFilter();
        volumeFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        // Registered here; it is unregistered in onDetachedFromWindow and registered again in
        // onAttachedToWindow, so each instance must be shown and detached to release it.
        getContext().registerReceiver(mVolumeReceiver, volumeFilter);

        mCancelTv = (TextView) view.findViewById(R.id.menu_cancel_tv);
        // Only the cancel text uses this dialog's onClick. The four rows get their listeners from
        // the caller, so clicking a row does not dismiss the menu unless that listener does.
        mCancelTv.setOnClickListener(this);
    }

    /**
     * 设置第一项图标和文本
     *
     * @param drawableId
     * @param text
     */
    public void setFirstLabel(int drawableId, String text) {
        mFirstIv.setImageResource(drawableId);
        mFirstTv.setText(text);
    }

    /**
     * 设置第二项图标和文本
     *
     * @param drawableId
     * @param text
     */
    public void setSecondLabel(int drawableId, String text) {
        mSecondIv.setImageResource(drawableId);
        mSecondTv.setText(text);
    }

    /**
     * 设置第三项图标和文本
     *
     * @param drawableId
     * @param text
     */
    public void setThirdLabel(int drawableId, String text) {
        mThirdIv.setImageResource(drawableId);
        mThirdTv.setText(text);
    }

    /**
     * 设置第四项图标和文本
     *
     * @param drawableId
     * @param text
     */
    public void setForthLabel(int drawableId, String text) {
        mForthIv.setImageResource(drawableId);
        mForthTv.setText(text);
    }

    public void setOnFirstItemClickListener(View.OnClickListener listener) {
        mFirstLl.setOnClickListener(listener);
    }

    public void setOnSecondItemClickListener(View.OnClickListener listener) {
        mSecondLl.setOnClickListener(listener);
    }

    public void setOnThirdItemClickListener(View.OnClickListener listener) {
        mThirdLl.setOnClickListener(listener);
    }

    public void setOnForthItemClickListener(View.OnClickListener listener) {
        mForthLl.setOnClickListener(listener);
    }

    /**
     * 设置是否显示调节音量
     *
     * @param visibility 可见、不可见（占位）、不见
     */
    public void setVolumeVisibility(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE; INVISIBLE keeps the row's space, while GONE
        // removes it.
        mVolumeLl.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_cancel_tv: // 点击取消后的事件
                // dismiss removes the window, which triggers onDetachedFromWindow and unregisters
                // the volume receiver.
                dismiss();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every progress change is written straight to the music stream, whether it came from the
        // user or from the receiver. In the receiver's case, it writes back the value just read.
        // Flags of 0 mean no system volume panel and no sound.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver is null only after a detach has unregistered it. On the first show, the
        // receiver from init is still set, so it is not registered twice. Trace: construct
        // registers, show skips, dismiss unregisters and nulls, and a second show registers a
        // fresh receiver.
        if (mVolumeReceiver == null) {
            mVolumeReceiver = new MyVolumeReceiver();
            IntentFilter volumeFilter = new IntentFilter();
            volumeFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            getContext().registerReceiver(mVolumeReceiver, volumeFilter);
        }
    }

    /**
     * Pairs with the registration in init or onAttachedToWindow; it only unregisters while the
     * receiver is registered.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mVolumeReceiver != null) {
            getContext().unregisterReceiver(mVolumeReceiver);
            mVolumeReceiver = null;
        }
    }

    /**
     * An inner class, so it can reach the enclosing dialog's mAudioManager and mVolumeSb.
     */
    private class MyVolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter lets only this action through. The intent's extras are not read, so each
            // broadcast simply re-reads the music stream volume and moves the slider to it.
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mVolumeSb.setProgress(currVolume);
            }
        }
    }
}
