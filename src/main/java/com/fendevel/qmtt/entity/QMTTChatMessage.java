/*
 * Wraps one stored chat message whose content lives in a JSON payload. The type, url, filename,
 * length and action getters parse the first entry of the payload's bodies array on demand through
 * initBody. getEMMessage turns that result into a chat-library EMMessage that is built once and
 * then cached. Only the id, routing fields and payload cross a Parcel; the parsed fields, the
 * three flags and the cached message start over after unparceling.
 */
package com.fendevel.qmtt.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Status;
import com.easemob.chat.VoiceMessageBody;
import com.fendevel.qmtt.help.HelpTools;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QMTTChatMessage implements Parcelable {
	
	public static final String MESSAGE_TYPE_AUDIO = "audio";
	public static final String MESSAGE_TYPE_CMD = "cmd";
	
	private long id;
	private long timestamp;
	private String from;
	private String msgId;
	private String to;
	private String groupId;
	private String chatType;
	private String payload;
	
	private String type;
	/**
	 * -1 marks the body as not yet parsed; after a parse, a missing length becomes 0.
	 */
	private int length = -1;
	private String url;
	private String filename;
	private String action;
	
	/**
	 * These three flags are stored as 1 or 0 and exposed as booleans.
	 */
	private int isListened;
	private int unread;
	private int isSendSuccess;
	
	private EMMessage message;
	
	public QMTTChatMessage() {}
	
	/**
	 * The first call fixes the result, so a later call with another userId gets the same cached
	 * message and direction. An audio type produces a voice message carrying length, filename and
	 * url. Any other type, including an empty one, produces a command message carrying action with
	 * no parameters.
	 */
	public EMMessage getEMMessage(int userId) {
		if (message != null)
			return message;
		if (MESSAGE_TYPE_AUDIO.equals(getType())) {
			message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
			VoiceMessageBody body = new VoiceMessageBody(new File(""), length);
			body.setFileName(filename);
			body.setRemoteUrl(url);
			message.addBody(body);
		} else {
			message = EMMessage.createSendMessage(EMMessage.Type.CMD);
			Map<String, String> params = new HashMap<String, String>();
			CmdMessageBody body = new CmdMessageBody(action, params);
			message.addBody(body);
		}
		message.setChatType(EMMessage.ChatType.GroupChat);
		message.setFrom(from);
		message.setChatType(EMMessage.ChatType.GroupChat);
		message.setMsgTime(timestamp);
		message.setMsgId(msgId);
		message.setTo(to);
		message.status = Status.SUCCESS;// 设置消息状态为发送成功
		// Direction is SEND only when from equals userId in decimal form, e.g. from "42" with
		// userId 42; otherwise the message shows as received.
		message.direct = from.equals(String.valueOf(userId)) ? Direct.SEND : Direct.RECEIVE;
		return message;
	}
	
	public boolean isSendMessage(int userId) {
		return from.equals(String.valueOf(userId));
	}
	
	/**
	 * An empty value triggers a parse on each call, so a payload without a type is reparsed every
	 * time. initBody sets all five body fields at once.
	 */
	public String getType() {
		if (HelpTools.isStrEmpty(type))
			initBody();
		return type;
	}
	
	public String getUrl() {
		if (HelpTools.isStrEmpty(url))
			initBody();
		return url;
	}
	
	public String getFilename() {
		if (HelpTools.isStrEmpty(filename))
			initBody();
		return filename;
	}
	
	/**
	 * Unlike the string getters, this tests the -1 sentinel, because a parsed length of 0 is a
	 * valid result.
	 */
	public int getLength() {
		if (length == -1)
			initBody();
		return length;
	}
	
	public String getAction() {
		if (HelpTools.isStrEmpty(action))
			initBody();
		return action;
	}
	
	/**
	 * Only the first element of bodies is read. If bodies is missing, null or empty, or the JSON
	 * fails to parse, every field keeps its previous value, and length stays -1 if it was never
	 * parsed.
	 */
	public void initBody() {
		try {
			JSONObject jsonA = new JSONObject(payload);
			if (!jsonA.isNull("bodies")) {
				JSONArray jsonB = jsonA.getJSONArray("bodies");
				if (jsonB.length() != 0) {
					JSONObject jsonC = (JSONObject) jsonB.get(0);
					// Absent or JSON-null keys become empty strings or 0 instead of null.
					type = jsonC.isNull("type") ? "" : jsonC.getString("type");
					url = jsonC.isNull("url") ? "" : jsonC.getString("url");
					filename = jsonC.isNull("filename") ? "" : jsonC.getString("filename");
					length = jsonC.isNull("length") ? 0 : jsonC.getInt("length");
					action = jsonC.isNull("action") ? "" : jsonC.getString("action");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getChatType() {
		return chatType;
	}

	public String getFrom() {
		return from;
	}

	public String getGroupId() {
		return groupId;
	}

	public long getId() {
		return id;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getPayload() {
		return payload;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getTo() {
		return to;
	}

	public boolean isListened() {
		return isListened == 1;
	}

	public boolean isUnread() {
		return unread == 1;
	}

	public boolean isSendSuccess() {
		return isSendSuccess == 1;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setIsListened(boolean isListened) {
		this.isListened = isListened ? 1 : 0;
	}

	public void setUnread(boolean unread) {
		this.unread = unread ? 1 : 0;
	}

	public void setIsSendSuccess(boolean isSendSuccess) {
		this.isSendSuccess = isSendSuccess ? 1 : 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in step with the Parcel constructor's read order; the parsed body fields and
		// the flags are not written.
		dest.writeLong(id);
		dest.writeLong(timestamp);
		dest.writeString(from);
		dest.writeString(msgId);
		dest.writeString(to);
		dest.writeString(groupId);
		dest.writeString(chatType);
		dest.writeString(payload);
	}
	
	private QMTTChatMessage(Parcel parcel) {
		id = parcel.readLong();
		timestamp = parcel.readLong();
		from = parcel.readString();
		msgId = parcel.readString();
		to = parcel.readString();
		groupId = parcel.readString();
		chatType = parcel.readString();
		payload = parcel.readString();
	}

	public static final Parcelable.Creator<QMTTChatMessage> CREATOR = new Creator<QMTTChatMessage>() {

		@Override
		public QMTTChatMessage[] newArray(int size) {
			return new QMTTChatMessage[size];
		}

		@Override
		public QMTTChatMessage createFromParcel(Parcel source) {
			return new QMTTChatMessage(source);
		}
	};
}
