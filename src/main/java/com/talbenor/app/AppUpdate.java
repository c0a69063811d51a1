package com.talbenor.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talbenor.dragonvein.GlobleConsts;

import java.io.File;

/**
 * A downloaded update package and its installation.
 */
public class AppUpdate {

    /** Where the package of the given version is saved, named as UpdateManager names them. */
    public String getUpdateLocalSaveFileUrl(String versionName) {
        return GlobleConsts.ROOT_DIREC + "dragonvien." + versionName + ".apk";
    }

    /** Opens the system installer on the package. */
    public void runUpdateIntallPackage(Context context, String apkPath) {
        File apk = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
