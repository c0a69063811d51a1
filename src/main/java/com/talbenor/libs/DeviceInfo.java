package com.talbenor.libs;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.talbenor.dragonvein.App;

/**
 * Device identity read from the application context; "" when it can't be read.
 */
public class DeviceInfo {

    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) App.instance
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return StrUtils.strNoNull(tm.getDeviceId());
        } catch (Exception e) {
            // no READ_PHONE_STATE, or not allowed on this system
            Log.e(e.getMessage());
        }
        return "";
    }

    public static String getWifiMacAddress() {
        try {
            WifiManager wm = (WifiManager) App.instance
                    .getSystemService(Context.WIFI_SERVICE);
            return StrUtils.strNoNull(wm.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        return "";
    }
}
