/*
 * Tests whether a candidate unit is non-null, positive and contains every cell of the fixed unit.
 */
package app.spot;

import java.util.function.Predicate;

public final class UnitMatchPredicate implements Predicate {
	public final CellConstraint unit;
	public UnitMatchPredicate(CellConstraint unit) {
		this.unit = unit;
	}
	@Override
	public final boolean test(Object t) {
		return PuzzleBuilder.isContained(unit, (CellConstraint)t);
	}
}
