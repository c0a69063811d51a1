/*
 * Each level passes the message through StrUtils.strNoNull, so a null message is logged as an
 * empty string; i has no tagged overload.
 */
package com.talbenor.libs;

/**
 * Wrapper over android.util.Log; the one-argument forms log under the app's tag.
 */
public class Log {

    private static final String TAG = "dragonvein";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, StrUtils.strNoNull(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, StrUtils.strNoNull(msg));
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, StrUtils.strNoNull(msg));
    }
}
