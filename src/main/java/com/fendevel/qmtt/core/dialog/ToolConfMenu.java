/*
 * Bottom menu for the playback screen with an optional title, a grid of icon-and-label options
 * four to a row, a music volume slider and a cancel button. The constructor builds the layout and
 * registers a receiver for system volume changes, so the slider and the music stream stay in step
 * both ways. Option clicks go to the listener set with setOnClickListener, which must be set
 * before setData builds the grid. The receiver is unregistered when the window detaches and
 * registered again when it attaches.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.conf.MenuImageText;

import org.xutils.common.util.DensityUtil;

/**
 * 播放界面下的菜单
 *
 */
public class ToolConfMenu extends Dialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    // 标题
    private TextView mTitleTv;
    // 整个文本显示区域
    private LinearLayout mRootLayout;
    // 取消
    private TextView mCancelTv;
    // 按钮点击事件监听
    private View.OnClickListener mOnClickListener;

    /**
     * Non-null while registered; the attach and detach callbacks rely on this to avoid registering
     * or unregistering twice.
     */
    private MyVolumeReceiver mVolumeReceiver;
    // 控制音量的布局
    private LinearLayout mVolumeLl;
    // 音量进度条
    private SeekBar mVolumeSb;
    /**
     * Options shown in the grid, kept from the last setData call.
     */
    private MenuImageText[] mData;
    private AudioManager mAudioManager;

    public ToolConfMenu(Context context) {
        super(context, R.style.MyDialog);
        // The context must be an Activity, since it is cast to become the owner activity.
        setOwnerActivity((Activity) context);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_menu_tools_conf, null);
        setContentView(view);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.menuAnimation);

            // With zero decor padding and the screen width, the menu spans the full bottom of the
            // screen.
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DensityUtil.getScreenWidth();
            window.setAttributes(lp);
        }

        // 标题
        mTitleTv = (TextView) view.findViewById(R.id.menu_label_root_title_tv);
        // 显示文本的View
        mRootLayout = (LinearLayout) view.findViewById(R.id.menu_label_root_ll);
        // 控制音量的布局
        mVolumeLl = (LinearLayout) view.findViewById(R.id.menu_volume_rl);
        // 音量进度条
        mVolumeSb = (SeekBar) view.findViewById(R.id.menu_volume_progress);

        // 初始化音量
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The slider maximum is the stream's maximum volume, so slider progress maps one to one
        // onto the volume index.
        int curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 设置音量进度条
        mVolumeSb.setMax(maxVolume);
        mVolumeSb.setProgress(curVolume);
        // The listener is added after setProgress, so setting the initial value does not write the
        // volume back.
        mVolumeSb.setOnSeekBarChangeListener(this);

        // 系统音量改变的接收器
        mVolumeReceiver = new MyVolumeReceiver();
        IntentFilter filter = new IntentFilter();
        // 系统声音改变广播的action
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        // 注册声音改变接收器
        getContext().registerReceiver(mVolumeReceiver, filter);

        // 取消按钮
        mCancelTv = (TextView) view.findViewById(R.id.menu_cancel_tv);
        mCancelTv.setOnClickListener(this);
    }

    /**
     * Each call appends new rows to the root layout; rows from earlier calls stay.
     */
    public void setData(MenuImageText[] data) {
        this.mData = data;
        createContent();
    }

    /**
     * 创建中间选项的布局
     */
    private void createContent() {
        // 定义一个LinearLayout
        LinearLayout contentLayout = null;
        // 循环添加选项，每排4个
        for (int i = 0; i < mData.length; i++) {
            // A new horizontal row starts at every fourth index. With 6 options, rows start at
            // indexes 0 and 4, the second row holds two, and the fill step below adds 4 - 6 % 4 =
            // 2 blank labels. An empty array adds no rows and no fillers.
            if (i % 4 == 0) {
                contentLayout = new LinearLayout(getContext());
                contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                contentLayout.setOrientation(LinearLayout.HORIZONTAL);
                contentLayout.setPadding(0, DensityUtil.dip2px(10f), 0, DensityUtil.dip2px(10f));
                mRootLayout.addView(contentLayout);
            }
            View view = createLabel(mData[i]);
            // The tag carries the option's image resource id so the shared click listener can tell
            // which option was tapped.
            view.setTag(mData[i].getResId());
            view.setOnClickListener(mOnClickListener);
            contentLayout.addView(view);
        }
        // 如果按钮的数量不足一排，补齐
        if (mData.length % 4 != 0) {
            // 目前欠缺的按钮个数
            int rest = 4 - mData.length % 4;
            for (int i = 0; i < rest; i++) {
                // Blank labels give the last row's cells the same width as those of full rows;
                // they have no tag or click listener.
                contentLayout.addView(createLabel(null));
            }
        }
    }

    /**
     * A null item gives an empty cell. A width of 0 with weight 1 gives each of the four cells an
     * equal share of the row.
     */
    private View createLabel(MenuImageText drawableText) {
        // 定义选项的布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        params.weight = 1;

        LinearLayout labelLayout = new LinearLayout(getContext());
        labelLayout.setLayoutParams(params);
        labelLayout.setGravity(Gravity.CENTER);
        labelLayout.setOrientation(LinearLayout.VERTICAL);

        ImageView iv = new ImageView(getContext());
        iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tvParams.topMargin = DensityUtil.dip2px(10f);
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(tvParams);
        tv.setTextColor(getContext().getResources().getColor(R.color.black_777d91));
        if (drawableText != null) {
            iv.setImageResource(drawableText.getResId());
            tv.setText(drawableText.getContent());
        }
        labelLayout.addView(iv);
        labelLayout.addView(tv);

        return labelLayout;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    public void setVolumeVisibility(int visibility) {
        mVolumeLl.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        // Only cancel is handled here; option clicks go to mOnClickListener.
        switch (view.getId()) {
            case R.id.menu_cancel_tv:
                dismiss();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for user drags and also for the receiver's setProgress calls, which then set the
        // stream to the value it already has; flags of 0 show no system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 声音改变广播接收器
     */
    private class MyVolumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 如果是音量改变时的广播
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                // Reads the current music volume from AudioManager rather than from any intent
                // extra.
                int currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mVolumeSb.setProgress(currVolume);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skips registering while init's receiver is still in place, so the first attach does not
        // register a second receiver.
        if (mVolumeReceiver == null) {
            mVolumeReceiver = new MyVolumeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            getContext().registerReceiver(mVolumeReceiver, filter);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 取消声音改变广播接收器
        if (mVolumeReceiver != null) {
            // Nulling the field after unregistering lets a later attach register a new receiver.
            getContext().unregisterReceiver(mVolumeReceiver);
            mVolumeReceiver = null;
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String content) {
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleTv.setText(content);
    }

    /**
     * 隐藏标题
     */
    public void hideTitle() {
        mTitleTv.setVisibility(View.GONE);
    }

}
