package com.cyvatia.xiniu.util;

import android.util.Log;

/**
 * Error log of the DB-backed screens.
 */
public class LogUtils {

    public static void logError(String msg) {
        Log.e("LogUtils", String.valueOf(msg));
    }
}
