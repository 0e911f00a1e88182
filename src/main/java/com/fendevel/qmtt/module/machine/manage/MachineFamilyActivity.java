/*
 * Shows a chat group's settings screen: a grid of member avatars, a switch to block group
 * messages, and actions to clear the chat history or to leave or dissolve the group. onCreate
 * reads the server group from the intent, looks up the matching EMGroup by its Easemob id and sets
 * isAdmin by comparing the group owner with the current user id. It then binds the views, builds
 * the grid, wires the listeners and draws the switch. Blocking, unblocking and dissolving run as
 * AsyncTasks that call EMGroupManager off the main thread, and the block tasks update mEMGroup and
 * redraw the switch. A local broadcast receiver sends the user to the group list when this group
 * is destroyed or the user is removed from it.
 */
package com.fendevel.qmtt.module.machine.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.dialog.QMTTDialog;
import com.fendevel.qmtt.entity.QMTTChatGroup;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.module.machine.MachineGroupsActivity;
import com.fendevel.qmtt.module.machine.util.ChatUtils;
import com.fendevel.qmtt.module.main.MainActivity;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Function : 机器人-家族设置
 */
public class MachineFamilyActivity extends BaseActivity {

    //这个服务器群信息
    private QMTTChatGroup mGroup;
    //环信群信息
    private EMGroup mEMGroup;

    //屏幕宽度
    private int mScreenWidth;

    //是否是管理员
    private boolean isAdmin;

    //view
    private HeadView mHead;
    /**
     * Holds one horizontal row layout for every four member cells; initViewWidthData clears and
     * refills it.
     */
    private LinearLayout mParentLayout;
    private RelativeLayout mSilenceLayout;
    private RelativeLayout mFavouriteLayout;
    private TextView mDeleteView;
    private TextView mExitView;


