package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK's PushAgent (not on any public registry). It keeps what the app
 * hands it: the enabled state, the alias and the two handlers. Delivery of pushes comes later.
 */
public class PushAgent {

	private static PushAgent sInstance = null;

	private final Context mContext;
	private String mAlias = null;
	private String mAliasType = null;
	private UmengMessageHandler mMessageHandler = null;
	private UmengNotificationClickHandler mClickHandler = null;

	private PushAgent(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent(context);
		}
		return sInstance;
	}

	/** Registers the device: from now on UmengRegistrar has a registration id. */
	public void enable() {
		UmengRegistrar.register(mContext);
	}

	public boolean addAlias(String alias, String type) throws Exception {
		if (alias == null || type == null) {
			throw new Exception("alias or type is null");
		}
		mAlias = alias;
		mAliasType = type;
		return true;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		mMessageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		mClickHandler = handler;
	}
}
