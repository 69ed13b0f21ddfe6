/*
 * Wraps EliminateCandidatesMove.applyEliminations as a BiConsumer, so that Map.forEach over
 * position-to-values entries removes those values from each cell of the held board.
 */
package sudoku.strategy;

import app.graphics.Position;
import app.spot.Board;
import values.ValueSet;


import java.util.function.BiConsumer;

public final class ApplyEliminationConsumer implements BiConsumer {
	public final Board grid;

	public ApplyEliminationConsumer(Board grid) {
		this.grid = grid;
	}

	@Override
	public final void accept(Object pos, Object set) {
		EliminateCandidatesMove.applyEliminations(grid, (Position)pos, (ValueSet)set);
	}

	public BiConsumer andThen(BiConsumer consumer) {
		return BiConsumer.super.andThen(consumer);
	}
}
