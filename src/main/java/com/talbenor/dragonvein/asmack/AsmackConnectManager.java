/*
 * Keeps one XMPP session in static fields and wraps Smack calls for login, one-to-one chat and
 * multi-user rooms. Login must run first, as the other methods use mXmppConnection, and activity
 * and handler must be set before any toast or message arrives. Incoming chat and room messages,
 * and each message sent, are turned by sendhandlemsg into an android.os.Message with name, message
 * and issend keys posted to handler. JoinRoom sets curmultchat, which room sending and
 * QuitRoomChat rely on. Most Smack errors are printed and not rethrown.
 */
package com.talbenor.dragonvein.asmack;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.talbenor.dragonvein.adapter.RoomListAdapter;
import com.talbenor.dragonvein.service.MessageListenerService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class AsmackConnectManager {
	public static ConnectionConfiguration mConnConfig;
	public static MultiUserChat curmultchat;
	/**
	 * Kept so QuitRoomChat can remove the same listener it added.
	 */
	public static PacketListener curroomListener;
	public static Activity activity;
	public static String User;
	public static String UserId;
	public static Handler handler;
	public static ChatManager mChatManager;
	public static Chat chat;

	private AsmackConnectManager(MessageListenerService service) {
	}

	private void init() {

	}

	public static XMPPConnection mXmppConnection;

	/**
	 * The empty-JID query lists the top-level services, and each service's JID is queried for its
	 * rooms, so roomList and childroomList stay index-aligned: two services give two "group" maps
	 * and two child lists. If the top query fails, the adapter is empty; a failed child query
	 * yields an empty child list.
	 */
	public static RoomListAdapter GetRoomAdapter() {
		// 父类数据
		List<Map<String, String>> roomList = new ArrayList<Map<String, String>>();
		// 子类数据
		List<List<Map<String, String>>> childroomList = new ArrayList<List<Map<String, String>>>();
		// 获取房间列表

		try {
			Collection<HostedRoom> hostedrooms = MultiUserChat.getHostedRooms(
					AsmackConnectManager.mXmppConnection, "");

			for (HostedRoom room : hostedrooms) {
				Map<String, String> curMap = new HashMap<String, String>();
				curMap.put("group", room.getName());
				roomList.add(curMap);
				childroomList.add(GetRoomFromServers(room.getJid()));
			}
		} catch (XMPPException e1) {
			e1.printStackTrace();
		}

		RoomListAdapter adapter = new RoomListAdapter(roomList, childroomList,
				activity);
		return adapter;
	}

	private static List<Map<String, String>> GetRoomFromServers(String serverjid) {
		List<Map<String, String>> roomList = new ArrayList<Map<String, String>>();

		try {
			Collection<HostedRoom> hostedrooms = MultiUserChat.getHostedRooms(
					AsmackConnectManager.mXmppConnection, serverjid);
			for (HostedRoom room : hostedrooms) {
				Map<String, String> curMap = new HashMap<String, String>();
				curMap.put("child", room.getName());
				curMap.put("childid", room.getJid());
				roomList.add(curMap);
			}

		} catch (XMPPException e) {
			e.printStackTrace();
		}
		return roomList;
	}

	public static void JoinRoom(String roomname) {
		curmultchat = new MultiUserChat(mXmppConnection, roomname);
		try {
			// User is the room nickname; the room listener is registered only after the join
			// succeeds.
			curmultchat.join(User);
			RegisterRoomMessageListener();
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}

	public static void Login(String ip, int port, String user, String password,
			String userId) {
		UserId = userId;
		User = user;
		mConnConfig = new ConnectionConfiguration(ip, port);

		// Turning SASL off makes Smack use its non-SASL login.
		mConnConfig.setSASLAuthenticationEnabled(false);
		mXmppConnection = new XMPPConnection(mConnConfig);

		try {

			mXmppConnection.connect();
			mXmppConnection.login(user, password);
			// The chat listener and the success toast follow only a successful connect and login.
			registerMessageListener();
			AsmackUIUtils.ShowToast(activity, "登陆成功");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void MKChatRoom(String roomName, String userNickname) {
		MultiUserChat muc = new MultiUserChat(mXmppConnection, roomName);
		try {
			// 创建聊天室
			muc.create(userNickname);
			// 获得聊天室的配置表单
			Form form = muc.getConfigurationForm();
			// 根据原始表单创建一个要提交的新表单。
			Form submitForm = form.createAnswerForm();
			// Hidden fields and fields without a variable are skipped; every other field gets its
			// default as the answer.
			Iterator<FormField> it = form.getFields();
			while (it.hasNext()) {
				FormField field = (FormField) it.next();
				if (FormField.TYPE_HIDDEN.equals(field.getType())
						|| field.getVariable() == null) {
					continue;
				}
				// 设置默认值作为答复
				submitForm.setDefaultAnswer(field.getVariable());
			}
			List<String> owners = new ArrayList<String>();
			owners.add(userNickname);
			// 设置聊天室的新拥有者
			submitForm.setAnswer("muc#roomconfig_roomowners", owners);
			// 发送已完成的表单（有默认值）到服务器来配置聊天室
			muc.sendConfigurationForm(submitForm);

		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs a prior JoinRoom, since curmultchat and curroomListener are set there.
	 */
	public static void QuitRoomChat() {
		curmultchat.leave();
		curmultchat.removeMessageListener(curroomListener);
	}

	public static void RegisterRoomMessageListener() {
		curroomListener = new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				Message mess = (Message) packet;
				String message = mess.getBody();
				String from = mess.getFrom();
				// A room sender looks like room@service/alice; keeping the text after the slash
				// gives "alice", and messages whose nickname equals User are skipped so the user's
				// own posts are not shown twice.
				from = from.substring(from.indexOf('/') + 1);
				if (!from.equals(User)) {
					sendhandlemsg(from + " in ", message, false);
				}
			}
		};
		curmultchat.addMessageListener(curroomListener);
	}

	/**
	 * Every roster entry is copied, with no presence check.
	 */
	public static List<RosterEntry> getOnlineUser() {
		Collection<RosterEntry> rosterentrys = mXmppConnection.getRoster()
				.getEntries();
		List<RosterEntry> lists = new ArrayList<RosterEntry>();

		for (RosterEntry re : rosterentrys) {

			lists.add(re);
		}
		return lists;

	}

	protected static void registerMessageListener() {
		// 注册聊天管理器的侦听，收到的消息转发给handler
		mChatManager = mXmppConnection.getChatManager();
		// Every chat, whether created locally or by an incoming message, gets a listener that
		// forwards message bodies to handler; messages without a body are dropped.
		mChatManager.addChatListener(new ChatManagerListener() {
			@Override
			public void chatCreated(Chat chat, boolean createdLocally) {
				chat.addMessageListener(new MessageListener() {
					@Override
					public void processMessage(Chat chat, Message message) {
						String msg = message.getBody();
						Log.d("messge", "receiver message=" + msg + "    "
								+ message);
						if (msg == null) {
							return;
						}

						if (msg.contains("危险")) {
						}

						sendhandlemsg(message.getFrom(), msg, false);

					}
				});
			}
		});
	}

	public static void semdmessage(final String msg, String to) {
		// A new Chat is created for every send and the latest one is kept in chat; the send runs
		// on its own thread, since Android forbids network I/O on the main thread.
		final Chat curchat = mChatManager.createChat(to, null);
		chat = curchat;
		new Thread() {
			public void run() {
				try {

					curchat.sendMessage(msg);
					sendhandlemsg(User, msg, true);
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public static void semdrommessage(final String msg, String to) {
		final org.jivesoftware.smack.packet.Message message = curmultchat
				.createMessage();
		message.setBody(msg);
		message.setFrom(User);
		message.setTo(to);
		message.setType(Message.Type.groupchat);
		new Thread() {
			public void run() {
				// sendPacket throws no checked exception here, so the echo to handler follows
				// every send call.
				mXmppConnection.sendPacket(message);
				sendhandlemsg(User, msg, true);
			}
		}.start();
	}

	public static void sendhandlemsg(String from, String message, boolean issend) {
		android.os.Message msg = new android.os.Message();
		Bundle bundle = new Bundle();
		bundle.putString("name", from);
		bundle.putString("message", message);
		bundle.putBoolean("issend", issend);

		msg.setData(bundle);
		// Handler.sendMessage may be called from any thread and delivers on the handler's own
		// thread, which is how listener and sender threads reach the UI.
		handler.sendMessage(msg);
	}

}
