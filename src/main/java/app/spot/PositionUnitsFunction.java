/*
 * Looks up the unit that owns a fixed position in a given position-to-unit map, giving null if the
 * map has none there.
 */
package app.spot;

import app.graphics.Position;

import java.util.Map;
import java.util.function.Function;

public final class PositionUnitsFunction implements Function {
	public final Position position;
	public PositionUnitsFunction(Position position) {
		this.position = position;
	}
	@Override
	public final Object apply(Object t) {
		return PuzzleBuilder.unitOf(position, (Map)t);
	}
}
