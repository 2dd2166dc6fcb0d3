/*
 * Null-aware string checks and reading a whole input stream into a UTF-8 string.
 */
package net.galnoren.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文字列関連汎用ツール.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * null または空文字列かどうかを判定します.
     */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * null を考慮して文字列を比較します.
     */
    public static boolean equals(String a, String b) {
        // Two nulls are equal, and a null against a non-null is false in either order.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * ストリームを最後まで読み、UTF-8 の文字列にします.
     */
    public static String toStringFromStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        // read returns -1 only at end of stream. Chunks of up to 4096 bytes are gathered as raw
        // bytes, so a multibyte character split across two chunks is still decoded whole at the
        // end.
        while ((length = is.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        // The stream is left open, and closing it stays with the caller.
        return out.toString("UTF-8");
    }
}
