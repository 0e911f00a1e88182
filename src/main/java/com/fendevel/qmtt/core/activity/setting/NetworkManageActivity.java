/*
 * Shows and toggles one stored on/off preference for network usage. The flag is loaded from
 * SharedPreferencesCtrl in onCreate, mirrored in the switch image's selected state and in a tip
 * text, and written back on every toggle. The in-memory field and the stored value stay equal
 * after each click.
 */
package com.fendevel.qmtt.core.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 说明：流量管理
 */
@ContentView(R.layout.activity_network_management)
public class NetworkManageActivity extends BaseActivity {

    @ViewInject(R.id.network_manage_iv)
    private ImageView mNetworkSwitchIv;

    @ViewInject(R.id.network_manage_remind_introduce)
    private TextView mNetworkTipTv;

    /**
     * The true default is overwritten in onCreate by the stored value before anything reads it.
     */
    private boolean mFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mFlag = SharedPreferencesCtrl.getNetworkManageTag(this);
        setSwitchState();
        setTipsText();
    }

    @Event(R.id.network_manage_switch_linear)
    private void onSwitchClick(View view) {
        // UI is refreshed before saving, so the screen reflects the new state even if saving
        // fails.
        mFlag = !mFlag;
        setSwitchState();
        setTipsText();
        SharedPreferencesCtrl.saveNetworkManageTag(this, mFlag);
    }

    /**
     * 设置开关的状态
     */
    private void setSwitchState() {
        // The on/off look relies on the image's selected state, so its drawable must differ for
        // the selected state.
        mNetworkSwitchIv.setSelected(mFlag);
    }

    /**
     * 设置不同状态的文字提示
     */
    private void setTipsText() {
        // When the flag is on, the "close" tip string is shown; when it is off, the "open" tip
        // string is shown.
        if (mFlag) {
            mNetworkTipTv.setText(getResources().getString(R.string.network_manage_remind_tips_close));
        } else {
            mNetworkTipTv.setText(getResources().getString(R.string.network_manage_remind_tips_open));
        }

    }
}
