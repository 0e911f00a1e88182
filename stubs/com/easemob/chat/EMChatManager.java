// Stand-in for the Easemob chat SDK's manager (com.easemob.chat.EMChatManager): no chat server is
// there, so login and sending fail through the caller's callback; saved messages stay on the device.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();
    private static final int ERROR_NOT_CONNECTED = -1001;
    private final Map<String, EMConversation> conversations = new HashMap<>();
    private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatOptions options = new EMChatOptions();

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public void login(String username, String password, EMCallBack callback) {
        callback.onError(ERROR_NOT_CONNECTED, "chat server unavailable");
    }

    public void logout() {
    }

    public boolean isConnected() {
        return false;
    }

    public void loadAllConversations() {
    }

    public void registerEventListener(EMEventListener listener) {
        if (!eventListeners.contains(listener)) eventListeners.add(listener);
    }

    public void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    public boolean updateCurrentUserNick(String nick) {
        return false;
    }

    public synchronized EMConversation getConversation(String username) {
        EMConversation c = conversations.get(username);
        if (c == null) {
            c = new EMConversation(username);
            conversations.put(username, c);
        }
        return c;
    }

    public synchronized boolean deleteConversation(String username) {
        return conversations.remove(username) != null;
    }

    public void saveMessage(EMMessage msg) {
        String peer = msg.getChatType() == EMMessage.ChatType.GroupChat || msg.direct == EMMessage.Direct.SEND
                ? msg.getTo() : msg.getFrom();
        getConversation(peer).addMessage(msg);
    }

    /** Kept on the device as failed: there is no server to send to. */
    public void sendMessage(EMMessage msg, EMCallBack callback) {
        saveMessage(msg);
        msg.status = EMMessage.Status.FAIL;
        if (callback != null) callback.onError(ERROR_NOT_CONNECTED, "chat server unavailable");
    }

    public void setMessageListened(EMMessage msg) {
        msg.setListened(true);
    }
}
