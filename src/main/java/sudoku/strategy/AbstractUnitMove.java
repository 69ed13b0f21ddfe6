package sudoku.strategy;

import app.graphics.CellSets2;
import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.SortedIntList;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;

/** Helper class for moves which eliminate values from a Sudoku unit */
public abstract class AbstractUnitMove implements Move {
	/**
	 * Holds the unit; its cells are reported as the affected cells.
	 */
	private final CellConstraint unit;
	private final SortedSet combinations;

	@Override
	public Set getEliminations() {
		// Reports every cell of the unit, not only cells whose candidates change.
		return unit.cells;
	}

	public CellConstraint getUnit() {
		return unit;
	}

	public SortedSet getCombinations() {
		return combinations;
	}

	@Override
	public Board apply(Board puzzle) {
		// Eliminates each combination from the unit, in sorted order.
		Iterator iter = combinations.iterator();
		while (iter.hasNext()) {
			puzzle.eliminate(unit, (SortedIntList)iter.next());
		}
		return puzzle;
	}

	AbstractUnitMove(CellConstraint unit, Set combinations) {
		this.unit = unit;
		// Stored as a sorted set so equal combination sets compare and hash alike regardless of input order.
		this.combinations = CellSets2.toSortedSet(combinations);
	}

	@Override
	public Move combineWith(Move other) {
		return MoveMerger.merge(this, other);
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		// Uses instanceof, so subclasses with the same unit and combinations are equal.
		if (!(other instanceof AbstractUnitMove))
			return false;
		AbstractUnitMove m = (AbstractUnitMove)other;
		return unit.equals(m.unit)
			&& combinations.equals(m.combinations)
		;
	}

	@Override
	public int hashCode() {
		int result = unit.hashCode();
		result = 31 * result + combinations.hashCode();
		return result;
	}
}
