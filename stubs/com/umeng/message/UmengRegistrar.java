package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK's UmengRegistrar: the registration id of this install, made
 * once by PushAgent.enable() and kept in the app's preferences. Empty until then.
 */
public class UmengRegistrar {

	private static final String PREFS = "umeng_push";
	private static final String KEY_ID = "registration_id";

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY_ID, "");
	}

	static void register(Context context) {
		SharedPreferences prefs = prefs(context);
		if (prefs.getString(KEY_ID, "").isEmpty()) {
			prefs.edit().putString(KEY_ID, UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
