/*
 * Used with Map.replaceAll to make each per-direction map read-only; the direction key is ignored.
 */
package app.spot;

import app.graphics.Direction;

import java.util.Map;
import java.util.function.BiFunction;

public final class UnmodifiableMapFunction implements BiFunction {
	@Override
	public final Object apply(Object dir, Object map) {
		return PuzzleBuilder.wrapUnits((Direction)dir, (Map)map);
	}
}
