/*
 * Routes chat SDK callbacks into app behaviour through one shared listener held in a static
 * singleton. initAndRegister loads groups and conversations, registers for message events and
 * connection changes, and asks for delivery and read acks; onEvent then turns new messages into a
 * notification plus a local broadcast, and command messages into dialogs or toasts. Join requests
 * become a system-alert dialog whose buttons send an accept or refuse request over HTTP and toast
 * the server's description. UI work is posted through a static Handler, and onDisconnected logs
 * the user out for one error code.
 */
package com.fendevel.qmtt.module.machine.util;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.NetUtils;
import com.google.gson.Gson;
import com.fendevel.qmtt.dialog.QMTTDialog;
import com.fendevel.qmtt.dialog.QMTTTipDialog;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.HttpUtils;

import java.util.List;
import java.util.UUID;

/**
 * 全局监听器
 */

public class GlobalListener implements EMEventListener, EMConnectionListener {

    /**
     * Application context behind every toast, dialog, notification and user lookup, since the
     * listener outlives any Activity.
     */
    private Application mApp;
    private static GlobalListener instance;
    /**
     * Sends in-process broadcasts, so only this app's receivers see the new-message intent.
     */
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that first loads
     * this class; every posted toast and dialog runs there, whichever thread delivered the event.
     */
    private static Handler handler = new Handler();

    /**
     * 获取实例
     */
    public static GlobalListener getInstance(Application application) {
        // Lazily built on first call; the Application passed on later calls is ignored and the
        // first one is kept.
        if (instance == null) {
            instance = new GlobalListener(application);
        }
        return instance;
    }

    private GlobalListener(Application application) {
        mApp = application;
        mBroadcastManager = LocalBroadcastManager.getInstance(application);
    }

