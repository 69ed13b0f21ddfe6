package calc.presenter.hint;

import java.util.AbstractMap;
import java.util.Map;

/**
 * Builds a map from exactly two key/value pairs, passed to MapCompat in argument order.
 */
public abstract class MapOfPairs {
    public static Map of(Object firstKey, Object firstValue, Object secondKey, Object secondValue) {
        Map.Entry first = new AbstractMap.SimpleEntry(firstKey, firstValue);
        Map.Entry second = new AbstractMap.SimpleEntry(secondKey, secondValue);
        Map.Entry[] entries = new Map.Entry[]{first, second};
        return MapCompat.ofEntries(entries);
    }
}
