/*
 * Keeps one value per ad id in a concurrent map that several threads can read and write.
 */
package app.ads.mediation.adapter.provider.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Thread-safe store of values by ad id.
 */
public class AdCache<T> {
    private final Map<String, T> values = new ConcurrentHashMap<String, T>();

    /** The value for adId, or null when there is none. */
    public T get(String adId) {
        return values.get(adId);
    }

    /**
     * A later put replaces the value; ConcurrentHashMap rejects null ids or values with
     * NullPointerException.
     */
    public void put(String adId, T value) {
        values.put(adId, value);
    }
}
