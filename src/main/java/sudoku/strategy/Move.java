/*
 * Contract for a solving step: equality, combineWith, apply to a board, and its elimination set.
 */
package sudoku.strategy;

import app.spot.Board;

import java.util.Set;

public abstract interface Move
{
	@Override
	public abstract boolean equals(Object other);

	public abstract Move combineWith(Move move);

	public abstract Board apply(Board board);

	public abstract Set getEliminations();
}
