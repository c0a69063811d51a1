/*
 * Both methods are static and use App.instance, so they work only once the application object
 * exists. load never returns null. It parses the stored JSON, then overwrites the install-specific
 * fields and fills a missing device id from DeviceManager. Save writes the whole object back,
 * including the fields load set.
 */
package com.talbenor.dragonvein.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.entity.AppVersionInfo;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.libs.Log;
import com.talbenor.net.ServerSettings;

/**
 * The app's settings, kept as Gson JSON in a preference file.
 */
public class AppConfigManager extends AbstractManager {

	private static final String LOGTAG = AppConfigManager.class.getSimpleName();
	private static final String PREF_FILE = "appconfig";
	private static final String PREF_KEY = "config";
	private static final String DEFAULT_CHANNEL = "official";

	/**
	 * Gson uses these field names as JSON keys, so renaming a field loses its saved value on the
	 * next load.
	 */
	public static class AppConfig {
		public String PackageName = null;
		public String channelId = null;
		public String deviceId = null;
		public String deviceToken = null;
		public String CurrentVersionName = null;
		public int CurrentVersionCode = 0;
		public boolean IsUpdateRunning = false;
		public AppVersionInfo NewVersion = null;
		public String lastestVersionName = null;
		public long lastUserId = 0;
		public long lastRegisterUserId = 0;
		public long lastRegisterStep2UserId = 0;
		public ServerSettings serverSetting = new ServerSettings();
	}

	public AppConfigManager(ManagerFactory core) {
		super(core);
	}

	/**
	 * The saved config, with package, version, channel and device id of this install.
	 */
	public static AppConfig load() {
		Context ctx = App.instance;
		AppConfig config = null;
		try {
			// A parse failure is logged and treated as no saved value. Gson also gives null for
			// empty text, and both cases fall through to a new AppConfig below.
			config = new Gson().fromJson(ChaoticUtil.readPrefValue(ctx, PREF_FILE, PREF_KEY),
					AppConfig.class);
		} catch (Exception e) {
			Log.e(LOGTAG + " load " + e);
		}
		if (config == null) {
			config = new AppConfig();
		}
		// Saved JSON holding "serverSetting": null overrides the field initializer, so it is
		// restored here.
		if (config.serverSetting == null) {
			config.serverSetting = new ServerSettings();
		}
		// a save from an update thread that died must not block the next check
		config.IsUpdateRunning = false;
		config.PackageName = ctx.getPackageName();
		// The channel is reset on every load, whatever was saved.
		config.channelId = DEFAULT_CHANNEL;
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo info = pm.getPackageInfo(config.PackageName, 0);
			config.CurrentVersionName = info.versionName;
			config.CurrentVersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the version fields keep whatever the saved JSON held.
			Log.e(LOGTAG + " load " + e);
		}
		// Once a Save has stored a device id, later loads keep it instead of asking DeviceManager
		// again.
		if (TextUtils.isEmpty(config.deviceId)) {
			config.deviceId = DeviceManager.GetDeviceID(ctx);
		}
		return config;
	}

	/**
	 * Saves are serialized on the class lock.
	 */
	public static synchronized void Save(AppConfig config) {
		ChaoticUtil.writePrefValue(App.instance, PREF_FILE, PREF_KEY, new Gson().toJson(config));
	}
}
