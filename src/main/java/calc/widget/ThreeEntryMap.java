/*
 * Builds a Map from three key-value pairs by wrapping each pair in a SimpleEntry and passing the
 * array to MapCompat.ofEntries.
 */
package calc.widget;

import calc.presenter.hint.MapCompat;

import java.util.AbstractMap;
import java.util.Map;

public abstract class ThreeEntryMap {
	public static Map ofPairs(Object key0, Object value0,
							  Object key1, Object value1,
							  Object key2, Object value2) {
		Map.Entry[] entries = new Map.Entry[]{
				new AbstractMap.SimpleEntry<>(key0, value0),
				new AbstractMap.SimpleEntry<>(key1, value1),
				new AbstractMap.SimpleEntry<>(key2, value2)
		};
		return MapCompat.ofEntries(entries);
	}
}
