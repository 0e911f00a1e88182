/*
 * Bottom sheet dialog with up to six icon-and-text items, a cancel button and an optional volume
 * SeekBar, all taken from a layout the caller passes to setContentView. That call must come first:
 * it injects the view with xUtils and looks up every child, and all setters use the fields it
 * fills. Clicks go to onClick by default, which forwards each item to the matching
 * OnMenuButtonClickListener method. The per-item setters replace that routing for their own item.
 * showDialog shows the window and then pins it to the bottom at full screen width.
 */
package com.fendevel.qmtt.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.song.Song;

import org.xutils.common.util.DensityUtil;
import org.xutils.x;

/*
 * 页面底部菜单项类
 */
public class BottomMenu extends Dialog implements View.OnClickListener {

    private LinearLayout mFirstMenuItem;
    private LinearLayout mSecondMenuItem;
    private LinearLayout mThirdMenuItem;
    private LinearLayout mFourthMenuItem;
    private LinearLayout mSecondRowLayout;

    private LinearLayout mFifthMenuItem;
    private LinearLayout mSixthMenuItem;

    private TextView mCancel;

    private ImageView mFirstMenuItemImage;
    private TextView mFirstMenuItemText;
    private ImageView mSecondMenuItemImage;
    private TextView mSecondMenuItemText;
    private ImageView mThirdMenuItemImage;
    private TextView mThirdMenuItemText;
    private ImageView mFourthMenuItemImage;
    private TextView mFourthMenuItemText;

    private ImageView mFifthMenuItemImage;
    private TextView mFifthMenuItemText;
    private ImageView mSixthMenuItemImage;
    private TextView mSixthMenuItemText;

    /**
     * Held only for the caller: the class stores and returns it through setSong and getSong and
     * never reads it itself.
     */
    private Song mSongData;

    private OnMenuButtonClickListener onMenuButtonClickListener;

    /**
     * May be null when the given layout has no volume controls, which is why every volume method
     * checks it first.
     */
    private RelativeLayout mVolumeControlLayout;
    private SeekBar mVolumeSeekBar;

    public BottomMenu(Context context) {
        super(context, R.style.MyDialog);
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        setOwnerActivity((Activity) context);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // The xUtils injection runs on the view first, and init then binds the fields by id by
        // hand.
        x.view().inject(view);
        init(view);
    }

