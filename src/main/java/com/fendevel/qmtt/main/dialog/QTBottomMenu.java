/*
 * Bottom-anchored popup menu with up to six icon-and-text items, a cancel button and an optional
 * volume slider. Calling setContentView is what binds every view: it injects the view through
 * xUtils and then looks up the items and attaches this dialog as their click listener. onClick
 * sends each item to the matching OnMenuButtonClickListener method, and cancel also dismisses. The
 * setXxxMenuItemClickListener methods replace that routing item by item. Callers fill items with
 * the setXxxMenuItemInfo methods, gray them out with setMenuEnabled and open the menu with
 * showDialog, which docks it full-width at the bottom of the screen.
 */
package com.fendevel.qmtt.main.dialog;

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
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.help.HelpTools;

import org.xutils.x;

/**
 * 底部弹出式菜单框,显示底部菜单选项按钮
 **/
public class QTBottomMenu extends Dialog implements View.OnClickListener {

    //第一行的第一个item
    private LinearLayout mFirstMenuItem;
    //第一行的第二个item
    private LinearLayout mSecondMenuItem;
    //第一行第三个item
    private LinearLayout mThirdMenuItem;
    //第一行的第四个item
    private LinearLayout mFourthMenuItem;
    //第二行的布局
    private LinearLayout mSecondRowLayout;
    //第二行第一个item
    private LinearLayout mFifthMenuItem;
    //第二行第二个item
    private LinearLayout mSixthMenuItem;
    //取消按钮
    private TextView mCancel;

    /**
     * Icon and label pairs for each of the six items, filled by the matching setXxxMenuItemInfo
     * method.
     */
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

    //播放音量调节布局
    private RelativeLayout mVolumeControlLayout;
    //播放调节音量的进度条
    private SeekBar mVolumeSeekBar;

    //菜单项点击事件回调方法
    private OnMenuButtonClickListener onMenuButtonClickListener;

    /**
     * An opaque song reference the menu only stores, so click handlers can read back which song
     * the menu was opened for.
     */
    private QTSong mSongData;

    /**
     * The cast requires an Activity context; any other Context throws ClassCastException. The
     * owner activity is needed later by showDialog to measure the screen width.
     */
    public QTBottomMenu(Context context) {
        super(context, R.style.MyDialog);
        setOwnerActivity((Activity) context);
    }

    /**
     * Every other method that touches menu views depends on this override having run. Using
     * Dialog.setContentView with a layout id would skip init and leave all the view fields null.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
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

        // These two lookups go through the dialog's window rather than the passed view. They work
        // because super.setContentView has already run, and they give null when the layout has no
        // volume section, which is why the volume methods check for null.
        mVolumeControlLayout = (RelativeLayout) findViewById(R.id.menu_volume_control_layout);
        mVolumeSeekBar = (SeekBar) findViewById(R.id.menu_volume_progress);

        // Each item, plus cancel, routes to this dialog's onClick until a setter below replaces
        // the listener.
        mFirstMenuItem.setOnClickListener(this);
        mSecondMenuItem.setOnClickListener(this);
        mThirdMenuItem.setOnClickListener(this);
        mFourthMenuItem.setOnClickListener(this);
        mFifthMenuItem.setOnClickListener(this);
        mSixthMenuItem.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    /**
     * A click is dropped, except for cancel's dismiss, when no OnMenuButtonClickListener has been
     * set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_first:
                if (onMenuButtonClickListener != null) {
                    onMenuButtonClickListener.onFirstClick(v);
                }
                break;
            case R.id.menu_second:
                if (onMenuButtonClickListener != null) {
                    onMenuButtonClickListener.onSecondClick(v);
                }
                break;
            case R.id.menu_third:
                if (onMenuButtonClickListener != null) {
                    onMenuButtonClickListener.onThirdClick(v);
                }
                break;
            case R.id.menu_fourth:
                if (onMenuButtonClickListener != null) {
                    onMenuButtonClickListener.onForthClick(v);
                }
                break;
            case R.id.menu_fifth:
                if (onMenuButtonClickListener != null) {
                    onMenuButtonClickListener.onFifthClick(v);
                }
                break;
            case R.id.menu_sixth:
                if (onMenuButtonClickListener != null) {
                    onMenuButtonClickListener.onSixthClick(v);
                }
                break;
            // Cancel is the only item that dismisses the dialog on its own. The callback runs
            // after dismiss, so the listener sees an already-closed menu.
            case R.id.menu_cancel:
                dismiss();
                if (onMenuButtonClickListener != null) {
                    onMenuButtonClickListener.onCancelClick(v);
                }
                break;
        }
    }


    /**
     * This replaces the dialog as listener on all seven views, so OnMenuButtonClickListener stops
     * receiving clicks and cancel no longer dismisses by itself.
     */
    public void setOnMenuClickListener(View.OnClickListener l) {
        mFirstMenuItem.setOnClickListener(l);
        mSecondMenuItem.setOnClickListener(l);
        mThirdMenuItem.setOnClickListener(l);
        mFourthMenuItem.setOnClickListener(l);
        mFifthMenuItem.setOnClickListener(l);
        mSixthMenuItem.setOnClickListener(l);
        mCancel.setOnClickListener(l);
    }

