package com.cyvatia.xiniu.util;

import android.util.Log;

/**
 * App log. isDebug also turns on the HTTP body log (OkHttp3Util).
 */
public class L {

    private static final String TAG = "xiniu";

    public static boolean isDebug = true;

    public static void log(String msg) {
        if (isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
