package app.spot;

import java.util.function.Predicate;

/**
 * Predicate view of Puzzle.Spot.isMatchedBy; every input must be a CellConstraint.
 */
public final class ConstraintUnitPredicate implements Predicate {
	public final Puzzle.Spot constraint;
	public ConstraintUnitPredicate(Puzzle.Spot constraint) {
		this.constraint = constraint;
	}
	@Override
	public final boolean test(Object t) {
		return Puzzle.Spot.isMatchedBy(constraint, (CellConstraint)t);
	}
}