    /**
     * 初始化并注册
     */
    public void initAndRegister() {
        // Groups and conversations are loaded into memory before the listeners are registered, so
        // handlers that run after registration see local data.
        EMGroupManager.getInstance().loadAllGroups();
        EMChatManager.getInstance().loadAllConversations();
        EMChatManager.getInstance().registerEventListener(this);
        EMChatManager.getInstance().addConnectionListener(this);
        EMChatManager.getInstance().getChatOptions().setRequireDeliveryAck(true);
        EMChatManager.getInstance().getChatOptions().setRequireAck(true);

        // With no stored user, the nick update and server group sync are skipped.
        if (HelpTools.getUser(mApp) != null) {
            // getGroupsFromServer is a network call that can throw, so it runs off the caller's
            // thread; a failure is only printed and does not stop initialisation.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The nick is set to the user id as text, e.g. id 42 gives nick "42".
                    EMChatManager.getInstance().updateCurrentUserNick(HelpTools.getUser(mApp).getUserId() + "");
                    try {
                        EMGroupManager.getInstance().getGroupsFromServer();
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // Comes last, after listeners and ack options are in place.
        EMChat.getInstance().setAppInited();
    }

    /**
     * 撤销注册
     */
    public void unregister() {
        // Only the event listener is removed; the connection listener stays attached.
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    /**
     * 环信监听器，统一监听
     */
    @Override
    public void onEvent(EMNotifierEvent event) {
        EMNotifierEvent.Event emNEType = event.getEvent();
        HelpTools.AceLog(getClass(), "有消息...");
        switch (emNEType) {
            case EventNewMessage:
                HelpTools.AceLog(getClass(), "EventNewMessage");
                // The target (getTo) is sent as the group id extra, so receivers can refresh just
                // that group's chat.
                EMMessage message = (EMMessage) event.getData();
                ChatUtils.sendNotification(mApp, message);
                Intent intent = new Intent("machine_broadcast_new_message");
                intent.putExtra("intent_chat_emgroup_id", message.getTo());
                mBroadcastManager.sendBroadcast(intent);
                break;
            case EventNewCMDMessage:
                HelpTools.AceLog(getClass(), "EventNewCMDMessage");
                parseCMDMessage(event);
                break;
            case EventOfflineMessage:
                HelpTools.AceLog(getClass(), "EventOfflineMessage");
                List<EMMessage> msgs = (List<EMMessage>) event.getData();
                break;
            // The event's message is marked both delivered and acked.
            case EventDeliveryAck: // 接收到消息已送达
                EMMessage message1 = (EMMessage) event.getData();
                message1.setDelivered(true);
                message1.setAcked(true);
                HelpTools.AceLog(getClass(), "EventDeliveryAck");
                break;
            case EventReadAck: // 消息对方已读
                HelpTools.AceLog(getClass(), "EventReadAck");
                EMMessage message2 = (EMMessage) event.getData();
                // A read ack also implies delivery, so both flags are set.
                message2.setAcked(true);
                message2.setDelivered(true);
                break;
            case EventConversationListChanged: // 会话列表发生变化
                HelpTools.AceLog(getClass(), "EventConversationListChanged");
                break;
        }
    }

    /**
     * Marks the command message delivered and acked first, then dispatches on its action string; a
     * null or empty action, or any action not listed, does nothing.
     */
    private void parseCMDMessage(EMNotifierEvent event) {
        try {
            EMMessage cmdMsg = (EMMessage) event.getData();
            CmdMessageBody body = (CmdMessageBody) cmdMsg.getBody();
            cmdMsg.setDelivered(true);
            cmdMsg.setAcked(true);
            String action = body.action;
            if (!HelpTools.isStrEmpty(action)) {
                if (action.equals("applyJoinGroup")) {
                    // The four attributes are read before the dialog is posted; if a lookup throws
                    // EaseMobException, no dialog appears and the stack trace is printed by the
                    // catch below.
                    showApplyJoinGroup(cmdMsg.getIntAttribute("userId")
                            , cmdMsg.getStringAttribute("nickname")
                            , cmdMsg.getIntAttribute("groupId")
                            , cmdMsg.getStringAttribute("groupName"));
                } else if (action.equals("refusedJoinGroup")) {
                    showTipDialog("拒绝申请");
                } else if (action.equals("joinGroup")) {
                    showToast("有用户入群");
                } else if (action.equals("deleteMemberFromGroup")) {
                    showToast("有用户退群");
                }
            }
        } catch (EaseMobException e) {
            e.printStackTrace();
        }


    }

    /**
     * Posted through the shared handler so the toast is built on that handler's thread rather than
     * the event thread.
     */
    private void showToast(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mApp, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示申请入群
     */
    private void showApplyJoinGroup(final int userId, final String nickName, final int groupId, final String groupName) {
        // The dialog uses a TYPE_SYSTEM_ALERT window because it is built from the Application
        // context, with no Activity to attach to.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final QMTTDialog dialog = new QMTTDialog(mApp, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.setTitle("申请");
                dialog.setMessage(nickName + " 申请加入 群" + groupName);
                dialog.setNegativeButton("拒绝", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each button dismisses the dialog before starting its request, so a
                        // second tap cannot come from the same dialog.
                        dialog.dismiss();
                        refuseJoinGroup(groupId, userId);
                    }
                });

                dialog.setPositiveButton("同意", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        addJoinGroup(groupId, userId);
                    }
                });
            }
        });
    }

    /**
     * 同意加群
     */
    private void addJoinGroup(int groupId, int userId) {
        // Only onSuccess is handled: the body is parsed into ResultWithoutData and its description
        // shown; a failed request shows nothing.
        HttpUtils.addJoinGroup(groupId, userId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ResultWithoutData rwd = new Gson().fromJson(content, ResultWithoutData.class);
                Toast.makeText(mApp, rwd.getDescription(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 拒绝加群
     */
    private void refuseJoinGroup(int groupId, int userId) {
        // Same flow as addJoinGroup, but it calls the refuse endpoint.
        HttpUtils.refuseJoinGroup(groupId, userId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ResultWithoutData rwd = new Gson().fromJson(content, ResultWithoutData.class);
                Toast.makeText(mApp, rwd.getDescription(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onConnected() {
        HelpTools.AceLog(getClass(), "onConnected");
    }

    @Override
    public void onDisconnected(int error) {
        HelpTools.AceLog(getClass(), "onDisconnected");
        // Only error -1014 leads to an action, a logout through ChatUtils; the other branches do
        // nothing.
        if (error == -1023) {
        } else if (error == -1014) {
            ChatUtils.logout(mApp);
        } else {
            if (NetUtils.hasNetwork(mApp)) {
                // 连接不到聊天服务器
            }
        }
    }

    /**
     * 添加/退出用户
     */
    private void memberChange(QMTTUser user, String groupId, boolean join) {
        // Builds an incoming text message and stores it only in the local conversation through
        // saveMessage, so the join or leave notice shows in the group's history without being
        // sent. Example: user 42 named Ann joining group g1 gives from "42", to "g1", body
        // "Ann加入了群聊", and the attribute value machine_broadcast_on_user_add.
        EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        msg.setChatType(EMMessage.ChatType.GroupChat);
        msg.setFrom(user.getUserId() + "");
        msg.setTo(groupId);
        // A random UUID gives each saved notice a unique id, so two notices never overwrite each
        // other.
        msg.setMsgId(UUID.randomUUID().toString());
        if (join) {
            msg.addBody(new TextMessageBody(user.getNickname() + "加入了群聊"));
            // The attribute key lets chat views tell these notices apart from real messages and
            // pick the add or exit style.
            msg.setAttribute("machine_broadcast_on_user_key", "machine_broadcast_on_user_add");
        } else {
            msg.addBody(new TextMessageBody(user.getNickname() + "退出了群聊"));
            msg.setAttribute("machine_broadcast_on_user_key", "machine_broadcast_on_user_exit");
        }
        EMChatManager.getInstance().saveMessage(msg);
    }

    private void showTipDialog(final String message) {

        // A tip dialog with one confirm button that only closes it, posted like the other dialogs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final QMTTTipDialog dialog = new QMTTTipDialog(mApp, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.setMessage(message);
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }
}
