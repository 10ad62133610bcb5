/*
 * Wraps one private SharedPreferences file named "config" with typed getters and setters. Each
 * getInstance call builds a new wrapper, but every wrapper opens the same named file, so a value
 * written through one is read through any other. Writes use apply, which updates the in-memory
 * values at once and saves to disk in the background.
 */
package com.cyvatia.xiniu.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences file.
 */
public class SPUtils {

    private final SharedPreferences sp;

    private SPUtils(Context context) {
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context) {
        return new SPUtils(context);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
