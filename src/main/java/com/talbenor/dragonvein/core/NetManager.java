package com.talbenor.dragonvein.core;

import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talbenor.app.UserAccount;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.core.AppConfigManager.AppConfig;
import com.talbenor.libs.DeviceInfo;
import com.talbenor.libs.Log;
import com.talbenor.net.Downloader;
import com.talbenor.net.RenmaiClient;
import com.talbenor.net.ServerSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Builds RenmaiClients for an account, downloads files and asks the dispatch server for the
 * server settings.
 */
public class NetManager extends AbstractManager {

	private static final String LOGTAG = NetManager.class.getSimpleName();

	public NetManager(ManagerFactory core) {
		super(core);
	}

	/**
	 * A client acting for the given account (its user id and login token); null gives a client
	 * without user.
	 */
	public RenmaiClient CreateRenmaiClient(UserAccount account) {
		AppConfig config = App.instance.getConfig();
		String androidId = Settings.Secure.getString(App.instance.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		RenmaiClient client = new RenmaiClient(config.serverSetting, DeviceInfo.getIMEI(),
				DeviceInfo.getWifiMacAddress(), androidId, config.channelId,
				account == null ? "" : "" + account.getUserId(), App.instance.isDebug());
		if (account != null) {
			client.setToken(account.token);
		}
		return client;
	}

	/**
	 * A client acting for the active user, if any.
	 */
	public RenmaiClient CreateRenmaiClient() {
		return CreateRenmaiClient(App.ActiveUser());
	}

	/**
	 * A client without user, for calls made before login.
	 */
	public RenmaiClient CreateRenmaiClient(boolean anonymous) {
		return CreateRenmaiClient((UserAccount) null);
	}

	public boolean downloadFile(String url, String destPath, boolean overwrite) {
		return new Downloader().downloadFile(url, destPath, overwrite);
	}

	/**
	 * Downloads url to dir + name. A handler gets the progress 0..100 as Message.what; a file that
	 * can't be created throws IOException. The caller checks size and MD5.
	 */
	public boolean DownloadFile(String url, String dir, String name, int fileSize,
			boolean overwrite, Handler handler) throws IOException {
		File file = new File(dir + name);
		if (file.exists() && !overwrite) {
			return true;
		}
		new File(dir).mkdirs();
		OutputStream out = new FileOutputStream(file);
		long done = 0;
		int progress = 0;
		if (handler != null) {
			handler.sendEmptyMessage(progress);
		}
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			in = connection.getInputStream();
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				out.write(buffer, 0, n);
				done += n;
				if (handler != null && fileSize > 0 && done * 100 / fileSize > progress) {
					progress = (int) Math.min(100, done * 100 / fileSize);
					handler.sendEmptyMessage(progress);
				}
			}
			in.close();
		} catch (IOException e) {
			Log.e(LOGTAG + " DownloadFile " + e);
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
			out.close();
		}
		return true;
	}

	/**
	 * Asks the dispatch server for the server settings; null when it can't be reached or answers
	 * nothing usable.
	 */
	public ServerSettings updateServerSettingsByDispatchServer(String url, String productId,
			String version, String extra) {
		HttpURLConnection connection = null;
		try {
			String query = "product=" + URLEncoder.encode(productId, "UTF-8") + "&version="
					+ URLEncoder.encode(version == null ? "" : version, "UTF-8");
			if (!TextUtils.isEmpty(extra)) {
				query += "&extra=" + URLEncoder.encode(extra, "UTF-8");
			}
			connection = (HttpURLConnection) new URL(url + (url.contains("?") ? "&" : "?") + query)
					.openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(LOGTAG + " dispatch answered " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new Gson().fromJson(out.toString("UTF-8"), ServerSettings.class);
		} catch (Exception e) {
			Log.e(LOGTAG + " updateServerSettingsByDispatchServer " + e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}
}
