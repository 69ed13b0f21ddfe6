package sudoku.strategy;

import app.spot.Board;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Stream filter over spots that passes a spot whose peer set is non-empty.
 */
public final class CandidatePredicate implements Predicate {
	public Predicate and(Predicate predicate) {
		return Predicate$_CC.$default$and(this, predicate);
	}

	public Predicate negate() {
		return Predicate$_CC.$default$negate(this);
	}

	public Predicate or(Predicate predicate) {
		return Predicate$_CC.$default$or(this, predicate);
	}

	@Override
	public final boolean test(Object obj) {
		// Throws ClassCastException if the element is not a Board.Spot.
		return MoveHelpers.hasExtras((Board.Spot)obj);
	}
}