    /**
     * Each of these per-item setters takes that one item out of onClick routing in the same way;
     * the caller's listener must handle dismissing if it needs to.
     */
    public void setFirstMenuItemClickListener(View.OnClickListener l) {
        mFirstMenuItem.setOnClickListener(l);
    }

    public void setSecondMenuItemClickListener(View.OnClickListener l) {
        mSecondMenuItem.setOnClickListener(l);
    }

    public void setThirdMenuItemClickListener(View.OnClickListener l) {
        mThirdMenuItem.setOnClickListener(l);
    }

    public void setFourthMenuItemClickListener(View.OnClickListener l) {
        mFourthMenuItem.setOnClickListener(l);
    }

    public void setFifthMenuItemClickListener(View.OnClickListener l) {
        mFifthMenuItem.setOnClickListener(l);
    }

    public void setSixthMenuItemClickListener(View.OnClickListener l) {
        mSixthMenuItem.setOnClickListener(l);
    }

    public void setCancelMenuItemClickListener(View.OnClickListener l) {
        mCancel.setOnClickListener(l);
    }

    /**
     * May be null when the layout has no volume slider.
     */
    public SeekBar getVolumeSeekBar() {
        return mVolumeSeekBar;
    }

    public void setOnMenuButtonClickListener(OnMenuButtonClickListener onMenuButtonClickListener) {
        this.onMenuButtonClickListener = onMenuButtonClickListener;
    }

    /**
     * Stored only; nothing in this class reads it back except getSong.
     */
    public void setSong(QTSong s) {
        mSongData = s;
    }

    public QTSong getSong() {
        return mSongData;
    }

    /**
     * 设置第一行第一个item的信息
     *
     * @param textId  标题文字资源id
     * @param imageId 图片id
     */
    public void setFirstMenuItemInfo(int textId, int imageId) {
        // textId must be a string resource id, because getString throws for an unknown id.
        mFirstMenuItemImage.setImageResource(imageId);
        mFirstMenuItemText.setText(getContext().getResources().getString(textId));
    }

    /**
     * 设置第一行的第二个item的信息
     *
     * @param textId  标题文字资源id
     * @param imageId 图片id
     */
    public void setSecondMenuItemInfo(int textId, int imageId) {
        mSecondMenuItemImage.setImageResource(imageId);
        mSecondMenuItemText.setText(getContext().getResources().getString(textId));
    }

    /**
     * 设置第一行的第三个item的信息
     *
     * @param textId  标题文字资源id
     * @param imageId 图片id
     */
    public void setThirdMenuItemInfo(int textId, int imageId) {
        mThirdMenuItemImage.setImageResource(imageId);
        mThirdMenuItemText.setText(getContext().getResources().getString(textId));
    }

