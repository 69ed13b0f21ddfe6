/*
 * Cell predicate that casts each tested object to Position and passes it, with the held sorted
 * cell set, to SubsetStrategy.SubsetFinder.testNotContained. An argument that is not a Position
 * fails with ClassCastException.
 */
package sudoku.strategy;

import app.graphics.Position;


import java.util.SortedSet;
import java.util.function.Predicate;

public final class CellInSetPredicate implements Predicate {
	public final SortedSet cells;

	public CellInSetPredicate(SortedSet cells) {
		this.cells = cells;
	}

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
	public final boolean test(Object cell) {
		// Passes exactly when SubsetStrategy.SubsetFinder.testNotContained returns true for the cell.
		return SubsetStrategy.SubsetFinder.testNotContained(cells, (Position)cell);
	}
}
