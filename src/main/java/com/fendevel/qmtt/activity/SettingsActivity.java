/*
 * Runs the settings screen: init binds each row and the login button to one onClick switch, which
 * opens other screens, clears caches, opens a share menu, toggles a timer, or logs in and out. The
 * timer state lives in the AppTimeMangerUtils singleton. mHandler polls it once a second to redraw
 * the switch and the remaining time, and TimeDialog starts it with a chosen length. onResume sets
 * the login button's label from whether the application holds a user, and both logging out and
 * going to login finish this screen.
 */
package com.fendevel.qmtt.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.help.AppTimeMangerUtils;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.module.login.LoginActivity;
import com.fendevel.qmtt.view.QMTTShareMenu;

import java.io.File;

/**
 * Function:设置
 *
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mHeadBack; // 头部返回按钮

    private RelativeLayout mNetworkManagement;// 网络管理
    private RelativeLayout mFavoriteManagement; // 我的收藏
    private RelativeLayout mShareManagement; // 分享
    private RelativeLayout mTimeManagement;// 定時器

    private RelativeLayout mFeedback;// 意见反馈

    private RelativeLayout mQQGroup;// QQ群

    private RelativeLayout mClearCache;// 清除缓存
    private RelativeLayout mAboutUs;// 关于我们

    private QMTTApplication mApp;

    private TextView mLoginButton;

    /**
     * Created on first use in onClick and then kept, so reopening the timer picker reuses the same
     * dialog.
     */
    private TimeDialog mDialog;

    private TextView mRemainTime;

    /**
     * Self-rescheduling poll: each message checks the timer and, while it runs, posts the next
     * message one second later. Once the timer reports not running, no further message is posted,
     * so the loop ends and the row switches to its off look.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (AppTimeMangerUtils.getInstance(SettingsActivity.this)
                    .isRunning()) {
                showTimingManager(true);
                mRemainTime.setText(AppTimeMangerUtils.getInstance(
                        SettingsActivity.this).getRemainTime());
                mHandler.sendMessageDelayed(mHandler.obtainMessage(), 1000);
            } else {
                showTimingManager(false);
            }

        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
        // Starts the poll at once so the timer row shows the right state on entry, for example
        // when a timer started earlier is still counting.
        mHandler.sendEmptyMessage(0);
    }

    private void init() {
        mHeadBack = (ImageView) findViewById(R.id.settings_head_back);
        mLoginButton = (TextView) findViewById(R.id.settings_login);
        mFeedback = (RelativeLayout) findViewById(R.id.settings_feedback);
        mQQGroup = (RelativeLayout) findViewById(R.id.settings_qq_group);
        mAboutUs = (RelativeLayout) findViewById(R.id.settings_about_us);
        mClearCache = (RelativeLayout) findViewById(R.id.settings_clear_cache);
        mNetworkManagement = (RelativeLayout) findViewById(R.id.settings_network_management);
        mFavoriteManagement = (RelativeLayout) findViewById(R.id.settings_favorite_management);
        mShareManagement = (RelativeLayout) findViewById(R.id.settings_share_management);
        mTimeManagement = (RelativeLayout) findViewById(R.id.settings_timing_management);
        mRemainTime = (TextView) findViewById(R.id.chatSettingTimingManageTime);

        mHeadBack.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        mQQGroup.setOnClickListener(this);
        mAboutUs.setOnClickListener(this);
        mNetworkManagement.setOnClickListener(this);
        mFavoriteManagement.setOnClickListener(this);
        mShareManagement.setOnClickListener(this);
        mTimeManagement.setOnClickListener(this);
        mClearCache.setOnClickListener(this);

        // Kept for onClick and onResume, which read the current user from it.
        mApp = (QMTTApplication) getApplication();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.settings_head_back:// 头部返回按钮
                finish();
                break;

            case R.id.settings_feedback:// 意见反馈
                Intent feedBackIntent = new Intent(SettingsActivity.this,
                        FeedbackActivity.class);
                startActivity(feedBackIntent);
                break;

            case R.id.settings_clear_cache:// 清除缓存
                clearCache();
                break;

            case R.id.settings_network_management:// 网络管理
                Intent networkIntent = new Intent(SettingsActivity.this,
                        NetworkManagementActivity.class);
                startActivity(networkIntent);
                break;

            case R.id.settings_favorite_management:// 我的收藏
                Intent favWorkIntent = new Intent(SettingsActivity.this,
                        FavoriteManagementActivity.class);
                startActivity(favWorkIntent);
                break;

            // Acts as a toggle: a running timer is stopped and the row is turned off right away.
            // Otherwise the length picker is shown, and the timer starts only once a length is
            // tapped in TimeDialog.
            case R.id.settings_timing_management:// 定时管理
                AppTimeMangerUtils manger = AppTimeMangerUtils
                        .getInstance(this);
                if (manger.isRunning()) {
                    manger.stopManager();
                    showTimingManager(false);
                } else {
                    if (mDialog == null) {
                        mDialog = new TimeDialog(this);
                    }
                    if (!mDialog.isShowing()) {
                        mDialog.show();
                    }
                }
                break;
            case R.id.settings_qq_group:// QQ群
                Intent qqIntent = new Intent(SettingsActivity.this,
                        QQGroupActivity.class);
                startActivity(qqIntent);
                break;

            case R.id.settings_share_management:// 分享
                // A new menu is built on every tap rather than kept in a field.
                QMTTShareMenu mShareMenu = new QMTTShareMenu(this, 3, "");
                mShareMenu.showDialog();
                break;

            case R.id.settings_about_us:// 关于我们
                Intent aboutUsIntent = new Intent(SettingsActivity.this,
                        AboutUsActivity.class);
                startActivity(aboutUsIntent);
                break;

            case R.id.settings_login:
                // With no user in the application the button reads as login, so a tap opens
                // LoginActivity; with a user, a tap logs out.
                if (mApp.getUser_2() == null) {
                    Intent loginIntent = new Intent(SettingsActivity.this,
                            LoginActivity.class);
                    startActivity(loginIntent);
                    finish();
                } else {
                    // Logout clears the stored user data, the in-memory user, the cached login
                    // flag, the cached user id (reset to 0) and the cached friend ids, then closes
                    // the screen. The label is reset too, though the screen finishes right after.
                    DBManager.getInstance(this).clearUserData();
                    mApp.setUser(null);
                    HelpTools.saveCachedUserLoginState(this, false);
                    HelpTools.saveCachedUserId(this, 0);
                    mLoginButton.setText(getResources().getString(
                            R.string.login_head_title));
                    HelpTools.saveWBFriendIds(this, null);
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Function: 清除缓存
     *
     */
    private void clearCache() {
        // Clears the image loader's memory and disk caches and deletes the entries listed directly
        // in the splash image folder. It then empties the database cache and confirms with a
        // toast.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        File dir = new File(QMTTApplication.splashPNGPath);
        // The folder may not exist yet, so listing is only attempted when it does.
        if (dir.exists()) {
            for (File file : dir.listFiles()) {
                file.delete();
            }
        }
        DBManager.getInstance(this).clearCache();
        Toast.makeText(this, "清理成功", Toast.LENGTH_LONG).show();
    }

    /**
     * Redraws the timer row from isOpen. It depends on the child order of the
     * settings_timing_management_arrow group: child 0 must be the switch ImageView, and children 1
     * and 2 are shown one at a time (1 when off, 2 when on). The remaining-time text is shown only
     * when on.
     */
    private void showTimingManager(boolean isOpen) {
        ViewGroup parentView = (ViewGroup) findViewById(R.id.settings_timing_management_arrow);
        if (isOpen) {
            ImageView img = (ImageView) parentView.getChildAt(0);
            img.setImageResource(R.drawable.network_manage_switch_bg_open);
            parentView.getChildAt(1).setVisibility(View.GONE);
            parentView.getChildAt(2).setVisibility(View.VISIBLE);
            mRemainTime.setVisibility(View.VISIBLE);
        } else {
            ImageView img = (ImageView) parentView.getChildAt(0);
            img.setImageResource(R.drawable.network_manage_switch_bg_close);
            parentView.getChildAt(1).setVisibility(View.VISIBLE);
            parentView.getChildAt(2).setVisibility(View.GONE);
            mRemainTime.setVisibility(View.GONE);
        }
    }

    /**
     * Bottom-anchored picker of timer lengths. The tapped row is turned into milliseconds and
     * starts the timer.
     */
    private class TimeDialog extends Dialog implements
            android.widget.AdapterView.OnItemClickListener {

        /**
         * Row order matters: onItemClick maps the position back to minutes, so the entries here
         * and the cases there must stay in step.
         */
        private final String[] times = { "10分钟", "20分钟", "30分钟", "60分钟",
                "90分钟" };

        public TimeDialog(Activity activity) {
            super(activity);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            initView(activity);
        }

        private void initView(Activity activity) {
            ListView listView = new ListView(activity);
            listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            listView.setBackgroundColor(Color.WHITE);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                    R.layout.view_single_text_item, times);
            listView.setAdapter(adapter);
            listView.setSelector(R.drawable.selector_white_bg);
            listView.setOnItemClickListener(this);
            listView.setDivider(getResources().getDrawable(
                    R.color.store_daily_list_divider_color));
            // Half a dip converted to pixels keeps the divider thin on dense screens.
            listView.setDividerHeight(HelpTools.dip2px(activity, 0.5F));
            setContentView(listView);

            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.menuAnimation);
            // Removes the default decor padding so the list can reach the screen edges, together
            // with the width set below.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = HelpTools.getPhoneWidthAndHeight(activity)[0];// 使其在横屏时能占满屏幕
            window.setAttributes(lp);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos,
                                long id) {
            AppTimeMangerUtils manger = AppTimeMangerUtils
                    .getInstance(SettingsActivity.this);
            // Maps position to milliseconds: for example, position 2 gives 30 * 60 * 1000 =
            // 1,800,000 ms and position 4 gives 90 * 60 * 1000 = 5,400,000 ms. The list holds five
            // rows, so positions 0 to 4 cover it, and the 0 default is kept only for any other
            // position.
            long delayTime = 0;
            switch (pos) {
                case 0:
                    delayTime = 10 * 60 * 1000;
                    break;
                case 1:
                    delayTime = 20 * 60 * 1000;
                    break;
                case 2:
                    delayTime = 30 * 60 * 1000;
                    break;
                case 3:
                    delayTime = 60 * 60 * 1000;
                    break;
                case 4:
                    delayTime = 90 * 60 * 1000;
                    break;
            }
            // The row is switched on first, then the timer is started and the poll kicked off, so
            // the remaining time begins updating before the dialog closes.
            showTimingManager(true);
            manger.startManager(delayTime);
            mHandler.sendEmptyMessage(0);
            dismiss();
        }
    }

    /**
     * Runs on each return to this screen, so the label follows a login or logout made elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mApp.getUser_2() == null) {
            mLoginButton.setText(getResources().getString(
                    R.string.login_head_title));
        } else {
            mLoginButton.setText(getResources().getString(R.string.logout));
        }
    }
}
