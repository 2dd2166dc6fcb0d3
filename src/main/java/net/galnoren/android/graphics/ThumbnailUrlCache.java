/*
 * Keeps thumbnail URL sets keyed by the original link URL in one static concurrent map, so every
 * caller in the process reads and writes the same entries from any thread.
 */
package net.galnoren.android.graphics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 元の URL をキーにしたサムネイル URL のキャッシュ.
 */
public final class ThumbnailUrlCache {

    /**
     * ConcurrentHashMap rejects nulls, so get or set with a null URL, or set with null urls,
     * throws NullPointerException.
     */
    private static final Map<String, Thumbnail.ThumbnailUrl> _cache = new ConcurrentHashMap<String, Thumbnail.ThumbnailUrl>();

    private ThumbnailUrlCache() {
    }

    public static Thumbnail.ThumbnailUrl get(String originalUrl) {
        return _cache.get(originalUrl);
    }

    public static void set(String originalUrl, Thumbnail.ThumbnailUrl urls) {
        _cache.put(originalUrl, urls);
    }
}
