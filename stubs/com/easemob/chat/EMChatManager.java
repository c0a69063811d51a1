package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the EaseMob SDK's EMChatManager: the logged-in IM user and that user's
 * conversations, kept in memory (peer id -> messages). Sending and receiving messages comes with
 * the chat work.
 */
public class EMChatManager {

	private static final String NEW_MESSAGE_ACTION = "easemob.newmsg.dragonvein";

	private static EMChatManager sInstance = null;

	private String mCurrentUser = null;
	private final Map<String, Map<String, List<EMMessage>>> mConversations = new HashMap<String, Map<String, List<EMMessage>>>();

	public static synchronized EMChatManager getInstance() {
		if (sInstance == null) {
			sInstance = new EMChatManager();
		}
		return sInstance;
	}

	/** Logs the user in; the callback runs before this returns. */
	public void login(String userName, String password, EMCallBack callback) {
		if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
			callback.onError(-1021, "user name or password is empty");
			return;
		}
		synchronized (this) {
			mCurrentUser = userName;
		}
		callback.onSuccess();
	}

	public synchronized void logout() {
		mCurrentUser = null;
	}

	public synchronized String getCurrentUser() {
		return mCurrentUser;
	}

	public String getNewMessageBroadcastAction() {
		return NEW_MESSAGE_ACTION;
	}

	/** Messages of all conversations of the logged-in user that are still unread. */
	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (List<EMMessage> messages : conversations().values()) {
			for (EMMessage message : messages) {
				if (message.unread) {
					count++;
				}
			}
		}
		return count;
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (List<EMMessage> messages : conversations().values()) {
			for (EMMessage message : messages) {
				if (message.msgId != null && message.msgId.equals(msgId)) {
					return message;
				}
			}
		}
		return null;
	}

	private Map<String, List<EMMessage>> conversations() {
		if (mCurrentUser == null) {
			return new HashMap<String, List<EMMessage>>();
		}
		Map<String, List<EMMessage>> conversations = mConversations.get(mCurrentUser);
		if (conversations == null) {
			conversations = new HashMap<String, List<EMMessage>>();
			mConversations.put(mCurrentUser, conversations);
		}
		return conversations;
	}
}
