/*
 * Builds a bottom menu with four configurable icon-and-label rows, a media volume slider and a
 * cancel button. Views are created in the constructor, so callers fill rows with the set*Label
 * methods and attach handlers with the set*ItemClickListener methods before or after showing it.
 * The slider and the system music volume stay in step both ways. Dragging writes the STREAM_MUSIC
 * volume, and a volume-change receiver moves the slider when the volume changes elsewhere.
 * Registration of that receiver follows window attach and detach.
 */
package com.fendevel.qmtt.main.dialog;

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
import com.fendevel.qmtt.help.HelpTools;

/**
 * 功能菜单弹出框
 */
public class QTToolMenu extends Dialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private LinearLayout mFirstLl;
    private ImageView mFirstIv;
    private TextView mFirstTv;

    private LinearLayout mSecondLl;
    private ImageView mSecondIv;
    private TextView mSecondTv;

    private LinearLayout mThirdLl;
    private ImageView mThirdIv;
    private TextView mThirdTv;

    private LinearLayout mForthLl;
    private ImageView mForthIv;
    private TextView mForthTv;

    private LinearLayout mVolumeLl;
    private SeekBar mVolumeSb;

    private TextView mCancelTv;

    /**
     * This field is non-null while the receiver is registered, so a null value tells
     * onAttachedToWindow to register again.
     */
    private MyVolumeReceiver mVolumeReceiver;
    private AudioManager mAudioManager;

    public QTToolMenu(Context context) {
        super(context, R.style.MyDialog);

        // The context must be an Activity, because it becomes the owner used to size the window to
        // the screen width.
        setOwnerActivity((Activity) context);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Running init from the constructor rather than onCreate makes the setters usable before
        // show.
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_menu_tools, null);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.menuAnimation);
            // Clearing the decor padding and using element 0 of the screen size as the width lets
            // the menu span edge to edge at the bottom.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = HelpTools.getPhoneWidthAndHeight(getOwnerActivity())[0];
            window.setAttributes(layoutParams);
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

        // 当前媒体的最大音量
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 当前媒体的音量
        int currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The slider range matches the stream's own steps, so progress maps one to one to a volume
        // index. For example, a maximum of 15 gives positions 0 to 15.
        mVolumeSb.setMax(maxVolume);
        mVolumeSb.setProgress(currVolume);
        mVolumeSb.setOnSeekBarChangeListener(this);
        mVolumeReceiver = new MyVolumeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        // The receiver is registered at construction and again in onAttachedToWindow after a
        // detach; it is only unregistered in onDetachedFromWindow. A menu that is built but never
        // shown keeps it registered.
        getContext().registerReceiver(mVolumeReceiver, intentFilter);

        mCancelTv = (TextView) view.findViewById(R.id.menu_cancel_tv);
        // Only the cancel text uses this dialog's onClick. Row taps go to the caller's listeners
        // and do not dismiss the menu here.
        mCancelTv.setOnClickListener(this);
    }

    public void setFirstLabel(int iconResId, String labelName) {
        mFirstIv.setImageResource(iconResId);
        mFirstTv.setText(labelName);
    }

    public void setSecondLabel(int iconResId, String labelName) {
        mSecondIv.setImageResource(iconResId);
        mSecondTv.setText(labelName);
    }

    public void setThirdLabel(int iconResId, String labelName) {
        mThirdIv.setImageResource(iconResId);
        mThirdTv.setText(labelName);
    }

    public void setForthLabel(int iconResId, String labelName) {
        mForthIv.setImageResource(iconResId);
        mForthTv.setText(labelName);
    }

    /**
     * The handler goes on the whole row layout, so tapping either the icon or the label triggers
     * it.
     */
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

    public void setVolumeVisisbile(int visisbile) {
        // Takes View.VISIBLE, INVISIBLE or GONE to show or hide the volume row.
        mVolumeLl.setVisibility(visisbile);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 取消
            case R.id.menu_cancel_tv:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This also fires for programmatic setProgress, including the receiver's updates, so
        // writing back the current volume is expected. Flag 0 shows no system volume UI.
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
        // The null check prevents a second registration when the receiver from init is still
        // registered on the first attach.
        if (mVolumeReceiver == null) {
            mVolumeReceiver = new MyVolumeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            getContext().registerReceiver(mVolumeReceiver, intentFilter);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Pairs with the registration in init or onAttachedToWindow; unregistering a receiver
        // that is not registered throws IllegalArgumentException, so it is dropped once released.
        if (mVolumeReceiver != null) {
            getContext().unregisterReceiver(mVolumeReceiver);
            mVolumeReceiver = null;
        }
    }

    /**
     * 音量广播接收器
     */
    private class MyVolumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 媒体音量发生改变
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                // The volume is read again from AudioManager rather than from the intent extras,
                // so the slider always shows the stream's actual current index.
                int currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mVolumeSb.setProgress(currVolume);
            }
        }
    }
}
