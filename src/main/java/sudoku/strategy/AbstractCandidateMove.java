/*
 * Base for moves that narrow each cell of a non-empty set to one shared, non-empty value set.
 * apply walks the cells in sorted order and hands each one to MoveHelpers.assignValues, so a cell
 * given a single value becomes set. Equality and hashing use only the cells and the values.
 */
package sudoku.strategy;

import app.graphics.CellSets2;
import app.graphics.Position;
import app.spot.Board;
import values.ValueSet;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;

/** Helper class for moves which restrict a set of cells to given values. */
public abstract class AbstractCandidateMove implements Move {
	final SortedSet<Position> positions;
	final ValueSet values;

	@Override
	public Set getEliminations() {
		return positions;
	}

	public ValueSet getValues() {
		return values;
	}

	public SortedSet<Position> getPositions() {
		return positions;
	}

	@Override
	public Board apply(Board puzzle) {
		// The same board that was passed in is worked on and returned.
		Iterator iter = positions.iterator();
		while (iter.hasNext()) {
			MoveHelpers.assignValues(puzzle, (Position)iter.next(), values);
		}
		return puzzle;
	}

	@Override
	public Move combineWith(Move other) {
		return MoveMerger.merge(this, other);
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		// Because this is an instanceof test, two subclasses such as FillCombinationsMove compare
		// equal when their cells and values match, even if their units differ.
		if (!(other instanceof AbstractCandidateMove))
			return false;
		AbstractCandidateMove m = (AbstractCandidateMove)other;
		return positions.equals(m.positions)
			&& values.equals(m.values)
		;
	}

	@Override
	public int hashCode() {
		int result = positions.hashCode();
		result = 31 * result + values.hashCode();
		return result;
	}

	AbstractCandidateMove(Position position, ValueSet values) {
		this(Collections.singleton(position), values);
	}

	/**
	 * An empty cell set or an empty value set throws IllegalArgumentException, and the
	 * single-position constructor goes through this check too. Cells are held as a sorted set, so
	 * equal inputs given in any order compare alike.
	 */
	AbstractCandidateMove(Set positions, ValueSet values) {
		if (positions.isEmpty()) {
			throw new IllegalArgumentException();
		}
		if (values.isEmpty()) {
			throw new IllegalArgumentException();
		}
		this.positions = CellSets2.toSortedSet(positions);
		this.values = values;
	}
}
