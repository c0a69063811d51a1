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
	long msgTime;
	boolean unread = false;
	final Map<String, Object> attributes = new HashMap<String, Object>();

	/** A message this user sends; EMChatManager.sendMessage fills in the sender, id and time. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage();
		message.type = type;
		return message;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	/** The user (or group) the message goes to. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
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
