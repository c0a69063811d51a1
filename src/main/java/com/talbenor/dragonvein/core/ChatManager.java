package com.talbenor.dragonvein.core;

import android.content.Context;

import com.talbenor.app.UserAccount;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.GlobleConsts;
import com.talbenor.dragonvein.data.DVStorage;

/**
 * Chat records of the XMPP path (MessageListenerService).
 */
public class ChatManager extends AbstractManager {

	public ChatManager(ManagerFactory core) {
		super(core);
	}

	/**
	 * Marks the user's chat records as updated now (kept with the account's preferences) and
	 * tells the screens.
	 */
	public void updateChatRecord(UserAccount user) {
		if (user == null) {
			return;
		}
		App.instance.getSharedPreferences(DVStorage.PREF_USERCFG + user.getUserId(),
				Context.MODE_PRIVATE).edit()
				.putLong(GlobleConsts.CHAT_UPDATE_TIME, System.currentTimeMillis()).commit();
		App.instance.sendBroadcast(GlobleConsts.BROADCAST_CHATUPDATE, null);
	}
}
