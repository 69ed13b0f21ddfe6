/*
 * Spot filter that passes a Board.Spot whose getPeers result is non-empty. MoveHelpers.matchesAny
 * uses it to decide whether the CONFLICTS category applies.
 */
package sudoku.strategy;

import app.spot.Board;


import java.util.function.Predicate;

public final class CandidatePredicate implements Predicate {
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
		return MoveHelpers.hasExtras((Board.Spot)obj);
	}
}
