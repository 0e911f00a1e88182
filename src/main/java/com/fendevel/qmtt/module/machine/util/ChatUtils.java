package com.fendevel.qmtt.module.machine.util;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.module.machine.MachineGroupsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 故事机聊天的工具：登录登出环信、分页读取本地消息、新消息通知，以及各群成员的本地缓存
 */
public class ChatUtils {

    /**
     * 群成员缓存：键为群ID
     */
    public static final Map<Integer, List<QMTTUser>> GROUP_USERS = new HashMap<Integer, List<QMTTUser>>();

    private static final int NOTIFY_ID = 0x3a1;

    /**
     * 用用户ID和密码登录环信，结果以Toast提示
     */
    public static void login(Context context, String username, String password) {
        final Context app = context.getApplicationContext();
        EMChatManager.getInstance().login(username, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                EMChatManager.getInstance().loadAllConversations();
                toast(app, "登录成功");
            }

            @Override
            public void onError(int code, String error) {
                toast(app, "登录失败：" + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * 退出环信，注销全局监听并清空群成员缓存
     */
    public static void logout(Application application) {
        EMChatManager.getInstance().logout();
        GlobalListener.getInstance(application).unregister();
        GROUP_USERS.clear();
    }

    /**
     * 取比已显示的最早一条更早的本地消息，最多pageSize条，按存储顺序（旧的在前）
     */
    public static List<EMMessage> getMessages(EMConversation conversation, List<EMMessage> shown, int pageSize) {
        if (conversation == null) {
            return new ArrayList<EMMessage>();
        }
        if (shown == null || shown.isEmpty()) {
            List<EMMessage> all = conversation.getAllMessages();
            return new ArrayList<EMMessage>(all.subList(Math.max(0, all.size() - pageSize), all.size()));
        }
        return conversation.loadMoreGroupMsgFromDB(shown.get(0).getMsgId(), pageSize);
    }

    /**
     * 在通知栏提示新消息，点击打开群组列表
     */
    public static void sendNotification(Context context, EMMessage message) {
        String text = message.getBody() instanceof TextMessageBody
                ? ((TextMessageBody) message.getBody()).getMessage() : "[语音]";
        Intent intent = new Intent(context, MachineGroupsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle("故事机新消息")
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pending);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFY_ID, builder.build());
    }

    private static void toast(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
