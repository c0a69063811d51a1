package com.talbenor.app;

import android.util.DisplayMetrics;

import com.talbenor.dragonvein.App;
import com.talbenor.libs.ChaoticUtil;

/**
 * Screen metrics of the app's display.
 */
public class SysScreen {

    /** Screen width in pixels, set by initParam(). */
    public static int mWidthPixels = 0;

    public static int dip2px(int dp) {
        return ChaoticUtil.dip2px(App.instance, dp);
    }

    public static void initParam() {
        mWidthPixels = App.instance.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Suffix asking the image server for a picture of the given mode (1 single feed image, 2 feed
     * grid image, 3 avatar thumbnail) at this screen's density, e.g. "_2_480".
     */
    public static String getDenstyMode(int mode) {
        DisplayMetrics metrics = App.instance.getResources().getDisplayMetrics();
        return "_" + mode + "_" + metrics.densityDpi;
    }
}
