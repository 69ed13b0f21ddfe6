/*
 * Stream filter that keeps units whose positive field is false.
 */
package app.spot;

import java.util.function.Predicate;

public final class UnflaggedPredicate implements Predicate {
	@Override
	public final boolean test(Object t) {
		return PuzzleBuilder.isUnflagged((CellConstraint)t);
	}
}
