package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talbenor.dragonvein.App;
import com.talbenor.net.ServerSettings;
import com.umeng.message.entity.UMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Stand-in for the Umeng push SDK's PushAgent (not on any public registry). It keeps what the app
 * hands it: the alias and the two handlers. Once enabled, a thread fetches every second the custom
 * messages queued for the alias at the push endpoint of the backend stand-in ("/push/" on the
 * app's passport server setting) and hands each one to the message handler.
 */
public class PushAgent {

	private static final String TAG = "PushAgent";
	private static final long FETCH_INTERVAL = 1000;

	private static PushAgent sInstance = null;

	private final Context mContext;
	private volatile String mAlias = null;
	private volatile Thread mFetchThread = null;
	private volatile UmengMessageHandler mMessageHandler = null;

	private PushAgent(Context context) {
		mContext = context.getApplicationContext();
	}

	/** One agent per application; a new application (a new start of the app) gets a new one. */
	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			if (sInstance != null) {
				sInstance.mFetchThread = null;
			}
			sInstance = new PushAgent(context);
		}
		return sInstance;
	}

	/** Registers the device (UmengRegistrar then has a registration id) and starts fetching. */
	public synchronized void enable() {
		UmengRegistrar.register(mContext);
		if (mFetchThread == null) {
			mFetchThread = new FetchThread();
			mFetchThread.start();
		}
	}

	public boolean addAlias(String alias, String type) throws Exception {
		if (alias == null || type == null) {
			throw new Exception("alias or type is null");
		}
		mAlias = alias;
		return true;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		mMessageHandler = handler;
	}

	/** This stand-in posts no notifications, so no click reaches the handler. */
	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
	}

	/** Fetches the alias's messages while this agent is the enabled one. */
	private class FetchThread extends Thread {
		FetchThread() {
			setDaemon(true);
		}

		@Override
		public void run() {
			while (this == mFetchThread) {
				String alias = mAlias;
				if (alias != null) {
					try {
						for (JsonElement element : JsonParser.parseString(fetch(alias)).getAsJsonArray()) {
							JsonObject json = element.getAsJsonObject();
							UMessage msg = new UMessage();
							msg.title = json.get("title").getAsString();
							msg.custom = json.get("custom").getAsString();
							if (mMessageHandler != null) {
								mMessageHandler.dealWithCustomMessage(mContext, msg);
							}
						}
					} catch (IOException e) {
						Log.w(TAG, "fetch failed: " + e.getMessage());
					}
				}
				try {
					Thread.sleep(FETCH_INTERVAL);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/** GETs /push/fetch with the alias and the registration id; returns the JSON array of messages. */
	private String fetch(String alias) throws IOException {
		ServerSettings.ServerConfig host = App.instance.getConfig().serverSetting.getPassport();
		URLConnection connection = new URL(host.getAddress() + "/push/fetch?alias=" + URLEncoder.encode(alias, "UTF-8")
				+ "&token=" + URLEncoder.encode(UmengRegistrar.getRegistrationId(mContext), "UTF-8")).openConnection();
		connection.setConnectTimeout(host.getTimeoutSecond() * 1000);
		connection.setReadTimeout(host.getTimeoutSecond() * 1000);
		InputStream in = connection.getInputStream();
		try {
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		} finally {
			in.close();
		}
	}
}
