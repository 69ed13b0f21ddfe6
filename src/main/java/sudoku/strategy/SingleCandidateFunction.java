/*
 * A raw Function whose apply casts its argument to Board.Spot, so any other argument throws
 * ClassCastException. A set spot gives ValueSet.EMPTY, and an open spot gives getCandidateValues
 * for RuleGroups.ALL. andThen and compose only forward to the interface defaults.
 */
package sudoku.strategy;

import app.spot.Board;
import app.spot.RuleGroups;
import values.ValueSet;


import java.util.function.Function;

/**
 * Maps a set spot to no candidates, and an open spot to its candidates that the values of the
 * cells it sees leave.
 */
public final class SingleCandidateFunction implements Function {
	public Function andThen(Function function) {
		return Function.super.andThen(function);
	}

	@Override
	public final Object apply(Object spot) {
		Board.Spot s = (Board.Spot)spot;
		return s.isSet() ? ValueSet.EMPTY : s.getCandidateValues(RuleGroups.ALL);
	}

	public Function compose(Function function) {
		return Function.super.compose(function);
	}
}
