/*
 * Background service that receives chat messages through AsmackManager and turns each one into
 * stored chat and message records, a notification and an update broadcast. onStartCommand starts a
 * thread that refreshes chat records, notes the start time and calls AsmackManager.init with a
 * ServiceMessageHandler. That handler passes every live or offline message to
 * handlerReceiverMessage on a worker thread. A receiver registered in onCreate reinstalls a
 * ServiceMessageHandler when the talk activity stops, shuts everything down on logout, and asks
 * for a relogin when a mobile or wifi network connects. onDestroy stops the connection and
 * unregisters that receiver, and the single Notification built in onCreate is reused for every
 * alert.
 */
package com.talbenor.dragonvein.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.activity.SingleTalkActivity;
import com.talbenor.dragonvein.core.AnalysisManager;
import com.talbenor.dragonvein.core.AsmackManager;
import com.talbenor.dragonvein.data.DVStorage;
import com.talbenor.dragonvein.entity.Talk;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.libs.Log;
import com.talbenor.net.thrift.UserEntity;

import java.util.Collection;
import java.util.Iterator;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.OfflineMessageManager;
import org.jivesoftware.smackx.packet.DelayInformation;

public class MessageListenerService extends Service {

	private static final String TAG = MessageListenerService.class
			.getSimpleName();
	private NotificationManager notificationManager;
	private Notification notification;
	private BroadcastReceiver mReceiver;
	/**
	 * Start of the last login attempt in epoch milliseconds. It is set on the worker thread in
	 * onStartCommand and read by loginSuccess to report the elapsed time.
	 */
	private long time;

	/**
	 * Runs on a worker thread. The sender's user id comes from the From JID, and its user record
	 * and chat window entry are fetched, refreshed from the user data, given the body and time,
	 * and written back. Then an optional notification is shown, the message is stored, and a
	 * message_update broadcast tells listeners to reload.
	 */
	private void handlerReceiverMessage(Message message, boolean sendNotify) {
		long uid = ChaoticUtil.JID2UID(message.getFrom());
		UserEntity user = App.core.getUserMapManager().getOrSetUser(uid, true);
		Talk.ChatWindowEntity chat = DVStorage.getChatWindownEntityWithID(uid);
		chat.setChatID(uid);
		chat.setChatType(1);
		chat.setChatAvatarID("" + user.AvatarID);
		chat.setChatTitle("" + user.UserName);
		chat.setChatUserID(user.UserID);
		chat.setChatUserTitle("" + user.JobTitle);
		chat.setIsNotify(1);
		chat.setUserName("" + user.UserName);

		// Zero means no delay stamp was found, and the current time is used instead. A message
		// carrying a jabber:x:delay stamp keeps its original send time, so one stamped at epoch
		// 1000000 ms is stored with 1000000 rather than its delivery time.
		long sendTime = 0;
		// 获取这条消息的发送时间
		@SuppressWarnings("unchecked")
		Collection<PacketExtension> collection = message.getExtensions();
		// The delay lookup is only tried when the message carries any extensions.
		if (collection != null && collection.size() > 0) {
			DelayInformation delay = (DelayInformation) message
					.getExtension("x", "jabber:x:delay");
			if (delay != null)
				sendTime = delay.getStamp().getTime();
		}

		Log.d("MessageListener", "last message ==" + message.getBody());
		chat.setLastMsg(message.getBody());
		if (sendTime == 0)
			sendTime = System.currentTimeMillis();
		chat.setLasttimeStamp(sendTime);
		// Marks the entity as persisted only when the update touched at least one row.
		if (DVStorage.updateChatInfoToDB(chat) > 0) {
			chat.setIsExist(true);
		}

		if (sendNotify) {
			Log.d("MessageListener", "send ========");
			sendNotify(message, user);
		}

		// insert to db
		Talk.MessageEntity mEntity = new Talk.MessageEntity();
		mEntity.setContent(message.getBody());
		mEntity.setCreatetimeStamp(sendTime);
		mEntity.setFromJID(message.getFrom());
		mEntity.setFromName("" + user.UserName);
		mEntity.setFromUserID(uid);
		// The message id reuses the send time, so it equals the created timestamp.
		mEntity.setMessageID(sendTime);
		mEntity.setMsgContentType("text/plain");
		mEntity.setMsgState(1);
		mEntity.setMsgType(1);
		// The recipient fields always name the logged-in user, since every message handled here is
		// incoming.
		mEntity.setToJID(ChaoticUtil.GetJID(App.ActiveUser().getUserId()));
		mEntity.setToUserID(App.ActiveUser().getUserId());
		mEntity.setToName("" + App.ActiveUser().name);
		DVStorage.inserMessage(mEntity, uid);

		sendBroadcast(new Intent("com.talbenor.dragonvein.message_update"));
	}

