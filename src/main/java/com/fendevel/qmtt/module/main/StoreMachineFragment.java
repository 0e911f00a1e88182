/*
 * Builds a screen of buttons in code for the story-machine chat features and sends every tap
 * through one click handler. onCreateView creates each button, gives it an id equal to its own
 * hash code and registers the fragment as its listener. onClick then matches the tapped view's id
 * against those fields to pick an action. Most actions open another activity or call ChatUtils,
 * one sends a join-group request over HTTP and shows the reply as a toast, and the scan button
 * starts CaptureActivity for a result that onActivityResult displays.
 */
package com.fendevel.qmtt.module.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.fendevel.qmtt.BaseFragment;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.module.machine.MachineGroupsActivity;
import com.fendevel.qmtt.module.machine.manage.MachineManageActivity;
import com.fendevel.qmtt.module.machine.manage.MachineSettingActivity;
import com.fendevel.qmtt.module.machine.util.ChatUtils;
import com.fendevel.qmtt.module.machine.util.GlobalListener;
import com.fendevel.qmtt.qrcode.CaptureActivity;

/**
 * The views are kept in fields because onClick compares ids against them and reads the group
 * field's text; they are set in onCreateView, so a click can only come after it.
 */
public class StoreMachineFragment extends BaseFragment implements View.OnClickListener{
    private Button loginView;

    private Button groupView;
    private EditText groupEditView;
    private Button addGroupView;

    private Button settingView;
    private Button manageView;
    private Button logoutView;
    private Button zxingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout parentLayout = new LinearLayout(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        parentLayout.setLayoutParams(layoutParams);
        parentLayout.setOrientation(LinearLayout.VERTICAL);

        loginView = createButton();
        loginView.setText("登录");
        // The id is assigned at runtime from the button's hash code, since no layout resource
        // supplies ids; onClick compares against the same getId() value.
        loginView.setId(loginView.hashCode());
        loginView.setOnClickListener(this);
        groupView = createButton();
        groupView.setText("群组");
        groupView.setId(groupView.hashCode());
        groupView.setOnClickListener(this);
        groupEditView = new EditText(getActivity());
        ViewGroup.LayoutParams groupEditLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        groupEditView.setLayoutParams(groupEditLayoutParams);
        // Prefilled with 10001 and limited to number input; the text is still parsed in onClick,
        // where a blank field is caught.
        groupEditView.setText("10001");
        groupEditView.setInputType(InputType.TYPE_CLASS_NUMBER);
        addGroupView = createButton();
        addGroupView.setText("申请加入群");
        addGroupView.setId(addGroupView.hashCode());
        addGroupView.setOnClickListener(this);
        settingView = createButton();
        settingView.setText("设置");
        settingView.setId(settingView.hashCode());
        settingView.setOnClickListener(this);
        manageView = createButton();
        manageView.setText("故事机管理");
        manageView.setId(manageView.hashCode());
        manageView.setOnClickListener(this);
        logoutView = createButton();
        logoutView.setText("退出登录");
        logoutView.setId(logoutView.hashCode());
        logoutView.setOnClickListener(this);
        zxingView = createButton();
        zxingView.setText("二维码扫描");
        zxingView.setId(zxingView.hashCode());
        zxingView.setOnClickListener(this);

        // Screen order differs from creation order: login, logout, group list, settings,
        // management, then the group-number field directly above its join button, and the scanner
        // last.
        parentLayout.addView(loginView);
        parentLayout.addView(logoutView);
        parentLayout.addView(groupView);
        parentLayout.addView(settingView);
        parentLayout.addView(manageView);
        parentLayout.addView(groupEditView);
        parentLayout.addView(addGroupView);
        parentLayout.addView(zxingView);
        return parentLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is registered here only when the chat connection already exists at view
        // creation; otherwise this screen does not register it.
        if (EMChatManager.getInstance().isConnected()) {
            GlobalListener.getInstance(getActivity().getApplication()).initAndRegister();
        }
    }

    /**
     * Shared factory for full-width, wrap-height buttons with centered text; the caller sets text,
     * id and listener.
     */
    private Button createButton() {
        Button button = new Button(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(params);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    @Override
    public void onClick(View v) {
        // The stored user is checked before any id is examined, so every button, including login,
        // shows the please-log-in toast and does nothing while no user is saved.
        QMTTUser user = HelpTools.getUser(getActivity());
        if (user == null) {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }

        int id = v.getId();
        if (id == loginView.getId()) { // 登录故事机
            // The numeric user id is passed as a string together with the stored password.
            ChatUtils.login(getActivity(), user.getUserId() + "", user.getPassword());
        } else if (id == groupView.getId()) { // 打开群组列表
            getActivity().startActivity(new Intent(getActivity(), MachineGroupsActivity.class));
        } else if (id == settingView.getId()) { // 打开设置页面
            getActivity().startActivity(new Intent(getActivity(), MachineSettingActivity.class));
        } else if (id == addGroupView.getId()) { // 申请加入群
            // An empty field or a number too large for an int gets a tip instead of a request.
            try {
                applyJoinGroup(Integer.valueOf(groupEditView.getText().toString()), user.getUserId());
            } catch (NumberFormatException e) {
                Toast.makeText(getActivity(), "请输入正确的群号", Toast.LENGTH_SHORT).show();
            }
        } else if (id == logoutView.getId()) { // 退出登陆
            ChatUtils.logout(getActivity().getApplication());
        } else if (id == manageView.getId()) { // 打开故事机管理
            getActivity().startActivity(new Intent(getActivity(), MachineManageActivity.class));
        } else if (id == zxingView.getId()) {
            // Request code 0 starts the scanner; the scanned text comes back in onActivityResult.
            startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 0);
        }
    }

    /**
     * Sends the group number and user id in one request; only onSuccess is overridden, so a failed
     * request shows no message.
     */
    private void applyJoinGroup(int groupId, int userId) {
        HttpUtils.applyJoinGroup(groupId, userId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // The reply can arrive after the fragment has left its activity; with no activity
                // the reply is dropped instead of building a toast on a null context.
                if (getActivity() != null) {
                    // The body is parsed as a ResultWithoutData and its description is shown
                    // as-is, whatever outcome it reports.
                    ResultWithoutData result = new Gson().fromJson(s, ResultWithoutData.class);
                    Toast.makeText(getActivity(), result.getDescription(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any OK result carrying extras is handled as a scan; the
        // scanner is the only activity started for result here.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                String result = data.getExtras().getString("intent_qrcode_result_str");
                Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
