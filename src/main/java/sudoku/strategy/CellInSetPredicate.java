package sudoku.strategy;

import app.graphics.Position;

import j$.util.function.Predicate$_CC;

import java.util.SortedSet;
import java.util.function.Predicate;

public final class CellInSetPredicate implements Predicate {
	public final SortedSet cells;

	public CellInSetPredicate(SortedSet cells) {
		this.cells = cells;
	}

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
	public final boolean test(Object cell) {
		// Passes exactly when SubsetStrategy.SubsetFinder.notInSet returns true for the cell.
		return SubsetStrategy.SubsetFinder.notInSet(cells, (Position)cell);
	}
}
