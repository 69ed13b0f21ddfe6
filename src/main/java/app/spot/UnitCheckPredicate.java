package app.spot;

import java.util.function.Predicate;

/**
 * Predicate view of Board.Spot.isValidUnit; every input must be a CellConstraint.
 */
public final class UnitCheckPredicate implements Predicate {
	@Override
	public final boolean test(Object t) {
		return Board.Spot.isValidUnit((CellConstraint)t);
	}
}
