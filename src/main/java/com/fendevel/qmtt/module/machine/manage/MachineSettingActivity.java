/*
 * Shows the device settings screen from an XML layout; findView caches its views and setListener
 * wires the taps. Tapping the timing row opens a bottom sheet that lists five timer durations.
 * Picking any row switches the timing display to its on state through showTimingManager(true),
 * then closes the sheet. The sheet is created on the first tap and reused after that.
 */
package com.fendevel.qmtt.module.machine.manage;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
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

import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.view.HeadView;

/**
 * 设置页
 */
public class MachineSettingActivity extends BaseActivity{

    /**
     * 头部
     */
    private HeadView mHead;

    /**
     * 定时开关layout
     */
    private RelativeLayout mTimingLayout;

    /**
     * 开关
     */
    private RelativeLayout mTimingSwitchLayout;

    /**
     * 剩余时间
     */
    private TextView mRemainTime;

    /**
     * 网络设置
     */
    private RelativeLayout mNetLayout;

    /**
     * 电量
     */
    private TextView mBatteryTv;

    /**
     * 版本号
     */
    private TextView mMachineTV;

    /**
     * 音量
     */
    private TextView mAudioTv;

    /**
     * sd卡
     */
    private TextView mSDCardTv;

    /**
     * 可用容量
     */
    private TextView mUsefulTv;

    /**
     * 编号
     */
    private TextView mNumberTv;

    /**
     * Created on the first tap of the timing row and kept for later taps.
     */
    private TimeDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_machine_setting);
        findView();
        setListener();
    }

    private void findView() {
        mHead = (HeadView) findViewById(R.id.machineSettingHead);
        mTimingLayout = (RelativeLayout) findViewById(R.id.machineSettingTimingManageLayout);
        mTimingSwitchLayout = (RelativeLayout) findViewById(R.id.machineSettingTimingManageSwitch);
        mRemainTime = (TextView) findViewById(R.id.machineSettingTimingManageTime);
        mNetLayout = (RelativeLayout) findViewById(R.id.machineSettingNetLayout);
        mBatteryTv = (TextView) findViewById(R.id.machineSettingBatteryTv);
        mMachineTV = (TextView) findViewById(R.id.machineSettingMachineTV);
        mAudioTv = (TextView) findViewById(R.id.machineSettingAudioTv);
        mSDCardTv = (TextView) findViewById(R.id.machineSettingSDCardTv);
        mUsefulTv = (TextView) findViewById(R.id.machineSettingUsefulTv);
        mNumberTv = (TextView) findViewById(R.id.machineSettingNumberTv);
    }

    private void setListener() {
        mNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mTimingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // This listener creates the dialog only once. It calls show only when the dialog is not
        // already showing, so repeated taps never stack show calls.
        mTimingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog == null) {
                    mDialog = new TimeDialog(MachineSettingActivity.this);
                }
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }
            }
        });
    }

    private void refreshView() {

    }

    /**
     * 显示定时信息和设置状态
     */
    private void showTimingManager(boolean isOpen) {
        // Children of mTimingSwitchLayout are used by position: 0 must be an ImageView or the cast
        // fails, and 1 and 2 swap visibility. For example, with isOpen true the switch shows its
        // open background, child 1 is hidden, child 2 is shown, and the remaining time appears.
        if(isOpen) {
            ((ImageView)mTimingSwitchLayout.getChildAt(0)).setImageResource(R.drawable.network_manage_switch_bg_open);
            mTimingSwitchLayout.getChildAt(1).setVisibility(View.GONE);
            mTimingSwitchLayout.getChildAt(2).setVisibility(View.VISIBLE);
            mRemainTime.setVisibility(View.VISIBLE);
        }else {
            ((ImageView)mTimingSwitchLayout.getChildAt(0)).setImageResource(R.drawable.network_manage_switch_bg_close);
            mTimingSwitchLayout.getChildAt(1).setVisibility(View.VISIBLE);
            mTimingSwitchLayout.getChildAt(2).setVisibility(View.GONE);
            mRemainTime.setVisibility(View.GONE);
        }
    }

    /**
     * A full-width dialog at the bottom of the screen. It also listens for clicks on its own list.
     */
    private class TimeDialog extends Dialog implements AdapterView.OnItemClickListener{

        /**
         * The position passed to onItemClick indexes this array, so position 2 is "30分钟".
         */
        private final String[] times = {"10分钟", "20分钟", "30分钟", "60分钟", "90分钟"};

        public TimeDialog(Activity activity) {
            super(activity);
            // requestWindowFeature has to run before any content is set, which is why it comes
            // ahead of initView and its setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            initView(activity);
        }

        private void initView(Activity activity) {
            ListView listView = new ListView(activity);
            listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listView.setBackgroundColor(Color.WHITE);
            // No text view id is given, so ArrayAdapter needs view_single_text_item's root to be a
            // TextView.
            listView.setAdapter(new ArrayAdapter<>(activity, R.layout.view_single_text_item, times));
            listView.setSelector(R.drawable.selector_white_bg);
            listView.setOnItemClickListener(this);
            listView.setDivider(getResources().getDrawable(R.color.store_daily_list_divider_color));
            // The divider is drawn from a color resource, 0.5 dp tall after HelpTools.dip2px.
            listView.setDividerHeight(HelpTools.dip2px(activity, 0.5f));
            setContentView(listView);
            Window window = getWindow();		//设置窗口在屏幕底部，占满屏幕
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.menuAnimation);  	//添加动画
            window.getDecorView().setPadding(0, 0, 0, 0);			//取消自带padding
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is taken from element 0 of the returned array. Changes to lp take effect
            // only once setAttributes writes them back.
            lp.width = HelpTools.getPhoneWidthAndHeight(activity)[0];
            window.setAttributes(lp);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            switch (i) {
            }
            // Whichever row is picked, the timing row is switched to its on state and the dialog
            // then closes.
            showTimingManager(true);
            dismiss();
        }
    }
}
