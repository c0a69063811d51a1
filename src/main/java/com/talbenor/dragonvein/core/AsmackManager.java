/*
 * init stores the receiver, installs a main-thread Handler as AsmackConnectManager's message
 * handler, and logs in. changeHandler redirects later reports to another receiver without
 * reconnecting. stop disconnects and clears the shared connection, and reLogin is stop followed by
 * login. semdmessage reports a failed send at once while no chat manager exists. Otherwise it
 * hands the message to AsmackConnectManager.
 */
package com.talbenor.dragonvein.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.talbenor.app.UserAccount;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.asmack.AsmackConnectManager;
import com.talbenor.libs.Log;
import com.talbenor.net.ServerSettings;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.OfflineMessageManager;

/**
 * XMPP chat of the active user, on the connection of AsmackConnectManager. Its handler-message
 * reports ("name", "message", "issend") are passed on to one MessageHandler.
 */
public class AsmackManager {

	public interface MessageHandler {
		void loginSuccess();

		void receiveMessage(Message message);

		void receiveOffLineMessage(OfflineMessageManager offlineManager);

		/** The message sent and whether it went out. */
		void sendMessageResult(String message, boolean isSuccess);
	}

	/**
	 * The receiver is read each time a report is handled, so changeHandler also applies to reports
	 * already queued. While it is null, reports are dropped.
	 */
	private static MessageHandler mHandler = null;

	public static void init(MessageHandler handler) {
		mHandler = handler;
		AsmackConnectManager.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				MessageHandler current = mHandler;
				Bundle data = msg.getData();
				if (current == null) {
					return;
				}
				// A missing "issend" key reads as false, so any bundle without it becomes an
				// incoming message whose from and body come from "name" and "message". Send
				// reports always pass true as the result.
				if (data.getBoolean("issend")) {
					current.sendMessageResult(data.getString("message"), true);
				} else {
					Message message = new Message();
					message.setFrom(data.getString("name"));
					message.setBody(data.getString("message"));
					current.receiveMessage(message);
				}
			}
		};
		login();
	}

	public static void changeHandler(MessageHandler handler) {
		mHandler = handler;
	}

	public static void stop() {
		if (AsmackConnectManager.mXmppConnection != null) {
			AsmackConnectManager.mXmppConnection.disconnect();
			AsmackConnectManager.mXmppConnection = null;
		}
	}

	public static void reLogin() {
		stop();
		login();
	}

	public static void semdmessage(String msg, String toJid) {
		if (AsmackConnectManager.mChatManager == null) {
			if (mHandler != null) {
				mHandler.sendMessageResult(msg, false);
			}
			return;
		}
		AsmackConnectManager.semdmessage(msg, toJid);
	}

	/** Logs the active user in to the chat server: user id and chat password. */
	private static void login() {
		UserAccount user = App.ActiveUser();
		if (user == null) {
			return;
		}
		ServerSettings.ServerConfig chat = App.instance.getConfig().serverSetting.getChat();
		// Logs in with the chat server's address and port, the user id as the account name, the
		// stored chat password, and the user id again as the last argument.
		AsmackConnectManager.Login(chat.getAddress(), chat.getPort(), "" + user.getUserId(),
				user.chatPwd, "" + user.getUserId());
		// Success is judged from the connection's state after Login returns. On failure the
		// receiver hears nothing; the failure is only logged.
		if (AsmackConnectManager.mXmppConnection == null
				|| !AsmackConnectManager.mXmppConnection.isAuthenticated()) {
			Log.d("AsmackManager", "login failed");
			return;
		}
		if (mHandler != null) {
			mHandler.loginSuccess();
			// Offline messages are handed over only after loginSuccess, on the thread that called
			// init or reLogin.
			mHandler.receiveOffLineMessage(new OfflineMessageManager(
					AsmackConnectManager.mXmppConnection));
		}
	}
}
