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
	private final CellConstraint combinations;
	private final SortedSet label;

	@Override
	public Set getEliminations() {
		// Reports every cell of the unit, not only cells whose candidates change.
		return combinations.cells;
	}

	public CellConstraint getUnit() {
		return combinations;
	}

	public SortedSet getCombinations() {
		return label;
	}

	@Override
	public Board apply(Board puzzle) {
		// Eliminates each combination in the label from the unit, in sorted order.
		Iterator iter = label.iterator();
		while (iter.hasNext()) {
			puzzle.eliminate(combinations, (SortedIntList)iter.next());
		}
		return puzzle;
	}

	AbstractUnitMove(CellConstraint unit, Set label) {
		this.combinations = unit;
		// Stored as a sorted set so equal labels compare and hash alike regardless of input order.
		this.label = CellSets2.toSortedSet(label);
	}

	@Override
	public Move combineWith(Move other) {
		return MoveMerger.merge(this, other);
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		// Uses instanceof, so subclasses with the same unit and label are equal.
		if (!(other instanceof AbstractUnitMove))
			return false;
		AbstractUnitMove m = (AbstractUnitMove)other;
		return combinations.equals(m.combinations)
			&& label.equals(m.label)
		;
	}

	@Override
	public int hashCode() {
		int result = combinations.hashCode();
		result = 31 * result + label.hashCode();
		return result;
	}
}