    //标志(message type)
    private final int DELETE_MESSAGES = 0;
    private final int EXIT_GROUP = 1;
    private final int EXIT_AND_DELETE_GROUP = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_family);


        // The group arrives as a Parcelable under "intent_chat_group". Without it the activity
        // finishes at once, and no views, listeners or receiver are set up.
        mGroup = getIntent().getParcelableExtra("intent_chat_group");
        if (mGroup == null) {
            finish();
        } else {
            // mEMGroup may be null if the chat SDK has no local group for this id. In that case
            // showIsBlock and the silence click handler do nothing.
            mEMGroup = EMGroupManager.getInstance().getGroup(mGroup.getEasemobGroupId());
            // isAdmin must be set before findView, which picks the exit button text from it.
            isAdmin = mGroup.getOwner() == HelpTools.getUser(this).getUserId();

            // Index 0 of the returned pair is the screen width, and each member cell takes a
            // quarter of it.
            mScreenWidth = HelpTools.getPhoneWidthAndHeight(this)[0];

            findView();
            initViewWidthData();
            initListener();

            showIsBlock();

            registerBroadcast();
        }
    }

    private void findView() {
        mHead = (HeadView) findViewById(R.id.machineFamilySilenceHead);
        mParentLayout = (LinearLayout) findViewById(R.id.machineFamilyParentLayout);
        mSilenceLayout = (RelativeLayout) findViewById(R.id.machineFamilySilenceLayout);
        mFavouriteLayout = (RelativeLayout) findViewById(R.id.machineFamilyFavourite);
        mDeleteView = (TextView) findViewById(R.id.machineFamilyDelete);
        mExitView = (TextView) findViewById(R.id.machineFamilyExit);

        // Owners get the dissolve label. The exit click handler uses the same flag to choose
        // EXIT_AND_DELETE_GROUP over EXIT_GROUP.
        mExitView.setText(isAdmin ? "退出并解散群组" : "退出群组");
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("machine_broadcast_on_user_exit");
        intentFilter.addAction("machine_broadcast_group_destroy");
        intentFilter.addAction("machine_broadcast_on_user_add");
        // Local broadcasts reach only receivers inside this app process. mGroupChangedReceiver
        // handles all three actions.
        LocalBroadcastManager.getInstance(this).registerReceiver(mGroupChangedReceiver, intentFilter);
    }

    /**
     * 初始化view,布局成员头像
     */
    private void initViewWidthData() {

        // Clearing first lets the grid be rebuilt without duplicating rows.
        mParentLayout.removeAllViews();

        //获取群成员信息
        List<QMTTUser> users = new ArrayList<>();
        // Members come from the ChatUtils.GROUP_USERS cache, keyed by server group id. The cache
        // must already hold a list for this id, because addAll of null throws.
        users.addAll(ChatUtils.GROUP_USERS.get(mGroup.getGroupId()));
        // A placeholder user with id -1001 is appended last. createMemberView shows the add icon
        // for that id, and the loop gives the last cell the add-user click.
        QMTTUser addUser = new QMTTUser();
        addUser.setNickname("添加用户");
        addUser.setUserId(-1001);
        users.add(addUser);
        LinearLayout rootLayout = createMemberLayout();
        for (int i = 0; i < users.size(); i++) {
            final QMTTUser user = users.get(i);
            //创建图片view,添加到布局中
            LinearLayout linearLayout = createMemberView(user);

            // The last index is always the placeholder, so this position check and the -1001 check
            // in createMemberView pick the same cell.
            if (i == users.size() - 1) {
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(MachineFamilyActivity.this, "添加用户", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a member opens MachineMemberActivity with the group and that
                        // user, under the same extra keys this screen reads.
                        Intent intent = new Intent(MachineFamilyActivity.this, MachineMemberActivity.class);
                        intent.putExtra("intent_chat_group", mGroup);
                        intent.putExtra("intent_user", user);
                        MachineFamilyActivity.this.startActivity(intent);
                    }
                });
            }
            rootLayout.addView(linearLayout);

            //每行控制在四个，这样将根布局添加到父布局中，新建布局，在循环
            if (rootLayout.getChildCount() == 4) {
                mParentLayout.addView(rootLayout);
                rootLayout = createMemberLayout();
            }

        }
        //如果根布局中还有成员，则添加
        if (rootLayout.getChildCount() != 0) {
            mParentLayout.addView(rootLayout);
        }
    }


    private void initListener() {
        mHead.setLeftIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mSilenceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when no EMGroup was found for this group.
                if (mEMGroup != null) {
                    //是否是管理员
                    if (mGroup.getOwner() == HelpTools.getUser(MachineFamilyActivity.this).getUserId()) {
                        Toast.makeText(MachineFamilyActivity.this, "群主不能屏蔽群信息", Toast.LENGTH_SHORT).show();
                    } else {
                        // The toggle direction follows the SDK's current blocked flag. Each task's
                        // onPostExecute updates that flag and redraws the switch.
                        if (mEMGroup.isMsgBlocked()) {
                            new UnBlockGroupTask().execute();
                        } else {
                            new BlockGroupTask().execute();
                        }
                    }
                }
            }
        });

        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog(DELETE_MESSAGES);
            }
        });

        mExitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdmin) {
                    showTipDialog(EXIT_AND_DELETE_GROUP);
                } else {
                    showTipDialog(EXIT_GROUP);
                }
            }
        });

        mFavouriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    /**
     * 显示是否屏蔽群组
     */
    private void showIsBlock() {
        if (mGroup != null && mEMGroup != null) {
            // The switch views are found by position. The first child of mSilenceLayout must be a
            // group whose children 0, 1 and 2 are the background, the closed thumb and the open
            // thumb images, or these casts fail.
            ImageView bgView = (ImageView) ((ViewGroup)mSilenceLayout.getChildAt(0)).getChildAt(0);
            ImageView closeView = (ImageView) ((ViewGroup)mSilenceLayout.getChildAt(0)).getChildAt(1);
            ImageView OpenView = (ImageView) ((ViewGroup)mSilenceLayout.getChildAt(0)).getChildAt(2);
            // Blocked is drawn as the switch turned on with the open thumb; unblocked is drawn
            // with the closed thumb.
            if (mEMGroup.isMsgBlocked()) {
                bgView.setImageResource(R.drawable.network_manage_switch_bg_open);
                closeView.setVisibility(View.GONE);
                OpenView.setVisibility(View.VISIBLE);
            } else {
                bgView.setImageResource(R.drawable.network_manage_switch_bg_close);
                closeView.setVisibility(View.VISIBLE);
                OpenView.setVisibility(View.GONE);
            }
        }
    }

    private LinearLayout createMemberLayout() {
        LinearLayout linearLayout = new LinearLayout(this);
        // Builds a full-width white row; createMemberView fills each row with quarter-width cells.
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(param);
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        return linearLayout;
    }

    private LinearLayout createMemberView(QMTTUser user) {
        //父布局参数
        LinearLayout.LayoutParams param0 = new LinearLayout.LayoutParams(mScreenWidth / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(param0);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        //图片参数
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                HelpTools.dip2px(this, 60), HelpTools.dip2px(this, 60));
        param.topMargin = HelpTools.dip2px(this, 15);
        param.bottomMargin = HelpTools.dip2px(this, 10);
        QMTTImageView imageView = new QMTTImageView(this);
        imageView.setLayoutParams(param);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // -1001 marks the placeholder add-user cell built in initViewWidthData.
        if (user.getUserId() == -1001) {
            imageView.setImageResource(R.drawable.icon_famliy_add);
        } else {
            //如果头像地址为空,则设置默认头像
            if (HelpTools.isStrEmpty(user.getAvatar())) {
                imageView.setImageResource(R.drawable.improve_userinfo_icon);
            } else {
                // Loads the avatar URL as a round image sized to the 60dp box.
                imageView.setRoundImageUrl(user.getAvatar(), HelpTools.dip2px(this, 60));
            }
        }

        //Textview参数
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param1.bottomMargin = HelpTools.dip2px(this, 10);
        TextView textView = new TextView(this);
        textView.setLayoutParams(param1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.2f);
        textView.setTextColor(getResources().getColor(R.color.black_2d3037));
        textView.setTypeface(Typeface.SERIF);
        textView.setGravity(Gravity.CENTER);
        textView.setText(user.getNickname());

        linearLayout.addView(imageView);
        linearLayout.addView(textView);


        return linearLayout;
    }

    /**
     * 弹出提示dialog
     * @param type type 0:删除聊天记录 1:退出群组 2:退出并删除群组
     */
    private void showTipDialog(final int type) {
        // Builds the confirmation dialog. The type selects the prompt text, and the positive
        // button dismisses the dialog and runs the matching action. An unknown type leaves an
        // empty message and does nothing on confirm.
        final QMTTDialog dialog = new QMTTDialog(this);
        dialog.setTitle("提示信息");

        String message = "";
        switch (type) {
            case DELETE_MESSAGES:
                message = "确认删除聊天记录";
                break;
            case EXIT_GROUP:
                message = "确认退出群组";
                break;
            case EXIT_AND_DELETE_GROUP:
                message = "确认删除并退出群组";
                break;
        }
        dialog.setMessage(message);
        dialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (type) {
                    case DELETE_MESSAGES:
                        // Clears only the local conversation for this group's Easemob id; group
                        // membership is unchanged.
                        EMChatManager.getInstance().deleteConversation(mGroup.getEasemobGroupId());
                        break;
                    case EXIT_GROUP:
                        // Plain members leave through the server API. Owners instead take
                        // DeleteGroupTask, which exits and deletes the group in the chat SDK.
                        exitGroup();
                        break;
                    case EXIT_AND_DELETE_GROUP:
                        new DeleteGroupTask().execute();
                        break;
                }

            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with registerBroadcast so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mGroupChangedReceiver);
    }

    /**
     * 广播
     */
    private BroadcastReceiver mGroupChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A removal is acted on only when the broadcast names this group and the removed user
            // is the current user. The screen then opens the group list.
            if ("machine_broadcast_on_user_exit".equals(action)) {
                //是否是本群
                QMTTChatGroup group = (QMTTChatGroup) intent.getParcelableExtra("intent_chat_group");
                //被添加的用户
                int userId = intent.getIntExtra("intent_user_id", -1);
                if (group.getEasemobGroupId().equals(mGroup.getEasemobGroupId()) &&
                        userId == HelpTools.getUserID(MachineFamilyActivity.this)) {
                    Toast.makeText(MachineFamilyActivity.this, "你被移除该群", Toast.LENGTH_SHORT).show();
                    Intent backIntent = new Intent(MachineFamilyActivity.this,MachineGroupsActivity.class);
                    startActivity(backIntent);
                }
            } else if ("machine_broadcast_group_destroy".equals(action)) {
                // This notice is shown only when the destroy broadcast names this group.
                QMTTChatGroup group = (QMTTChatGroup) intent.getParcelableExtra("intent_chat_group");
                // A missing group extra is skipped by the null check before the ids are compared.
                if (group != null && group.getEasemobGroupId().equals(mGroup.getEasemobGroupId())) {
                    Toast.makeText(MachineFamilyActivity.this, "该群已被解散", Toast.LENGTH_SHORT).show();
                    Intent backIntent = new Intent(MachineFamilyActivity.this,MachineGroupsActivity.class);
                    startActivity(backIntent);
                }
            } else if ("machine_broadcast_on_user_add".equals(action)) {
            }
        }
    };

    /**
     * 退出群组操作
     */
    private void exitGroup() {
        // Removes the current user from the server-side group. State 1 returns to MainActivity,
        // and the server's description is toasted in either case.
        HttpUtils.deleteGroupMember(mGroup.getGroupId(), HelpTools.getUserID(this),new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                ResultWithoutData resultWithoutData = GSonHelper.json2NoData(s);
                if(resultWithoutData.getState() == 1){
                    startActivity(new Intent(MachineFamilyActivity.this, MainActivity.class));
                }
                Toast.makeText(MachineFamilyActivity.this,resultWithoutData.getDescription(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 解散群组
     */
    private class DeleteGroupTask extends AsyncTask<Void, Void, ResultWithoutData> {

        @Override
        protected ResultWithoutData doInBackground(Void... params) {
            // Starts from a success result with state 1. If exitAndDeleteGroup throws, the state
            // and text are overwritten with the SDK error code and message.
            ResultWithoutData resultWithoutData = new ResultWithoutData();
            resultWithoutData.setState(1);
            resultWithoutData.setDescription("删除成功");
            try {
                EMGroupManager.getInstance().exitAndDeleteGroup(mGroup.getEasemobGroupId());
            } catch (EaseMobException e) {
                resultWithoutData.setState(e.getErrorCode());
                resultWithoutData.setDescription(e.getMessage());
            }

            return resultWithoutData;
        }

        @Override
        protected void onPostExecute(ResultWithoutData resultWithoutData) {
            super.onPostExecute(resultWithoutData);

            // Skips the toast once the activity is finishing; this runs on the main thread after
            // the background call returns.
            if (!isFinishing()) {
                Toast.makeText(MachineFamilyActivity.this, resultWithoutData.getDescription(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 取消屏蔽群组消息
     */
    private class UnBlockGroupTask extends AsyncTask<Void, Void, ResultWithoutData> {

        @Override
        protected ResultWithoutData doInBackground(Void... params) {
            // Uses the same success-by-default result: state 1 unless unblockGroupMessage throws.
            ResultWithoutData resultWithoutData = new ResultWithoutData();
            resultWithoutData.setState(1);
            resultWithoutData.setDescription("解除成功");
            try {
                EMGroupManager.getInstance().unblockGroupMessage(mGroup.getEasemobGroupId());
            } catch (EaseMobException e) {
                resultWithoutData.setState(e.getErrorCode());
                resultWithoutData.setDescription(e.getMessage());
            }

            return resultWithoutData;
        }

        @Override
        protected void onPostExecute(ResultWithoutData resultWithoutData) {
            super.onPostExecute(resultWithoutData);

            if (!isFinishing()) {
                // Only a success clears the local blocked flag. showIsBlock redraws in either
                // case, so the switch matches mEMGroup.
                if (resultWithoutData.getState() == 1) {
                    mEMGroup.setMsgBlocked(false);
                }
                showIsBlock();
            }
        }
    }

    /**
     * 屏蔽群组消息
     */
    private class BlockGroupTask extends AsyncTask<Void, Void, ResultWithoutData> {

        @Override
        protected ResultWithoutData doInBackground(Void... params) {
            // Uses the same success-by-default result: state 1 unless blockGroupMessage throws.
            ResultWithoutData resultWithoutData = new ResultWithoutData();
            resultWithoutData.setState(1);
            resultWithoutData.setDescription("屏蔽成功");
            try {
                EMGroupManager.getInstance().blockGroupMessage(mGroup.getEasemobGroupId());
            } catch (EaseMobException e) {
                resultWithoutData.setState(e.getErrorCode());
                resultWithoutData.setDescription(e.getMessage());
            }

            return resultWithoutData;
        }

        @Override
        protected void onPostExecute(ResultWithoutData resultWithoutData) {
            super.onPostExecute(resultWithoutData);

            if (!isFinishing()) {
                // Only a success sets the local blocked flag, so a failed call leaves the switch
                // showing unblocked.
                if (resultWithoutData.getState() == 1) {
                    mEMGroup.setMsgBlocked(true);
                }
                showIsBlock();
            }
        }
    }
}