    private void init(View view) {
        mFirstMenuItem = (LinearLayout) view.findViewById(R.id.menu_first);
        mSecondMenuItem = (LinearLayout) view.findViewById(R.id.menu_second);
        mThirdMenuItem = (LinearLayout) view.findViewById(R.id.menu_third);
        mFourthMenuItem = (LinearLayout) view.findViewById(R.id.menu_fourth);
        mSecondRowLayout = (LinearLayout) view.findViewById(R.id.menu_second_layout);

        mFifthMenuItem = (LinearLayout) view.findViewById(R.id.menu_fifth);
        mSixthMenuItem = (LinearLayout) view.findViewById(R.id.menu_sixth);

        mCancel = (TextView) view.findViewById(R.id.menu_cancel);

        mFirstMenuItemImage = (ImageView) view.findViewById(R.id.menu_first_image);
        mFirstMenuItemText = (TextView) view.findViewById(R.id.menu_first_text);
        mSecondMenuItemImage = (ImageView) view.findViewById(R.id.menu_second_image);
        mSecondMenuItemText = (TextView) view.findViewById(R.id.menu_second_text);
        mThirdMenuItemImage = (ImageView) view.findViewById(R.id.menu_third_image);
        mThirdMenuItemText = (TextView) view.findViewById(R.id.menu_third_text);
        mFourthMenuItemImage = (ImageView) view.findViewById(R.id.menu_fourth_image);
        mFourthMenuItemText = (TextView) view.findViewById(R.id.menu_fourth_text);

        mFifthMenuItemImage = (ImageView) view.findViewById(R.id.menu_fifth_image);
        mFifthMenuItemText = (TextView) view.findViewById(R.id.menu_fifth_text);
        mSixthMenuItemImage = (ImageView) view.findViewById(R.id.menu_sixth_image);
        mSixthMenuItemText = (TextView) view.findViewById(R.id.menu_sixth_text);

        // Dialog.findViewById searches the window content just set by super.setContentView, so it
        // sees the same tree as the view, and it returns null when the id is absent.
        mVolumeControlLayout = (RelativeLayout) findViewById(R.id.menu_volume_control_layout);
        mVolumeSeekBar = (SeekBar) findViewById(R.id.menu_volume_progress);

        // Every item starts wired to this dialog, making onClick the default dispatcher.
        mFirstMenuItem.setOnClickListener(this);
        mSecondMenuItem.setOnClickListener(this);
        mThirdMenuItem.setOnClickListener(this);
        mFourthMenuItem.setOnClickListener(this);
        mFifthMenuItem.setOnClickListener(this);
        mSixthMenuItem.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_cancel:
                // Only cancel dismisses here; the other items leave the dialog open and leave
                // closing to the listener.
                dismiss();
                if(onMenuButtonClickListener != null){
                    onMenuButtonClickListener.onCancelClick(v);
                }
                break;
            case R.id.menu_first:
                if(onMenuButtonClickListener != null){
                    onMenuButtonClickListener.onFirstClick(v);
                }
                break;
            case R.id.menu_second:
                if(onMenuButtonClickListener != null){
                    onMenuButtonClickListener.onSecondClick(v);
                }
                break;
            case R.id.menu_third:
                if(onMenuButtonClickListener != null){
                    onMenuButtonClickListener.onThirdClick(v);
                }
                break;
            case R.id.menu_fourth:
                if(onMenuButtonClickListener != null){
                    // The fourth item maps to the interface's onForthClick, so implementers must
                    // override that exact name.
                    onMenuButtonClickListener.onForthClick(v);
                }
                break;
            case R.id.menu_fifth:
                if(onMenuButtonClickListener != null){
                    onMenuButtonClickListener.onFifthClick(v);
                }
                break;
            case R.id.menu_sixth:
                if(onMenuButtonClickListener != null){
                    onMenuButtonClickListener.onSixthClick(v);
                }
                break;
            default:
                break;
        }
    }

    public interface OnMenuButtonClickListener {
        void onFirstClick(View v);
        void onSecondClick(View v);
        void onThirdClick(View v);
        void onForthClick(View v);

        void onFifthClick(View v);
        void onSixthClick(View v);

        void onCancelClick(View v);
    }

    /**
     * 为所有 menu 添加监听器
     */
    public void setOnMenuClickListener(View.OnClickListener l) {
        // Passing l replaces this dialog as the listener on all seven views. onClick and any
        // OnMenuButtonClickListener then stop receiving these clicks, and cancel no longer
        // dismisses on its own.
        mFirstMenuItem.setOnClickListener(l);
        mSecondMenuItem.setOnClickListener(l);
        mThirdMenuItem.setOnClickListener(l);
        mFourthMenuItem.setOnClickListener(l);

        mFifthMenuItem.setOnClickListener(l);
        mSixthMenuItem.setOnClickListener(l);

        mCancel.setOnClickListener(l);
    }

    /**
     * 设置菜单第一项的监听
     */
    public void setFirstMenuItemClickListener(View.OnClickListener l) {
        // Replaces this dialog for the first item only, so onFirstClick stops firing for it; the
        // other single-item setters behave the same way.
        mFirstMenuItem.setOnClickListener(l);
    }

    /**
     * 设置菜单第二项的监听
     */
    public void setSecondMenuItemClickListener(View.OnClickListener l) {
        mSecondMenuItem.setOnClickListener(l);
    }

    /**
     * 设置菜单第三项的监听
     */
    public void setThirdMenuItemClickListener(View.OnClickListener l) {
        mThirdMenuItem.setOnClickListener(l);
    }

    /**
     * 设置菜单第四项的监听
     */
    public void setFourthMenuItemClickListener(View.OnClickListener l) {
        mFourthMenuItem.setOnClickListener(l);
    }

    /**
     * 设置菜单第五项的监听
     */
    public void setFifthMenuItemClickListener(View.OnClickListener l) {
        mFifthMenuItem.setOnClickListener(l);
    }

    /**
     * 设置菜单第六项的监听
     */
    public void setSixthMenuItemClickListener(View.OnClickListener l) {
        mSixthMenuItem.setOnClickListener(l);
    }

    /**
     * 设置取消按钮的监听
     */
    public void setCancelMenuItemClickListener(View.OnClickListener l) {
        mCancel.setOnClickListener(l);
    }

    public SeekBar getVolumeSeekBar() {
        return mVolumeSeekBar;
    }

    public void setOnMenuButtonClickListener(OnMenuButtonClickListener onMenuButtonClickListener) {
        this.onMenuButtonClickListener = onMenuButtonClickListener;
    }

    /**
     * 设置缓存的data
     */
    public void setSong(Song s) {
        this.mSongData = s;
    }

    /**
     * 获取缓存的data
     */
    public Song getSong() {
        return mSongData;
    }

    /**
     * 设置菜单第一项内容
     */
    public void setFirstMenuItemInfo(int content, int resId) {
        mFirstMenuItemImage.setImageResource(resId);
        // content is a string resource id and resId a drawable id. An unknown string id makes
        // getString throw Resources.NotFoundException.
        mFirstMenuItemText.setText(getContext().getResources().getString(content));
    }

    /**
     * 设置菜单第二项内容
     */
    public void setSecondMenuItemInfo(int content, int resId) {
        mSecondMenuItemImage.setImageResource(resId);
        mSecondMenuItemText.setText(getContext().getResources().getString(content));
    }

    /**
     * 设置菜单第三项内容
     */
    public void setThirdMenuItemInfo(int content, int resId) {
        mThirdMenuItemImage.setImageResource(resId);
        mThirdMenuItemText.setText(getContext().getResources().getString(content));
    }

    /**
     * 设置菜单第四项内容
     */
    public void setFourthMenuItemInfo(int content, int resId) {
        mFourthMenuItemImage.setImageResource(resId);
        mFourthMenuItemText.setText(getContext().getResources().getString(content));
    }

    /**
     * 设置菜单第五项内容
     */
    public void setFifthMenuItemInfo(int content, int resId) {
        // Setting the fifth item also makes the second row visible. The sixth setter leaves the
        // row's visibility unchanged.
        mSecondRowLayout.setVisibility(View.VISIBLE);
        mFifthMenuItemImage.setImageResource(resId);
        mFifthMenuItemText.setText(getContext().getResources().getString(content));
    }

    /**
     * 设置菜单第六项内容
     */
    public void setSixthMenuItemInfo(int content, int resId) {
        mSixthMenuItemImage.setImageResource(resId);
        mSixthMenuItemText.setText(getContext().getResources().getString(content));
    }

    /**
     * 是否有效
     */
    public void setMenuEnabled(boolean firstState, boolean secondState, boolean thirdState, boolean fourthState) {
        // The four-argument form passes false for the fifth and sixth items, so calling it always
        // disables them.
        setMenuEnabled(firstState, secondState, thirdState, fourthState, false, false);
    }

    /**
     * 是否有效
     */
    public void setMenuEnabled(boolean firstState, boolean secondState, boolean thirdState, boolean fourthState, boolean fifthState, boolean sixthState) {
        // A false state gives the item the disabled text color and clears both its enabled and
        // selected flags. It then ignores clicks, and any selector keyed on the selected state
        // switches off.
        mFirstMenuItemText.setTextColor(firstState == true ? getContext().getResources().getColor(R.color.black_2d3037) : getContext().getResources().getColor(R.color.menu_text_disabled));
        mFirstMenuItem.setEnabled(firstState);
        mFirstMenuItem.setSelected(firstState);

        mSecondMenuItemText.setTextColor(secondState == true ? getContext().getResources().getColor(R.color.black_2d3037) : getContext().getResources().getColor(R.color.menu_text_disabled));
        mSecondMenuItem.setEnabled(secondState);
        mSecondMenuItem.setSelected(secondState);

        mThirdMenuItemText.setTextColor(thirdState == true ? getContext().getResources().getColor(R.color.black_2d3037) : getContext().getResources().getColor(R.color.menu_text_disabled));
        mThirdMenuItem.setEnabled(thirdState);
        mThirdMenuItem.setSelected(thirdState);

        mFourthMenuItemText.setTextColor(fourthState == true ? getContext().getResources().getColor(R.color.black_2d3037) : getContext().getResources().getColor(R.color.menu_text_disabled));
        mFourthMenuItem.setEnabled(fourthState);
        mFourthMenuItem.setSelected(fourthState);

        mFifthMenuItemText.setTextColor(fifthState == true ? getContext().getResources().getColor(R.color.black_2d3037) : getContext().getResources().getColor(R.color.menu_text_disabled));
        mFifthMenuItem.setEnabled(fifthState);
        mFifthMenuItem.setSelected(fifthState);

        mSixthMenuItemText.setTextColor(sixthState == true ? getContext().getResources().getColor(R.color.black_2d3037) : getContext().getResources().getColor(R.color.menu_text_disabled));
        mSixthMenuItem.setEnabled(sixthState);
        mSixthMenuItem.setSelected(sixthState);
    }

    /**
     * 设置音量控制是否可见
     */
    public void setVolumeControlLayoutVisibility(int visibility) {
        if(mVolumeControlLayout != null){
            // Expects View.VISIBLE, View.INVISIBLE or View.GONE. Without a volume layout in the
            // content view the call does nothing.
            mVolumeControlLayout.setVisibility(visibility);
        }
    }

    /**
     * 设置音量进度条监听
     */
    public void setVolumeSeekBarListener(SeekBar.OnSeekBarChangeListener listener) {
        if(mVolumeSeekBar != null){
            mVolumeSeekBar.setOnSeekBarChangeListener(listener);
        }
    }

    /**
     * 初始化音量进度条最大值
     */
    public void setMaxVolume(int maxVolume) {
        if(mVolumeSeekBar != null){
            // Sets the SeekBar's upper bound; a later setCurrentVolume above it is clamped to this
            // maximum by the SeekBar.
            mVolumeSeekBar.setMax(maxVolume);
        }
    }

    /**
     * 设置当前音量值
     */
    public void setCurrentVolume(int currentVolume) {
        if(mVolumeSeekBar != null){
            mVolumeSeekBar.setProgress(currentVolume);
        }
    }

    /**
     * 处理点击menu显示
     */
    public void showDialog() {
        // show() runs first, and the window changes below are applied to the already showing
        // dialog.
        show();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // DensityUtil.getScreenWidth supplies the width, and with the decor padding zeroed the
        // content spans edge to edge.
        lp.width = DensityUtil.getScreenWidth();
        window.setAttributes(lp);
    }

    /**
     * 当点击menu键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key closes an open menu, and the event is still passed on to Dialog's own key
        // handling.
        if(keyCode == KeyEvent.KEYCODE_MENU && isShowing()) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }
}
