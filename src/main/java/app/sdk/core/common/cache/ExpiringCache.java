/*
 * Keeps string values in memory, each with its own lifetime. putWithExpiry stamps the save time.
 * get compares the entry's age with ttl when it is read and removes stale entries only at that
 * point. All entries live in one static ConcurrentHashMap for the whole process, so nothing
 * survives a restart, and expired entries stay in memory until something reads them.
 */
package app.sdk.core.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExpiringCache {
    public static final Map<String, CacheEntry> entries = new ConcurrentHashMap<>();

    public static class CacheEntry {
        public String value;
        /**
         * Lifetime in milliseconds, counted from savedAt.
         */
        public long ttl;
        public long savedAt;
    }

    // A ttl of 0 falls back to one day.
    public static void putWithExpiry(String key, String value, long ttl) {
        // A null key is ignored, because ConcurrentHashMap rejects null keys.
        if (key == null) return;
        // A null value is stored as an empty string, so get returns "" for it, not null.
        if (value == null) {
            value = "";
        }
        if (ttl == 0) {
            ttl = 24 * 60 * 60 * 1000;
        }

        // An existing entry is reused and overwritten, so a second put under the same key restarts
        // its lifetime.
        CacheEntry entry = entries.get(key);

        if (entry == null) {
            entry = new CacheEntry();
        }

        entry.value = value;
        entry.ttl = ttl;
        entry.savedAt = System.currentTimeMillis();

        entries.put(key, entry);
    }

    /**
     * Fresh only while age is strictly below ttl: saved at 1000 with ttl 500 is already stale at
     * 1500. A negative ttl is never fresh.
     */
    public static boolean isFresh(long timestamp, long ttl) {
        long now = System.currentTimeMillis();
        long age = now - timestamp;
        return age < ttl;
    }

    // Expired or empty entries are dropped on read.
    public static String get(String key) {
        // Returns null for a null key rather than passing it to the map, which would throw.
        if (key == null || entries == null) return null;

        CacheEntry entry = entries.get(key);
        if (entry == null) return null;

        // putWithExpiry never stores a null value, so entries written through it are removed here
        // only because of their age.
        if (!isFresh(entry.savedAt, entry.ttl) || entry.value == null) {
            entries.remove(key);
            return null;
        }
        return entry.value;
    }

    public static void put(String key, String value) {
        // 86,400,000 ms is one day, the same as the zero-ttl fallback.
        ExpiringCache.putWithExpiry(key, value, 24 * 60 * 60 * 1000);
    }
}
