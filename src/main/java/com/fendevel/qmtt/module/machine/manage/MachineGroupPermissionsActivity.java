/*
 * Lets a user toggle whether a group member holds the group admin role. onCreate reads the group
 * and user from the intent, sets mFlag by comparing the user's role with
 * Constant.ROLE_GROUP_ADMIN, then calls init to bind and draw the switch. A tap sends an HTTP
 * request through HttpUtils. Each response handler sets mFlag to the target state in onStart,
 * reverts it in onFailure, and in onSuccess derives it from the server state before redrawing the
 * switch and the tip text.
 */
package com.fendevel.qmtt.module.machine.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QMTTChatGroup;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.http.HttpUtils;

/**
 * Function : 群成员-成员详情-群权限
 */
public class MachineGroupPermissionsActivity extends BaseActivity implements View.OnClickListener {

    private QMTTUser mUser;
    private QMTTChatGroup mGroup;

    //View
    private TextView mTitle;
    private RelativeLayout mNetworkSwitch;
    private ImageView mNetworkSwitchBg;
    private ImageView mNetworkCloseThumb;
    private ImageView mNetworkOpenThumb;
    private TextView mNetworkManageTips;

    //是否是管理员
    private boolean mFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_management);

        mGroup = getIntent().getParcelableExtra("intent_chat_group");
        // mUser must be present, because its role decides the starting switch state.
        mUser = getIntent().getParcelableExtra("intent_user");
        mFlag = mUser.getRole() == Constant.ROLE_GROUP_ADMIN;

        init();

        mTitle.setText("设置该成员为管理员");
    }


    private void init() {
        mTitle = (TextView) findViewById(R.id.network_manage_title);
        mNetworkSwitch = (RelativeLayout) findViewById(R.id.network_manage_switch);
        mNetworkSwitchBg = (ImageView) findViewById(R.id.network_manage_switch_background);
        mNetworkCloseThumb = (ImageView) findViewById(R.id.network_manage_switch_thumb_close);
        mNetworkOpenThumb = (ImageView) findViewById(R.id.network_manage_switch_thumb_open);
        mNetworkManageTips = (TextView) findViewById(R.id.network_manage_remind_introduce);

        //注册监听
        mNetworkSwitch.setOnClickListener(this);

        // Both redraws read mFlag, so they must run after onCreate has set it.
        setSwitchState();
        setTipsText();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_manage_switch:
                // mFlag selects the direction: for a current admin the tap revokes the role,
                // otherwise it grants it.
                if (mFlag) {
                    cancelGroupAdmin();
                } else {
                    addGroupAdmin();
                }
                break;
        }
    }

    /**
     * 设置开关显示状态
     */
    private void setSwitchState() {
        // On shows the open background and open thumb, off shows the closed ones; only one thumb
        // is visible at a time.
        if (mFlag) {
            mNetworkSwitchBg.setImageResource(R.drawable.network_manage_switch_bg_open);
            mNetworkOpenThumb.setVisibility(View.VISIBLE);
            mNetworkCloseThumb.setVisibility(View.GONE);
        } else {
            mNetworkSwitchBg.setImageResource(R.drawable.network_manage_switch_bg_close);
            mNetworkOpenThumb.setVisibility(View.GONE);
            mNetworkCloseThumb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置提示内容
     */
    private void setTipsText() {
        if (mFlag) {
            mNetworkManageTips.setText("关闭开关，该成员就没有管理故事机的权限了哟！");
        } else {
            mNetworkManageTips.setText("打开开关，该成员就有管理故事机的权限了哟！");
        }
    }


    /**
     * 添加管理员
     */
    private void addGroupAdmin() {
        HttpUtils.insertGroupAdmin(mGroup.getGroupId(), mUser.getUserId(), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Switches on before the response arrives, so the switch reacts at once.
                mFlag = true;
                setSwitchState();
                setTipsText();
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                // A network failure reverts the switch to non-admin.
                mFlag = false;
                setSwitchState();
                setTipsText();
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (!isFinishing()) {
                    ResultWithoutData resultWithoutData = GSonHelper.json2NoData(s);
                    // State 1 means the role was granted. Any other state leaves the switch off,
                    // and the server description is toasted in both cases.
                    mFlag = resultWithoutData.getState() == 1;
                    setSwitchState();
                    setTipsText();
                    Toast.makeText(MachineGroupPermissionsActivity.this, resultWithoutData.getDescription(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 取消管理员
     */
    private void cancelGroupAdmin() {
        // Mirrors addGroupAdmin with the flag values inverted: off in onStart and back on after a
        // failure.
        HttpUtils.insertGroupAdmin(mGroup.getGroupId(), mUser.getUserId(), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                mFlag = false;
                setSwitchState();
                setTipsText();
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                mFlag = true;
                setSwitchState();
                setTipsText();
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (!isFinishing()) {
                    ResultWithoutData resultWithoutData = GSonHelper.json2NoData(s);
                    // Here state 1 means the admin role was removed, so mFlag becomes false; any
                    // other state keeps it on.
                    mFlag = resultWithoutData.getState() != 1;
                    setSwitchState();
                    setTipsText();
                    Toast.makeText(MachineGroupPermissionsActivity.this, resultWithoutData.getDescription(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
