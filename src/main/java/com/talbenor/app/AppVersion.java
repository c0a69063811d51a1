package com.talbenor.app;

import android.content.pm.PackageManager;

import com.talbenor.dragonvein.App;

/**
 * The installed version of the app.
 */
public class AppVersion {

    public AppVersion() {
    }

    /** versionName of the installed package, "" when it cannot be read. */
    public String getVersionName() {
        try {
            return App.instance.getPackageManager()
                    .getPackageInfo(App.instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
