/*
 * Opens store pages and other URLs through view intents, gives a short vibration and copies text
 * to the clipboard, using the activity or context the caller passes in.
 */
package net.galnoren.android.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

/**
 * Android 関連汎用ツール.
 */
public final class AndroidUtils {

    /** タップ時に震える長さ (ミリ秒). */
    private static final long VIBRATION_MILLIS = 30;

    private AndroidUtils() {
    }

    /**
     * このアプリのストアページを開きます.
     */
    public static void openPlayStore(Activity activity) {
        // The calling app's own package name is used, so the page shown is this app's listing.
        openPlayStore(activity, activity.getPackageName());
    }

    /**
     * 指定したパッケージのストアページを開きます.
     */
    public static void openPlayStore(Activity activity, String packageName) {
        // The market scheme is handed on to openUrl, which lets whichever app handles it show the
        // listing.
        openUrl(activity, "market://details?id=" + packageName);
    }

    public static void openUrl(Activity activity, String url) {
        // startActivity throws ActivityNotFoundException when no installed app handles the URI's
        // scheme.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Vibrates for VIBRATION_MILLIS, 30 ms.
     */
    public static void vibrate(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATION_MILLIS);
    }

    public static void copyToClipBoard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text serves both as the clip's label and as its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }
}
