package com.talbenor.dragonvein.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talbenor.dragonvein.App;
import com.talbenor.libs.Log;

/**
 * Started after login, registration or entry (CommBroadcastReceiver): downloads the active user's
 * own profile and imports the phone book into the active user's contacts. The import's
 * com.contact.import.finish stops it.
 */
public class CommService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("CommService onStartCommand");
		App.core.getUserManager().downloadUserProfiles();
		App.core.getContactManager().importContactsToLocal(App.ActiveUser());
		return START_NOT_STICKY;
	}
}
