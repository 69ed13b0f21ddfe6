/*
 * Builds a one-entry Map from a key and a value through MapCompat.ofEntries, used for single-cell
 * fill moves.
 */
package sudoku.strategy;

import calc.presenter.hint.MapCompat;

import java.util.AbstractMap;
import java.util.Map;

public abstract class EntryMaps {
    public static <K,V> Map<K, V> pairAsMap(K k, V v) {
        return MapCompat.ofEntries(new Map.Entry[]{new AbstractMap.SimpleEntry<>(k, v)});
    }
}
