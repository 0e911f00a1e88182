// Stand-in for the Easemob chat SDK's message (com.easemob.chat.EMMessage).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
    public enum Type { TXT, VOICE, CMD }

    public enum ChatType { Chat, GroupChat }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    public Direct direct;
    public Status status = Status.CREATE;
    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private MessageBody body;
    private String from;
    private String to;
    private String msgId = UUID.randomUUID().toString();
    private long msgTime = System.currentTimeMillis();
    private boolean listened;
    private boolean unread = true;
    private boolean delivered;
    private boolean acked;
    private final Map<String, Object> attributes = new HashMap<>();

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.SEND);
        m.unread = false;
        return m;
    }

    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type, Direct.RECEIVE);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int length, String to) {
        EMMessage m = createSendMessage(Type.VOICE);
        m.addBody(new VoiceMessageBody(new File(filePath), length));
        m.setTo(to);
        return m;
    }

    public Type getType() { return type; }
    public void setChatType(ChatType chatType) { this.chatType = chatType; }
    public ChatType getChatType() { return chatType; }
    public void addBody(MessageBody body) { this.body = body; }
    public MessageBody getBody() { return body; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }
    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public long getMsgTime() { return msgTime; }
    public void setMsgTime(long msgTime) { this.msgTime = msgTime; }
    public boolean isListened() { return listened; }
    public void setListened(boolean listened) { this.listened = listened; }
    public boolean isUnread() { return unread; }
    public void setUnread(boolean unread) { this.unread = unread; }
    public void setDelivered(boolean delivered) { this.delivered = delivered; }
    public void setAcked(boolean acked) { this.acked = acked; }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key) throws EaseMobException {
        Object v = attributes.get(key);
        if (v == null) throw new EaseMobException("attribute " + key + " not found");
        return v.toString();
    }

    public int getIntAttribute(String key) throws EaseMobException {
        try {
            return Integer.parseInt(getStringAttribute(key));
        } catch (NumberFormatException e) {
            throw new EaseMobException("attribute " + key + " is not an int");
        }
    }
}
