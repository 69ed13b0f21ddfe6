/*
 * Per-spot mapping that MoveHelpers.restrictToSet hands to Board.applyFunction. A spot without
 * candidates maps to getCandidatesFor of the held set, and a spot that already has candidates maps
 * to null.
 */
package sudoku.strategy;

import app.spot.Board;


import java.util.Set;
import java.util.function.Function;

public final class CandidateSetFunction implements Function {
	public final Set candidates;

	public CandidateSetFunction(Set candidates) {
		this.candidates = candidates;
	}

	public Function andThen(Function function) {
		return Function.super.andThen(function);
	}

	@Override
	public final Object apply(Object spot) {
		return MoveHelpers.candidatesOf(candidates, (Board.Spot)spot);
	}

	public Function compose(Function function) {
		return Function.super.compose(function);
	}
}
