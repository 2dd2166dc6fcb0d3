package net.galnoren.android.dentakuccha;

import android.content.Context;

import net.galnoren.android.util.PreferenceUtils;

public final class DentakucchaPreference {
    
    /**
     * プリファランスに文字列を設定します.
     * @param name 設定名
     * @param value 設定値
     */
    public static void putString(Context context, PreferenceName name, String value) {
        PreferenceUtils.putString(context, name.name(), value);
    }
    
    /**
     * プリファレンスから文字列を取得します。
     * @param name 設定名
     * @return 設定値
     */
    public static String getString(Context context, PreferenceName name) {
        return PreferenceUtils.getString(context, name.name(), "");
    }
    
    /**
     * プリファランスに boolean を設定します.
     * @param name 設定名
     * @param value 設定値
     */
    public static void putBoolean(Context context, PreferenceName name, boolean value) {
        PreferenceUtils.putBoolean(context, name.name(), value);
    }
    
    /**
     * プリファレンスから boolean を取得します。
     * @param name 設定名
     * @return 設定値
     */
    public static boolean getBoolean(Context context, PreferenceName name, Boolean defaultValue) {
        return PreferenceUtils.getBoolean(context, name.name(), defaultValue);
    }

    public static boolean getBoolean(Context context, PreferenceName name) {
        return getBoolean(context, name, false);
    }
    
    /**
     * プリファランスに long を設定します.
     * @param name 設定名
     * @param value 設定値
     */
    public static void putLong(Context context, PreferenceName name, long value) {
        PreferenceUtils.putLong(context, name.name(), value);
    }
    
    /**
     * プリファレンスから long を取得します。
     * @param name 設定名
     * @return 設定値
     */
    public static long getLong(Context context, PreferenceName name) {
        return PreferenceUtils.getLong(context, name.name(), 0);
    }
    
    public static void countUp(Context context, PreferenceName name) {
        long count = getLong(context, name);
        count++;
        putLong(context, name, count);
    }
}
