/*
 * Hosts the settings screen: a cache-clearing flow, a link to network management, and a sleep
 * timer that stops playback. Both flows go through SettingsViewModel. A click asks the view model
 * to do work, and the activity reacts when one of the two LiveData values it observes changes.
 * Clearing the cache is a two-step exchange. A progress dialog covers the size calculation, a
 * confirm dialog shows the size, and a second progress dialog covers the clearing. The timer is
 * started from a bottom list dialog and switched off by tapping its row again while a deadline is
 * set.
 */
package com.fendevel.qmtt.core.activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.ConfirmDialog;
import com.fendevel.qmtt.core.dialog.ProgressDialog;
import com.fendevel.qmtt.core.model.SettingsViewModel;
import com.fendevel.qmtt.utils.ToastUtils;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity implements Observer<String> {

    @ViewInject(R.id.setting_clock_remain_tv)
    private TextView mClockRemainTv;
    @ViewInject(R.id.setting_clock_switch_iv)
    private ImageView mSwitchIv;

    /**
     * Obtained through ViewModelProviders, so the instance and its LiveData values outlive
     * configuration changes of this activity.
     */
    private SettingsViewModel mViewModel;
    /**
     * Holds whichever progress dialog is on screen; each step replaces it, and it is dismissed
     * when a size or the clear_success marker arrives.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mViewModel = ViewModelProviders.of(this).get(SettingsViewModel.class);
        // The activity itself observes the timer text; see onChanged below.
        mViewModel.getClockTime().observe(this, this);
        // The cache LiveData carries two kinds of value: the marker "clear_success" once clearing
        // finishes, or a size string when calculation finishes. progressDialog may be null when a
        // retained value is redelivered to a recreated activity.
        mViewModel.getCacheSize().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (!TextUtils.isEmpty(s)) {
                    switch (s) {
                        case "clear_success":
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            ToastUtils.showToast("缓存清理成功");
                            break;
                        default:
                            showClearDialog(s);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 清理缓存的点击事件监听器
     */
    @Event(R.id.setting_clear_rl)
    private void onClearClick(View v) {
        // Covers the wait until the size arrives through the cache LiveData, where showClearDialog
        // dismisses it.
        progressDialog = new ProgressDialog(this, "正在计算缓存大小...");
        progressDialog.show();
        mViewModel.loadCacheSize();
    }

    /**
     * 网络管理的点击事件监听器
     */
    @Event(R.id.setting_network_rl)
    private void onNetManagerClick(View v) {
        startActivity(new Intent(this, NetworkManageActivity.class));
    }

    /**
     * 音乐定时的点击事件监听器
     */
    @Event(R.id.setting_clock_rl)
    private void onClockClick(View v) {
        // A deadline of zero means no timer is running, so the tap opens the duration picker; any
        // other value makes the tap switch the timer off.
        if (GlobalVar.PLAYER_MANAGER.getClockDeadline() == 0) {
            SettingTimeDialog dialog = new SettingTimeDialog(this);
            dialog.show();
        } else {
            mViewModel.closeClock();
        }
    }

    @Override
    public void onChanged(@Nullable String s) {
        if (TextUtils.isEmpty(s)) {
            mSwitchIv.setSelected(false);
            mClockRemainTv.setVisibility(View.GONE);
        } else {
            mSwitchIv.setSelected(true);
            mClockRemainTv.setText(s);
        }
    }

    private void showClearDialog(final String cacheSize) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // cacheSize is the string received from the view model, placed into the question exactly
        // as received.
        final ConfirmDialog dialog = new ConfirmDialog(this, "清理缓存", "缓存大小为" + cacheSize + "，确定要清理缓存嘛？");
        dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                // The confirm dialog is dismissed before the new progress dialog opens, so only
                // one dialog is shown; the cache observer dismisses this one on clear_success.
                progressDialog = new ProgressDialog(SettingActivity.this, "正在清理缓存，请稍候...");
                progressDialog.show();
                mViewModel.clearCache();
            }
        });
        dialog.show();
    }

    /**
     * A bottom-aligned list dialog as wide as the screen, offering five fixed durations; picking
     * one starts the timer.
     */
    private class SettingTimeDialog extends Dialog implements AdapterView.OnItemClickListener {

        // 配置定时停播的时间数据源
        private final String[] times = {
                "10分钟", "20分钟", "30分钟", "60分钟", "90分钟"
        };

        SettingTimeDialog(Activity activity) {
            super(activity, R.style.MyDialog);
            // 去掉Android原生dialog的标题
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 初始化View信息
            initView();
        }

        private void initView() {
            ListView listView = new ListView(getContext());

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            listView.setLayoutParams(params);
            listView.setBackgroundColor(Color.WHITE);

            // Rows follow the order of the times array, which must match the cases in onItemClick,
            // so reordering one needs the other changed too.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.item_single_text, times);
            listView.setAdapter(arrayAdapter);

            listView.setSelector(R.drawable.selector_white_bg);
            listView.setOnItemClickListener(this);
            listView.setDivider(getContext().getResources().getDrawable(R.color.store_daily_list_divider_color));
            listView.setDividerHeight(DensityUtil.dip2px(0.5f));

            setContentView(listView);
            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.menuAnimation);
            // Clearing the decor padding and setting the width to the screen width lets the list
            // span from edge to edge.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DensityUtil.getScreenWidth();
            window.setAttributes(lp);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Maps the row position to milliseconds, for example position 3 gives 60 * 60 * 1000 =
            // 3,600,000; a position outside 0 to 4 leaves 0.
            long delayTime = 0;
            switch (position) {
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
            mViewModel.startClock(delayTime);
            // The switch and the visibility are set here directly, while the text itself is set by
            // onChanged when the clock LiveData changes.
            mSwitchIv.setSelected(true);
            mClockRemainTv.setVisibility(View.VISIBLE);
            dismiss();
        }
    }
}
