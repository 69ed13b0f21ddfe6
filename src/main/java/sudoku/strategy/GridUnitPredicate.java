package sudoku.strategy;

import app.spot.Board;
import app.spot.CellConstraint;


import java.util.function.Predicate;

/**
 * Stream filter over units that passes a unit when the board holds more than one combination for it.
 */
public final class GridUnitPredicate implements Predicate {
	public final Board grid;

	public GridUnitPredicate(Board grid) {
		this.grid = grid;
	}

	/**
	 * Routes the default Predicate combinators through the library helper, so this class stays
	 * usable as a plain Predicate.
	 */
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
		// Throws ClassCastException if the element is not a CellConstraint.
		return MoveHelpers.hasMultipleCandidates(grid, (CellConstraint)obj);
	}
}
