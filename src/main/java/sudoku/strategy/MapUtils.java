package sudoku.strategy;

import calc.presenter.hint.MapCompat;

import java.util.AbstractMap;
import java.util.Map;

/** Map utility methods */
public abstract class MapUtils {
	/**
	 * Builds a one-entry map through MapCompat, for example position to eliminated values.
	 */
	public static Map singletonMap(Object key, Object value) {
		return MapCompat.ofEntries(
			new Map.Entry[]{new AbstractMap.SimpleEntry(key, value)}
		);
	}
}
