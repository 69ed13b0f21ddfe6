/*
 * Unit filter that passes a CellConstraint whose positive flag is false, through
 * MoveHelpers.isUnsolved. MoveHelpers.hasUnsolvedUnit uses it with anyMatch.
 */
package sudoku.strategy;

import app.spot.CellConstraint;


import java.util.function.Predicate;

public final class UnsolvedUnitPredicate implements Predicate {
	public Predicate and(Predicate predicate) {
		return Predicate.super.and(predicate);
	}

	public Predicate negate() {
		return Predicate.super.negate();
	}

	public Predicate or(Predicate predicate) {
		return Predicate.super.or(predicate);
	}

	@Override
	public final boolean test(Object obj) {
		return MoveHelpers.isUnsolved((CellConstraint)obj);
	}
}