	/**
	 * One receiver handles three actions. It is registered once from onCreate and unregistered in
	 * onDestroy.
	 */
	private void initBroadcast() {
		IntentFilter filter = new IntentFilter(
				"com.talbenor.dragonvein.talkactivity_stop_action");
		filter.addAction("com.user.logout");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context contet, Intent intent) {

				if ("com.talbenor.dragonvein.talkactivity_stop_action"
						.equals(intent.getAction())) {
					AsmackManager.changeHandler(new ServiceMessageHandler());
				}

				// Logout stops the XMPP connection and the service itself, and stopping the
				// service then runs onDestroy.
				if ("com.user.logout".equals(intent.getAction())) {
					AsmackManager.stop();
					MessageListenerService.this.stopSelf();
				}

				// Any connectivity change triggers a relogin only when mobile or wifi reports
				// connected. Losing the network does nothing here.
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
						.getAction())) {
					Log.d("AsmackManager", "get net change");
					ConnectivityManager manager = (ConnectivityManager) App.instance
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo gprs = manager
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					NetworkInfo wifi = manager
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

					// devices without a mobile or wifi radio return null here
					if ((gprs != null && gprs.isConnected())
							|| (wifi != null && wifi.isConnected())) {
						AsmackManager.reLogin();
					}
				}

			}
		};

		registerReceiver(mReceiver, filter);

	}

	/**
	 * Synchronized because every call rewrites the one shared Notification, and several worker
	 * threads can reach this method at once. Request code 0 with FLAG_CANCEL_CURRENT rebuilds the
	 * pending intent with the latest sender's chatID. The fixed notification id 1 makes each alert
	 * replace the previous one.
	 */
	private synchronized void sendNotify(Message message, UserEntity fromUser) {
		Intent intent = new Intent(MessageListenerService.this,
				SingleTalkActivity.class);
		intent.putExtra("chatID", message.getFrom());
		PendingIntent mPendingIntent = PendingIntent.getActivity(
				MessageListenerService.this, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// Image messages show a fixed placeholder instead of the raw body.
		if (ChaoticUtil.isImageMessage(message.getBody()))
			notification.tickerText = "[图片]";
		else
			notification.tickerText = message.getBody();
		notification
				.setLatestEventInfo(MessageListenerService.this,
						fromUser.UserName, notification.tickerText,
						mPendingIntent);
		notification.defaults = Notification.DEFAULT_SOUND;
		notificationManager.notify(1, notification);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "message service onCreate");
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();
		// Built once and reused, this notification cancels itself when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.logo;
		notification.when = System.currentTimeMillis();

		initBroadcast();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "message service onDestroy");
		// Stops the XMPP side before unregistering the receiver added in onCreate.
		AsmackManager.stop();
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("AsmackManager", "message service onStartCommand");
		// Each start command runs a new thread and a new init. time is set just before init, so
		// loginSuccess measures only the login.
		new Thread(new Runnable() {

			@Override
			public void run() {
				App.core.getChatManager().updateChatRecord(App.ActiveUser());
				time = System.currentTimeMillis();
				AsmackManager.init(new ServiceMessageHandler());
			}
		}).start();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Callbacks from AsmackManager. Each live message is processed on its own new thread, so the
	 * callback returns at once.
	 */
	public class ServiceMessageHandler implements AsmackManager.MessageHandler {

		@Override
		public void receiveMessage(Message message) {
			final Message _message = message;
			new Thread(new Runnable() {

				@Override
				public void run() {
					handlerReceiverMessage(_message, true);
				}
			}).start();
		}

		@Override
		public void receiveOffLineMessage(final OfflineMessageManager manager) {
			Log.d("MessageListener", "receive /////////");

			try {

				// The iterator is fetched first; the server copies are deleted after the loop
				// below has stored them.
				final Iterator<Message> messages = manager.getMessages();

				new Thread(new Runnable() {
					public void run() {
						try {
							while (messages.hasNext()) {
								Message message = messages.next();

								Log.d("MessageListener",
										"while message =" + message.getBody());
								try {
									handlerReceiverMessage(message,
											!messages.hasNext());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							manager.deleteMessages();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			} catch (XMPPException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void sendMessageResult(final String from, final boolean isFail) {
		}

		@Override
		public void loginSuccess() {
			AnalysisManager.addEventValue(
					MessageListenerService.this,
					"2003",
					null,
					(int) (System.currentTimeMillis() - MessageListenerService.this.time));
		}

	}
}