    /**
     * 设置第一行的第四个item的信息
     *
     * @param textId  标题文字资源id
     * @param imageId 图片id
     */
    public void setFourthMenuItemInfo(int textId, int imageId) {
        mFourthMenuItemImage.setImageResource(imageId);
        mFourthMenuItemText.setText(getContext().getResources().getString(textId));
    }

    /**
     * 设置第二行的第一个item信息
     *
     * @param textId  标题文字资源id
     * @param imageId 图片id
     */
    public void setFifthMenuItemInfo(int textId, int imageId) {
        // The second row is made visible only here. Setting the sixth item alone leaves the row in
        // whatever visibility the layout gives it.
        mSecondRowLayout.setVisibility(View.VISIBLE);
        mFifthMenuItemImage.setImageResource(imageId);
        mFifthMenuItemText.setText(getContext().getResources().getString(textId));
    }

    /**
     * 设置第二行的第二个item信息
     *
     * @param textId  标题文字资源id
     * @param imageId 图片id
     */
    public void setSixthMenuItemInfo(int textId, int imageId) {
        mSixthMenuItemImage.setImageResource(imageId);
        mSixthMenuItemText.setText(getContext().getResources().getString(textId));
    }

    /**
     * 设置菜单前四项是否启用，第二行两项禁用
     *
     * @param firstMenuItemEnable  第一行第一个是否启用
     * @param secondMenuItemEnable 第一行第二个是否启用
     * @param thirdMenuItemEnable  第一行第三个是否启用
     * @param forthMenuItemEnable  第一行第四个是否启用
     */
    public void setMenuEnabled(boolean firstMenuItemEnable, boolean secondMenuItemEnable, boolean thirdMenuItemEnable, boolean forthMenuItemEnable) {
        // Turns the fifth and sixth items off, applying the gray disabled color and blocking
        // clicks, even when the second row is visible.
        setMenuEnabled(firstMenuItemEnable, secondMenuItemEnable, thirdMenuItemEnable, forthMenuItemEnable, false, false);
    }

    /**
     * 设置菜单六项是否启用
     *
     * @param firstMenuItemEnable  第一行第一个是否启用
     * @param secondMenuItemEnable 第一行第二个是否启用
     * @param thirdMenuItemEnable  第一行第三个是否启用
     * @param forthMenuItemEnable  第一行的第四个是否启用
     * @param fifthMenuItemEnable  第二行第一个是否启用
     * @param sixthMenuItemEnable  第二行第二个是否启用
     */
    public void setMenuEnabled(boolean firstMenuItemEnable, boolean secondMenuItemEnable, boolean thirdMenuItemEnable, boolean forthMenuItemEnable, boolean fifthMenuItemEnable, boolean sixthMenuItemEnable) {
        // Each item gets the same three updates: its label color switches between the normal and
        // disabled colors, enabled turns click handling on or off, and selected mirrors enabled so
        // that layout selectors can restyle the item.
        mFirstMenuItemText.setTextColor(firstMenuItemEnable ? getContext().getResources().getColor(R.color.baby_space_middle_text_color) : getContext().getResources().getColor(R.color.menu_text_disabled));
        mFirstMenuItem.setEnabled(firstMenuItemEnable);
        mFirstMenuItem.setSelected(firstMenuItemEnable);

        mSecondMenuItemText.setTextColor(secondMenuItemEnable ? getContext().getResources().getColor(R.color.baby_space_middle_text_color) : getContext().getResources().getColor(R.color.menu_text_disabled));
        mSecondMenuItem.setEnabled(secondMenuItemEnable);
        mSecondMenuItem.setSelected(secondMenuItemEnable);

        mThirdMenuItemText.setTextColor(thirdMenuItemEnable ? getContext().getResources().getColor(R.color.baby_space_middle_text_color) : getContext().getResources().getColor(R.color.menu_text_disabled));
        mThirdMenuItem.setEnabled(thirdMenuItemEnable);
        mThirdMenuItem.setSelected(thirdMenuItemEnable);

        mFourthMenuItemText.setTextColor(forthMenuItemEnable ? getContext().getResources().getColor(R.color.baby_space_middle_text_color) : getContext().getResources().getColor(R.color.menu_text_disabled));
        mFourthMenuItem.setEnabled(forthMenuItemEnable);
        mFourthMenuItem.setSelected(forthMenuItemEnable);

        mFifthMenuItemText.setTextColor(fifthMenuItemEnable ? getContext().getResources().getColor(R.color.baby_space_middle_text_color) : getContext().getResources().getColor(R.color.menu_text_disabled));
        mFifthMenuItem.setEnabled(fifthMenuItemEnable);
        mFifthMenuItem.setSelected(fifthMenuItemEnable);

        mSixthMenuItemText.setTextColor(sixthMenuItemEnable ? getContext().getResources().getColor(R.color.baby_space_middle_text_color) : getContext().getResources().getColor(R.color.menu_text_disabled));
        mSixthMenuItem.setEnabled(sixthMenuItemEnable);
        mSixthMenuItem.setSelected(sixthMenuItemEnable);
    }

