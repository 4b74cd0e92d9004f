/*
 * Null-tolerant map lookup in a class that cannot be instantiated.
 */
package via.rider.util;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Helpers for maps.
 */
public final class MapUtils {

    private MapUtils() {
    }

    /**
     * The value of the key, or the default when the map is null or has no (or a null) value for it.
     */
    public static <K, V> V getOrDefault(@Nullable Map<K, V> map, K key, V defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        V value = map.get(key);
        // Unlike Map.getOrDefault, a key mapped to null also gives the default.
        return value != null ? value : defaultValue;
    }
}
