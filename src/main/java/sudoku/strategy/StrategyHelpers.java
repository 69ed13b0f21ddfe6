/*
 * Shared drivers that run a strategy's search with a ready-made sink.
 */
package sudoku.strategy;

import app.graphics.LazyValue;
import app.spot.Board;

import java.util.Optional;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class StrategyHelpers {
	public static Optional findFirst(MoveStrategy strategy, Board board) {
		LazyValue result = new LazyValue();
		// The sink stores the move and returns false, so the search stops after the first move
		// found.
		strategy.search(board, move -> {
			result.setValue(move);
			return false;
		});
		return result.toOptional();
	}

	public static Set findAll(MoveStrategy strategy, Board board) {
		Set moves = new LinkedHashSet();
		// Returning true keeps the search going; the LinkedHashSet keeps emission order and drops
		// any move equal to one it already holds.
		strategy.search(board, move -> {
			moves.add(move);
			return true;
		});
		return moves;
	}

	public static boolean isApplicable(MoveStrategy strategy, Board board) {
		return true;
	}
}
