package app.spot;

import app.graphics.Position;

import java.util.function.Function;

/**
 * Function view of Board.Spot.valueAt with the spot fixed. Input must be a Position.
 */
public final class ConstraintFunction implements Function {
	public final Board.Spot constraint;
	public ConstraintFunction(Board.Spot constraint) {
		this.constraint = constraint;
	}
	@Override
	public final Object apply(Object pos) {
		return Board.Spot.valueAt(constraint, (Position)pos);
	}
}
