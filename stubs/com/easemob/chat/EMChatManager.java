package com.easemob.chat;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.easemob.EMCallBack;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talbenor.dragonvein.App;
import com.talbenor.net.ServerSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the EaseMob SDK's EMChatManager (not on any public registry): the IM login of a
 * user, that user's conversations (kept in memory, per user) and text messages, which travel
 * through the chat endpoint of the backend stand-in ("/chat/" on the app's chat server setting).
 * While a user is logged in, a thread fetches the messages sent to it every second, stores each
 * one unread and sends the ordered new-message broadcast with the extras "from" and "msgid".
 */
public class EMChatManager {

	private static final String TAG = "EMChatManager";
	private static final String NEW_MESSAGE_ACTION = "easemob.newmsg.dragonvein";
	private static final long FETCH_INTERVAL = 1000;

	private static EMChatManager sInstance = null;
	private final ExecutorService mSender = Executors.newSingleThreadExecutor();

	private String mCurrentUser = null;
	private String mPassword = null;
	private volatile Thread mFetchThread = null;
	private final Map<String, Map<String, EMConversation>> mConversations = new HashMap<String, Map<String, EMConversation>>();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/** new-message broadcasts not sent yet (main thread only) */
	private final LinkedList<Intent> mBroadcasts = new LinkedList<Intent>();
	/**
	 * Sends them one a main-looper turn, each after the first receiver of the one before has had
	 * its turn, so that an ordered broadcast does not overtake the one before it.
	 */
	private final Runnable mBroadcastNext = new Runnable() {
		@Override
		public void run() {
			App.instance.sendOrderedBroadcast(mBroadcasts.removeFirst(), null);
			if (!mBroadcasts.isEmpty()) {
				mMainHandler.post(this);
			}
		}
	};

	public static synchronized EMChatManager getInstance() {
		if (sInstance == null) {
			sInstance = new EMChatManager();
		}
		return sInstance;
	}

	/** Logs the user in on a background thread, which then runs the callback. */
	public void login(final String userName, final String password, final EMCallBack callback) {
		if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
			callback.onError(-1021, "user name or password is empty");
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					post("login", userName, password);
				} catch (IOException e) {
					callback.onError(-1021, e.getMessage());
					return;
				}
				synchronized (EMChatManager.this) {
					mCurrentUser = userName;
					mPassword = password;
					mFetchThread = new FetchThread(userName, password);
					mFetchThread.start();
				}
				callback.onSuccess();
			}
		}.start();
	}

	public synchronized void logout() {
		mCurrentUser = null;
		mPassword = null;
		mFetchThread = null;
	}

	public synchronized String getCurrentUser() {
		return mCurrentUser;
	}

	public String getNewMessageBroadcastAction() {
		return NEW_MESSAGE_ACTION;
	}

	/** The conversation of the logged-in user with this user (made when there is none yet). */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations().get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations().put(username, conversation);
		}
		return conversation;
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		return new HashMap<String, EMConversation>(conversations());
	}

	/**
	 * Puts a message made by EMMessage.createSendMessage into its conversation at once and sends
	 * it on a background thread, one message after the other in the order sent, which then runs
	 * the callback. Without a logged-in user nothing is stored and the callback gets the error.
	 */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		final String user;
		final String password;
		synchronized (this) {
			user = mCurrentUser;
			password = mPassword;
			if (user != null) {
				message.from = user;
				message.msgId = UUID.randomUUID().toString();
				message.msgTime = System.currentTimeMillis();
				message.direct = EMMessage.Direct.SEND;
				getConversation(message.to).addMessage(message);
			}
		}
		if (user == null) {
			callback.onError(-1021, "not logged in");
			return;
		}
		mSender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					post("send", user, password, "msgId", message.msgId, "to", message.to, "body",
							((TextMessageBody) message.body).getMessage(), "time", "" + message.msgTime);
				} catch (IOException e) {
					callback.onError(-1022, e.getMessage());
					return;
				}
				callback.onSuccess();
			}
		});
	}

	/** Messages of all conversations of the logged-in user that are still unread. */
	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversations().values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	private Map<String, EMConversation> conversations() {
		if (mCurrentUser == null) {
			return new HashMap<String, EMConversation>();
		}
		Map<String, EMConversation> conversations = mConversations.get(mCurrentUser);
		if (conversations == null) {
			conversations = new HashMap<String, EMConversation>();
			mConversations.put(mCurrentUser, conversations);
		}
		return conversations;
	}

	/** Stores a fetched message unread and tells the app with the ordered broadcast. */
	private synchronized void receive(String user, JsonObject json) {
		if (!user.equals(mCurrentUser)) {
			return;
		}
		EMMessage message = new EMMessage();
		message.direct = EMMessage.Direct.RECEIVE;
		message.msgId = json.get("msgId").getAsString();
		message.from = json.get("from").getAsString();
		message.to = user;
		message.body = new TextMessageBody(json.get("body").getAsString());
		message.msgTime = json.get("time").getAsLong();
		message.unread = true;
		getConversation(message.from).addMessage(message);

		final Intent intent = new Intent(NEW_MESSAGE_ACTION);
		intent.putExtra("from", message.from);
		intent.putExtra("msgid", message.msgId);
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				mBroadcasts.add(intent);
				if (mBroadcasts.size() == 1) {
					mMainHandler.post(mBroadcastNext);
				}
			}
		});
	}

	/** Fetches the messages sent to the user until it logs out. */
	private class FetchThread extends Thread {
		private final String user;
		private final String password;

		FetchThread(String user, String password) {
			this.user = user;
			this.password = password;
			setDaemon(true);
		}

		@Override
		public void run() {
			while (this == mFetchThread) {
				try {
					for (JsonElement message : JsonParser.parseString(post("fetch", user, password))
							.getAsJsonArray()) {
						receive(user, message.getAsJsonObject());
					}
				} catch (IOException e) {
					Log.w(TAG, "fetch failed: " + e.getMessage());
				}
				try {
					Thread.sleep(FETCH_INTERVAL);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/** POSTs user, password and the name/value pairs as a form to /chat/<action>; returns the answer. */
	private static String post(String action, String user, String password, String... params)
			throws IOException {
		ServerSettings.ServerConfig chat = App.instance.getConfig().serverSetting.getChat();
		StringBuilder form = new StringBuilder("user=" + URLEncoder.encode(user, "UTF-8")
				+ "&password=" + URLEncoder.encode(password, "UTF-8"));
		for (int i = 0; i + 1 < params.length; i += 2) {
			form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL("http://" + chat.getAddress() + ":"
				+ chat.getPort() + "/chat/" + action).openConnection();
		connection.setConnectTimeout(chat.getTimeoutSecond() * 1000);
		connection.setReadTimeout(chat.getTimeoutSecond() * 1000);
		connection.setDoOutput(true);
		try {
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
