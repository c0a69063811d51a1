/*
 * Reports free storage for a path, derives a hashed device identifier, and registers the active
 * user's device with the Umeng push service and the app's server. GetDeviceID joins several
 * hardware and system identifiers and returns their MD5 digest as lowercase hex. RegDeviceToServer
 * reads the active user and the saved config from the core managers, polls for the push token,
 * stores it when it changes, and then sends the device details through the net manager's client.
 * Because it sleeps while polling, it blocks the calling thread for up to about five seconds.
 */
package com.talbenor.dragonvein.core;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talbenor.dragonvein.App;
import com.talbenor.libs.DeviceInfo;
import com.talbenor.libs.Log;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceManager extends AbstractManager {

	private final static String LOGTAG = DeviceManager.class.getSimpleName();
	@SuppressWarnings("deprecation")
	public static long GetAvailableSpace(String path) {
		StatFs statfs = new StatFs(path);
		long blocSize = statfs.getBlockSize();
		long availaBlock = statfs.getAvailableBlocks();
		return blocSize * availaBlock;
	}

	public static String GetDeviceID(Context context) {
		String rv = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String tmDevice, androidId, itemwifi;
			// Prefixing with "" turns a null result into the text "null", so the concatenation
			// below never throws on a missing value.
			tmDevice = "" + tm.getDeviceId();

			// "10" followed by the last digit of the length of each of 13 Build fields gives a
			// 15-character string; for example, a BRAND of length 7 adds "7" and a HOST of length
			// 12 adds "2".
			final String m_szDevIDShort = "10" + (Build.BOARD.length() % 10)
					+ (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
					+ (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
					+ (Build.HOST.length() % 10) + (Build.ID.length() % 10)
					+ (Build.MANUFACTURER.length() % 10)
					+ (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
					+ (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
					+ (Build.USER.length() % 10);


			androidId = ""
					+ android.provider.Settings.Secure.getString(
							context.getContentResolver(),
							android.provider.Settings.Secure.ANDROID_ID);

			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			itemwifi = "" + wm.getConnectionInfo().getMacAddress();

			// The order of the four parts is part of the result, so reordering them changes the ID
			// produced for every device.
			String strId = tmDevice + m_szDevIDShort + androidId + itemwifi;
			MessageDigest digest = null;
			try {
				digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
			}
			digest.update(strId.getBytes(), 0, strId.length());
			byte[] m = digest.digest();

			String rs = new String();
			int i;
			int length = m.length;
			// Each signed byte is mapped to 0–255 and zero-padded to two hex digits, for example
			// -1 → 255 → "ff" and 10 → "0a", so 16 digest bytes give 32 characters.
			for (int offset = 0; offset < length; offset++) {
				i = m[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					rs += "0";
				rs += Integer.toHexString(i);
			}
			rs = rs.toLowerCase();


			return rs;
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return "";
	}

	
	public void RegDeviceToServer(Context context) {
		Log.d(LOGTAG + " RegDeviceToServer ");
		try {
			long userid = mCore.getUserManager().ActiveUser().getUserId();
			// A non-positive user id skips registration entirely.
			if (userid > 0) {
				PushAgent.getInstance(context).addAlias("" + userid,
						"DragonVien");
				String deviceToken = UmengRegistrar.getRegistrationId(context);
				int count = 0;
				// wait up to five seconds for the push registration id
				while (count < 5 && TextUtils.isEmpty(deviceToken)) {
					Thread.sleep(1000);
					deviceToken = UmengRegistrar.getRegistrationId(context);
					count++;
				}
				if (!TextUtils.isEmpty(deviceToken)) {

					AppConfigManager.AppConfig cfg = App.instance.getConfig();

					// The config is written to storage only when the token differs from the stored
					// one.
					if (!TextUtils.equals(cfg.deviceToken, deviceToken)) {
						cfg.deviceToken = deviceToken;
						AppConfigManager.Save(cfg);
					}

					// The request is sent only once a non-empty token exists.
					mCore.getNet()
							.CreateRenmaiClient()
							.RegDevice(

									cfg.deviceId, DeviceInfo.getIMEI(),
									DeviceInfo.getWifiMacAddress(), "101",
									cfg.CurrentVersionName,
									Build.DISPLAY,
									Build.MODEL,
									"android",
									Build.VERSION.RELEASE,
									cfg.channelId, deviceToken);

				}
			}
		} catch (Exception e) {
			// Failures, including an interrupted sleep, are logged and not rethrown.
			Log.e(e.getMessage());
		}
	}

	public DeviceManager(ManagerFactory managerFactory) {
		super(managerFactory);
	}

}
