/*
 * Answers two connectivity questions from App.instance on every call and caches nothing.
 */
package com.talbenor.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talbenor.dragonvein.App;
import com.talbenor.libs.ChaoticUtil;

/**
 * Network state of the device, read from the application context when asked.
 */
public class NetState {

    public boolean isNetworkConnected() {
        return ChaoticUtil.isNetWorkConnected(App.instance);
    }

    public boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) App.instance
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network counts as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only a connected network of type TYPE_WIFI gives true; mobile data gives false.
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
