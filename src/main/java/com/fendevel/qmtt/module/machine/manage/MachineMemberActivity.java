/*
 * Shows one member of a chat group, given a QMTTUser and a QMTTChatGroup passed as parcelable
 * extras. It closes at once if either extra is missing. onCreate fetches the matching Easemob
 * group, then calls findView before refreshView and setListener, because both of those use the
 * views that findView assigns. From this screen the user can open the permissions screen with the
 * same two extras, or ask the server to remove the member.
 */
package com.fendevel.qmtt.module.machine.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QMTTChatGroup;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.view.QMTTImageView;

/**
 * 群成员设置
 */
public class MachineMemberActivity extends BaseActivity {

    /**
     * 当前用户
     */
    private QMTTUser mUser;

    /**
     * 当前群
     */
    private QMTTChatGroup mGroup;

    /**
     * 用户头像
     */
    private QMTTImageView mIconView;

    /**
     * 留言群名
     */
    private TextView mGroupName;

    /**
     * 启蒙ID
     */
    private TextView mUserId;

    /**
     * 用户昵称
     */
    private TextView mNickName;

    /**
     * 修改昵称
     */
    private RelativeLayout mUpdateNickName;

    /**
     * 权限设置入口
     */
    private RelativeLayout mPermission;

    /**
     * 移除群入口
     */
    private TextView mDelete;

    /**
     * The Easemob SDK's group object, looked up once in onCreate by the Easemob id stored on
     * mGroup.
     */
    private EMGroup mEMGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_machine_member);

        mUser = getIntent().getParcelableExtra("intent_user");
        mGroup = getIntent().getParcelableExtra("intent_chat_group");
        // Both extras are required. The return after finish stops the rest of onCreate from
        // dereferencing a null user or group.
        if (mUser == null || mGroup == null) {
            finish();
            return;
        }
        mEMGroup = EMGroupManager.getInstance().getGroup(mGroup.getEasemobGroupId());
        findView();
        refreshView();
        setListener();
    }

    private void findView() {
        mIconView = (QMTTImageView) findViewById(R.id.machineMemberIcon);
        mGroupName = (TextView) findViewById(R.id.machineMemberGroupName);
        mUserId = (TextView) findViewById(R.id.machineMemberUserId);
        mNickName = (TextView) findViewById(R.id.machineMemberNickName);
        mUpdateNickName = (RelativeLayout) findViewById(R.id.machineMemberUpdateNickName);
        mPermission = (RelativeLayout) findViewById(R.id.machineMemberPermissions);
        mDelete = (TextView) findViewById(R.id.machineMemberDelete);
    }

    private void refreshView() {
        // An empty avatar string falls back to the local placeholder. Otherwise the URL is loaded
        // as a round image, sized as 65 dp through HelpTools.dip2px.
        if (HelpTools.isStrEmpty(mUser.getAvatar())) {
            mIconView.setImageResource(R.drawable.improve_userinfo_icon);
        } else {
            mIconView.setRoundImageUrl(mUser.getAvatar(), HelpTools.dip2px(this, 65.0f));
        }

        mGroupName.setText(mGroup.getGroupName());
        mUserId.setText("启蒙ID：" + mUser.getUserId());
        mNickName.setText("昵称：" + mUser.getNickname());
    }

    private void setListener() {
        mUpdateNickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the same user and group under the same extra keys that this screen
                // reads in onCreate.
                Intent i = new Intent(MachineMemberActivity.this, MachineGroupPermissionsActivity.class);
                i.putExtra("intent_user", mUser);
                i.putExtra("intent_chat_group", mGroup);
                startActivity(i);
            }
        });

        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteUser();
            }
        });
    }

    /**
     * 删除某个用户
     */
    private void deleteUser() {
        // Sends the group id and user id to the server, then parses the reply into a
        // ResultWithoutData. Only onSuccess is overridden, so nothing in this handler reacts to a
        // failed request.
        HttpUtils.deleteGroupMember(mGroup.getGroupId(), mUser.getUserId(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ResultWithoutData noData = GSonHelper.json2NoData(content);
                // A state of 1 hides the remove entry so it cannot be tapped again. Any other
                // state leaves it visible, and the toast below still shows the server's
                // description.
                if (noData.getState() == 1) {
                    mDelete.setVisibility(View.GONE);
                }
                Toast.makeText(MachineMemberActivity.this, noData.getDescription(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
