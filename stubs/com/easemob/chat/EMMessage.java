package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the EaseMob SDK's EMMessage: one chat message with its type, direction, sender,
 * receiver, body and extra attributes.
 */
public class EMMessage {

	public enum Type {
		TXT, IMAGE, VOICE, VIDEO, LOCATION, FILE
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public Direct direct = Direct.SEND;

	Type type = Type.TXT;
	ChatType chatType = ChatType.Chat;
	String msgId;
	String from;
	String to;
	MessageBody body;
	boolean unread = false;
	final Map<String, Object> attributes = new HashMap<String, Object>();

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public MessageBody getBody() {
		return body;
	}

	public boolean getBooleanAttribute(String name, boolean defaultValue) {
		Object value = attributes.get(name);
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}
}
