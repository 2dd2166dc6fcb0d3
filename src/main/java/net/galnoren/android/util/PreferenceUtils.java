/*
 * Reads and writes string, boolean and long values in the app's default shared preferences,
 * looking them up again from the given context on every call. Writes go through apply, which
 * updates memory at once and saves to disk in the background without reporting failure.
 */
package net.galnoren.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * アプリのプリファレンスの読み書き.
 */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    private static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * apply returns before the disk write, and a get right after it already sees the new value.
     */
    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return get(context).getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return get(context).getBoolean(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        get(context).edit().putLong(key, value).apply();
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds a value of another type.
     */
    public static long getLong(Context context, String key, long defaultValue) {
        return get(context).getLong(key, defaultValue);
    }
}
