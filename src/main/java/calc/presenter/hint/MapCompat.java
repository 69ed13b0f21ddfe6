/*
 * Forwards to Map.ofEntries unchanged. The private constructor keeps the class from being
 * instantiated.
 */
package calc.presenter.hint;

import java.util.Map;

/**
 * Map.ofEntries for callers written against older APIs: an unmodifiable map of the entries, which
 * rejects null keys, null values and duplicate keys.
 */
public final class MapCompat {
    private MapCompat() {
    }

    /**
     * SafeVarargs holds because the array is only passed on and never written.
     */
    @SafeVarargs
    public static <K, V> Map<K, V> ofEntries(Map.Entry<? extends K, ? extends V>... entries) {
        return Map.ofEntries(entries);
    }
}
