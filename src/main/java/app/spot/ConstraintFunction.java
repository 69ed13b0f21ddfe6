package app.spot;

import app.graphics.Position;

import java.util.function.Function;

/**
 * Function view of Puzzle.Spot.valueAt with the spot fixed. Input must be a Position.
 */
public final class ConstraintFunction implements Function {
	public final Puzzle.Spot constraint;
	public ConstraintFunction(Puzzle.Spot constraint) {
		this.constraint = constraint;
	}
	@Override
	public final Object apply(Object pos) {
		return Puzzle.Spot.valueAt(constraint, (Position)pos);
	}
}
