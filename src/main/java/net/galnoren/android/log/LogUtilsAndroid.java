/*
 * Passes error messages straight to Android's log at error level under the caller's tag.
 */
package net.galnoren.android.log;

import android.util.Log;

/**
 * ログ出力ツール.
 */
public final class LogUtilsAndroid {

    private LogUtilsAndroid() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
