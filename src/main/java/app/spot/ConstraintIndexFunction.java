package app.spot;

import app.graphics.Position;

import java.util.function.Function;

/**
 * Function view of Board.Spot.indexAt with the spot and index fixed. Input must be a Position.
 */
public final class ConstraintIndexFunction implements Function {
	public final Board.Spot constraint;
	public final int index;
	public ConstraintIndexFunction(Board.Spot constraint, int index) {
		this.constraint = constraint;
		this.index = index;
	}
	@Override
	public final Object apply(Object pos) {
		return Board.Spot.indexAt(constraint, index, (Position)pos);
	}
}
