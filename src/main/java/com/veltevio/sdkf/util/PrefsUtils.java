/*
 * Thin static wrapper over one private SharedPreferences file, looked up through AppContext on
 * every call. putString uses commit, which writes to disk before it returns, and getString gives
 * null for a key that is absent.
 */
package com.veltevio.sdkf.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The plug-in framework's own stored values, such as the loaded plug-in's version and path.
 */
public class PrefsUtils {
    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("gp_sdk_plugin", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }
}
