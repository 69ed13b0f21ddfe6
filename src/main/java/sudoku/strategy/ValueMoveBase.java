/*
 * Base for moves that place one value in one cell. apply writes the value through
 * MoveHelpers.assignValue on the board it is given. combineWith goes through MoveMerger. The only
 * elimination reported is the cell itself. Equality depends only on the concrete class, the
 * position and the value.
 */
package sudoku.strategy;

import app.graphics.Position;
import app.spot.Board;

import java.util.Collections;
import java.util.Set;

/** Helper class for moves which set the value of one cell. */
public abstract class ValueMoveBase implements Move {
	protected final Position position;
	protected final int value;

	ValueMoveBase(Position position, int value) {
		this.position = position;
		this.value = value;
	}

	public Position getPosition() {
		return position;
	}

	public Position getCell() {
		return position;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Sets the value in the given board and returns that same board; a set cell with another
	 * value, or a cell whose candidates lack the value, throws IllegalStateException.
	 */
	@Override
	public Board apply(Board puzzle) {
		MoveHelpers.assignValue(puzzle, position, value);
		return puzzle;
	}

	@Override
	public Move combineWith(Move other) {
		return MoveMerger.merge(this, other);
	}

	@Override
	public Set getEliminations() {
		// Collections.singleton returns an immutable set, so callers cannot add to it.
		return Collections.singleton(position);
	}

	/**
	 * Moves of the same class that set the same value in the same cell are equal, whatever unit
	 * or direction led to them.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null || getClass() != other.getClass())
			return false;
		ValueMoveBase m = (ValueMoveBase)other;
		return position.equals(m.position)
			&& value == m.value
		;
	}

	@Override
	public int hashCode() {
		// The hash uses the same fields as equals. Example: a position hash h with value 5 gives
		// 31*h + 5.
		int result = position.hashCode();
		result = 31 * result + value;
		return result;
	}
}