    /**
     * 控制调节音量布局的显示与隐藏
     * @param visibility 调节音量布局的显示或者隐藏控制
     */
    public void setVolumeControlLayoutVisibility(int visibility) {
        // A no-op when the layout has no volume section. Pass View.VISIBLE, View.INVISIBLE or
        // View.GONE.
        if (mVolumeControlLayout != null){
            mVolumeControlLayout.setVisibility(visibility);
        }
    }

    /**
     * 设置音量拖动条的监听
     * @param listener
     */
    public void setVolumeSeekBarListener(SeekBar.OnSeekBarChangeListener listener) {
        if (mVolumeSeekBar != null){
            mVolumeSeekBar.setOnSeekBarChangeListener(listener);
        }
    }

    /**
     * 设置最大音量
     * @param max
     */
    public void setMaxVolume(int max) {
        // Set the maximum before the current value, because SeekBar clamps progress to the current
        // max; with max 15 and progress 20, for example, the bar shows 15.
        if (mVolumeSeekBar != null){
            mVolumeSeekBar.setMax(max);
        }
    }

    /**
     * 设置当前音量
     * @param cur
     */
    public void setCurrentVolume(int cur) {
        if (mVolumeSeekBar != null){
            mVolumeSeekBar.setProgress(cur);
        }
    }

    /**
     * 展示该对话框
     */
    public void showDialog() {
        // show() runs first so the window exists and onCreate has run before its gravity,
        // animation and size are changed.
        show();
        Window window = getWindow();
        //底部出现动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);
        //设置padding 为了外背景色染填充整个对话框
        window.getDecorView().setPadding(0, 0, 0, 0);
        //设置宽度充满屏幕
        WindowManager.LayoutParams lp = window.getAttributes();
        // Element 0 of the HelpTools result is used as the width; it is measured from the owner
        // activity set in the constructor.
        lp.width = HelpTools.getPhoneWidthAndHeight(getOwnerActivity())[0];
        window.setAttributes(lp);
    }

    /**
     * 菜单的点击监听接口
     **/
    public interface OnMenuButtonClickListener {

        /**
         * The dialog calls one method per item from onClick; implementers receive the clicked item
         * view.
         */
        public void onFirstClick(View v);

        public void onSecondClick(View v);

        public void onThirdClick(View v);

        public void onForthClick(View v);

        public void onFifthClick(View v);

        public void onSixthClick(View v);

        public void onCancelClick(View v);
    }

    /**
     * 按菜单键时关闭对话框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key closes an open menu, and the event still goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && isShowing()) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }
}
