package app.spot;

import java.util.function.Predicate;

/**
 * Predicate view of Board.Spot.isMatchedBy; every input must be a CellConstraint.
 */
public final class ConstraintUnitPredicate implements Predicate {
	public final Board.Spot constraint;
	public ConstraintUnitPredicate(Board.Spot constraint) {
		this.constraint = constraint;
	}
	@Override
	public final boolean test(Object t) {
		return Board.Spot.isMatchedBy(constraint, (CellConstraint)t);
	}
}
